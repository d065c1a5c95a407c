package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Extras, Help: a topic's title and text; Controls (action 81, screen 8) steps through its key lines with
 * LEFT/RIGHT, each from the top of the text, and pages its two-page text with UP/DOWN; a one-page topic (83, screen
 * 9) does not page.
 */
public class HelpTest {

    // the topic's item (action) on the help menu: its screen with the title and text ids
    private static void topic(int action, int screen, int title, int text) throws Exception {
        GameDriver.choose(action);
        GameDriver.waitScreen(1, screen);
        assertEquals(title, GameLogic.flags[0]);
        assertEquals(text, GameLogic.flags[3]);
    }

    @Test
    public void helpTopicsPageWithUpAndDown() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        GameDriver.open(66);
        GameDriver.open(3);
        topic(81, 8, 109, 296);
        int page = GameLogic.linesPerPage;
        // Between one and two pages of lines, so the text has exactly two pages.
        assertTrue(GameLogic.textLineCount > page && GameLogic.textLineCount <= 2 * page);
        assertEquals(0, GameLogic.firstShownLine);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(page, GameLogic.firstShownLine);
        // DOWN on the last page leaves the first shown line at page; it does not scroll past the
        // end.
        GameDriver.press(GameDriver.DOWN); // the last page
        assertEquals(page, GameLogic.firstShownLine);
        GameDriver.press(GameDriver.UP);
        assertEquals(0, GameLogic.firstShownLine);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT); // the next line (text 289 + 1), the text from the top
        assertEquals(289, GameLogic.flags[1]);
        assertEquals(1, GameLogic.flags[2]);
        assertEquals(0, GameLogic.firstShownLine);
        // Back to the help menu (3), where topic finds the next item.
        GameDriver.press(GameDriver.BACK);

        topic(83, 9, 108, 221);
        // With a single page, DOWN leaves the text at the top.
        GameDriver.press(GameDriver.DOWN);
        assertEquals(0, GameLogic.firstShownLine);
        GameDriver.press(GameDriver.BACK);
        assertEquals(3, GameLogic.currentScreen);
    }
}
