package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Job 16: a custom cup (mode 5) by keys from the game modes menu (item action 63): its name (screen 52), its teams
 * (51: FIRE on a slot opens the league/team picker, FIRE there puts the team in the slot, OK fills the empty slots at
 * random and then starts the cup), the hub (53), the bracket (54), the user's matches and their round results (35),
 * the end (32). The matches are played in GameMain's loop with the clock run on to the last seconds of each half; the
 * score of the second half is set by the test (the result the round takes).
 */
public class CustomCupTest {

    // from the title to the game modes menu (13), picking the favourite team (league, team) on a first run
    static void toModes(int... favourite) throws Exception {
        GameDriver.toMainMenu(favourite);
        GameLogic.settings[3] = 0; // two-minute halves
        GameDriver.open(13);
    }

    // a first start, the game modes menu, Custom cup (action 63): the cup's name (52)
    private static void newCup() throws Exception {
        GameDriver.start();
        toModes(0, 0);
        GameDriver.choose(63);
    }

    /** From the cup hub: Play, the pre-match screen's Play, the match; the user's side ends the second half mine-theirs. */
    static void playMatch(int mine, int theirs) throws Exception {
        GameDriver.open(64);
        GameDriver.choose(111);
        GameDriver.waitState(6);
        int half = 2 * 60 * GameMain.tickRate;
        for (int i = 0; i < GameDriver.LIMIT && !GameConfig.isComplete(); i++) {
            if (GameMain.gameState == 6) {
                int[] totals = GameConfig.totals;
                totals[GameConfig.totalIndex] = Math.max(totals[GameConfig.totalIndex], half - 48);
                if (GameConfig.totalIndex == 1) {
                    BoardStats.teamStats[GameConfig.getHumanSide()][6] = (short) mine;
                    BoardStats.teamStats[GameConfig.getOpponentSide()][6] = (short) theirs;
                }
                GameDriver.press(GameDriver.FIRE);
            } else if (GameMain.gameState == 7 || GameMain.gameState == 10) {
                MatchPlayer.resume();
            } else {
                GameDriver.tick(1);
            }
        }
        GameDriver.waitScreen(3, 20); // the final score; OK, then Yes: back to the front end
        GameDriver.press(GameDriver.OK);
        MatchPlayer.quit(false);
        assertEquals(35, GameLogic.currentAction);
    }

    // the saved cup (tag 5): 32 bracket rows of 8 bytes {league, team, in, goals of round 0, 1, ...}, then saveData
    static byte[] bracket() {
        return FontManager.loadRecord(5);
    }

    static int userRow(byte[] cup) {
        int row = 0;
        while (cup[row * 8] != cup[257] || cup[row * 8 + 1] != cup[256]) {
            row++;
        }
        return row;
    }

    @Test
    public void aNamelessCupIsFilledByKeysAndWonInThreeRounds() throws Exception {
        newCup();
        GameDriver.waitScreen(1, 52);
        GameDriver.open(51); // the name left empty
        assertEquals(GameDriver.text(75), GameLogic.labels[1][7].toString());
        assertEquals("1/8", GameLogic.labels[1][8].toString()); // the favourite team in slot 0
        assertEquals(100, GameDriver.focusedAction()); // slot 1

        // the picker opens on the favourite team: already in, no OK and FIRE does nothing
        GameDriver.press(GameDriver.FIRE);
        assertEquals(101, GameDriver.focusedAction());
        assertArrayEquals(new int[] {10, 9}, GameDriver.softKeys());
        GameDriver.press(GameDriver.FIRE);
        assertEquals("1/8", GameLogic.labels[1][8].toString());
        // the next team of the league can go in
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT);
        assertArrayEquals(new int[] {8, 9}, GameDriver.softKeys());
        GameDriver.press(GameDriver.FIRE);
        assertEquals("2/8", GameLogic.labels[1][8].toString());
        assertEquals(GameLogic.labels[0][1].toString(), GameLogic.labels[1][11].toString());

