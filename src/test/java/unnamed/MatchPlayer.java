package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The match tests' player: a friendly or a quick match started from the front end by keys (two-minute halves), and
 * scripted keys for state 6 (GameDriver.run): run at the opponent's goal with the ball and shoot (hold fire, release)
 * near it, run at the ball otherwise and tackle (fire) next to the carrier.
 */
final class MatchPlayer {
    /**
     * shotHold counts down the held fire. frame counts only the ticks of state 6 with a player.
     */
    private static int shotHold;
    private static int frame;
    // the scripted player shoots nearer the goal than this
    static int shootFrom = 8000;
    // the human's side runs and shoots at its own goal
    static boolean ownGoals;

    /** The game started, the favourite team (team 0 of league 0) picked, two-minute halves: the main menu. */
    static void toMainMenu() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        GameLogic.settings[3] = 0;
        MatchEngine.autoMode = 1; // as a fresh start has it (the classes outlive GameDriver.start)
        // The statics outlive each test, so they are reset on every start.
        shotHold = frame = 0;
        // Restored here because a test may lower it to 0.
        shootFrom = 8000;
    }

    /**
     * From the main menu: Friendly (action 2), its two-team picker (23) as it comes (the away team at random) or with
     * its rows (home league and team, away league and team) set by keys, OK: the pre-match screen 65.
     */
    static void toPreMatch(int... teams) throws Exception {
        GameDriver.choose(2);
        GameDriver.waitScreen(1, 23);
        GameDriver.pickRows(teams);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 65);
    }

    /**
     * A friendly (the picker's OK, Play on the pre-match screen: action 111), up to the kick-off; a difficulty given,
     * it is set first by keys (Options, game settings: 0 Easy, 1 Normal, 2 Hard).
     */
    static void friendly(int... difficulty) throws Exception {
        toMainMenu();
        if (difficulty.length > 0) {
            GameDriver.open(13);
            GameDriver.open(30);
            for (int i = 0; i < difficulty[0]; i++) {
                GameDriver.press(GameDriver.RIGHT);
            }
            GameDriver.press(GameDriver.BACK);
            GameDriver.press(GameDriver.BACK);
        }
        toPreMatch();
        GameDriver.choose(111);
        // Seeded after Play and before the kick-off, so every run of a test draws the same match.
        MathUtils.seed = 1;
        GameDriver.waitState(6);
    }

    /** From the main menu: play now, quick match (action 27): the two-team picker (23). */
    static void toQuickMatch() throws Exception {
        GameDriver.open(14);
        GameDriver.choose(27);
        GameDriver.waitScreen(1, 23);
    }

    /** A quick match (the picker's OK), up to the kick-off. */
    static void quickMatch() throws Exception {
        toMainMenu();
        toQuickMatch();
        GameDriver.press(GameDriver.OK);
        MathUtils.seed = 1;
        GameDriver.waitState(6);
    }

    /** One tick: the scripted keys in play (state 6), the shot held 7 ticks; none elsewhere. */
    static void step() {
        int want = 0;
        int human = MatchEngine.getHumanSide();
        int[] me = MatchEngine.actors[human].player;
        if (GameMain.gameState == 6 && me != null) {
            frame++;
            want = GameDriver.run(human, me, frame, ownGoals);
            int[] goal = GameDriver.goal(human, ownGoals);
            boolean near = MathUtils.distanceFromPoint(me, goal[0], goal[1]) < shootFrom;
            // A shot starts only with the ball at the human's feet and no shot under way. It
            // starts near the goal, or on every 30th frame outside open play.
            if (BoardStats.ballHolder == me && shotHold == 0 && (near || MatchEngine.phase != 2 && frame % 30 == 0)) {
                shotHold = 8;
            }
            // The pre-decrement holds fire on ticks 7..1 after shotHold is set to 8, then releases
            // it on the eighth tick.
            if (shotHold > 0 && --shotHold > 0) {
                want |= 16;
            }
        }
        // want is sent on every tick, so a tick without bits releases all keys.
        GameDriver.hold(want);
        GameDriver.tick(1);
    }

    /** A menu over the pitch left as its Resume does: OK on the taker menu (state 10), Back on the others. */
    static void resume() {
        GameDriver.hold(0);
        GameDriver.press(GameMain.gameState == 10 ? GameDriver.OK : GameDriver.BACK);
    }

    // one tick of play; the half-time and taker menus (states 7, 10) resumed
    static void playStep() {
        if (GameMain.gameState == 7 || GameMain.gameState == 10) {
            resume();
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
            // The match counts as over only once it is complete and out of state 6, that is, once
            // the final score has gone.
            over = MatchEngine.isComplete() && GameMain.gameState != 6;
        }
        // Keys are released so that no held key carries into the caller's next step.
        GameDriver.hold(0);
        // A negative state accepts wherever the loop stopped.
        assertTrue("state " + state + ", not " + GameMain.gameState, GameMain.gameState == state || state < 0);
    }

    /** Plays (resuming the menus) until `goals` goals have been scored and the phase runs. */
    static void playOn(int goals, int phase) {
        // All three conditions must hold on the same tick.
        for (int i = 0; i < 20000 && !(goals() >= goals && MatchEngine.phase == phase && GameMain.gameState == 6); i++) {
            playStep();
        }
        GameDriver.hold(0);
        assertTrue("phase " + phase + ", not " + MatchEngine.phase, MatchEngine.phase == phase);
    }

    /** playOn in open play (phase 2), then the pause key (a soft key, MatchEngine.handleKey): the pause menu. */
    static void playAndPause(int goals) {
        playOn(goals, 2);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitState(7);
    }

    /** The statistics screen 7 (from the quit question 3): the possession, goals, shots and shots on target. */
    static void checkStatistics() throws Exception {
        short[][] stats = BoardStats.teamStats;
        GameDriver.waitScreen(3, 3);
        GameDriver.open(7);
        GameDriver.waitScreen(3, 7);
        // Integer percent: 300 and 200 give 60% and 40%. If neither side has possession, this
        // divides by zero.
        int possession = stats[0][7] * 100 / (stats[0][7] + stats[1][7]);
        assertEquals(possession + "%", GameLogic.labels[0][10].toString());
        assertEquals(100 - possession + "%", GameLogic.labels[0][11].toString());
        // Row r's label for side s is 4 + 2r + s: goals, shots, then shots on target, home before
        // away.
        int[] rows = {6, 8, 9};
        for (int row = 0; row < 3; row++) {
            for (int side = 0; side < 2; side++) {
                assertEquals("" + stats[side][rows[row]], GameLogic.labels[0][4 + 2 * row + side].toString());
            }
        }
    }

    /**
     * The quit question (3): with statistics, first the statistics checked (checkStatistics) and their OK back to it
     * (the match is over); then Yes: the front end (state 4).
     */
    static void quit(boolean statistics) throws Exception {
        if (statistics) {
            checkStatistics();
            // OK on the statistics returns to the quit question, because the match is over.
            GameDriver.press(GameDriver.OK);
        }
        GameDriver.waitScreen(3, 3);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitState(4);
    }

    /** The human's side's player in the slot. */
    static int[] player(int slot) {
        return BoardStats.players[MatchEngine.getHumanSide()][slot];
    }

    static int goals() {
        return BoardStats.teamStats[0][6] + BoardStats.teamStats[1][6];
    }
}
