package unnamed;

// The CPU's controller: GameMain.init creates it and it takes GameConfig.actors[1].
final class SecondaryActor extends Actor {

  SecondaryActor(int team) {
    super(team);
    ai = true;
    GameConfig.actors[1] = this;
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
