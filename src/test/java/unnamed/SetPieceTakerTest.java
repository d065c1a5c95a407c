package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/*
 * The set-piece taker menu: the human's free kick or penalty stops play for GameMain state 10, group 3 screen 17
 * (item 0 control, action 8: auto or manual, caption text flags[3]; item 1 the taker, action 9: flags[2] of the ten
 * outfield players, sent-off ones skipped). Its OK resumes (processCommand(3, 0)) and leaving it (the exit of 17) takes
 * the taker: a new one restarts the set piece at him.
 */
public class SetPieceTakerTest {

    // plays on to the taker menu of a set piece of the phase (9 free kick, 6 penalty), past the others; the matches are
    // on Hard (friendly(2)), whose computer tackles, and fouls, the most
    private static void playToTakerMenu(int phase) {
        MatchPlayer.playTo(10);
        // OK resumes from each taker menu of the wrong kind of set piece, until one of the phase
        // asked for comes up.
        while (MatchEngine.phase != phase) {
            GameDriver.press(GameDriver.OK);
            MatchPlayer.playTo(10);
        }
        GameDriver.waitScreen(3, 17);
    }

    @Test
    public void theChosenTakerRestartsTheSetPieceAndSentOffPlayersAreSkipped() throws Exception {
        MatchPlayer.friendly(2);
        playToTakerMenu(9);
        assertEquals(8, GameDriver.softKeys()[0]);
        assertEquals(9, GameDriver.softKeys()[1]);
        // takerChoice[1] is the taker's slot. The list starts at slot 1, so slot s is list index s
        // - 1.
        assertSame(MatchEngine.kicker, MatchPlayer.player(BoardStats.takerChoice[1]));
        for (int i = 0; i < 10; i++) {
            // The list's rows are slots 1 to 10, in order.
            assertEquals(GameLogic.labelFor(MatchPlayer.player(i + 1)).toString(), GameLogic.labels[1][i].toString());
        }
        int next = BoardStats.takerChoice[1]; // the list's index (slot - 1) of the player after the taker
        // Marks the next player in the list as sent off, so the one RIGHT below has to skip him.
        MatchPlayer.player(next + 1)[49] = 2; // sent off
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT);
        // One RIGHT lands on index next + 1, that is slot next + 2. Slot next + 1, sent off, is
        // skipped.
        assertEquals(next + 1, GameLogic.flags[2]);
        GameDriver.press(GameDriver.OK);
        assertEquals(6, GameMain.gameState);
        // OK both resumes play and takes the taker, so the choice is already stored when the state
        // is back at 6.
        assertEquals(next + 2, BoardStats.takerChoice[1]);
        GameDriver.tick(2);
        assertSame(MatchPlayer.player(next + 2), MatchEngine.kicker);
        assertSame(MatchEngine.kicker, BoardStats.ballHolder);
        assertEquals(6, GameMain.gameState); // no second taker menu for the same kick
    }

    @Test
    public void manualControlIsTakenAtAFreeKickAndRefusedAtAPenalty() throws Exception {
        MatchPlayer.friendly(2);
        playToTakerMenu(9);
        // The control caption is text 1014 for auto and 1018 for manual. subPhase follows it: 26
        // auto, 27 manual.
        assertEquals(1014, GameLogic.flags[3]); // auto
        assertEquals(26, MatchEngine.subPhase);
        GameDriver.press(GameDriver.LEFT);
        assertEquals(0, MatchEngine.autoMode);
        assertEquals(1018, GameLogic.flags[3]);
        assertEquals(27, MatchEngine.subPhase);
        GameDriver.press(GameDriver.OK);
        MatchPlayer.shootFrom = 0; // into the box with the ball: fouls there
        playToTakerMenu(6);
        // The manual choice from the free kick carries over to the penalty's menu.
        assertEquals(1018, GameLogic.flags[3]); // still manual
        // At a penalty LEFT does not switch to manual: it ends on auto, the caption back to 1014.
        GameDriver.press(GameDriver.LEFT);
        assertEquals(1, MatchEngine.autoMode);
        assertEquals(1, GameLogic.flags[0]);
        assertEquals(1014, GameLogic.flags[3]);
    }
}
