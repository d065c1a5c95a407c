package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Pausing a match: the pause key (a soft key in play, MatchEngine.handleKey) or the system pause (the canvas hidden:
 * GameMain.pause) stops play for the in-match menus of state 7 over the frozen pitch, chosen by the match (screen 2 the
 * full pause menu, 3 the quit question at set pieces, 4 the short pause of a quick match); Resume is processCommand(3,
 * 0), the options screen 0 sets sound and vibration, Quit (action 18, screen 3, Yes: processCommand(3, 1)) goes back to
 * the front end and saves the in-match settings (tag 4).
 */
public class MatchPauseTest {

    @Test
    public void thePauseKeyFreezesTheMatchAndItsMenuResumesSetsTheOptionsAndQuits() throws Exception {
        MatchPlayer.friendly();
        MatchPlayer.playAndPause(0);
        assertEquals(2, GameLogic.currentScreen);
        // After 50 ticks paused, the clock label must still read the same.
        String clock = GameLogic.timeLabel.toString();
        GameDriver.tick(50);
        assertEquals(clock, GameLogic.timeLabel.toString());
        GameDriver.press(GameDriver.BACK); // resume
        assertEquals(6, GameMain.gameState);
        assertEquals(28, GameLogic.currentScreen);
        GameDriver.tick(50);
        // After Resume, the same 50 ticks must move the clock.
        assertFalse(clock.equals(GameLogic.timeLabel.toString()));

        // options: sound on (1 in the match), vibration toggled; Back returns to the pause menu with them set
        MatchPlayer.playAndPause(0);
        GameDriver.open(0);
        GameDriver.waitScreen(3, 0);
        int vibration = GameLogic.settings[16];
        // RIGHT on the first row sets the sound on; settings[0] must then read 1.
        GameDriver.press(GameDriver.RIGHT);
        assertTrue(GameMain.soundsAvailable());
        GameDriver.press(GameDriver.DOWN);
        // The key is chosen by the current value, so the press always flips vibration: RIGHT from
        // 0, LEFT otherwise.
        GameDriver.press(vibration == 0 ? GameDriver.RIGHT : GameDriver.LEFT);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(3, 2);
        assertEquals(1, GameLogic.settings[0]);
        assertEquals(1 - vibration, GameLogic.settings[16]);

        // quit: the question, Yes, the front end; the in-match settings saved
        GameDriver.choose(18);
        MatchPlayer.quit(false);
        assertEquals(1, GameLogic.menuGroup);
        // Tag 4 is saved with the same indices as GameLogic.settings: 0 for sound, 16 for
        // vibration.
        assertEquals(1, GameDriver.saved(4, 0));
        assertEquals(1 - vibration, GameDriver.saved(4, 16));
    }

    @Test
    public void theSystemPauseOpensTheMenuAndTheMatchWaitsForResume() throws Exception {
        MatchPlayer.quickMatch();
        MatchPlayer.playOn(0, 2);
        GameDriver.canvas.hideNotify();
        // Two ticks let the system pause open its menu.
        GameDriver.tick(2);
        assertEquals(7, GameMain.gameState);
        assertEquals(4, GameLogic.currentScreen); // a quick match's short pause
        GameDriver.canvas.showNotify();
        // Showing the canvas again does not resume play: after 20 ticks the game is still in state
        // 7.
        GameDriver.tick(20);
        assertEquals(7, GameMain.gameState);
        String clock = GameLogic.timeLabel.toString();
        GameDriver.press(GameDriver.OK); // Resume
        assertEquals(6, GameMain.gameState);
        // Resume must also clear the pending flag, or play would wait.
        assertFalse(MatchEngine.resumePending);
        GameDriver.tick(50);
        assertFalse(clock.equals(GameLogic.timeLabel.toString()));
    }

    @Test
    public void theGoalBannerIsNotPausedAndASetPieceGetsTheQuitQuestion() throws Exception {
        MatchPlayer.friendly();
        MatchPlayer.playOn(1, 19);
        // In phase 19 (the goal), OK does not pause, and the state stays 6.
        GameDriver.press(GameDriver.OK);
        assertEquals(6, GameMain.gameState);
        MatchPlayer.playOn(0, 5); // a corner
        GameDriver.press(GameDriver.OK);
        GameDriver.waitState(7);
        // At a corner the pause key opens the quit question. Back returns to play with the
        // corner's phase kept.
        assertEquals(3, GameLogic.currentScreen);
        GameDriver.press(GameDriver.BACK);
        assertEquals(6, GameMain.gameState);
        assertEquals(5, MatchEngine.phase);
    }
}
