package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/*
 * A league season through the front end by keys: the mode menu's League (action 61), the team pick (22,
 * action 28), the hub (24), Play (64, action 111), the match played by keys as MatchTest does and left at full time
 * (the quit question's Yes), the round's results (34) and the table (29); the league's cup round (36); then the last
 * round from the save the game wrote (tag 9, its round moved on), the season's end (message 38, 26) and the next
 * season with its promotion (action 72). The other ends: relegation from the lower division ends the league, and so
 * does the end of the fourth season. The league's cup is won round by round from the save moved on to each of its
 * rounds, up to its final in the season's last round (36, 33).
 */
public class LeagueSeasonTest {

    /**
     * A fresh game (its randomness seeded), the team of league picked as the favourite (first run, screen 21) and
     * then for a new league (22, where the favourite comes first) by keys: the league's hub.
     */
    static void startLeague(int league, int team) throws Exception {
        GameDriver.start();
        // Both random sources are fixed at 7. The simulated results and the scripted match then
        // repeat, and the win asserted in the first test depends on it.
        GameDriver.setField("random", new Random(7));
        MathUtils.seed = 7;
        GameDriver.toMainMenu(league, team);
        GameLogic.settings[3] = 0; // two-minute halves
        GameDriver.toMode(61); // League
        GameDriver.waitScreen(1, 22);
        GameDriver.pick(28, league, team);
        GameDriver.waitScreen(1, 24);
    }

    /** state[index] as the league's save (tag 9: 272 big-endian ints) holds it. */
    static int saved(int index) {
        return GameDriver.saved(9, index);
    }

    /** The league's save with state[index] = value (a player's save moved on), before a restart. */
    static void save(int index, int value) {
        save(9, index, value);
    }

    /** The save of the league (tag 9) or the career (13) with state[index] = value. */
    static void save(int tag, int index, int value) {
        byte[] data = FontManager.loadRecord(tag);
        for (int i = 0; i < 4; i++) {
            // Written big-endian with no header, so this only suits tags 4 and above (here 9 and
            // 13). Index 201 is bytes 804-807.
            data[4 * index + i] = (byte) (value >> 24 - 8 * i);
        }
        // Written back before the restart, which reads the save when the league is continued.
        FontManager.saveRecord(tag, data);
    }

    /** The game started again over its records, the saved league continued (17, action 64): the hub. */
    static void continueLeague() throws Exception {
        GameDriver.restart();
        GameDriver.toMainMenu();
        // Set again for the continued league's matches after the restart.
        GameLogic.settings[3] = 0;
        GameDriver.toMode(61); // League
        GameDriver.waitScreen(1, 17);
        GameDriver.choose(64);
    }

    /**
     * From the hub: Play, the match played with MatchPlayer's keys (its run at the goal, shot and tackle), the in-match
     * menus resumed, and at full time the quit question's Yes (with statistics, the match statistics, 7, first); then
     * the front end's screen.
     */
    static void playMatch(boolean statistics) throws Exception {
        GameDriver.open(64);
        GameDriver.choose(111);
        // Play on the hub starts the match at once (state 5).
        assertEquals(5, GameMain.gameState);
        MatchPlayer.playTo(-1);
        MatchPlayer.quit(statistics);
        // Two ticks let the front end's screen take over after the quit.
        GameDriver.tick(2);
    }

