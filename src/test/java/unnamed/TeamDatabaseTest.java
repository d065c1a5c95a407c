package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * A friendly's fixture read from the packed database (/tdata.bin from src/main/data/teams.txt) by the friendly's
 * set-up (private: reflection), after the front end has loaded as GameMain's state 3 has it do.
 */
public class TeamDatabaseTest {

    @Test
    public void aFriendlysSetUpReadsBothTeamsOfItsFixture() throws Exception {
        // The fixture's teams are read only once the front end has loaded, so this order is
        // required.
        GameDriver.loadFrontEnd();
        GameDriver.setupFriendly(); // league 0: Ravensmoor City (home) against Brackenholt Utd

        // teams.txt: team n = 0, rating 88 (digits + 2), slot 0 = goalkeeper 0022222522, name A + FAIR + STEAD
        int[] keeper = BoardStats.players[0][0];
        assertEquals("A.FAIRSTEAD", GameLogic.playerNames[0][0].toString());
        // Index 13 holds the slot plus one: slot 0 gives 1 here, and slot 9 gives 10 below.
        assertEquals(1, keeper[13]);
        assertEquals(40, keeper[38]);                  // skill 0: digit 0 + 2 - 1 = 1
        assertEquals(100, keeper[43]);                 // skill 7: 5 + 2 + 0 = 7
        // Integer division: 168 * 100 / 256 = 65, so the expected value is 215.
        assertEquals(150 + 168 * 100 / 256, keeper[47]); // skill 5: 2 + 2 + 1 = 5, 80 x 2.1
        // team n = 1, rating 86 (+2), slot 9 = striker 5433444213, name E + ROTH + SON
        int[] striker = BoardStats.players[1][9];
        assertEquals("E.ROTHSON", GameLogic.playerNames[1][9].toString());
        assertEquals(10, striker[13]);
        assertEquals(100, striker[38]);                // skill 0: 5 + 2 + 0 = 7
        assertEquals(50, striker[44]);                 // skill 8: 1 + 2 - 1 = 2
    }
}
