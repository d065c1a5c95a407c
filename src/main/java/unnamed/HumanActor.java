/*
 * Registers itself in MatchEngine.actors at its side on construction; canMove needs enabled and
 * not frozen, and canAct needs enabled and not locked, which MatchEngine.startShot sets for a
 * wind-up.
 */
package unnamed;

// The human's controller: GameMain.init creates it and it takes MatchEngine.actors[0].
class HumanActor extends Actor {

  HumanActor(int team) {
    this(team, 0);
  }

  HumanActor(int team, int side) {
    super(team);
    MatchEngine.actors[side] = this;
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
