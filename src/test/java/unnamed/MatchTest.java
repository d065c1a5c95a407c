package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/*
 * Starts the game as the MIDlet does (GameMain.init), goes to the front end past the prompts and the logos, starts a quick match
 * through the front end's own items (handleMenuAction, private: reflection), and plays it in GameMain's state 6 loop
 * with scripted keys: run at the opponent's goal with the ball and shoot (hold fire, release) when near it, run at
 * the ball otherwise and tackle (fire) next to the carrier. The in-match menus (half time, taker menu) are left as
 * their Resume does: processCommand(3, 0).
 */
public class MatchTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.start();
    }

    private static int held;

    // raw key bits as DeviceCanvas gives them: 1 up, 2 down, 4 left, 8 right, 16 fire
    private static void keys(GameMain main, int want, long time) {
        for (int bit = 1; bit <= 16; bit <<= 1) {
            if ((want & bit) != 0 && (held & bit) == 0) {
                main.onKeyDown(bit, time);
            } else if ((want & bit) == 0 && (held & bit) != 0) {
                main.onKeyUp(bit, time);
            }
        }
        held = want;
    }

    @Test
    public void aQuickMatchPlayedWithTheKeysEndsWithAResultAndTheStatisticsGameLogicReads() throws Exception {
        GameMain main = new GameMain(new Clock());
        main.init();
        long time = 0;
        for (int frame = 0; frame < 400 && GameMain.gameState == 0; frame++) {
            main.update(time += 41); // the start-up prompts load
        }
        assertEquals(1, GameMain.gameState);
        GameMain.setState(3);
        for (int frame = 0; frame < 400 && GameMain.gameState != 4; frame++) {
            main.update(time += 41);
        }
        assertEquals(4, GameMain.gameState);

        // a quick match through the front end: item action 27, the two-team picker (screen 23) and its OK (action
        // 29): home team 0 v team 1 of league 0, two-minute halves
        GameLogic.settings[3] = 0;
        Method action = GameLogic.class.getDeclaredMethod("handleMenuAction", int.class, int.class, int.class, int.class);
        action.setAccessible(true);
        action.invoke(null, 1, 2, 0x40, 27);
        GameLogic.advanceState(23);
        GameLogic.flags[0] = GameLogic.flags[1] = GameLogic.flags[2] = 0;
        GameLogic.flags[3] = 1;
        action.invoke(null, 1, 23, 0x40, 29);
        Method command = GameLogic.class.getDeclaredMethod("processCommand", int.class, int.class);
        command.setAccessible(true);
        MathUtils.seed = 1;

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
                keys(main, want, time);
            } else if (GameMain.gameState == 7 || GameMain.gameState == 10) {
                // half time or the taker menu: Resume
                keys(main, 0, time);
                command.invoke(null, 3, 0);
            }
            main.update(time += 41);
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
