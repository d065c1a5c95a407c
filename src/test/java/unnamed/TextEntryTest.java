package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Text entry, through the name of a new score record (screen 67: typing starts at once, 16 letters) and the
 * cup's name (screen 52: typing starts with OK on its item, 12 letters). Keypad: MultiTapInput (a digit's letters
 * cycle, another key or a second without one commits, '*' types '-', clear or LEFT deletes, OK or fire ends); touch: the
 * 4x7 keyboard of GameLogic.processInput (A-Z, space, del) over the screen while typing.
 */
public class TextEntryTest {

    /** A challenge whose score ranks tenth (three goals: 3000 points), time up: screen 67 takes the name. */
    private static void newRecord() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        ScoreChallengeTest.startChallenge();
        // Three goals for the human side give the 3000 points that rank tenth.
        BoardStats.teamStats[MatchEngine.getHumanSide()][6] = 3;
        ScoreChallengeTest.timeUp();
        GameDriver.tick(1);
        assertTrue(MultiTapInput.isActive());
    }

    private static String typed(String keys) {
        GameDriver.type(keys);
        return GameLogic.labels[0][9].toString();
    }

    private static String tapped(int x, int y, int times) {
        for (int i = 0; i < times; i++) {
            GameDriver.tap(x, y);
        }
        return GameLogic.labels[0][9].toString();
    }

    @Test
    public void theKeypadCyclesLettersCommitsOnAnotherKeyOrAfterASecondAndDeletes() throws Exception {
        newRecord();
        // The '-' is the insertion mark shown while typing, before any letter.
        assertEquals("-", GameLogic.labels[0][9].toString());
        assertEquals("B", typed("22"));
        assertEquals("BM", typed("6"));
        assertEquals("BO", typed("66"));
        // '*' commits the pending O and then types its '-'.
        assertEquals("BO-", typed("*")); // the O kept
        assertEquals("BOJ", typed("C5")); // the '-' deleted
        assertEquals("BO-", typed("L")); // the J not taken
        assertEquals("BOJ", typed("5"));
        // Waiting over a second with no key commits the pending J. The tick lets the game see the
        // time pass.
        Thread.sleep(1100);
        GameDriver.tick(1);
        assertEquals("BOJ-", GameLogic.labels[0][9].toString());
        // After the commit, a 5 starts a new letter instead of cycling the J to K.
        assertEquals("BOJJ", typed("5")); // a new J, not a K
        GameDriver.press(GameDriver.OK);
        assertFalse(MultiTapInput.isActive());
        assertEquals("BOJJ", GameLogic.labels[0][9].toString());
        // The second OK stores the record. The name sits in bytes 180 onward of record 18 and ends
        // with a 0.
        GameDriver.press(GameDriver.OK);
        assertEquals("BOJJ", new String(FontManager.loadRecord(18), 180, 4));
        assertEquals(0, FontManager.loadRecord(18)[184]);
    }

    @Test
    public void theTouchKeyboardTypesUpToSixteenLettersAndTheInsertionMarkIsNotKept() throws Exception {
        newRecord();
        // Seventeen taps give only sixteen A's, which is the limit.
        assertEquals("AAAAAAAAAAAAAAAA", tapped(30, 60, 17)); // A: the first key; the 17th is not taken
        // Three deletes from sixteen letters leave thirteen, plus the mark.
        assertEquals("AAAAAAAAAAAAA-", tapped(200, 275, 3)); // del
        assertEquals("AAAAAAAAAAAAA -", tapped(140, 275, 1)); // space
        assertEquals("AAAAAAAAAAAAA B-", tapped(85, 60, 1));
        GameDriver.press(GameDriver.FIRE); // as OK while typing
        assertEquals("AAAAAAAAAAAAA B", GameLogic.labels[0][9].toString());
        GameDriver.press(GameDriver.OK);
        byte[] table = FontManager.loadRecord(18);
        // The mark is not stored: 15 letters from byte 180, then the 0 at 195.
        assertEquals("AAAAAAAAAAAAA B", new String(table, 180, 15));
        assertEquals(0, table[195]);
    }

    @Test
    public void theCupNameTakesTwelveLettersAfterOkOnItsItem() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        GameDriver.toMode(63);
        GameDriver.waitScreen(1, 52);
        GameDriver.select(99);
        assertFalse(MultiTapInput.isActive());
        GameDriver.press(GameDriver.OK);
        assertTrue(MultiTapInput.isActive());
        // Alternating keys commit each other's letters, giving A and D. The 13th letter is over
        // the cup name's limit of 12.
        GameDriver.type("2323232323232");
        GameDriver.press(GameDriver.OK);
        assertFalse(MultiTapInput.isActive());
        assertEquals("ADADADADADAD", GameLogic.labels[0][0].toString());
        // Ending the typing leaves the cup screen up.
        assertEquals(52, GameLogic.currentScreen);
    }
}
