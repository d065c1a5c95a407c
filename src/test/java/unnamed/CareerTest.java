package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/*
 * Be a Pro: game modes, item 62 → the player (screen 40) → club offers (50, action 34) → the newspaper (69,
 * action 127) → the hub (58) → the pro's own match (group 3 report 23) → the newspaper → round results (34) →
 * attributes with the match's skill points (57, actions 121-126) → the hub. The rules tests reach the later rounds
 * (transfer window, season end) by setting the round and opening the newspaper as the front end does after a match;
 * the cup of his league (its round 37, the final's achievement 6) from the career's save moved on to its rounds.
 */
public class CareerTest {

    /** The game's classes stay loaded for the next test classes: no career left behind, as a new start has it. */
    @After
    public void leaveNoCareer() {
        // Static fields survive from one test class to the next in the same JVM.
        GameLogic.subMode = 0;
        java.util.Arrays.fill(GameLogic.cupState, (byte) 0);
    }

    /** Favourite team, game modes, Be a Pro: the new player's screen (40). */
    private static void toPlayerScreen() throws Exception {
        GameDriver.start();
        GameDriver.toMainMenu(0, 0);
        GameLogic.settings[3] = 0; // two-minute halves
        // Seed 1 makes the attributes and offers asserted in the tests repeatable.
        MathUtils.seed = 1;
        GameDriver.toMode(62);
        GameDriver.waitScreen(1, 40);
    }

