package unnamed;

// The human's controller: GameMain.init creates it and it takes GameConfig.actors[0].
class PrimaryActor extends Actor {

  PrimaryActor(int team) {
    this(team, 0);
  }

  PrimaryActor(int team, int side) {
    super(team);
    GameConfig.actors[side] = this;
  }

  void onSpawn() {
    spawned = true;
  }

  boolean canMove() {
    return enabled && !frozen;
  }

  boolean canAct() {
    return enabled && !locked;
  }

  void setActive(boolean active) {
    enabled = active;
  }

  void applyMode(int mode) {
    this.mode = mode;
  }
}
