package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Starts the game with the driver, picks the favourite team and starts a quick match through the front end by keys
 * (play now, quick match: item action 27, the two-team picker: screen 23 and its OK, action 29), and plays it in
 * GameMain's state 6 loop with scripted keys: run at the opponent's goal with the ball and shoot (hold fire, release)
 * when near it, run at the ball otherwise and tackle (fire) next to the carrier. The in-match menus (half time, taker
 * menu) are left as their Resume does: Back (or OK on the taker menu), processCommand(3, 0).
 */
public class MatchTest {

    // device keys of the raw bits 1 up, 2 down, 4 left, 8 right, 16 fire
    private static final int[] KEYS = {GameDriver.UP, GameDriver.DOWN, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.FIRE};
    private static int held;

    private static void keys(int want) {
        for (int i = 0; i < KEYS.length; i++) {
            int bit = 1 << i;
            if ((want & bit) != 0 && (held & bit) == 0) {
                GameDriver.keyDown(KEYS[i]);
            } else if ((want & bit) == 0 && (held & bit) != 0) {
                GameDriver.keyUp(KEYS[i]);
            }
        }
        held = want;
    }

    // presses a key until flags[flag] has the value
    private static void cycle(int flag, int value) {
        for (int i = 0; i < 40 && GameLogic.flags[flag] != value; i++) {
            GameDriver.press(GameDriver.RIGHT);
        }
        assertEquals(value, GameLogic.flags[flag]);
    }

    @Test
    public void aQuickMatchPlayedWithTheKeysEndsWithAResultAndTheStatisticsGameLogicReads() throws Exception {
        GameDriver.start();
        GameDriver.toFrontEnd();
        GameDriver.press(GameDriver.OK);
        GameDriver.select(78);
        GameDriver.press(GameDriver.OK); // favourite team: team 0 of league 0
        GameDriver.waitScreen(1, 2);
        GameLogic.settings[3] = 0; // two-minute halves

        // play now, quick match: the favourite at home; away team 1 of league 0
        GameDriver.selectTo(14);
        GameDriver.press(GameDriver.OK);
        GameDriver.select(27);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 23);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.DOWN);
        cycle(2, 0);
        GameDriver.press(GameDriver.DOWN);
        cycle(3, 1);
        assertEquals(0, GameLogic.flags[0] + GameLogic.flags[1]);
        GameDriver.keyDown(GameDriver.OK);
        GameDriver.tick(1);
        assertEquals(5, GameMain.gameState);
        MathUtils.seed = 1;
        GameDriver.keyUp(GameDriver.OK);

        int human = GameConfig.getHumanSide();
        int shotHold = 0;
        for (int frame = 0; frame < 40000 && !(GameConfig.isComplete() && GameMain.gameState != 6); frame++) {
            if (GameMain.gameState == 6) {
                int want = 0;
                int[] me = GameConfig.actors[human].tiles;
                int[] carrier = BoardStats.marker;
                if (me != null) {
                    int[] to = BoardStats.ball;
                    if (carrier == me) {
                        int goalY = BoardStats.getTeamSide(human) == 0 ? 32015 : 0;
                        to = new int[] {12311, goalY};
                        if (shotHold == 0 && (MathUtils.distanceFromPoint(me, 12311, goalY) < 8000
                                || GameConfig.phase != 2 && frame % 30 == 0)) {
                            shotHold = 8;
                        }
                    } else if (carrier != null && carrier[12] != human && MathUtils.euclideanDistance(me, carrier) < 600
                            && frame % 4 == 0) {
                        want |= 16;
                    }
                    want |= (to[0] > me[0] + 300 ? 8 : 0) | (to[0] < me[0] - 300 ? 4 : 0)
                            | (to[1] > me[1] + 300 ? 1 : 0) | (to[1] < me[1] - 300 ? 2 : 0);
                }
                if (shotHold > 0 && --shotHold > 0) {
                    want |= 16;
                }
                keys(want);
                GameDriver.tick(1);
            } else if (GameMain.gameState == 7 || GameMain.gameState == 10) {
                // half time or the taker menu: Resume
                keys(0);
                GameDriver.press(GameLogic.currentAction == 17 ? GameDriver.OK : GameDriver.BACK);
            } else {
                GameDriver.tick(1);
            }
        }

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
        for (int side = 0; side < 2; side++) {
            int scored = 0;
            for (int slot = 0; slot < 18; slot++) {
                scored += BoardStats.players[side][slot][66];
            }
            assertTrue(scored <= stats[side][6]);
        }
        int scorers = 0;
        for (int side = 0; side < 2; side++) {
            for (int slot = 0; slot < 18; slot++) {
                scorers += BoardStats.players[side][slot][66];
            }
        }
        assertTrue(scorers > 0);
    }
}
