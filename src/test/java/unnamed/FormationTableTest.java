/*
 * Checks FormationTable and BoardStats from their tables up: each formation fills eleven slots
 * with position kinds that never drop from slot to slot, each of the 17 pro choices finds its code
 * in its template past slot 0, resetFormation mirrors the two sides, and BoardStats.reset keeps
 * squad fields while clearing match ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormationTableTest {

    @Test
    public void linesRunFromDefenceToAttack() {
        FormationTable.loadTables();
        for (int f = 0; f < FormationTable.table.length; f++) {
            int[] lines = FormationTable.lineSizes[f];
            // Starts at 1 for slot 0, which no line counts; lines[0] is the number of lines, then
            // each line's size: {3, 4, 4, 2} gives 1 + 4 + 4 + 2 = 11.
            int players = 1;
            for (int line = 1; line <= lines[0]; line++) {
                players += lines[line];
            }
            assertEquals(11, players);
            assertEquals(0, FormationTable.positionKind(FormationTable.table[f][0]));
            // From slot 2, each slot is compared with the one before it, so slots 1 to 10 must be
            // in order.
            for (int slot = 2; slot < 11; slot++) {
                assertTrue(FormationTable.positionKind(FormationTable.table[f][slot - 1])
                        <= FormationTable.positionKind(FormationTable.table[f][slot]));
            }
        }
    }

    @Test
    public void everyProPositionHasASlotInItsTeamsFormation() {
        FormationTable.loadTables();
        FormationTable.buildTables();
        for (int choice = 0; choice < 17; choice++) {
            int[] codes = FormationTable.table[FormationTable.templates[choice]];
            int found = -1;
            for (int k = 0; k < 11 && found < 0; k++) {
                if (codes[k] == FormationTable.codeOf[choice]) {
                    found = k;
                }
            }
            // Above 0, because -1 means not found and slot 0 is kept for kind 0.
            assertTrue(found > 0);
        }
        assertEquals(1, FormationTable.positionKind(FormationTable.codeOf[0]));
        assertEquals(3, FormationTable.positionKind(FormationTable.codeOf[16]));
    }

    @Test
    public void eachSideIsLaidOutInItsOwnHalf() {
        FormationTable.loadTables();
        BoardStats.reset();
        // Both sides get formation 0, so each slot pairs with the same slot on the other side.
        BoardStats.teamStats[0][4] = 0;
        BoardStats.teamStats[1][4] = 0;
        FormationTable.resetFormation();
        for (int slot = 0; slot < 11; slot++) {
            int[] home = BoardStats.players[0][slot];
            int[] away = BoardStats.players[1][slot];
            // 16007 is half of 32015, the sum of the two sides' [26] values, so each side stays in
            // its own half.
            assertTrue(home[26] < 16007 && away[26] > 16007);
            assertEquals(24622, home[25] + away[25]);
            assertEquals(32015, home[26] + away[26]);
        }
        assertTrue(FormationTable.isAttacker(0, 10) && FormationTable.isDefender(0, 1));
    }

    @Test
    public void resetKeepsTheSquadButClearsTheMatch() {
        BoardStats.reset();
        // reset must refill this same array, because the asserts read it through this reference
        // after the second reset.
        int[] player = BoardStats.players[1][4];
        player[13] = 9;
        player[66] = 2;
        player[6] = 0x400000;
        BoardStats.teamStats[1][0] = 2;
        BoardStats.teamStats[1][4] = 6;
        BoardStats.reset();
        assertEquals(9, player[13]);
        assertEquals(0, player[66]);
        assertEquals(0, player[6]);
        assertEquals(6, BoardStats.teamStats[1][4]);
    }
}
