package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Starts the game with the driver, picks the favourite team and starts a quick match through the front end by keys
 * (play now, quick match: item action 27, the two-team picker: screen 23 and its OK, action 29), and plays it to the
 * end in GameMain's state 6 loop with MatchPlayer's scripted keys.
 */
public class MatchTest {

    @Test
    public void aQuickMatchPlayedWithTheKeysEndsWithAResultAndTheStatisticsGameLogicReads() throws Exception {
        MatchPlayer.toMainMenu(); // favourite team: team 0 of league 0; two-minute halves

        // play now, quick match: the favourite at home; away team 1 of league 0
        MatchPlayer.toQuickMatch();
        GameDriver.pickRows(0, 0, 0, 1);
        assertEquals(0, GameLogic.flags[0] + GameLogic.flags[1]);
        GameDriver.keyDown(GameDriver.OK);
        GameDriver.tick(1);
        assertEquals(5, GameMain.gameState);
        MathUtils.seed = 1;
        GameDriver.keyUp(GameDriver.OK);

        MatchPlayer.playTo(-1);

        assertTrue(GameConfig.isComplete());
        assertEquals(1, GameConfig.phase);
        assertEquals(4, GameConfig.subPhase);
        assertEquals(" 90:00", GameLogic.timeLabel.toString());
        short[][] stats = BoardStats.teamStats;
        // the result (GameLogic's result screen reads [side][6]), the possession and the shots of the statistics
        assertTrue(stats[0][6] + stats[1][6] > 0);
        assertTrue(stats[0][7] > 0 && stats[1][7] > 0);
        assertTrue(stats[0][8] + stats[1][8] >= stats[0][6] + stats[1][6]);
        // each side's scorers carry its goals ([66]; own goals count for the other side without a scorer)
        int scorers = 0;
        for (int side = 0; side < 2; side++) {
            int scored = 0;
            for (int slot = 0; slot < 18; slot++) {
                scored += BoardStats.players[side][slot][66];
            }
            assertTrue(scored <= stats[side][6]);
            scorers += scored;
        }
        assertTrue(scorers > 0);
    }
}
