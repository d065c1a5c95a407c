package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * A friendly (main menu item action 2) with both teams chosen on screen 23, then the pre-match screen 65
 * (pickClashFreeKits puts the away side in its away kit when the home kits clash), the time of day (screen 28:
 * settings[195] gives MatchView.timeOfDay on entering 65) and the tactics (screen 1), then the kits (screen 45:
 * LEFT/RIGHT on the kits row, action 132, swaps a side's kit, toggleKit) and Play there (action 133) into the match.
 */
public class FriendlyTest {

    /** A first start (favourite: team 0 of league 0), the friendly's two teams picked by keys, the pre-match 65. */
    static void toPreMatch(int homeLeague, int homeTeam, int awayLeague, int awayTeam) throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        int[] want = {homeLeague, homeTeam, awayLeague, awayTeam};
        MatchPlayer.toPreMatch(want);
        // The friendly's teams are read back in the order setupFriendly writes them: home league
        // 230, home team 200, away league 232, away team 201.
        assertEquals(1, GameLogic.settings[194]);
        assertArrayEquals(want, new int[] {GameLogic.settings[230], GameLogic.settings[200], GameLogic.settings[232],
                GameLogic.settings[201]});
    }

    @Test
    public void aFriendlyStartsWithTheChosenTeamsKitsTimeOfDayAndTactics() throws Exception {
        // Caskwell Rovers and CD Montaverde both play in blue at home: Montaverde wears its green away kit
        toPreMatch(0, 2, 2, 0);
        // Read once. The assertion after LEFT on the kits row relies on the game changing this
        // same array, not replacing it.
        int[] kits = (int[]) GameDriver.field("kitChoices");
        // Home side in kit 0; the away side already moved to kit 4 because both home kits clash.
        assertArrayEquals(new int[] {0, 4}, kits);
        assertEquals(0, MatchView.timeOfDay);

        // time of day: night (saved with the front-end settings), the pitch at night
        GameDriver.open(28);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 65);
        // The choice reaches the front-end record (tag 2, entry 195) before screen 65 shows again.
        assertEquals(1, GameDriver.saved(2, 195));
        assertEquals(2, MatchView.timeOfDay);

        // tactics: formation 4-4-2 -> the next one, mentality, passing and defending one step each, OK
        GameDriver.open(1);
        // Expected values are taken before the presses. Formation has no wrap, since 4-4-2 is not
        // the last one. Mentality and passing wrap over 3 and defending over 2, so a mentality of
        // 2 becomes 0.
        int[] tactics = {GameLogic.flags[1] + 1, (GameLogic.flags[2] + 1) % 3, (GameLogic.flags[50] + 1) % 3,
                (GameLogic.flags[51] + 1) % 2};
        // Four rows (formation, mentality, passing, defending): RIGHT steps the row's value, DOWN
        // moves to the next row.
        for (int row = 0; row < 4; row++) {
            GameDriver.press(GameDriver.RIGHT);
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 65);

        // the kits last: the home side in its away kit (black) too, then Play
        GameDriver.open(45);
        // LEFT on the kits row toggles the home side's kit, so {0, 4} becomes {4, 4}.
        GameDriver.press(GameDriver.LEFT);
        assertArrayEquals(new int[] {4, 4}, kits);
        int[][] preview = (int[][]) GameDriver.field("colorTable"); // the shirts shown are the kits worn
        assertEquals(0x000000, preview[0][0]);
        assertEquals(0x00A000, preview[1][0]);
        GameDriver.choose(133);
        GameDriver.waitState(6);
        assertEquals("CAS", GameLogic.teamAbbreviations[0].toString());
        assertEquals("MON", GameLogic.teamAbbreviations[1].toString());
        assertEquals(0x000000, MatchEngine.teamInfo[0][5]);
        assertEquals(0x00A000, MatchEngine.teamInfo[1][5]);
        assertEquals(2, MatchView.matchTimeOfDay);
        assertEquals(0, MatchEngine.getHumanSide());
        // Each tactic from screen 1 must reach the match's own tables, not only the front end's
        // flags.
        assertEquals(tactics[0], BoardStats.teamStats[0][4]);
        assertEquals(tactics[1], MatchEngine.teamInfo[0][2]);
        assertEquals(tactics[1], GameLogic.getLevel(0));
        assertEquals(tactics[2], GameLogic.getValue(0));
        assertEquals(tactics[3] == 1, GameLogic.isEnabled(0));
    }

    @Test
    public void backLeavesTheTimeOfDayWithItsValuesAndThePreMatchScreenForTheTeamPicker() throws Exception {
        toPreMatch(0, 0, 0, 1);
        GameDriver.open(28);
        GameDriver.press(GameDriver.LEFT); // random
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT); // the second kick-off time
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 65);
        // BACK still keeps both choices: random (2) at entry 195 and the second kick-off time at
        // 197.
        assertEquals(2, GameDriver.saved(2, 195));
        assertEquals(1, GameDriver.saved(2, 197));
        assertEquals(1, MatchView.kickOffTime);
        // BACK from the pre-match screen goes to the team picker 23, not to the main menu.
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 23);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 2);
    }
}
