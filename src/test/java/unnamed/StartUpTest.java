package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The start, the sound question answered by keys, the splash logos on the clock, the front end. */
public class StartUpTest {

    @Test
    public void soundAnsweredNoThenTheLogosThenTheFrontEndWithTheAnswerSaved() throws Exception {
        GameDriver.start();
        // one locale, chosen without asking: no language list (group 2 screen 1), the sound question (screen 0) first
        assertEquals(0, FontManager.selectLocale(-1));
        GameDriver.waitScreen(2, 0);
        GameDriver.soundNo();
        assertEquals(2, GameMain.gameState);
        assertFalse(GameMain.soundsAvailable());
        GameDriver.tick(1);
        assertNotNull(GameMain.logoImage);
        // four logos of 3 s each
        long start = System.currentTimeMillis();
        // The logos run on the real clock: 50 ms sleeps between ticks, capped at 20 s for four
        // logos of 3 s.
        while (GameMain.gameState == 2 && System.currentTimeMillis() - start < 20000) {
            Thread.sleep(50);
            GameDriver.tick(1);
        }
        assertEquals(3, GameMain.gameState);
        GameDriver.waitState(4);
        GameDriver.waitScreen(1, 5); // "Press OK"
        // the front end saved its settings (tag 2) with the sound off (1 there)
        assertEquals(1, GameDriver.saved(2, 0));
    }
}
