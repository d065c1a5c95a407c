package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A Be a Pro whose attribute average reaches 71 unlocks achievement 8: leaving the attributes (screen 57)
 * shows the pop-up (screen 16) on the career hub, OK (action 120) goes back to the hub; record 19 keeps it with the
 * ones of earlier runs, and Extras, Achievements (screen 15) shows them unlocked.
 */
public class AchievementsTest {

    @Test
    public void anUnlockShowsThePopUpAndIsKeptWithTheEarlierOnes() throws Exception {
        GameDriver.start();
        // 32 is bit 5 of byte 0. It is saved before the restart so that the new start loads it.
        FontManager.saveRecord(19, new byte[] {32, 0, 0, 0, 0, 0, 0}); // achievement 5, from an earlier run
        GameDriver.restart();
        GameDriver.toMainMenu(0, 0);

        // a new Be a Pro: no name, the first offer; the news, then the hub
        GameDriver.toMode(62);
        GameDriver.signFirstOffer();
        assertEquals(32, FontManager.loadRecord(19)[0]); // the career's start kept it

        // 150 points earned in matches, 25 on each attribute: the average passes 71
        GameLogic.settings[39] = 150;
        GameDriver.open(57);
        // Each RIGHT spends one point on the selected attribute, and DOWN moves on after 25: 6 x
        // 25 = 150.
        for (int i = 0; i < 150; i++) {
            GameDriver.press(GameDriver.RIGHT);
            if (i % 25 == 24) {
                GameDriver.press(GameDriver.DOWN);
            }
        }
        assertEquals(0, GameLogic.settings[39]);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 16);
        // Achievement n's text is text 78 + n.
        assertEquals(GameDriver.text(78 + 8), GameLogic.labels[0][0].toString());
        assertArrayEquals(new int[] {24, 10}, GameDriver.softKeys());
        GameDriver.press(GameDriver.BACK); // only OK closes it
        assertEquals(16, GameLogic.currentScreen);
        GameDriver.press(GameDriver.OK);
        assertEquals(58, GameLogic.currentScreen);
        byte[] saved = FontManager.loadRecord(19);
        assertEquals(32, saved[0]);
        // Achievement 8 is bit 0 of byte 1. Bit 5 of byte 0, from the earlier run, is kept beside
        // it.
        assertEquals(1, saved[1]);

        GameDriver.press(GameDriver.BACK);
        GameDriver.press(GameDriver.BACK);
        GameDriver.open(66);
        GameDriver.open(15);
        for (int i = 0; i < 15; i++) {
            assertEquals(i == 5 || i == 8 ? 1 : 0, GameLogic.flags[i]);
        }
    }
}
