package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * The custom team by keys from My team (screen 10, item action 161): the team it replaces (42, action 164),
 * the team menu (41), name and abbreviation (46, actions 150/151), kits (47), squad (48) and a player (49, action
 * 184); Save (processCommand(1, 10)) stores it (tag 22) and writes it over its base team in the team data, so the
 * team pickers show it, also after a restart. Team 1 of league 0 is the base team.
 */
public class CustomTeamTest {

    // the custom team record (tag 22, GameLogic.customTeamRecord): flag, base league and team, name and abbreviation
    // lengths, name [5..20], abbreviation [21..23], home kit [24..28], player name lengths [36..53] and names
    static byte[] record() {
        return FontManager.loadRecord(22);
    }

    // from the main menu: My team (10), Custom team (action 161)
    static void toCustomTeam() throws Exception {
        GameDriver.open(10);
        GameDriver.choose(161);
    }

    // an item's text typed over: its old text deleted, the keys, OK
    static void retype(int action, String keys) throws Exception {
        GameDriver.choose(action);
        // Sixteen CLEARs cover the longest name the record holds, bytes [5..20].
        for (int i = 0; i < 16; i++) {
            GameDriver.press(GameDriver.CLEAR);
        }
        // An empty string types nothing and leaves the item empty.
        GameDriver.type(keys);
        GameDriver.press(GameDriver.OK);
    }

    // Save (after Squad on the team menu): back to My team (10)
    static void save() throws Exception {
        GameDriver.selectTo(48);
        // DOWN from Squad reaches Save.
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 10);
    }

    // the name of team 1 of league 0 on the quick match's team picker, from the main menu
    static String pickerName() throws Exception {
        MatchPlayer.toQuickMatch();
        String name = GameLogic.labels[0][1].toString();
        // Two BACKs return from the picker to the main menu (2).
        GameDriver.press(GameDriver.BACK);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 2);
        return name;
    }

    @Test
    public void aCustomTeamMadeByKeysReplacesItsBaseTeamAlsoAfterARestart() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        toCustomTeam();
        GameDriver.waitScreen(1, 42);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT); // team 1
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 41);
        // Picking the base team already writes the record: flag 1 and base team 1.
        assertEquals(1, record()[0]);
        assertEquals(1, record()[2]);

        GameDriver.open(46);
        retype(150, "2777"); // "AR"
        retype(151, "27"); // "AP"
        GameDriver.open(41);
        // Bytes 3 and 4 hold the name and abbreviation lengths.
        assertEquals("AR", new String(record(), 5, record()[3]));
        assertEquals("AP", new String(record(), 21, record()[4]));

        GameDriver.open(48); // the squad's first player: his name
        GameDriver.choose(165);
        GameDriver.waitScreen(1, 49);
        retype(184, "68"); // "MT"
        assertEquals("MT", GameLogic.labels[0][0].toString());
        GameDriver.open(48);
        GameDriver.open(41);

        // The kit is stored only by Save, so record()[24] is checked after save().
        GameDriver.choose(159); // home kit: the first colour one step on, saved by Save alone
        GameDriver.waitScreen(1, 47);
        int colour = GameLogic.flags[1];
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 41);

        save();
        assertEquals(colour + 1, record()[24]);
        // The first player's name starts at 54, after the 18 length bytes [36..53].
        assertEquals("MT", new String(record(), 54, record()[36]));
        // pickerName starts from the main menu, one BACK from My team.
        GameDriver.press(GameDriver.BACK);
        assertEquals("AR", pickerName());

        // The name after a restart comes from the stored record and team data.
        GameDriver.restart();
        GameDriver.toMainMenu();
        assertEquals("AR", pickerName());
        toCustomTeam(); // an existing custom team: edit, reset or delete (43)
        GameDriver.waitScreen(1, 43);
    }

    @Test
    public void anEmptyNameOrBackWhileTypingKeepsThePreviousOneAndDeletingRestoresTheBaseTeam() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        toCustomTeam();
        GameDriver.press(GameDriver.BACK); // no custom team yet: Back leaves the base team picker
        GameDriver.waitScreen(1, 10);
        GameDriver.press(GameDriver.BACK);
        String base = pickerName();
        toCustomTeam();
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.OK);
        GameDriver.open(46);
        String name = GameLogic.labels[0][0].toString(); // the default name
        // An emptied name keeps the previous one.
        retype(150, ""); // emptied: the name comes back
        assertEquals(name, GameLogic.labels[0][0].toString());
        GameDriver.press(GameDriver.OK); // typing, then Back: cancelled
        GameDriver.type("2");
        GameDriver.press(GameDriver.BACK);
        assertEquals(false, MultiTapInput.isActive());
        assertEquals(name, GameLogic.labels[0][0].toString());
        assertEquals(46, GameLogic.currentScreen);
        GameDriver.open(41);
        assertEquals(name, new String(record(), 5, record()[3]));

        save();
        GameDriver.press(GameDriver.BACK);
        assertEquals(name, pickerName());
        toCustomTeam();
        GameDriver.waitScreen(1, 43);
        GameDriver.choose(163); // delete
        GameDriver.waitScreen(1, 10);
        // Deleting clears the flag, and the picker shows the base team's name again.
        assertEquals(0, record()[0]);
        GameDriver.press(GameDriver.BACK);
        assertEquals(base, pickerName());
    }
}
