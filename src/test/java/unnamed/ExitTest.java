package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Exit on the main menu asks first (screen 4): No goes back, Yes (processCommand(1, 1)) saves the settings
 * under tag 2, then SDKMIDlet.exit ends the MIDlet, which stops its game thread.
 */
public class ExitTest {

    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        // The full MIDlet is started so that Yes can end it and stop canvas.running.
        GameDriver.startMidlet("1.0.0");
        GameDriver.toMainMenu(0, 0);
        // a harder game: kept in the settings, not saved yet
        GameDriver.open(13);
        GameDriver.open(30);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.OK);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 2);
        assertEquals(1, GameLogic.settings[4]);
        // The harder game is in memory (1) but the saved tag 2 still holds 0.
        assertEquals(0, GameDriver.saved(2, 4));

        GameDriver.open(4);
        // DOWN moves from Yes to No.
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.OK); // No
        assertEquals(2, GameLogic.currentScreen);
        assertTrue(GameDriver.canvas.running);

        GameDriver.open(4);
        GameDriver.press(GameDriver.OK); // Yes
        // Only Yes writes the settings.
        assertEquals(1, GameDriver.saved(2, 4));
        assertFalse(GameDriver.canvas.running);
    }
}
