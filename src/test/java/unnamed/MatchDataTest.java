package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The match's data: the meters' zones as Actor sets them. */
public class MatchDataTest {

    @Test
    public void gaugeResultFollowsTheZonesUpdateMotionSets() {
        new HumanActor(0);
        new CpuActor(0);
        BoardStats.reset();
        MatchEngine.phase = 2;
        MatchEngine.matchMode = 3;
        MatchEngine.scalePercent = 100;
        int[] player = BoardStats.players[0][9];
        // The ball is placed at the same x later, so ballY 20000 is at his feet and 20512 is 512
        // away.
        BoardStats.placeAt(player, 12311, 20000, 0);
        MatchEngine.actors[0].setPlayer(player);

        // ball at his feet: the good zone is 13..87, the near ones 0..13 and 87..100
        assertEquals(2, resultAt(20000, 50));
        assertEquals(3, resultAt(20000, 10));
        // half a reach away it narrows to 32..68, near 19..32 and 68..81
        assertEquals(3, resultAt(20512, 25));
        assertEquals(1, resultAt(20512, 10));
        assertEquals(2, resultAt(20512, 60));

        // the keeper's meter against a shot from the goal line (rating 40): its good zone is 15..55
        int[] shooter = BoardStats.players[1][9];
        shooter[12] = 1;
        shooter[38] = 40;
        BoardStats.placeAt(shooter, MatchEngine.CENTRE_X, MatchEngine.LENGTH, 0);
        assertEquals(2, keeperResultAt(shooter, 30));
        assertEquals(1, keeperResultAt(shooter, 70));
    }

    // the human keeper's meter stopped at level, for the shooter's shot
    private static int keeperResultAt(int[] shooter, int level) {
        // The keeper's meter uses three ranges and kind 1, with the shooter's value at 47 as its
        // speed class.
        return meterResult(shooter, 3, 1, shooter[47], level);
    }

    // the human's meter stopped at level, for a shot with the ball at (12311, ballY)
    private static int resultAt(int ballY, int level) {
        BoardStats.placeAt(BoardStats.ball, 12311, ballY, 0);
        return meterResult(MatchEngine.actors[0].player, 5, 0, 0, level);
    }

    // the human's meter of that kind, started for the player's slots and stopped at level
    private static int meterResult(int[] slots, int rangeCount, int kind, int speedClass, int level) {
        Actor actor = MatchEngine.actors[0];
        actor.shotMeter.start(slots, rangeCount, 100000, kind, speedClass);
        // The zones are set for the current positions before the stage ends. The level is written
        // last, so getResult judges exactly the level given.
        actor.updateShotMeter();
        actor.shotMeter.finishStage();
        actor.shotMeter.level = level;
        return actor.shotMeter.getResult();
    }
}