        // OK on a slot fills the six empty ones at random, OK again starts the cup
        GameDriver.press(GameDriver.OK);
        assertEquals("8/8", GameLogic.labels[1][8].toString());
        assertArrayEquals(new int[] {24, 9}, GameDriver.softKeys());
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 53);
        byte[] cup = bracket();
        assertEquals(8, cup[256 + 4]);
        assertEquals(8, cup[256 + 30]);
        assertEquals(1, cup[256 + 25]);
        assertEquals(GameDriver.text(75), new String(cup, 256 + 31, GameDriver.text(75).length()));
        for (int a = 0; a < 8; a++) {
            assertEquals(1, cup[a * 8 + 2]);
            for (int b = 0; b < a; b++) {
                assertFalse(cup[a * 8] == cup[b * 8] && cup[a * 8 + 1] == cup[b * 8 + 1]);
            }
        }
        assertTrue(FontManager.loadRecord(6) != null && FontManager.loadRecord(7) != null
                && FontManager.loadRecord(8) != null);

        GameDriver.open(54); // the bracket, Back to the hub
        GameDriver.waitScreen(1, 54);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 53);

        for (int round = 0; round < 3; round++) {
            playMatch(2, 1);
            cup = bracket();
            assertEquals(2, cup[userRow(cup) * 8 + 3 + round]);
            assertEquals(1, cup[userRow(cup) * 8 + 2]);
            assertEquals(round + 1, cup[256 + 26]);
            assertEquals(4 >> round, cup[256 + 30]);
            GameDriver.press(GameDriver.OK);
            GameDriver.waitScreen(1, round < 2 ? 53 : 32);
        }
        assertEquals(0, GameLogic.flags[0]); // won
        assertEquals(GameDriver.text(75), GameLogic.labels[0][0].toString());
        assertEquals(0, bracket()[256 + 25]); // no cup to continue
    }

    @Test
    public void aDrawIsSettledAndALossEndsTheCup() throws Exception {
        newCup();
        GameDriver.choose(99);
        GameDriver.type("288"); // "AU"
        GameDriver.press(GameDriver.OK);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT); // 16 teams
        GameDriver.open(51);
        assertEquals("AU", GameLogic.labels[1][7].toString());
        assertEquals("1/2", GameLogic.labels[1][9].toString());
        GameDriver.press(GameDriver.RIGHT); // the slots' second page
        assertEquals("2/2", GameLogic.labels[1][9].toString());
        assertEquals(GameDriver.text(376), GameLogic.labels[1][10].toString());
        GameDriver.press(GameDriver.LEFT);
        assertEquals("1/2", GameLogic.labels[1][9].toString());
        GameDriver.press(GameDriver.OK);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 53);
        assertEquals(16, bracket()[256 + 4]);

        // level at full time: one side goes through, the bracket never holds a draw
        playMatch(1, 1);
        byte[] cup = bracket();
        int user = userRow(cup);
        int mine = cup[user * 8 + 3];
        int theirs = cup[(user ^ 1) * 8 + 3];
        assertTrue(mine + theirs == 3 && Math.abs(mine - theirs) == 1);
        assertEquals(mine > theirs ? 1 : 0, cup[user * 8 + 2]);
        assertEquals(mine > theirs ? 0 : 1, cup[(user ^ 1) * 8 + 2]);
        assertEquals(8, cup[256 + 30]);
        if (mine > theirs) {
            GameDriver.press(GameDriver.OK);
            GameDriver.waitScreen(1, 53);
            playMatch(0, 1);
        }
        assertEquals(1, GameLogic.flags[0]); // out
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 32);
        assertEquals(1, GameLogic.flags[0]);
        assertEquals("AU", GameLogic.labels[0][0].toString());
        assertEquals(0, bracket()[256 + 25]);
    }
}
