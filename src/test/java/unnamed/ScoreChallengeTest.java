package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/*
 * The timed score challenge. Play now, Challenge (item action 119) kicks off at once with the favourite team
 * against the next team of its league;
 * when its two minutes are up (MatchEngine.modeComplete) the score goes to the top-10 table of tag 18, seeded from
 * /ad36.bin: screen 67 takes a name when it ranks, screen 68 shows the table. The two minutes are real time
 * (Clock.now): the tests play a little, then move the challenge's clock to its end.
 */
public class ScoreChallengeTest {

    /** From the main menu: Play now, Challenge; the match loads and kicks off, the favourite against another team. */
    static void startChallenge() throws Exception {
        GameDriver.open(14);
        GameDriver.choose(119);
        GameDriver.waitState(6);
        assertEquals(5, MatchEngine.matchMode);
        // Read by reflection, because the field is not public.
        assertEquals(Boolean.TRUE, GameDriver.field("inGameFlag")); // the human's side is the favourite
        assertFalse(GameLogic.teamFullNames[0].toString().equals(GameLogic.teamFullNames[1].toString()));
    }

    /** The challenge's two minutes are up: the front end comes back on screen 67. */
    static void timeUp() throws Exception {
        // The test sets the challenge's clock directly. 120000 ms is the two minutes, and play(0)
        // lets the engine notice that they are up.
        Field clock = MatchEngine.class.getDeclaredField("challengeMs");
        clock.setAccessible(true);
        clock.setInt(null, 120000);
        GameDriver.play(0);
        GameDriver.waitState(4);
        GameDriver.waitScreen(1, 67);
    }

    private static int score(byte[] table, int row) {
        // Rows are 20 bytes each: the name in the first 16, the score as an int at offset 16. Row
        // 3's score is at 76.
        return GameDriver.intAt(table, row * 20 + 16);
    }

    @Test
    public void aChallengeOfTheFavouriteTeamThatRanksTakesATypedNameIntoTheTable() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0); // the favourite the first run offers
        // Only the first run asks for the team. After a restart the challenge starts straight from
        // the main menu.
        GameDriver.restart(); // started again: no team screen before the challenge
        GameDriver.toMainMenu();
        startChallenge();
        // the clock counts down from the kick-off
        GameDriver.tick(10);
        assertTrue(GameLogic.timeLabel.toString(), GameLogic.timeLabel.toString().startsWith(" 0"));
        assertFalse(MatchEngine.modeComplete);

        // Capped at 20000 steps, so a match that never passes 4000 points fails at the assertion
        // below and does not hang.
        for (int i = 0; i < 20000 && MatchEngine.challengeScore() <= 4000; i++) {
            // at the restarts too: the favourite's player
            int[] me = MatchEngine.actors[MatchEngine.getHumanSide()].player;
            assertTrue(MatchEngine.getHumanSide() == 0 && (me == null || me[12] == 0));
            if (GameMain.gameState == 6) {
                GameDriver.play(-1);
            } else {
                GameDriver.play(0); // the taker menu or a stop: on
                // Screen 17 is the taker menu, which OK leaves. Any other stop is left with BACK.
                GameDriver.press(GameLogic.currentScreen == 17 ? GameDriver.OK : GameDriver.BACK);
            }
        }
        int points = MatchEngine.challengeScore();
        assertTrue(points > 4000);
        timeUp();
        byte[] seed = ResourceLookup.readBytes("/ad36.bin");
        int rank = 0;
        // The rank is the first seed row whose score is below the points. A tie ranks below the
        // row it ties: with seed scores 5000, 4500, 4200 and 4200 points, the rank is 3.
        while (points <= score(seed, rank)) {
            rank++;
        }
        assertTrue(MultiTapInput.isActive());
        // These soft keys show while a name is typed. They become 24, 10 once it is taken.
        assertArrayEquals(new int[] {112, 10}, GameDriver.softKeys());
        assertEquals(points, GameLogic.flags[rank]);

        // B (2 twice), O (6 three times: the new key took the B), B; OK takes the last one
        GameDriver.type("2266622");
        GameDriver.press(GameDriver.OK);
        assertFalse(MultiTapInput.isActive());
        assertEquals("BOB", GameLogic.labels[0][rank].toString());
        assertArrayEquals(new int[] {24, 10}, GameDriver.softKeys());
        GameDriver.press(GameDriver.OK);
        assertEquals(14, GameLogic.currentScreen);

        // saved: the rows below moved down one, the last one dropped
        byte[] table = FontManager.loadRecord(18);
        assertEquals("BOB", new String(table, rank * 20, 3));
        // The three-letter name is ended by a 0 byte inside its 16.
        assertEquals(0, table[rank * 20 + 3]);
        assertEquals(points, score(table, rank));
        // Each row below the new entry holds the seed row above it. Seed row 9 is no longer in the
        // table.
        for (int row = rank + 1; row < 10; row++) {
            assertEquals(score(seed, row - 1), score(table, row));
            assertEquals(new String(seed, (row - 1) * 20, 16), new String(table, row * 20, 16));
        }
        GameDriver.restart(); // the table kept
        GameDriver.toMainMenu();
        GameDriver.open(14);
        GameDriver.open(68);
        assertEquals(68, GameLogic.currentScreen);
        assertEquals("BOB", GameLogic.labels[0][rank].toString());
        assertEquals(points, GameLogic.flags[rank]);
    }

    @Test
    public void aScoreThatDoesNotRankAfterATrainingSessionGetsNoEntryAndTheSeedTableStays() throws Exception {
        GameDriver.start();
        // Team 1 of league 0 is the favourite, so the training afterwards is played against it.
        GameDriver.toMainMenu(0, 1); // favourite: team 1 of league 0, the training's opponent
        TrainingDrillsTest.training();
        TrainingDrillsTest.quit();
        startChallenge();
        timeUp();
        assertEquals(0, MatchEngine.challengeScore());
        assertFalse(MultiTapInput.isActive());
        assertArrayEquals(new int[] {24, 10}, GameDriver.softKeys());
        GameDriver.press(GameDriver.OK);
        assertEquals(14, GameLogic.currentScreen);
        byte[] seed = ResourceLookup.readBytes("/ad36.bin");
        byte[] table = FontManager.loadRecord(18);
        // 200 bytes are the whole table: 10 rows of 20.
        for (int i = 0; i < 200; i++) {
            assertEquals(seed[i], table[i]);
        }
    }
}
