package unnamed;

// The CPU's controller: GameMain.init creates it and it takes MatchEngine.actors[1]; its hooks are the human's.
final class CpuActor extends HumanActor {

  CpuActor(int team) {
    super(team, 1);
    // Marks it as the CPU's; loadStep swaps the two actors when the human plays side 1.
    ai = true;
  }
}