    /** A new pro of nationality 2, whose first offers come from league 10, a top division (never relegated). */
    private static void signInATopDivision() throws Exception {
        toPlayerScreen();
        GameDriver.select(103);
        // From select(103), the row below stepped right twice ends at nationality 2.
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.RIGHT);
        assertEquals(2, GameLogic.flags[4]);
        GameDriver.signFirstOffer();
        assertEquals(10, GameLogic.state[1]);
    }

    /** The newspaper the front end opens after the pro's match, then on to the round's results (34). */
    private static void nextRound(int round) {
        // nextRound opens the newspaper with the round just played. The round count rises by one
        // on the way to the results.
        GameLogic.state[201] = round;
        GameLogic.newsMatchResult = 0; // the news of a won match
        GameLogic.advanceState(69);
        GameDriver.tick(1);
        GameDriver.press(GameDriver.OK);
        assertEquals(34, GameLogic.currentScreen);
        assertEquals(round + 1, GameLogic.state[201]);
    }

    /** OK through the season's end (its message 38, a champions' pop-up 16) to the attributes (57). */
    private static void toAttributes() {
        // The screens in between depend on the season (38, a pop-up 16), so it allows up to four
        // OKs. The bound makes a wrong path fail the assertion instead of looping on.
        for (int i = 0; i < 4 && GameLogic.currentScreen != 57; i++) {
            GameDriver.press(GameDriver.OK);
        }
        assertEquals(57, GameLogic.currentScreen);
    }

    @Test
    public void aProIsCreatedSignsForAClubPlaysHisMatchAndSpendsTheSkillPointsItEarns() throws Exception {
        toPlayerScreen();
        GameDriver.choose(99); // typing
        // Multi-tap: 2 pressed twice gives B, then 3 gives D.
        GameDriver.type("223");
        GameDriver.press(GameDriver.OK);
        assertFalse(MultiTapInput.isActive());
        assertEquals("BD", GameLogic.labels[0][0].toString());
        GameDriver.select(103);
        GameDriver.press(GameDriver.RIGHT); // position 7, a midfielder
        assertEquals(7, GameLogic.flags[3]);
        GameDriver.open(50);
        // The name is stored four characters per int, the first in the top byte; the unused bytes
        // are zero.
        assertEquals('B' << 24 | 'D' << 16, GameDriver.saved(2, 18));
        assertEquals(6, GameLogic.settings[22]); // his slot in the formation
        int[] attributes = new int[6];
        System.arraycopy(GameLogic.settings, 33, attributes, 0, 6);
        assertArrayEquals(new int[] {54, 50, 59, 55, 58, 59}, attributes);

        // three offers (LEFT/RIGHT); the second one signed
        assertEquals("3", GameLogic.labels[0][1].toString());
        // RIGHT moves from offer 1 to offer 2 of the three.
        GameDriver.press(GameDriver.RIGHT);
        assertEquals("2", GameLogic.labels[0][0].toString());
        int league = GameLogic.flags[0];
        int team = GameLogic.flags[1];
        GameDriver.press(GameDriver.OK);
        assertEquals(league, GameLogic.state[1]);
        assertEquals(team, GameLogic.state[0]);
        // Field 200 of record 13 is 1 while the career runs.
        assertEquals(1, GameDriver.saved(13, 200));
        assertEquals(league, GameDriver.saved(13, 1));
        assertEquals(team, GameDriver.saved(13, 0));
        assertEquals(GameLogic.state[268] == 1, FontManager.loadRecord(20) != null); // his league's cup, if any
        GameDriver.toCareerHub();

        // his match: kick-off from the pre-match screen, played to the final whistle; his report
        GameDriver.open(64);
        GameDriver.select(111);
        GameDriver.keyDown(GameDriver.OK);
        GameDriver.tick(1);
        // Reseeding between key down and key up makes the match itself repeatable, whatever the
        // screens before drew from the generator.
        MathUtils.seed = 1;
        GameDriver.keyUp(GameDriver.OK);
        // The 40000-tick bound turns a match that never ends into a failed assertion below.
        for (int i = 0; i < 40000 && !MatchEngine.isComplete(); i++) {
            if (GameMain.gameState == 7 || GameMain.gameState == 10) {
                MatchPlayer.resume(); // half time, takers
            } else {
                GameDriver.tick(1);
            }
        }
        assertTrue(MatchEngine.isComplete());
        assertEquals(3, GameLogic.menuGroup);
        assertEquals(23, GameLogic.currentScreen);
        int[] pro = BoardStats.players[MatchEngine.getHumanSide()][GameLogic.playerIndex];
        assertEquals(pro[66], GameLogic.flags[0]);
        assertEquals(pro[62], GameLogic.flags[2]);
        int points = MatchEngine.skillPoints();
        assertTrue(points > 0);
        assertEquals(String.valueOf(points), GameLogic.labels[1][1].toString());

        // OK: the newspaper, then the round's results, then his attributes with the points to spend
        GameDriver.press(GameDriver.OK);
        GameDriver.waitState(4);
        GameDriver.waitScreen(1, 69);
        GameDriver.press(GameDriver.OK);
        assertEquals(34, GameLogic.currentScreen);
        assertEquals(1, GameLogic.state[201]);
        GameDriver.press(GameDriver.OK);
        assertEquals(57, GameLogic.currentScreen);
        // All of the match's points arrive to be spent.
        assertEquals(points, GameLogic.settings[39]);
        assertEquals(1, GameLogic.settings[45]); // appearances
        assertArrayEquals(new int[] {23, 10}, GameDriver.softKeys()); // Continue
        assertEquals(1, GameDriver.saved(13, 201));
        assertEquals(FontManager.loadRecord(15).length, 72); // the squad's fitness

        // On the first attribute, two up and one back leaves 54 + 1 = 55. "(1)" is the net added
        // this visit, and one point is spent.
        GameDriver.select(121);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.LEFT);
        assertEquals(55, GameLogic.settings[33]);
        assertEquals("(1)", GameLogic.labels[1][15].toString());
        assertEquals(points - 1, GameLogic.settings[39]);
        GameDriver.press(GameDriver.OK);
        assertEquals(58, GameLogic.currentScreen);
        // OK saves both the attribute and the points left into record 2.
        assertEquals(55, GameDriver.saved(2, 33));
        assertEquals(points - 1, GameDriver.saved(2, 39));

        // the next round is his league's cup (settings[194] 4): the second starter swapped with the first
        // substitute on the squad screen stays in the career's lineup (state[5..22]) that the hub reloads, whether
        // Back leaves the squad or OK does (the swap undone); both return to the hub
        assertTrue(GameLogic.isCupRound());
        int[] lineup = ((int[][]) GameDriver.field("lineupOrder"))[0];
        for (int swaps = 1; swaps <= 2; swaps++) {
            GameDriver.open(0);
            // Two DOWNs reach the second starter and OK picks him. DOWN until flags[144] is set
            // then reaches the first substitute.
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.DOWN);
            GameDriver.press(GameDriver.OK);
            for (int i = 0; i < 20 && GameLogic.flags[144] == 0; i++) {
                GameDriver.press(GameDriver.DOWN);
            }
            for (int row = 0; row < 7; row++) {
                assertFalse("BD".equals(GameLogic.labels[0][row].toString())); // he is the 7th starter, not a sub
            }
            GameDriver.press(GameDriver.OK);
            if (swaps == 1) {
                GameDriver.press(GameDriver.BACK);
            } else {
                for (int i = 0; i < 20 && GameDriver.focusedAction() != 113; i++) {
                    GameDriver.press(GameDriver.UP); // to the mentality row
                }
                GameDriver.press(GameDriver.OK);
            }
            assertEquals(58, GameLogic.currentScreen);
            // The first pass leaves by Back and keeps the swap (11 and 1). The second swaps the
            // two back, so OK leaves 1 and 11.
            assertArrayEquals(swaps == 1 ? new int[] {11, 1} : new int[] {1, 11}, new int[] {lineup[1], lineup[11]});
        }
    }

    @Test
    public void hisLeaguesCupRoundsShowTheirPairsAndItsFinalWonUnlocksCupWinners() throws Exception {
        toPlayerScreen();
        GameDriver.signFirstOffer(); // in league 3, which has the cup
        // The cup's rounds. The pairs shown are 16 >> r capped at 8: 8, 8, 4, 2, 1.
        int[] rounds = {1, 5, 9, 13, 16};
        for (int r = 0; r < 5; r++) {
            // the career's save moved on to the cup's round, the career continued: the hub; his match won, then his
            // report and the newspaper: the cup's round (37); OK, the attributes
            LeagueSeasonTest.save(13, 201, rounds[r]);
            LeagueSeasonTest.save(13, 269, 0);
            // The restart makes the game start from the changed save.
            GameDriver.restart();
            GameDriver.toMainMenu();
            GameLogic.settings[3] = 0;
            GameDriver.toMode(62);
            GameDriver.waitScreen(1, 17);
            GameDriver.choose(64);
            CustomCupTest.playMatch(1, 0);
            GameDriver.waitScreen(3, 23);
            GameDriver.press(GameDriver.OK);
            GameDriver.waitState(4);
            GameDriver.waitScreen(1, 69);
            GameDriver.press(GameDriver.OK);
            assertEquals(37, GameLogic.currentScreen);
            CustomCupTest.assertPairsShown(Math.min(16 >> r, 8));
            GameDriver.press(GameDriver.OK);
        }
        assertEquals(16, GameLogic.currentScreen); // the final won: achievement 6's pop-up
        assertEquals(GameDriver.text(78 + 6), GameLogic.labels[0][0].toString());
        // Achievement 6 is bit 6 (64) of byte 0.
        assertEquals(64, FontManager.loadRecord(19)[0] & 64); // kept
    }

    @Test
    public void backEndsTheNamesTypingAndAnEmptyNameTakesTheDefault() throws Exception {
        toPlayerScreen();
        GameDriver.select(99);
        GameDriver.press(GameDriver.BACK); // not typing: back to the game modes, the name left empty
        assertEquals(13, GameLogic.currentScreen);
        // Four characters per int, top byte first: "Be A", then " Pro".
        assertEquals('B' << 24 | 'e' << 16 | ' ' << 8 | 'A', GameLogic.settings[18]); // text 74, "Be A Pro"
        assertEquals(' ' << 24 | 'P' << 16 | 'r' << 8 | 'o', GameLogic.settings[19]);

        GameDriver.choose(62);
        GameDriver.choose(99);
        GameDriver.type("2");
        // While typing, Back only ends the typing.
        GameDriver.press(GameDriver.BACK); // ends the typing, stays
        assertFalse(MultiTapInput.isActive());
        assertEquals(40, GameLogic.currentScreen);
        assertEquals("A", GameLogic.labels[0][0].toString());
    }

    @Test
    public void skillPointsGoUpWhileSomeAreLeftBelowAHundredAndComeBackOnlyInTheVisitTheyWereSpent() throws Exception {
        toPlayerScreen();
        GameDriver.signFirstOffer();
        GameLogic.settings[39] = 2;
        // The second attribute is already at the 100 cap.
        GameLogic.settings[34] = 100;
        GameDriver.open(57);
        assertArrayEquals(new int[] {10, 9}, GameDriver.softKeys()); // Back only
        // LEFT takes back only points added in this visit, and none have been added yet.
        GameDriver.press(GameDriver.LEFT); // nothing added yet
        assertEquals(54, GameLogic.settings[33]);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.DOWN);
        // At the cap the RIGHT is ignored. So of the 2 points, only the one spent on the first
        // attribute (54 to 55) is gone.
        GameDriver.press(GameDriver.RIGHT); // at 100
        assertEquals(100, GameLogic.settings[34]);
        assertEquals(1, GameLogic.settings[39]);
        // The soft keys are Back only, so OK does nothing.
        GameDriver.press(GameDriver.OK); // only Back leaves
        assertEquals(57, GameLogic.currentScreen);
        GameDriver.press(GameDriver.BACK);
        assertEquals(58, GameLogic.currentScreen);

        GameDriver.open(57);
        GameDriver.select(121);
        // This is a new visit, so the point spent last time can no longer be taken back.
        GameDriver.press(GameDriver.LEFT); // spent in the last visit: stays
        assertEquals(55, GameLogic.settings[33]);
        GameDriver.press(GameDriver.RIGHT);
        // The first RIGHT spends the last point (56); the second has none to spend.
        GameDriver.press(GameDriver.RIGHT); // none left
        assertEquals(56, GameLogic.settings[33]);
        assertEquals(0, GameLogic.settings[39]);
    }

    @Test
    public void theHubsSquadTacticsAndTableLeadBackToItAndTheSquadIsSavedUnderTheCareersTags() throws Exception {
        toPlayerScreen();
        GameDriver.signFirstOffer();
        int[] screens = {0, 1, 29};
        for (int i = 0; i < screens.length; i++) {
            GameDriver.open(screens[i]);
            assertEquals(screens[i], GameLogic.currentScreen);
            GameDriver.press(GameDriver.BACK);
            assertEquals(58, GameLogic.currentScreen);
        }
        GameLogic.advanceState(69); // the newspaper after his match: no headline left from the squad's rows
        GameDriver.tick(1);
        assertEquals("", GameLogic.labels[0][4].toString());
        assertEquals(null, FontManager.loadRecord(11)); // the squad went to tags 14/15, not the league's 10/11
    }

    @Test
    public void theTransferWindowOffersClubsUntilOneTransferIsMade() throws Exception {
        toPlayerScreen();
        GameDriver.signFirstOffer();
        // By precedence this is ((state[3] - 1) >> 1) - 2, so state[3] = 20 gives 7.
        int window = (GameLogic.state[3] - 1 >> 1) - 2; // the round before the window's first
        GameLogic.state[268] = 0; // no cup rounds in between
        int league = GameLogic.state[1];
        int team = GameLogic.state[0];

        // offers under contract: Accept / Decline; declined, the attributes (Continue) lead to the hub
        nextRound(window);
        GameDriver.press(GameDriver.OK);
        assertEquals(50, GameLogic.currentScreen);
        // Under contract the soft keys are 422 and 423, Accept and Decline.
        assertArrayEquals(new int[] {422, 423}, GameDriver.softKeys());
        GameDriver.press(GameDriver.BACK);
        assertEquals(57, GameLogic.currentScreen);
        GameDriver.press(GameDriver.OK);
        assertEquals(58, GameLogic.currentScreen);

        // the next round: an offer accepted asks first (70); No goes back, Yes (68) moves him
        nextRound(window + 1);
        GameDriver.press(GameDriver.OK);
        assertEquals(50, GameLogic.currentScreen);
        int newLeague = GameLogic.flags[0];
        int newTeam = GameLogic.flags[1];
        GameDriver.press(GameDriver.OK);
        assertEquals(70, GameLogic.currentScreen);
        GameDriver.open(50);
        assertEquals(50, GameLogic.currentScreen);
        GameDriver.press(GameDriver.OK);
        GameDriver.choose(68);
        if (GameLogic.currentScreen == 16) {
            GameDriver.press(GameDriver.OK); // the hint of a third country
        }
        assertEquals(57, GameLogic.currentScreen);
        // The move must be to a club other than his current one.
        assertTrue(newLeague != league || newTeam != team);
        assertEquals(newLeague, GameDriver.saved(13, 1));
        assertEquals(newTeam, GameDriver.saved(13, 0));
        assertEquals(0, GameDriver.saved(2, 71));
        GameDriver.press(GameDriver.OK);

        // still in the window: no more offers
        nextRound(window + 2);
        GameDriver.press(GameDriver.OK);
        assertEquals(57, GameLogic.currentScreen);
    }

    @Test
    public void aSeasonEndsInANewSeasonThenInANationalCallUpOrTheEndOfTheCareer() throws Exception {
        signInATopDivision();
        // nextRound(last) leaves the round at last + 1, which the steps below treat as the
        // season's end.
        int last = GameLogic.state[3] - 2;

        // the first season's last round: the final position (38), the attributes, then a new season; his club (its
        // slot is its team in a first season) above the bottom three whatever the round's score, so not relegated
        GameLogic.state[25 + 5 * GameLogic.state[0]] = 2;
        nextRound(last);
        GameDriver.press(GameDriver.OK);
        assertEquals(38, GameLogic.currentScreen);
        toAttributes();
        GameDriver.press(GameDriver.OK);
        assertEquals(58, GameLogic.currentScreen);
        // One season played, and the round count back at 0.
        assertEquals(1, GameLogic.settings[55]);
        assertEquals(0, GameLogic.state[201]);

        // after three seasons with an average of 90: the achievement of 71 (pop-up 16), the national team's call
        GameLogic.settings[55] = 3;
        for (int i = 33; i < 39; i++) {
            GameLogic.settings[i] = 90;
        }
        nextRound(last);
        toAttributes();
        GameDriver.press(GameDriver.OK); // leaving the attributes unlocks achievement 8
        assertEquals(16, GameLogic.currentScreen);
        assertTrue(GameLogic.isAchievementUnlocked(8));
        assertEquals(1, FontManager.loadRecord(19)[1] & 1);
        GameDriver.press(GameDriver.OK);
        assertEquals(38, GameLogic.currentScreen);
        // state[207] is 2 after the call-up.
        assertEquals(2, GameLogic.state[207]);
        assertEquals(305, FontManager.loadRecord(16).length); // the international bracket
        GameDriver.press(GameDriver.OK);
        assertEquals(58, GameLogic.currentScreen);

        // not called up: the end of the career (56), saved as over
        signInATopDivision();
        GameLogic.settings[55] = 3;
        nextRound(last);
        toAttributes();
        GameDriver.press(GameDriver.OK);
        assertEquals(38, GameLogic.currentScreen);
        GameDriver.press(GameDriver.OK);
        assertEquals(56, GameLogic.currentScreen);
        // Field 200 of record 13 is back to 0: the career is saved as over.
        assertEquals(0, GameDriver.saved(13, 200));
        GameDriver.press(GameDriver.OK);
        // OK from the career's end leads to the game modes (13).
        assertEquals(13, GameLogic.currentScreen);
    }
}
