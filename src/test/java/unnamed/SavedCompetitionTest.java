package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/*
 * A league season (tag 9), a Be a Pro career (tag 13) and a custom cup (tag 5) are saved as they start; the
 * game started again (GameDriver.restart, the record store kept) asks on screen 17 whether to continue (action 64) or
 * start a new one (action 67). The progress arrays are cleared before the restart, so what comes back was read from
 * the record store.
 */
public class SavedCompetitionTest {

    // a league, a career and a cup started by keys from the game modes menu, back there after each
    static void startAllThree() throws Exception {
        GameDriver.start();
        CustomCupTest.toModes(0, 0);
        // Each mode's first screen is entered and left by BACK, so every mode is saved as started
        // before the next one begins.
        GameDriver.choose(61); // league: its team picker, FIRE takes the favourite team
        GameDriver.waitScreen(1, 22);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitScreen(1, 24);
        GameDriver.press(GameDriver.BACK);
        GameDriver.choose(62); // career: the player, the first club offer, the newspaper, the hub
        GameDriver.open(50);
        GameDriver.choose(34);
        GameDriver.waitScreen(1, 69);
        GameDriver.toCareerHub();
        GameDriver.press(GameDriver.BACK);
        GameDriver.choose(63); // cup "BE", eight teams
        GameDriver.choose(99);
        GameDriver.type("2233");
        GameDriver.press(GameDriver.OK);
        GameDriver.open(51);
        GameDriver.press(GameDriver.OK);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 53);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 13);

        // Zeroed before the restart, so any value that comes back can only have been read from the
        // record store.
        Arrays.fill(GameLogic.state, 0);
        Arrays.fill(GameLogic.cupState, (byte) 0);
        GameDriver.restart();
        CustomCupTest.toModes();
    }

    // the mode's item, then its question on screen 17: title and question texts
    static void ask(int item, int title, int question) throws Exception {
        GameDriver.choose(item);
        GameDriver.waitScreen(1, 17);
        // labels[0][0] holds the title and labels[0][1] the question of screen 17.
        assertEquals(GameDriver.text(title), GameLogic.labels[0][0].toString());
        assertEquals(GameDriver.text(question), GameLogic.labels[0][1].toString());
    }

    @Test
    public void aSavedLeagueCareerAndCupAreContinuedAfterARestart() throws Exception {
        startAllThree();
        ask(61, 19, 133);
        GameDriver.choose(64);
        GameDriver.waitScreen(1, 24); // the league hub, the favourite team's season
        assertEquals(1, GameLogic.state[200]);
        // A league has no career club, so both of these stay 0.
        assertEquals(0, GameLogic.state[1] | GameLogic.state[0]);
        assertEquals(GameDriver.saved(9, 3), GameLogic.state[3]);
        assertEquals(18, GameLogic.state[3]);
        GameDriver.press(GameDriver.BACK);

        ask(62, 74, 135);
        GameDriver.choose(64);
        GameDriver.waitScreen(1, 58); // the career hub, at the club taken
        assertEquals(1, GameLogic.state[200]);
        // The pair is listed in reverse: state[1] comes from byte 1 of tag 13 and state[0] from
        // byte 0.
        assertArrayEquals(new int[] {GameDriver.saved(13, 1), GameDriver.saved(13, 0)},
                new int[] {GameLogic.state[1], GameLogic.state[0]});
        assertEquals(GameLogic.settings[238], GameLogic.state[1]);
        assertEquals(GameLogic.settings[237], GameLogic.state[0]);
        GameDriver.press(GameDriver.BACK);

        ask(63, 75, 134);
        GameDriver.choose(64);
        GameDriver.waitScreen(1, 53); // the cup hub: its name, size and the user's team
        assertEquals("BE", GameLogic.labels[1][7].toString());
        assertEquals(8, GameLogic.cupState[4]);
        assertEquals(0, GameLogic.settings[230] | GameLogic.settings[200]);
    }

    @Test
    public void aNewGameOverASavedOneStartsAfreshAndStaysSo() throws Exception {
        startAllThree();
        ask(61, 19, 133);
        GameDriver.choose(67);
        GameDriver.waitScreen(1, 22); // the league's team picker
        // Choosing a new game clears byte 200 of the saved record at once, so the restart below
        // offers nothing to continue.
        assertEquals(0, GameDriver.saved(9, 200));
        GameDriver.press(GameDriver.BACK);

        ask(62, 74, 135);
        GameDriver.choose(67);
        GameDriver.waitScreen(1, 40); // a new player
        assertEquals(0, GameDriver.saved(13, 200));
        GameDriver.press(GameDriver.BACK);

        ask(63, 75, 134);
        GameDriver.choose(67);
        GameDriver.waitScreen(1, 52); // a new cup, its name empty
        assertEquals("", GameLogic.labels[0][0].toString());
        // The cup record's byte at 256 + 25 = 281 is cleared along with the name.
        assertEquals(0, FontManager.loadRecord(5)[256 + 25]);
        GameDriver.press(GameDriver.BACK);

        // started again: nothing to continue, each mode starts at its first screen
        GameDriver.restart();
        CustomCupTest.toModes();
        // Each pair is a mode's item and the first screen that a new game of it opens.
        int[][] firstScreens = {{61, 22}, {62, 40}, {63, 52}};
        for (int i = 0; i < 3; i++) {
            GameDriver.choose(firstScreens[i][0]);
            GameDriver.waitScreen(1, firstScreens[i][1]);
            GameDriver.press(GameDriver.BACK);
            // Back on the modes menu (screen 13) before the next item is chosen.
            GameDriver.waitScreen(1, 13);
        }
    }
}
