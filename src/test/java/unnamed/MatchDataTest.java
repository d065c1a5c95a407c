package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The match's data: a friendly's set-up fills both squads in their formations; the meter's zones as Actor sets them. */
public class MatchDataTest {

    // one league, two teams: team t plays formation t * 12 (4-4-2 and 4-2-3-1), player p wears p + 1
    private static byte[] teamData() {
        FormationTable.loadTables();
        FormationTable.buildTables();
        byte[] d = new byte[1400];
        d[0] = 1;
        int league = 5 + 64 * 4;
        putInt(d, 1, league);
        d[league] = 2;
        for (int team = 0; team < 2; team++) {
            int entry = league + 12 + team * 462;
            putInt(d, league + 1 + 4 * team, entry);
            d[entry] = (byte) ('A' + team);
            d[entry + 27] = (byte) ((team * 12) << 4);
            d[entry + 29] = 80;
            for (int p = 0; p < 18; p++) {
                int at = entry + 30 + 24 * p;
                d[at] = 1;
                d[at + 1] = (byte) ('a' + p);
                putInt(d, at + 17, 0x12492492);
                d[at + 21] = (byte) (p + 1);
                d[at + 23] = (byte) (p < 11 ? FormationTable.table[team * 12][p] : 0);
            }
        }
        return d;
    }

    private static void putInt(byte[] d, int at, int v) {
        for (int i = 0; i < 4; i++) {
            d[at + i] = (byte) (v >> (i << 3));
        }
    }

    @Test
    public void matchSetUpFillsBothSquadsWithTheirFormations() throws Exception {
        GameDriver.loadFrontEnd();
        GameDriver.setField("fileBytes", teamData());
        GameDriver.setupFriendly();

        for (int side = 0; side < 2; side++) {
            int[][] home = new int[11][];
            for (int slot = 0; slot < 11; slot++) {
                int[] e = BoardStats.players[side][slot];
                assertEquals(side, e[12]);
                assertTrue(e[13] >= 1 && e[13] <= 18);
                assertEquals(side == 0 ? 0 : 128, e[14]);
                assertTrue(side == 0 ? e[26] < 16007 : e[26] > 16007);
                home[slot] = new int[] {e[25], e[26]};
            }
            FormationTable.select(side, side * 12);
            for (int slot = 0; slot < 11; slot++) {
                assertEquals(home[slot][0], BoardStats.players[side][slot][25]);
                assertEquals(home[slot][1], BoardStats.players[side][slot][26]);
            }
        }
    }

    @Test
    public void gaugeResultFollowsTheZonesUpdateMotionSets() {
        new PrimaryActor(0);
        new SecondaryActor(0);
        BoardStats.reset();
        GameConfig.phase = 2;
        GameConfig.matchMode = 3;
        GameConfig.scalePercent = 100;
        int[] player = BoardStats.players[0][9];
        BoardStats.placeAt(player, 12311, 20000, 0);
        GameConfig.actors[0].setTiles(player);

        // ball at his feet: the good zone is 13..87, the near ones 0..13 and 87..100
        assertEquals(2, resultAt(20000, 50));
        assertEquals(3, resultAt(20000, 10));
        // half a reach away it narrows to 32..68, near 19..32 and 68..81
        assertEquals(3, resultAt(20512, 25));
        assertEquals(1, resultAt(20512, 10));
        assertEquals(2, resultAt(20512, 60));
    }

    // the human's meter stopped at level, for a shot with the ball at (12311, ballY)
    private static int resultAt(int ballY, int level) {
        Actor actor = GameConfig.actors[0];
        BoardStats.placeAt(BoardStats.ball, 12311, ballY, 0);
        actor.motion.start(actor.tiles, 5, 100000, 0, 0);
        actor.updateMotion();
        actor.motion.finishStage();
        actor.motion.level = level;
        return actor.motion.getResult();
    }
}
