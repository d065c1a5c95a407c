package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The first run asks for the favourite team (screen 21, no Back); OK stores and saves it, then the main
 * menu; the next start goes straight there, and My team shows it. */
public class FavouriteTeamTest {

    @Test
    public void theFirstRunPicksAFavouriteTeamByKeysAndSavesIt() throws Exception {
        GameDriver.start();
        GameDriver.toFrontEnd();
        GameDriver.press(GameDriver.OK); // "Press OK"
        GameDriver.waitScreen(1, 21);
        assertArrayEquals(new int[] {24, 10}, GameDriver.softKeys()); // OK, no Back
        // The first run has no Back, so the screen stays.
        GameDriver.press(GameDriver.BACK);
        assertEquals(21, GameLogic.currentScreen);

        GameDriver.pick(78, 1, 2); // the second league, its third team
        GameDriver.waitScreen(1, 2);
        // settings[242] holds the league and settings[241] the team, both saved under tag 2.
        assertEquals(1, GameLogic.settings[242]);
        assertEquals(2, GameLogic.settings[241]);
        assertEquals(1, GameDriver.saved(2, 242));
        assertEquals(2, GameDriver.saved(2, 241));
        assertEquals(1, GameDriver.saved(2, 205));

        // started again: no more question, the title leads to the main menu; My team shows the favourite, with Back
        GameDriver.restart();
        GameDriver.toMainMenu();
        GameDriver.open(10);
        GameDriver.open(21);
        // flags[0] and flags[1] carry the favourite's league and team.
        assertEquals(1, GameLogic.flags[0]);
        assertEquals(2, GameLogic.flags[1]);
        GameDriver.press(GameDriver.BACK);
        assertEquals(10, GameLogic.currentScreen);
    }
}
