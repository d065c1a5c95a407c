package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 22: Extras, Help: a topic's title and text; Controls (action 81, screen 8) steps through its key lines with
 * LEFT/RIGHT, each from the top of the text, and pages its two-page text with UP/DOWN; a one-page topic (83, screen
 * 9) does not page.
 */
public class HelpTest {

    @Test
    public void helpTopicsPageWithUpAndDown() throws Exception {
        GameDriver.start();
        GameDriver.toFrontEnd();
        GameDriver.press(GameDriver.OK);
        GameDriver.select(78);
        GameDriver.press(GameDriver.OK);
        GameDriver.selectTo(66);
        GameDriver.press(GameDriver.OK);
        GameDriver.selectTo(3);
        GameDriver.press(GameDriver.OK);
        GameDriver.select(81);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 8);
        assertEquals(109, GameLogic.flags[0]);
        assertEquals(296, GameLogic.flags[3]);
        int page = GameLogic.linesPerPage;
        assertTrue(GameLogic.itemCount > page && GameLogic.itemCount <= 2 * page);
        assertEquals(0, GameLogic.holdCount);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(page, GameLogic.holdCount);
        GameDriver.press(GameDriver.DOWN); // the last page
        assertEquals(page, GameLogic.holdCount);
        GameDriver.press(GameDriver.UP);
        assertEquals(0, GameLogic.holdCount);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT); // the next line (text 289 + 1), the text from the top
        assertEquals(289, GameLogic.flags[1]);
        assertEquals(1, GameLogic.flags[2]);
        assertEquals(0, GameLogic.holdCount);
        GameDriver.press(GameDriver.BACK);

        GameDriver.select(83);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 9);
        assertEquals(108, GameLogic.flags[0]);
        assertEquals(221, GameLogic.flags[3]);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(0, GameLogic.holdCount);
        GameDriver.press(GameDriver.BACK);
        assertEquals(3, GameLogic.currentAction);
    }
}
