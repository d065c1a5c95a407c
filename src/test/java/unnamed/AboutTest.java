/*
 * Starts the MIDlet as version 1.2.10 and goes through the main menu to Extras (66), then About
 * (85). It checks the version label, the title and the soft keys, and that Back returns to Extras.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Extras, About (action 85, screen 7) shows its title and text over the MIDlet-Version as major.minor.micro. */
public class AboutTest {

    @Test
    public void aboutShowsTheVersionOfTheMidlet() throws Exception {
        // The About screen's first label must show this version string unchanged.
        GameDriver.startMidlet("1.2.10");
        GameDriver.toMainMenu(0, 0);
        GameDriver.open(66);
        GameDriver.choose(85);
        GameDriver.waitScreen(1, 7);
        assertEquals("1.2.10", GameLogic.labels[0][0].toString());
        assertEquals("About", GameDriver.text(GameLogic.flags[0]));
        assertEquals(223, GameLogic.flags[3]);
        assertArrayEquals(new int[] {10, 9}, GameDriver.softKeys());
        // Back leaves About for the Extras menu that opened it.
        GameDriver.press(GameDriver.BACK);
        assertEquals(66, GameLogic.currentScreen);
    }
}
