package unnamed;

// The CPU's controller: GameMain.init creates it and it takes GameConfig.actors[1]; its hooks are the human's.
final class SecondaryActor extends PrimaryActor {

  SecondaryActor(int team) {
    super(team, 1);
    ai = true;
  }
}
