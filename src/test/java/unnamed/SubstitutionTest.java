package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Substitutions during a friendly: the pause menu's Subs (processCommand(3, 2)) opens the front end's lineup (screen
 * 0) with matchStarted set; a starter picked, then a bench player (GameLogic.selectItem) gives the substitution screen 20,
 * whose OK makes it (swapQueued); Back leaves the lineup (onExit, processCommand(1, 2)) for the match's pause menu.
 * A refused pick opens the message screen 38 with text 334 + the reason (classifyCell), whose OK goes back.
 */
public class SubstitutionTest {

    /**
     * Slot = list × 11 + row. Slot 6 is starter row 6, and slot 14 is bench row 3.
     */
    private static final int OFF = 6; // the starter taken off (slot 6) and the bench player brought on (slot 14)
    private static final int ON = 14;

    // the lineup's rows: items 3..13 the starters or (flags[144] = 1) the bench; DOWN past the last starter shows the
    // bench, UP past the first bench row the starters again
    private static void pick(int slot) throws Exception {
        // Capped at 40 key presses, which is enough to cross both lists.
        for (int i = 0; i < 40; i++) {
            int list = GameLogic.flags[144];
            int row = ((Integer) GameDriver.field("focusedItem")).intValue() - 3;
            // Example: slot 14 is list 1 (the bench) and row 3, that is item 6 with the bench
            // showing.
            if (list == slot / 11 && row == slot % 11) {
                break;
            }
            // Goes UP when the bench is showing but a starter is wanted, or when the target is
            // above on the same list. Otherwise goes DOWN.
            boolean up = list > slot / 11 || list == slot / 11 && row > slot % 11;
            GameDriver.press(up ? GameDriver.UP : GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.OK);
    }

    private static void toLineup() {
        assertEquals(2, GameLogic.currentScreen);
        // Two DOWNs move to the third pause item, Subs.
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.OK); // Subs
        GameDriver.waitState(4);
        assertEquals(0, GameLogic.currentScreen);
        assertTrue(GameLogic.lineupFromMatch && GameLogic.matchStarted);
    }

    // a refused pick: the message (text 334 + reason) and its OK back to the lineup
    private static void refused(int slot, int reason) throws Exception {
        pick(slot);
        GameDriver.refused(reason);
    }

    @Test
    public void aBenchPlayerComesOnFromTheLineupAndTheMatchGoesOnWithItsScorers() throws Exception {
        MatchPlayer.friendly();
        MatchPlayer.playAndPause(1);
        PackedString[] scorers = (PackedString[]) GameDriver.field("scorerLines");
        String lines = scorers[0].toString() + scorers[1];
        // Cleared so that the engine's injured player does not keep Back from leaving the lineup.
        BoardStats.injuredPlayer = null; // no injured player of the engine's waiting to be substituted
        int side = MatchEngine.getHumanSide(), level = GameLogic.getLevel(side), value = GameLogic.getValue(side);
        toLineup();
        assertEquals(level, GameLogic.getLevel(side)); // the side's mentality and passing kept
        assertEquals(value, GameLogic.getValue(side));
        int out = OFF;
        // A starter sent off in the match cannot be taken off, so the next slot on the pitch is
        // used.
        while (!MatchEngine.onPitch(MatchPlayer.player(out))) {
            out++; // sent off in the match
        }
        int[] off = MatchPlayer.player(out);
        int[] on = MatchPlayer.player(ON);
        pick(out);
        pick(ON);
        GameDriver.waitScreen(1, 20);
        assertEquals(GameLogic.labelFor(on).toString(), GameLogic.labels[0][0].toString());
        assertEquals(GameLogic.labelFor(off).toString(), GameLogic.labels[0][1].toString());
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 0);
        // The player arrays themselves swap slots, so the test compares them by identity.
        assertSame(on, MatchPlayer.player(out));
        assertSame(off, MatchPlayer.player(ON));
        assertTrue(MatchEngine.onPitch(on));
        assertFalse(MatchEngine.onPitch(off));
        assertEquals(GameLogic.labelFor(on).toString(), GameLogic.labelAt(out, true).toString());
        assertEquals(1, GameLogic.substitutionCount[MatchEngine.getHumanSide()]);

        // back to the match: its pause menu, then play with the new player and the scorers kept
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitState(7);
        GameDriver.waitScreen(3, 2);
        GameDriver.press(GameDriver.BACK);
        assertEquals(6, GameMain.gameState);
        // He moves during 100 steps, so the engine plays the new player.
        int[] at = {on[0], on[1]};
        for (int i = 0; i < 100; i++) {
            MatchPlayer.playStep();
        }
        assertTrue(on[0] != at[0] || on[1] != at[1]);
        scorers = (PackedString[]) GameDriver.field("scorerLines");
        assertEquals(lines, scorers[0].toString() + scorers[1]);

        // the lineup again: he is still on
        MatchPlayer.playAndPause(0);
        toLineup();
        assertSame(on, MatchPlayer.player(out));
        assertEquals(GameLogic.labelFor(on).toString(), GameLogic.labelAt(out, true).toString());
    }

    @Test
    public void thePlayersTheRulesKeepOffAreRefusedWithTheirReason() throws Exception {
        MatchPlayer.friendly();
        MatchPlayer.playAndPause(0);
        MatchPlayer.player(2)[58] = 2; // sent off
        MatchPlayer.player(2)[49] = 2;
        MatchPlayer.player(12)[6] |= 0x40000; // injured on the bench
        MatchPlayer.player(3)[6] |= 0x40000; // injured on the pitch: the engine's mark
        BoardStats.injuredPlayer = MatchPlayer.player(3);
        toLineup();
        // The injured player on the pitch (slot 3) is picked when the lineup opens.
        assertEquals(3, GameLogic.flags[9]); // he is picked already
        refused(5, 7);
        // Leaving is refused while the injured player is on: text 342 in settings[206].
        GameDriver.press(GameDriver.BACK); // not with an injured player on
        GameDriver.waitScreen(1, 38);
        assertEquals(342, GameLogic.settings[206]);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 0);
        // Slot 13 is bench row 2. OK on screen 20 makes the substitution and clears the pick
        // (255).
        pick(13); // for the injured player, picked
        GameDriver.press(GameDriver.OK);
        assertEquals(255, GameLogic.flags[9]);
        // Slot 2 is sent off (reason 1), and slot 12 is injured on the bench (reason 0).
        refused(2, 1);
        refused(12, 0);
        // Slot 0 picked, then slot 5 refused with reason 6.
        pick(0);
        refused(5, 6); // the goalkeeper swaps only with a goalkeeper
        // A second substitution.
        pick(OFF);
        pick(ON);
        GameDriver.press(GameDriver.OK);
        refused(OFF, 3); // came on
        refused(ON, 2); // went off
        // A third substitution with slots 7 and 15. After it, any further one is refused.
        pick(7);
        pick(15);
        GameDriver.press(GameDriver.OK);
        pick(9);
        refused(17, 4); // three substitutions used
        GameDriver.press(GameDriver.BACK);
        // With the injured player off, Back now leaves for the match.
        GameDriver.waitState(7);
    }
}
