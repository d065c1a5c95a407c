package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Training. Game modes, Training (item action 65) loads a match with no drill chosen: the drill list (group 3
 * screen 18; item k >= 1 is drill k - 1, actions 11-16). A drill is set up (GameLogic.startSetPiece/placeSetPiece),
 * each goal is announced and met by the play (GameLogic.onEvent and the flags the match sets, read by
 * GameLogic.updateDrill), and when its last goal is met the list comes back. A dead ball before the goal is met asks to
 * try again; a drill with staged set-ups announces the next one (announceNextRound) and places it (setupStage).
 */
public class TrainingDrillsTest {

    /** From the main menu: Game modes, Training; the drill list of a training match. */
    static void training() throws Exception {
        GameDriver.toMode(65);
        GameDriver.waitScreen(3, 18);
        assertEquals(7, GameMain.gameState);
        assertEquals(-1, GameLogic.setPiece);
    }

    /** Back with no drill running: Drills or Quit; quitting ends the match for the title, its OK the main menu. */
    static void quit() throws Exception {
        GameDriver.press(GameDriver.BACK);
        assertEquals(5, GameLogic.currentScreen);
        GameDriver.open(3);
        MatchPlayer.quit(false);
        GameDriver.waitScreen(1, 5);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 2);
    }

    /**
     * The shooting drill's striker, once its goal is announced and he has the ball, holds fire until his meter is in
     * the zone the goal wants (1 the good one, 0 the miss at its top end for the shot wide, the save's given) and
     * lets go.
     */
    static void shoot(int save) {
        Gauge meter = MatchEngine.actors[0].shotMeter;
        // Waits, for at most 300 frames, for round state 1, panel 5 and a ball holder. The loop
        // stops early if the drill ends.
        for (int i = 0; i < 300 && GameLogic.setPiece == 2
                && !(GameLogic.setPieceState == 1 && MatchView.panelState == 5 && BoardStats.ballHolder != null); i++) {
            GameDriver.play(0);
            // Panel 6 is a pop-up, and fire dismisses it.
            if (MatchView.panelState == 6) {
                GameDriver.press(GameDriver.FIRE);
            }
        }
        // Variant 1 (the shot wide) aims for zone 0, variant 2 (the save) aims for the given zone,
        // and every other variant aims for zone 1.
        int zone = GameLogic.setPieceVariant == 1 ? 0 : GameLogic.setPieceVariant == 2 ? save : 1;
        for (int i = 0; i < 100 && GameLogic.setPiece == 2
                && !(meter.isActive() && meter.findRangeIndex() == zone && meter.level >= 50 * (1 - zone)); i++) {
            // play(16) holds fire, and the play(0) after the loop lets go.
            GameDriver.play(16);
        }
        GameDriver.play(0);
    }

    /** Chooses drill n on the list; it starts at once. */
    static void drill(int n) throws Exception {
        // Drill n is list item n + 1, chosen by action 11 + n.
        GameDriver.choose(11 + n);
        assertEquals(6, GameMain.gameState);
        assertEquals(n, GameLogic.setPiece);
    }

    /** Plays by keys, fire on the pop-ups, OK on the taker menu, until the round state is reached (-1: the list). */
    static void play(int roundState) {
        // A negative state waits for game state 7, the list. The loop is bounded at 6000 frames.
        for (int i = 0; i < 6000 && (roundState < 0 ? GameMain.gameState != 7 : GameLogic.setPieceState != roundState);
                i++) {
            if (GameMain.gameState == 6 && MatchView.panelState != 6) {
                GameDriver.play(-1);
            } else {
                GameDriver.play(0);
                // In the match the pop-ups take fire. Otherwise the taker menu takes OK.
                GameDriver.press(GameMain.gameState == 6 ? GameDriver.FIRE : GameDriver.OK);
            }
        }
        if (roundState < 0) {
            GameDriver.waitScreen(3, 18);
            assertEquals(-1, GameLogic.setPiece);
        } else {
            assertEquals(roundState, GameLogic.setPieceState);
        }
    }

    @Test
    public void drillsFromTheListEndWhenTheirGoalsAreMetThenTheListLeadsBackToTheMenu() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        GameDriver.restart(); // started again: no team screen before the training
        GameDriver.toMainMenu();
        training();
        drill(0); // passing: a pass, then a run with the ball
        play(-1);
        assertEquals(2, GameLogic.setPieceVariant);
        drill(4); // crossing: the winger's pass reaches the striker
        assertSame(BoardStats.players[0][7], BoardStats.ballHolder);
        play(-1);
        assertEquals(1, GameLogic.setPieceVariant);
        drill(3); // attacking: a goal, then a shot
        play(-1);
        assertEquals(2, GameLogic.setPieceVariant);
        // shooting: a goal, a shot wide, a save (the keeper is off the pitch: good shots all go in, a near miss of the
        // perfect one is stopped on the line); a goal counts once while the ball lies in the net, and a good shot
        // into it meets the first
        drill(2);
        int goals = BoardStats.teamStats[0][6];
        for (int i = 0; i < 60 && GameLogic.setPiece == 2; i++) {
            // The first 40 shots aim for the good zone, and later ones for zone 2.
            shoot(i < 40 ? 1 : 2);
            assertTrue(i >= 40 || BoardStats.shotResult != 1);
            // 72 ticks let the shot finish before its goal is counted.
            GameDriver.tick(72);
            // A shot adds at most one goal, even while the ball lies in the net.
            assertTrue(BoardStats.teamStats[0][6] <= goals + 1);
            // While variant 0 (the goal) is wanted, a new goal must meet it and reach round state
            // 2.
            assertTrue(GameLogic.setPieceVariant != 0 || BoardStats.teamStats[0][6] == goals
                    || GameLogic.setPieceState == 2);
            goals = BoardStats.teamStats[0][6];
        }
        GameDriver.waitScreen(3, 18);
        // Variant 3 shows that all three goals were met.
        assertEquals(3, GameLogic.setPieceVariant);
        quit();
    }

    @Test
    public void aDeadBallBeforeTheGoalAsksToTryAgainAndAStagedDrillSetsUpItsNextRound() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        ScoreChallengeTest.startChallenge(); // another match first
        ScoreChallengeTest.timeUp();
        GameDriver.press(GameDriver.OK);
        GameDriver.press(GameDriver.BACK);
        training();
        drill(1); // defending: the attacker runs through unopposed
        // Fire is pressed on every other frame only, so each press is seen as a new one.
        for (int i = 0; i < 3000 && GameLogic.setPieceState != 5; i++) {
            GameDriver.play(MatchView.panelState == 6 && i % 2 == 0 ? 16 : 0);
        }
        assertEquals(5, GameLogic.setPieceState);
        assertEquals(6, MatchView.panelState);
        GameDriver.play(0);
        GameDriver.press(GameDriver.FIRE); // try again: the attacker has the ball at his start
        assertSame(BoardStats.players[1][9], BoardStats.ballHolder);
        // The attacker is back near his start, with a coordinate above 20800.
        assertTrue(BoardStats.players[1][9][1] > 20800);
        play(-1); // won back by a tackle
        assertEquals(1, GameLogic.setPieceVariant);

        drill(5); // free kicks: a kick played with the auto switch, then a shot into the net from near the box
        play(4);
        assertEquals(1, GameLogic.setPieceVariant);
        assertEquals(6, MatchView.panelState);
        GameDriver.play(0);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(9, MatchEngine.phase);
        // This is where the free kick of this stage is taken from.
        assertEquals(24012, MatchEngine.kickY);
        int goals = BoardStats.teamStats[0][6];
        play(-1); // only the goal the shot was judged to be goes in
        assertEquals(goals + 1, BoardStats.teamStats[0][6]);

        // free practice: a goal counts once, the ball goes back to the striker and play goes on
        drill(6);
        goals = BoardStats.teamStats[0][6];
        for (int i = 0; i < 6000 && BoardStats.teamStats[0][6] == goals; i++) {
            GameDriver.play(-1);
        }
        GameDriver.play(0);
        // The ticks let the ball go back to the striker after the goal.
        GameDriver.tick(72);
        assertEquals(goals + 1, BoardStats.teamStats[0][6]);
        assertSame(BoardStats.players[0][9], BoardStats.ballHolder);
        assertEquals(6, GameMain.gameState);
        // a drill paused: Drills chooses another one, which waits for Resume
        GameDriver.press(GameDriver.OK); // the soft key pauses
        GameDriver.waitScreen(3, 9);
        GameDriver.open(18);
        // Action 12 chooses drill 1. It only waits for Resume, so the pause screen stays up.
        GameDriver.choose(12);
        assertEquals(9, GameLogic.currentScreen);
        assertEquals(1, GameLogic.setPiece);
        GameDriver.press(GameDriver.OK); // Resume
        assertEquals(6, GameMain.gameState);
        // On Resume, drill 1 starts with its attacker holding the ball.
        assertTrue(BoardStats.ballHolder == BoardStats.players[1][9]);
    }
}
