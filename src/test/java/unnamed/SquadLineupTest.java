package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * The lineup (screen 0) from the friendly's pre-match screen: the formation row (LEFT/RIGHT step the presets,
 * action 112; UP opens the formation list, screen 6, actions 5-17), starters swapped with the bench (OK on two rows,
 * action 102, selectItem), the players that can't be picked (classifyCell: message screen 38), OK on the mentality
 * row confirms (action 113): back to 65 with settings[202]/[203], and the match plays the lineup.
 */
public class SquadLineupTest {

    private static int focus() throws Exception {
        // Read by reflection, because the field is not public.
        return ((Integer) GameDriver.field("focusedItem")).intValue();
    }

    // moves the focus with the key to the lineup's item (0 formation, 1 mentality, 2 header, 3.. the rows)
    private static void focus(int key, int item) throws Exception {
        // Capped at 20 presses, so an item that cannot be reached fails the assertion below and
        // does not loop forever.
        for (int i = 0; i < 20 && focus() != item; i++) {
            GameDriver.press(key);
        }
        assertEquals(item, focus());
    }

    // a friendly of team 0 against team 1 of league 0: from its pre-match screen, the lineup
    private static void toLineup() throws Exception {
        FriendlyTest.toPreMatch(0, 0, 0, 1);
        GameDriver.open(0);
        GameDriver.waitScreen(1, 0);
    }

    // DOWN from a starter's row until the rows show the bench
    private static void toBench() {
        // flags[144] turns 1 once the rows show the bench. The cap stops a lineup that never gets
        // there.
        for (int i = 0; i < 20 && GameLogic.flags[144] == 0; i++) {
            GameDriver.press(GameDriver.DOWN);
        }
    }

    @Test
    public void theLineupSwapsStartersAndBenchTakesAFormationAndTheMatchPlaysIt() throws Exception {
        toLineup();
        assertArrayEquals(new int[] {24, 9}, GameDriver.softKeys());

        // the presets: RIGHT on the formation row draws the next formation
        focus(GameDriver.UP, 0);
        // The next preset is assumed to be the current one plus 1.
        int preset = GameLogic.flags[1] + 1;
        GameDriver.press(GameDriver.RIGHT);
        assertEquals(preset, GameLogic.flags[1]);
        for (int i = 0; i < 11; i++) {
            // flags[11..21] hold the positions of the eleven starters in the drawn formation.
            assertEquals(FormationTable.table[preset][i], GameLogic.flags[11 + i]);
        }
        // UP: the formation list; its fourth formation, back on the lineup
        GameDriver.press(GameDriver.UP);
        GameDriver.waitScreen(1, 6);
        // The list's actions start at 5, so action 8 is the fourth formation: flags[1] = 3.
        GameDriver.choose(8);
        GameDriver.waitScreen(1, 0);
        assertEquals(3, GameLogic.flags[1]);

        // the second starter off, the first substitute on
        int[] lineup = ((int[][]) GameDriver.field("lineupOrder"))[0];
        // Item 4 is the second row, lineup index 1. flags[9] then holds that picked index; 255
        // means none is picked.
        focus(GameDriver.DOWN, 4);
        GameDriver.press(GameDriver.OK);
        assertEquals(1, GameLogic.flags[9]);
        toBench();
        // The bench's first row is item 3 again, that is lineup index 11.
        assertEquals(3, focus());
        GameDriver.press(GameDriver.OK);
        assertEquals(255, GameLogic.flags[9]);
        assertEquals(11, lineup[1]);
        assertEquals(1, lineup[11]);

        // OK on the mentality row: back to the pre-match screen with the formation; the match plays the lineup
        focus(GameDriver.UP, 3);
        GameDriver.press(GameDriver.UP);
        focus(GameDriver.UP, 1);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 65);
        assertEquals(3, GameLogic.settings[202]);
        GameDriver.choose(111);
        GameDriver.waitState(6);
        // The match uses formation 3. Entry 13 is 1 + the lineup index: 12 for the substitute now
        // in slot 1, and 2 for the starter now in slot 11.
        assertEquals(3, BoardStats.teamStats[0][4]);
        assertEquals(12, BoardStats.players[0][1][13]);
        assertEquals(2, BoardStats.players[0][11][13]);
    }

    // OK on a row whose player can't be picked: the message (text 334 + reason) and its OK back to the lineup
    private static void refused(int item, int reason) throws Exception {
        focus(GameDriver.DOWN, item);
        GameDriver.press(GameDriver.OK);
        GameDriver.refused(reason);
    }

    @Test
    public void injuredAndSuspendedPlayersCannotBePicked() throws Exception {
        toLineup();
        // the squad status of a league or cup (buttonData, tags 10 and 6; the friendly's team pick clears it): the
        // sixth starter injured, the second substitute suspended
        int[] status = (int[]) GameDriver.field("buttonData");
        // Index 5 is the sixth starter and index 12 the second substitute, since the bench starts
        // at index 11.
        status[5] |= 0x40;
        status[12] |= 0x08;
        try {
            // Item 8 is row 5, the sixth starter. Reason 0 refuses him as injured.
            refused(8, 0);
            focus(GameDriver.DOWN, 4);
            GameDriver.press(GameDriver.OK);
            toBench();
            // Bench item 4 is the second substitute. Reason 5 refuses him as suspended.
            refused(4, 5);
            int[] lineup = ((int[][]) GameDriver.field("lineupOrder"))[0];
            // Both refusals left the lineup as it was.
            assertEquals(1, lineup[1]);
            assertEquals(12, lineup[12]);
        } finally {
            status[5] &= ~0x40;
            status[12] &= ~0x08;
        }
    }
}
