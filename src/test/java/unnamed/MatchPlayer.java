package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

/**
 * The match tests' player: a friendly or a quick match started from the front end by keys (two-minute halves), and
 * scripted keys for state 6: run at the opponent's goal with the ball and shoot (hold fire, release) near it, run at
 * the ball otherwise and tackle (fire) next to the carrier.
 */
final class MatchPlayer {
    // device keys of the bits 1 up, 2 down, 4 left, 8 right, 16 fire
    private static final int[] KEYS =
            {GameDriver.UP, GameDriver.DOWN, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.FIRE};
    private static int held;
    private static int shotHold;
    private static int frame;
    // the scripted player shoots nearer the goal than this
    static int shootFrom = 8000;

    /** The game started, the favourite team (team 0 of league 0) picked, two-minute halves: the main menu. */
    static void toMainMenu() throws Exception {
        GameDriver.start();
        GameDriver.toFrontEnd();
        GameDriver.press(GameDriver.OK);
        GameDriver.select(78);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 2);
        GameLogic.settings[3] = 0;
        GameConfig.autoMode = 1; // as a fresh start has it (the classes outlive GameDriver.start)
        held = shotHold = frame = 0;
        shootFrom = 8000;
    }

    /** A friendly (main menu action 2, the two-team picker 23, Play on the pre-match screen 65), up to the kick-off. */
    static void friendly() throws Exception {
        toMainMenu();
        GameDriver.select(2);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 23);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 65);
        GameDriver.select(111);
        GameDriver.press(GameDriver.OK);
        MathUtils.seed = 1;
        GameDriver.waitState(6);
    }

    /** A quick match (play now, action 27, the picker's OK), up to the kick-off. */
    static void quickMatch() throws Exception {
        toMainMenu();
        GameDriver.selectTo(14);
        GameDriver.press(GameDriver.OK);
        GameDriver.select(27);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 23);
        GameDriver.press(GameDriver.OK);
        MathUtils.seed = 1;
        GameDriver.waitState(6);
    }

    static void keys(int want) {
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

    /** One tick: the scripted keys in play (state 6), none elsewhere. */
    static void step() {
        int want = 0;
        int human = GameConfig.getHumanSide();
        int[] me = GameConfig.actors[human].tiles;
        int[] carrier = BoardStats.marker;
        if (GameMain.gameState == 6 && me != null) {
            frame++;
            int[] to = BoardStats.ball;
            if (carrier == me) {
                int goalY = BoardStats.getTeamSide(human) == 0 ? 32015 : 0;
                to = new int[] {12311, goalY};
                if (shotHold == 0 && (MathUtils.distanceFromPoint(me, 12311, goalY) < shootFrom
                        || GameConfig.phase != 2 && frame % 30 == 0)) {
                    shotHold = 8;
                }
            } else if (carrier != null && carrier[12] != human && MathUtils.euclideanDistance(me, carrier) < 600
                    && frame % 4 == 0) {
                want |= 16;
            }
            want |= (to[0] > me[0] + 300 ? 8 : 0) | (to[0] < me[0] - 300 ? 4 : 0)
                    | (to[1] > me[1] + 300 ? 1 : 0) | (to[1] < me[1] - 300 ? 2 : 0);
            if (shotHold > 0 && --shotHold > 0) {
                want |= 16;
            }
        }
        keys(want);
        GameDriver.tick(1);
    }

    // one tick of play; the half-time and taker menus (states 7, 10) left as their Resume does: Back, OK
    static void playStep() {
        if (GameMain.gameState == 7 || GameMain.gameState == 10) {
            keys(0);
            GameDriver.press(GameMain.gameState == 10 ? GameDriver.OK : GameDriver.BACK);
        }
        step();
    }

    /**
     * Plays until the game is in the state (7: a menu over the pitch, 10: the taker menu; -1: the end of the match, the
     * final score gone), resuming the other menus.
     */
    static void playTo(int state) {
        boolean over = false;
        for (int i = 0; i < 40000 && GameMain.gameState != state && !over; i++) {
            playStep();
            over = GameConfig.isComplete() && GameMain.gameState != 6;
        }
        keys(0);
        assertTrue("state " + state + ", not " + GameMain.gameState, GameMain.gameState == state || state < 0);
    }

    /** Plays (resuming the menus) until `goals` goals have been scored and the phase runs. */
    static void playOn(int goals, int phase) {
        for (int i = 0; i < 20000 && !(goals() >= goals && GameConfig.phase == phase && GameMain.gameState == 6); i++) {
            playStep();
        }
        keys(0);
        assertTrue("phase " + phase + ", not " + GameConfig.phase, GameConfig.phase == phase);
    }

    /** playOn in open play (phase 2), then the pause key (a soft key, GameConfig.handleKey): the pause menu. */
    static void playAndPause(int goals) {
        playOn(goals, 2);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitState(7);
    }

    static int goals() {
        return BoardStats.teamStats[0][6] + BoardStats.teamStats[1][6];
    }

    /** A private static field of GameLogic. */
    static Object field(String name) throws Exception {
        Field field = GameLogic.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
