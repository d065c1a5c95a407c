package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * The team tactics before a friendly (screen 1 from the pre-match screen 65): the four rows (actions 128-131)
 * show the friendly's formation, mentality, passing and defending (settings[202], [203], [191], [192]) beside the
 * opponent's; OK or Back on any row stores the four (saveTactics) and returns to 65.
 */
public class TeamTacticsTest {

    @Test
    public void backOnTheTacticsStoresThemForTheFriendlyAndTheyShowAgain() throws Exception {
        FriendlyTest.toPreMatch(0, 0, 0, 1);
        GameDriver.open(1);
        GameDriver.waitScreen(1, 1);
        assertEquals("Brackenholt Utd", GameLogic.labels[1][14].toString());
        assertEquals(GameLogic.settings[202], GameLogic.flags[1]);
        assertEquals(GameLogic.settings[192], GameLogic.flags[51]);
        int passing = GameLogic.settings[191];
        // Defending has two values, so the other one is 1 minus the shown one: 0 gives 1, and 1
        // gives 0.
        int defending = 1 - GameLogic.flags[51];

        // defending, the fourth row: the other value, then Back
        GameDriver.select(131);
        // LEFT on the row turns it to its other value. The row is stored only by the Back that
        // follows.
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 65);
        assertEquals(defending, GameLogic.settings[192]);
        // The passing row was not touched, so it keeps its value.
        assertEquals(passing, GameLogic.settings[191]);

        // Reopening shows the stored setting again.
        GameDriver.open(1);
        assertEquals(defending, GameLogic.flags[51]);
    }
}
