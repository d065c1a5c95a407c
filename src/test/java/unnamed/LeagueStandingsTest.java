package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/*
 * The league's standings and fixtures from its hub: the fixture list (62, action 71) scrolled by keys, the
 * menu of the league with its cup (25) and the cup's bracket (54), the table (29) of a saved season. (The round's
 * results 34 and the match statistics 7 are on LeagueSeasonTest's path; the season figures 27 are never filled.)
 */
public class LeagueStandingsTest {

    /**
     * The seven visible fixture rows, joined by ", ": a row flagged 1 at 74 + r reads as its
     * label, "/", then its value at 154 + r; any other row reads "-".
     */
    private static String rows() {
        StringBuffer text = new StringBuffer();
        for (int r = 0; r < 7; r++) {
            text.append(GameLogic.flags[74 + r] == 1 ? GameLogic.labels[0][10 + r] + "/" + GameLogic.flags[154 + r] : "-")
                    .append(r < 6 ? ", " : "");
        }
        return text.toString();
    }

    @Test
    public void theFixtureListScrollsTheRoundsLeftWithTheLeaguesCupRoundsAndStopsAtItsEnds() throws Exception {
        LeagueSeasonTest.startLeague(0, 4); // a top division: its cup's rounds come with rounds 2, 6, 10, 14 and 17
        LeagueSeasonTest.save(201, 2);
        LeagueSeasonTest.continueLeague();
        GameDriver.waitScreen(1, 24);
        GameDriver.open(62);
        // rounds 3-5, the cup's second round, rounds 6-8: six different opponents
        String first = rows();
        String[] row = first.split(", ");
        assertEquals(3, GameLogic.flags[154 + 3]);
        // Row 3 is left out because it is the cup's round; the other six rows must all name
        // different opponents.
        assertEquals(6, new HashSet(Arrays.asList(new String[] {row[0], row[1], row[2], row[4], row[5], row[6]})).size());
        GameDriver.press(GameDriver.UP);
        // UP on the first page leaves the rows unchanged, and flag 253 stays 0.
        assertEquals(first, rows());
        assertEquals(0, GameLogic.flags[253]);
        // 15 rounds and 4 cup rounds left, seven rows a page: twelve steps of one row down to the last round
        GameDriver.press(GameDriver.DOWN);
        // One DOWN moves the list by a single row, so the old second and third rows now lead.
        assertTrue(rows().startsWith(row[1] + ", " + row[2]));
        // The loop starts at 1 because the first step is taken above. With 15 + 4 = 19 rows and 7
        // on a page, there are 19 - 7 = 12 steps.
        for (int i = 1; i < 12; i++) {
            String before = rows();
            GameDriver.press(GameDriver.DOWN);
            assertTrue(!before.equals(rows()));
        }
        String last = rows();
        GameDriver.press(GameDriver.DOWN);
        assertEquals(last, rows());
        // At the bottom, 253 reads 1 and 254 reads 0; back at the top (below), the pair is
        // reversed.
        assertArrayEquals(new int[] {1, 0}, new int[] {GameLogic.flags[253], GameLogic.flags[254]});
        for (int i = 0; i < 12; i++) {
            GameDriver.press(GameDriver.UP);
        }
        assertEquals(first, rows());
        assertArrayEquals(new int[] {0, 1}, new int[] {GameLogic.flags[253], GameLogic.flags[254]});
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 24);

        // the table goes by the league's cup (25): its bracket (54), then the table
        GameDriver.open(25);
        GameDriver.waitScreen(1, 25);
        GameDriver.open(54);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 25);
    }

    @Test
    public void theTableOfASavedSeasonIsSortedByPointsThenGoalDifferenceWithTheUsersRowHighlighted() throws Exception {
        LeagueSeasonTest.startLeague(6, 4); // a division without the cup: the table at once
        // slots (the teams in their order) 2: 12 points, 7: 10 points +8, the user's 4: 10 points +5, 9: 10 points -1
        int[][] rows = {{2, 12, 3}, {7, 10, 8}, {4, 10, 5}, {9, 10, -1}};
        for (int i = 0; i < rows.length; i++) {
            // Each slot's two values are saved 5 apart per slot: slot 7 writes 25 + 35 = 60 and 29
            // + 35 = 64.
            LeagueSeasonTest.save(25 + 5 * rows[i][0], rows[i][1]);
            LeagueSeasonTest.save(29 + 5 * rows[i][0], rows[i][2]);
        }
        LeagueSeasonTest.continueLeague();
        GameDriver.waitScreen(1, 24);
        GameDriver.open(25);
        GameDriver.waitScreen(1, 29);
        for (int i = 0; i < rows.length; i++) {
            // Table rows are six flags wide: the slot is at 10 + 6i, the points at 11 + 6i and the
            // difference at 15 + 6i. Slot 7 ranks above the user's slot 4 on equal points because
            // +8 beats +5.
            assertEquals(rows[i][0], GameLogic.flags[10 + 6 * i]);
            assertEquals(rows[i][1], GameLogic.flags[11 + 6 * i]);
            assertEquals(rows[i][2], GameLogic.flags[15 + 6 * i]);
            // Only the user's row, the third, reads 4 at 154 + i; every other row reads 1.
            assertEquals(i == 2 ? 4 : 1, GameLogic.flags[154 + i]);
        }
        assertEquals(GameLogic.state[3], LeagueSeasonTest.count(178, 30));
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 24);
    }
}
