package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/*
 * A custom cup (mode 5) by keys from the game modes menu (item action 63): its name (screen 52), its teams
 * (51: FIRE on a slot opens the league/team picker, FIRE there puts the team in the slot, OK fills the empty slots at
 * random and then starts the cup), the hub (53), the bracket (54: the arrows move its view), the user's matches and
 * their round results (35, checked as drawn), the end (32). The matches are played in GameMain's loop with the clock
 * run on to the last seconds of each half; the score of the second half is set by the test (the result the round
 * takes).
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

    /**
     * From a competition's hub: Play, the pre-match screen's Play, the match to the final whistle; the user's side ends
     * the second half mine-theirs.
     */
    static void playMatch(int mine, int theirs) throws Exception {
        GameDriver.open(64);
        GameDriver.choose(111);
        GameDriver.waitState(6);
        // Ticks in one two-minute half, the length set by toModes (settings[3] = 0).
        int half = 2 * 60 * GameMain.tickRate;
        // LIMIT bounds the loop, so a match that never completes ends the loop instead of hanging
        // it.
        for (int i = 0; i < GameDriver.LIMIT && !MatchEngine.isComplete(); i++) {
            if (GameMain.gameState == 6) {
                int[] totals = MatchEngine.ticksPlayed;
                // Moves the current period's played ticks on to 48 before the half's end, so only
                // its last seconds are played; Math.max never moves a count back.
                totals[MatchEngine.period] = Math.max(totals[MatchEngine.period], half - 48);
                // Period 1 is the second half. Its score is written on every tick in state 6, so
                // the last write before the whistle is the result the round takes.
                if (MatchEngine.period == 1) {
                    BoardStats.teamStats[MatchEngine.getHumanSide()][6] = (short) mine;
                    BoardStats.teamStats[MatchEngine.getOpponentSide()][6] = (short) theirs;
                }
                GameDriver.press(GameDriver.FIRE);
            } else if (GameMain.gameState == 7 || GameMain.gameState == 10) {
                // States 7 and 10 would hold the loop, so they are resumed rather than ticked.
                MatchPlayer.resume();
            } else {
                GameDriver.tick(1);
            }
        }
    }

    /** playMatch, then OK on the final score (20) and Yes: back to the front end, on the cup's round (results). */
    static void playRound(int mine, int theirs, int results) throws Exception {
        playMatch(mine, theirs);
        GameDriver.waitScreen(3, 20);
        GameDriver.press(GameDriver.OK);
        MatchPlayer.quit(false);
        assertEquals(results, GameLogic.currentScreen);
    }

    /** The colour the screen shows at (x, y). */
    static int pixel(int x, int y) {
        // getRGB fills an array, so one pixel needs a one-element buffer.
        int[] rgb = new int[1];
        GameDriver.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /**
     * A cup round's results as shown (35-37): the pairs of the first rows, all teams different (row p's names in the
     * 90 x 13 boxes at (4, 72 + 20p) and (148, 72 + 20p)).
     */
    static void assertPairsShown(int rows) {
        // One tick so the results screen is drawn before it is read.
        GameDriver.tick(1);
        int[][] names = new int[rows * 2][90 * 13];
        for (int n = 0; n < rows * 2; n++) {
            // Even n reads the left box and odd n the right one, on row n / 2. For example, n = 3
            // reads (148, 92), with a scanlength of 90.
            GameDriver.screen.getRGB(names[n], 0, 90, n % 2 * 144 + 4, 72 + 20 * (n / 2), 90, 13);
            for (int other = 0; other < n; other++) {
                // Identical pixels mean the same team is drawn twice.
                assertFalse("name " + n, Arrays.equals(names[other], names[n]));
            }
        }
    }

    // the placeholder colours of the bracket's boxes and of the screen's background (menus.txt)
    private static final int BOX = 0xff808080, BACKGROUND = 0xff0b2545;

    // the saved cup (tag 5): 32 bracket rows of 8 bytes {league, team, in, goals of round 0, 1, ...}, then saveData
    static byte[] bracket() {
        return FontManager.loadRecord(5);
    }

    /**
     * The user's team is at byte 256 (team) and byte 257 (league). It must be in the bracket, or
     * the scan runs past the array and throws.
     */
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
        GameDriver.selectTo(51); // the name left empty, FIRE on Continue
        GameDriver.press(GameDriver.FIRE);
        // A name left empty becomes text 75.
        assertEquals(GameDriver.text(75), GameLogic.labels[1][7].toString());
        assertEquals("1/8", GameLogic.labels[1][8].toString()); // the favourite team in slot 0
        // Slot 0 already holds the favourite, so the focus starts on slot 1.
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

        // OK on a slot fills the six empty ones at random, OK again starts the cup (a draw that puts the user's team
        // first in the bracket's right half)
        MathUtils.seed = 7;
        // Seed 7 makes the random fill and the draw repeatable; userRow == 4 below depends on it.
        GameDriver.press(GameDriver.OK);
        assertEquals("8/8", GameLogic.labels[1][8].toString());
        assertArrayEquals(new int[] {24, 9}, GameDriver.softKeys());
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 53);
        byte[] cup = bracket();
        // Bytes after the rows: 256+4 is the team count, 256+30 the teams still in, 256+25 a cup
        // in progress (0 at the end), 256+31 the name.
        assertEquals(8, cup[256 + 4]);
        assertEquals(8, cup[256 + 30]);
        assertEquals(1, cup[256 + 25]);
        assertEquals(GameDriver.text(75), new String(cup, 256 + 31, GameDriver.text(75).length()));
        for (int a = 0; a < 8; a++) {
            // All 8 rows are in, and no league/team pair appears twice.
            assertEquals(1, cup[a * 8 + 2]);
            for (int b = 0; b < a; b++) {
                assertFalse(cup[a * 8] == cup[b * 8] && cup[a * 8 + 1] == cup[b * 8 + 1]);
            }
        }
        assertTrue(FontManager.loadRecord(6) != null && FontManager.loadRecord(7) != null
                && FontManager.loadRecord(8) != null);

        // the bracket (54) opens on the user's pair in the middle; LEFT moves it a round at a time, through the final
        // (its box the width of the screen) to the other half's first round; Back to the hub
        assertEquals(4, userRow(cup));
        GameDriver.open(54);
        // Five views for 8 teams: this half's first round, the semi-final, the final, then the
        // other half's semi-final and first round. Only the final (step 2) covers x = 30.
        for (int step = 0; step < 5; step++) {
            GameDriver.tick(40); // the view slides there
            assertEquals(BOX, pixel(62, 150));
            assertEquals(step == 2 ? BOX : BACKGROUND, pixel(30, 150));
            GameDriver.press(GameDriver.LEFT);
        }
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 53);

        // 8 teams take three rounds, showing 4, 2 and then 1 pairs (4 >> round).
        for (int round = 0; round < 3; round++) {
            playRound(2, 1, 35);
            assertPairsShown(4 >> round);
            cup = bracket();
            // The goals of round r are at byte 3 + r of a row.
            assertEquals(2, cup[userRow(cup) * 8 + 3 + round]);
            assertEquals(1, cup[userRow(cup) * 8 + 2]);
            assertEquals(round + 1, cup[256 + 26]);
            // Teams still in after the round: 8 halves to 4, 2, 1.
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
        // 16 teams need two pages of slots.
        GameDriver.press(GameDriver.RIGHT); // 16 teams
        GameDriver.open(51);
        assertEquals("AU", GameLogic.labels[1][7].toString());
        assertEquals("1/2", GameLogic.labels[1][9].toString());
        GameDriver.press(GameDriver.RIGHT); // the slots' second page
        assertEquals("2/2", GameLogic.labels[1][9].toString());
        assertEquals(GameDriver.text(376), GameLogic.labels[1][10].toString());
        GameDriver.press(GameDriver.LEFT);
        assertEquals("1/2", GameLogic.labels[1][9].toString());
        // The first OK fills the empty slots, the second starts the cup.
        GameDriver.press(GameDriver.OK);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 53);
        assertEquals(16, bracket()[256 + 4]);

        // level at full time: one side goes through, the bracket never holds a draw
        playRound(1, 1, 35);
        byte[] cup = bracket();
        int user = userRow(cup);
        int mine = cup[user * 8 + 3];
        int theirs = cup[(user ^ 1) * 8 + 3];
        // A 1-1 draw is stored with one goal more for the side that goes through, as 2-1 or 1-2.
        assertTrue(mine + theirs == 3 && Math.abs(mine - theirs) == 1);
        assertEquals(mine > theirs ? 1 : 0, cup[user * 8 + 2]);
        assertEquals(mine > theirs ? 0 : 1, cup[(user ^ 1) * 8 + 2]);
        assertEquals(8, cup[256 + 30]);
        // A user who went through loses the next round 0-1, so both paths end with the user out.
        if (mine > theirs) {
            GameDriver.press(GameDriver.OK);
            GameDriver.waitScreen(1, 53);
            playRound(0, 1, 35);
        }
        assertEquals(1, GameLogic.flags[0]); // out
        // With the user out, OK on the results leads to the end screen (32).
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 32);
        assertEquals(1, GameLogic.flags[0]);
        assertEquals("AU", GameLogic.labels[0][0].toString());
        assertEquals(0, bracket()[256 + 25]);
    }
}
