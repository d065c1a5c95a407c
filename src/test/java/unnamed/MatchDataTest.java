package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The match's data: the meter's zones as Actor sets them. */
public class MatchDataTest {

    @Test
    public void gaugeResultFollowsTheZonesUpdateMotionSets() {
        new PrimaryActor(0);
        new SecondaryActor(0);
        BoardStats.reset();
        GameConfig.phase = 2;
        GameConfig.matchMode = 3;
        GameConfig.scalePercent = 100;
        int[] player = BoardStats.players[0][9];
        BoardStats.placeAt(player, 12311, 20000, 0);
        GameConfig.actors[0].setTiles(player);

        // ball at his feet: the good zone is 13..87, the near ones 0..13 and 87..100
        assertEquals(2, resultAt(20000, 50));
        assertEquals(3, resultAt(20000, 10));
        // half a reach away it narrows to 32..68, near 19..32 and 68..81
        assertEquals(3, resultAt(20512, 25));
        assertEquals(1, resultAt(20512, 10));
        assertEquals(2, resultAt(20512, 60));
    }

    // the human's meter stopped at level, for a shot with the ball at (12311, ballY)
    private static int resultAt(int ballY, int level) {
        Actor actor = GameConfig.actors[0];
        BoardStats.placeAt(BoardStats.ball, 12311, ballY, 0);
        actor.motion.start(actor.tiles, 5, 100000, 0, 0);
        actor.updateMotion();
        actor.motion.finishStage();
        actor.motion.level = level;
        return actor.motion.getResult();
    }
}