    // the last round, from the save moved on (its round count, the cup over), played: its results (34), then the
    // season's end (38)
    private static void playLastRound() throws Exception {
        // A round count of 16 with no cup running (268 set to 0) makes the next match the season's
        // 17th and last round.
        save(201, 16);
        save(268, 0);
        continueLeague();
        GameDriver.waitScreen(1, 24);
        playMatch(false);
        GameDriver.waitScreen(1, 34);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 38);
    }

    // the user's match of the round's results (34): its index, the user's side in style 4
    static int userMatch() {
        for (int m = 0; m < 15; m++) {
            // flags[74+m] marks a shown match; 90+m and 102+m are its home and away styles, with 4
            // for the user's side.
            if (GameLogic.flags[74 + m] == 1 && (GameLogic.flags[90 + m] == 4 || GameLogic.flags[102 + m] == 4)) {
                return m;
            }
        }
        return -1;
    }

    @Test
    public void aSeasonIsPlayedRoundByRoundAndItsEndPromotesTheTeamToTheNextSeason() throws Exception {
        startLeague(1, 3); // the lower division of country A, 18 teams
        assertEquals(1, saved(200));
        assertEquals(0, saved(201));
        for (int tag = 10; tag <= 12; tag++) {
            assertTrue(FontManager.loadRecord(tag) != null); // the squad's status, fitness and form
        }
        assertEquals(305, FontManager.loadRecord(21).length); // the draw of the league's cup

        // round 1: the match, its statistics at full time, then the round's results (34): nine matches, the user's
        // with the match's score, the others simulated
        playMatch(true);
        GameDriver.waitScreen(1, 34);
        int home = BoardStats.teamStats[0][6], away = BoardStats.teamStats[1][6];
        int m = userMatch();
        assertEquals(home, GameLogic.flags[12 + 4 * m]);
        assertEquals(away, GameLogic.flags[13 + 4 * m]);
        assertEquals(9, count(74, 15));
        boolean userHome = GameLogic.flags[90 + m] == 4;
        int goalsFor = userHome ? home : away, goalsAgainst = userHome ? away : home;
        assertTrue(goalsFor > goalsAgainst);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 24);
        assertEquals(1, GameLogic.state[201]);
        assertEquals(1, saved(201));
        // the favourite's record (tag 17: P W D L F A of league 1, team 3)
        byte[] record = FontManager.loadRecord(17);
        int[] pwdlfa = new int[6];
        for (int k = 0; k < 6; k++) {
            // The record holds 30 teams per league, 6 shorts per team. League 1, team 3, played (k
            // = 0) is at ((30 + 3) * 6) * 2 = 396.
            int at = ((1 * 30 + 3) * 6 + k) * 2;
            // The high byte keeps its sign and the low byte is masked.
            pwdlfa[k] = record[at] << 8 | record[at + 1] & 255;
        }
        assertArrayEquals(new int[] {1, 1, 0, 0, goalsFor, goalsAgainst}, pwdlfa);

        // the table (29, by the menu of the league with its cup, 25): the user's row highlighted (style 4) with the
        // win, rows sorted by points
        GameDriver.open(25);
        GameDriver.open(29);
        assertEquals(18, count(178, 30));
        int row = rowOf(4);
        // Each table row is 6 flags: points at 11 (3 for the win) and goal difference at 15.
        assertEquals(3, GameLogic.flags[11 + 6 * row]);
        assertEquals(goalsFor - goalsAgainst, GameLogic.flags[15 + 6 * row]);
        for (int a = 1; a < 18; a++) {
            assertTrue(GameLogic.flags[11 + 6 * (a - 1)] >= GameLogic.flags[11 + 6 * a]);
        }
        GameDriver.press(GameDriver.BACK); // back to the cup's menu, then the hub
        GameDriver.waitScreen(1, 25);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 24);

        // round 2 starts with the league's cup (state[268]), lost here (the user's side scores at its own goal): the
        // cup's round (36), the end of the cup for the user (33), the hub again for the round's league match, whose
        // table no longer goes by the cup's menu (25)
        assertTrue(GameLogic.isCupRound());
        // Reset straight after the match, since the static flag would otherwise carry into later
        // tests.
        MatchPlayer.ownGoals = true;
        playMatch(false);
        MatchPlayer.ownGoals = false;
        GameDriver.waitScreen(1, 36);
        assertEquals(16, count(74, 16)); // the 32 teams' round
        assertEquals(1, GameLogic.flags[0]);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 33);
        assertEquals(1, GameLogic.flags[0]); // out
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 24);
        // The cup is over (268 is 0) and its match for this round counts as played (269 is 1).
        assertArrayEquals(new int[] {0, 1}, new int[] {saved(268), saved(269)});
        assertTrue(!GameLogic.isCupRound());
        GameDriver.open(25);
        GameDriver.waitScreen(1, 29);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 24);

        // the last round, from the save moved on (its round count): the season's end, promoted from the lower
        // division (message 239 + 2 with the top division's name), then the next season
        playLastRound();
        assertArrayEquals(new int[] {239, 2, 26}, new int[] {GameLogic.settings[206], GameLogic.settings[207],
                GameLogic.settings[253]});
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 26);
        GameDriver.choose(72);
        GameDriver.waitScreen(1, 24);
        assertEquals("Season 2", GameLogic.labels[0][5].toString());
        // Season index 1 (shown as Season 2), with the round count back to 0.
        assertArrayEquals(new int[] {1, 0, 0, 18}, new int[] {saved(4), saved(2), saved(201), saved(3)});
        // three up, three down: the user's team (3 << 4 | league 1) among them; the new table is empty
        int up = 0, down = 0;
        boolean user = false;
        for (int i = 0; i < 18; i++) {
            // Slots hold team << 4 | league, and 208 onward is the top division's order. Teams
            // with league 1 there are the promoted ones. Teams with league 0 from 238 on are the
            // relegated ones.
            up += saved(208 + i) & 15;
            down += 1 - (saved(238 + i) & 15);
            user |= saved(208 + i) == (3 << 4 | 1);
            assertEquals(0, saved(25 + 5 * i));
        }
        assertArrayEquals(new int[] {3, 3}, new int[] {up, down});
        assertTrue(user);
    }

    @Test
    public void theLeaguesCupIsWonRoundByRoundUpToItsFinalInTheSeasonsLastRound() throws Exception {
        startLeague(0, 4);
        // the squad's next formation (RIGHT on its row, OK on mentality's): every cup round plays it, home or away
        GameDriver.open(0);
        // Up to 20 UP presses, to the formation row (action 112) at the top.
        for (int i = 0; i < 20 && GameDriver.focusedAction() != 112; i++) {
            GameDriver.press(GameDriver.UP);
        }
        GameDriver.press(GameDriver.RIGHT);
        int formation = GameLogic.flags[1];
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 24);
        // These are saved round counts: each cup round is played before the league round that
        // follows, the last being round 17.
        int[] rounds = {1, 5, 9, 13, 16}; // with the league's rounds 2, 6, 10, 14 and 17, the last
        for (int r = 0; r < 5; r++) {
            // the save moved on to the round, its cup match not played yet; the user's match won: the round (36)
            save(201, rounds[r]);
            // 269 at 0 leaves the round's cup match still to play.
            save(269, 0);
            continueLeague();
            GameDriver.waitScreen(1, 24);
            CustomCupTest.playRound(1, 0, 36);
            // the formation played, and the one the in-match squad shows (and Back leaving it keeps)
            assertArrayEquals(new int[] {formation, formation}, new int[] {
                    BoardStats.teamStats[MatchEngine.getHumanSide()][4], GameLogic.settings[202]});
            // Each won round halves the shown matches: 16, 8, 4, 2, 1.
            assertEquals(16 >> r, count(74, 16));
            CustomCupTest.assertPairsShown(Math.min(16 >> r, 8));
            GameDriver.press(GameDriver.OK);
            // After the final the cup's end (33) shows, not the hub.
            GameDriver.waitScreen(1, r < 4 ? 24 : 33);
        }
        assertEquals(0, GameLogic.flags[0]); // won
        assertEquals(0, saved(268));
    }

    @Test
    public void relegationFromTheLowerDivisionEndsTheLeague() throws Exception {
        startLeague(1, 3);
        // the save moved on to the last round with every other team 30 points up
        for (int slot = 0; slot < 18; slot++) {
            // Slot 3 is the user's team (league 1, team 3), left on 0 points below all others.
            save(25 + 5 * slot, slot == 3 ? 0 : 30);
        }
        playLastRound();
        assertArrayEquals(new int[] {239, 4, 2}, new int[] {GameLogic.settings[206], GameLogic.settings[207],
                GameLogic.settings[253]});
        assertEquals(0, saved(200));
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 2);
        GameDriver.toMode(61); // no league to continue: a new one
        GameDriver.waitScreen(1, 22);
    }

    @Test
    public void theSeasonsEndOffersTheTableTheEndOfTheLeagueOrTheNextSeasonUntilTheFourth() throws Exception {
        startLeague(0, 5);
        // the user's team (5 << 4 | league 0) in slot 9 of the division's order, as a later season sorts it, sixth
        save(208 + 5, 9 << 4);
        save(208 + 9, 5 << 4);
        for (int slot = 0; slot < 18; slot++) {
            // Points: slots 0-4 get 20, 19, 18, 17 and 16, slot 9 gets 10, the rest 0, so the user
            // finishes sixth.
            save(25 + 5 * slot, slot < 5 ? 20 - slot : slot == 9 ? 10 : 0);
        }
        save(201, 17); // all rounds played
        continueLeague();
        GameDriver.waitScreen(1, 26); // the hub gives way to the season's end
        GameDriver.open(29);
        assertEquals(5, rowOf(4));
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 26);
        // the end of the league: its final position (31), the save closed
        GameDriver.open(31);
        assertEquals("6th", GameLogic.labels[0][20].toString());
        assertArrayEquals(new int[] {0, 0}, new int[] {saved(200), saved(201)});
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 13);

        // the fourth season's end has no next season (message 127)
        save(200, 1);
        save(201, 17);
        // Season index 3, the fourth season.
        save(4, 3);
        continueLeague();
        GameDriver.waitScreen(1, 26);
        GameDriver.choose(72);
        GameDriver.waitScreen(1, 38);
        assertArrayEquals(new int[] {127, 13}, new int[] {GameLogic.settings[206], GameLogic.settings[253]});
        assertEquals(0, saved(200));
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 13);
    }

    static int count(int flag, int n) {
        int shown = 0;
        for (int i = 0; i < n; i++) {
            // Each flag is 0 or 1 for a shown row, so the sum is the number shown.
            shown += GameLogic.flags[flag + i];
        }
        return shown;
    }

    static int rowOf(int style) {
        for (int a = 0; a < 30; a++) {
            if (GameLogic.flags[154 + a] == style) {
                return a;
            }
        }
        return -1;
    }
}
