package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

/*
 * Job 14, a league season through the front end by keys: the mode menu's League (action 61), the team pick (22,
 * action 28), the hub (24), Play (64, action 111), the match played by keys as MatchTest does and left at full time
 * (the quit question's Yes), the round's results (34) and the table (29); the league's cup round (36); then the last
 * round from the save the game wrote (tag 9, its round moved on), the season's end (message 38, 26) and the next
 * season with its promotion (action 72). The other ends: relegation from the lower division ends the league, and so
 * does the end of the fourth season.
 */
public class LeagueSeasonTest {

    // device keys of the raw bits 1 up, 2 down, 4 left, 8 right, 16 fire
    private static final int[] KEYS = {GameDriver.UP, GameDriver.DOWN, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.FIRE};
    private static int held;

    private static void keys(int want) {
        for (int i = 0; i < KEYS.length; i++) {
            int bit = 1 << i;
            if ((want & bit) != 0 && (held & bit) == 0) {
                GameDriver.keyDown(KEYS[i]);
            } else if ((want & bit) == 0 && (held & bit) != 0) {
                GameDriver.keyUp(KEYS[i]);
            }
        }
        held = want;
    }

    /**
     * A fresh game (its randomness seeded), the team of league picked as the favourite (first run, screen 21) and
     * then for a new league (22, where the favourite comes first) by keys: the league's hub.
     */
    static void startLeague(int league, int team) throws Exception {
        GameDriver.start();
        Field random = GameLogic.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, new Random(7));
        MathUtils.seed = 7;
        GameDriver.toFrontEnd();
        GameDriver.press(GameDriver.OK);
        pick(78, league, team);
        GameDriver.waitScreen(1, 2);
        GameLogic.settings[3] = 0; // two-minute halves
        toLeague();
        GameDriver.waitScreen(1, 22);
        pick(28, league, team);
        GameDriver.waitScreen(1, 24);
    }

    // a team picker's league row (flags[0]) and team row (flags[1]) by RIGHT, then OK
    private static void pick(int action, int league, int team) throws Exception {
        GameDriver.select(action);
        cycle(0, league);
        GameDriver.press(GameDriver.DOWN);
        cycle(1, team);
        GameDriver.press(GameDriver.OK);
    }

    // from the main menu: the mode menu, League
    static void toLeague() throws Exception {
        GameDriver.selectTo(13);
        GameDriver.press(GameDriver.OK);
        GameDriver.select(61);
        GameDriver.press(GameDriver.OK);
    }

    // presses RIGHT until flags[flag] has the value
    private static void cycle(int flag, int value) {
        for (int i = 0; i < 40 && GameLogic.flags[flag] != value; i++) {
            GameDriver.press(GameDriver.RIGHT);
        }
        assertEquals(value, GameLogic.flags[flag]);
    }

    /** state[index] as the league's save (tag 9: 272 big-endian ints) holds it. */
    static int saved(int index) {
        byte[] data = FontManager.loadRecord(9);
        int at = 4 * index;
        return (data[at] & 255) << 24 | (data[at + 1] & 255) << 16 | (data[at + 2] & 255) << 8 | data[at + 3] & 255;
    }

    /** The league's save with state[index] = value (a player's save moved on), before a restart. */
    static void save(int index, int value) {
        byte[] data = FontManager.loadRecord(9);
        for (int i = 0; i < 4; i++) {
            data[4 * index + i] = (byte) (value >> 24 - 8 * i);
        }
        FontManager.saveRecord(9, data);
    }

    /** The game started again over its records, the saved league continued (17, action 64): the hub. */
    static void continueLeague() throws Exception {
        GameDriver.restart();
        GameDriver.toFrontEnd();
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 2);
        GameLogic.settings[3] = 0;
        toLeague();
        GameDriver.waitScreen(1, 17);
        GameDriver.select(64);
        GameDriver.press(GameDriver.OK);
    }

    /**
     * From the hub: Play, the match played with the keys (MatchTest's run at the goal, shot and tackle), the in-match
     * menus resumed, and at full time the quit question's Yes; then the front end's screen.
     */
    // the user's side runs and shoots at its own goal
    static boolean ownGoals;

    static void playMatch() throws Exception {
        GameDriver.selectTo(64);
        GameDriver.press(GameDriver.OK);
        GameDriver.select(111);
        GameDriver.press(GameDriver.OK);
        assertEquals(5, GameMain.gameState);
        int shotHold = 0;
        for (int frame = 0; frame < 40000 && GameMain.gameState != 4; frame++) {
            if (GameMain.gameState == 6) {
                int human = GameConfig.getHumanSide();
                int want = 0;
                int[] me = GameConfig.actors[human].tiles;
                int[] carrier = BoardStats.marker;
                if (me != null) {
                    int[] to = BoardStats.ball;
                    if (carrier == me) {
                        int goalY = BoardStats.getTeamSide(human) == (ownGoals ? 1 : 0) ? 32015 : 0;
                        to = new int[] {12311, goalY};
                        if (shotHold == 0 && (MathUtils.distanceFromPoint(me, 12311, goalY) < 8000
                                || GameConfig.phase != 2 && frame % 30 == 0)) {
                            shotHold = 8;
                        }
                    } else if (carrier != null && carrier[12] != human && MathUtils.euclideanDistance(me, carrier) < 600
                            && frame % 4 == 0) {
                        want |= 16;
                    }
                    want |= (to[0] > me[0] + 300 ? 8 : 0) | (to[0] < me[0] - 300 ? 4 : 0)
                            | (to[1] > me[1] + 300 ? 1 : 0) | (to[1] < me[1] - 300 ? 2 : 0);
                }
                if (shotHold > 0 && --shotHold > 0) {
                    want |= 16;
                }
                keys(want);
                GameDriver.tick(1);
            } else if (GameMain.gameState == 7 || GameMain.gameState == 10) {
                keys(0);
                fullTime();
                GameDriver.press(GameLogic.currentAction == 17 || GameConfig.isComplete() ? GameDriver.OK : GameDriver.BACK);
            } else {
                GameDriver.tick(1);
            }
        }
        keys(0);
        GameDriver.tick(2);
    }

    // when wanted, the full-time menu (the quit question, group 3 screen 3) opens the match statistics (7) first:
    // possession and shots as they show them
    static boolean statsWanted;
    static String stats;

    private static void fullTime() throws Exception {
        if (statsWanted && GameConfig.isComplete() && GameLogic.currentAction == 3) {
            statsWanted = false;
            GameDriver.selectTo(7);
            GameDriver.press(GameDriver.OK);
            assertEquals(7, GameLogic.currentAction);
            stats = GameLogic.labels[0][10] + " " + GameLogic.labels[0][11] + " " + GameLogic.labels[0][6] + " "
                    + GameLogic.labels[0][7];
        }
    }

    // the user's match of the round's results (34): its index, the user's side in style 4
    static int userMatch() {
        for (int m = 0; m < 15; m++) {
            if (GameLogic.flags[74 + m] == 1 && (GameLogic.flags[90 + m] == 4 || GameLogic.flags[102 + m] == 4)) {
                return m;
            }
        }
        return -1;
    }

    @Test
    public void aSeasonIsPlayedRoundByRoundAndItsEndPromotesTheTeamToTheNextSeason() throws Exception {
        startLeague(1, 3); // the lower division of country A, 16 teams
        assertEquals(1, saved(200));
        assertEquals(0, saved(201));
        for (int tag = 10; tag <= 12; tag++) {
            assertTrue(FontManager.loadRecord(tag) != null); // the squad's status, fitness and form
        }
        assertEquals(305, FontManager.loadRecord(21).length); // the draw of the league's cup

        // round 1: the match, its statistics at full time, then the round's results (34): eight matches, the user's
        // with the match's score, the others simulated
        statsWanted = true;
        playMatch();
        GameDriver.waitScreen(1, 34);
        int home = BoardStats.teamStats[0][6], away = BoardStats.teamStats[1][6];
        assertTrue(stats, stats.matches("\\d+% \\d+% " + BoardStats.teamStats[0][8] + " " + BoardStats.teamStats[1][8]));
        int m = userMatch();
        assertEquals(home, GameLogic.flags[12 + 4 * m]);
        assertEquals(away, GameLogic.flags[13 + 4 * m]);
        assertEquals(8, count(74, 15));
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
            int at = ((1 * 30 + 3) * 6 + k) * 2;
            pwdlfa[k] = record[at] << 8 | record[at + 1] & 255;
        }
        assertArrayEquals(new int[] {1, 1, 0, 0, goalsFor, goalsAgainst}, pwdlfa);

        // the table (29, by the menu of the league with its cup, 25): the user's row highlighted (style 4) with the
        // win, rows sorted by points
        GameDriver.selectTo(25);
        GameDriver.press(GameDriver.OK);
        GameDriver.selectTo(29);
        GameDriver.press(GameDriver.OK);
        assertEquals(16, count(178, 30));
        int row = rowOf(4);
        assertEquals(3, GameLogic.flags[11 + 6 * row]);
        assertEquals(goalsFor - goalsAgainst, GameLogic.flags[15 + 6 * row]);
        for (int a = 1; a < 16; a++) {
            assertTrue(GameLogic.flags[11 + 6 * (a - 1)] >= GameLogic.flags[11 + 6 * a]);
        }
        GameDriver.press(GameDriver.BACK); // back to the cup's menu, then the hub
        GameDriver.waitScreen(1, 25);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 24);

        // round 2 starts with the league's cup (state[268]), lost here (the user's side scores at its own goal): the
        // cup's round (36), the end of the cup for the user (33), the hub again for the round's league match, whose
        // table no longer goes by the cup's menu (25)
        assertTrue(GameLogic.hasSpecialCard());
        ownGoals = true;
        playMatch();
        ownGoals = false;
        GameDriver.waitScreen(1, 36);
        assertEquals(16, count(74, 16)); // the 32 teams' round
        assertEquals(1, GameLogic.flags[0]);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 33);
        assertEquals(1, GameLogic.flags[0]); // out
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 24);
        assertArrayEquals(new int[] {0, 1}, new int[] {saved(268), saved(269)});
        assertTrue(!GameLogic.hasSpecialCard());
        GameDriver.selectTo(25);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 29);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 24);

        // the last round, from the save moved on (its round count): the season's end, promoted from the lower
        // division (message 239 + 2 with the top division's name), then the next season
        save(201, 14);
        continueLeague();
        GameDriver.waitScreen(1, 24);
        playMatch();
        GameDriver.waitScreen(1, 34);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 38);
        assertArrayEquals(new int[] {239, 2, 26}, new int[] {GameLogic.settings[206], GameLogic.settings[207],
                GameLogic.settings[253]});
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 26);
        GameDriver.select(72);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 24);
        assertEquals("Season 2", GameLogic.labels[0][5].toString());
        assertArrayEquals(new int[] {1, 0, 0, 16}, new int[] {saved(4), saved(2), saved(201), saved(3)});
        // three up, three down: the user's team (3 << 4 | league 1) among them; the new table is empty
        int up = 0, down = 0;
        boolean user = false;
        for (int i = 0; i < 16; i++) {
            up += saved(208 + i) & 15;
            down += 1 - (saved(238 + i) & 15);
            user |= saved(208 + i) == (3 << 4 | 1);
            assertEquals(0, saved(25 + 5 * i));
        }
        assertArrayEquals(new int[] {3, 3}, new int[] {up, down});
        assertTrue(user);
    }

    @Test
    public void relegationFromTheLowerDivisionEndsTheLeague() throws Exception {
        startLeague(1, 3);
        // the save moved on to the last round with every other team 30 points up
        for (int slot = 0; slot < 16; slot++) {
            save(25 + 5 * slot, slot == 3 ? 0 : 30);
        }
        save(201, 14);
        continueLeague();
        GameDriver.waitScreen(1, 24);
        playMatch();
        GameDriver.waitScreen(1, 34);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 38);
        assertArrayEquals(new int[] {239, 4, 2}, new int[] {GameLogic.settings[206], GameLogic.settings[207],
                GameLogic.settings[253]});
        assertEquals(0, saved(200));
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 2);
        toLeague(); // no league to continue: a new one
        GameDriver.waitScreen(1, 22);
    }

    @Test
    public void theSeasonsEndOffersTheTableTheEndOfTheLeagueOrTheNextSeasonUntilTheFourth() throws Exception {
        startLeague(0, 5);
        // the user's team (5 << 4 | league 0) in slot 9 of the division's order, as a later season sorts it, sixth
        save(208 + 5, 9 << 4);
        save(208 + 9, 5 << 4);
        for (int slot = 0; slot < 16; slot++) {
            save(25 + 5 * slot, slot < 5 ? 20 - slot : slot == 9 ? 10 : 0);
        }
        save(201, 15); // all rounds played
        continueLeague();
        GameDriver.waitScreen(1, 26); // the hub gives way to the season's end
        GameDriver.selectTo(29);
        GameDriver.press(GameDriver.OK);
        assertEquals(5, rowOf(4));
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitScreen(1, 26);
        // the end of the league: its final position (31), the save closed
        GameDriver.selectTo(31);
        GameDriver.press(GameDriver.OK);
        assertEquals("6th", GameLogic.labels[0][20].toString());
        assertArrayEquals(new int[] {0, 0}, new int[] {saved(200), saved(201)});
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 13);

        // the fourth season's end has no next season (message 127)
        save(200, 1);
        save(201, 15);
        save(4, 3);
        continueLeague();
        GameDriver.waitScreen(1, 26);
        GameDriver.select(72);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 38);
        assertArrayEquals(new int[] {127, 13}, new int[] {GameLogic.settings[206], GameLogic.settings[253]});
        assertEquals(0, saved(200));
        GameDriver.press(GameDriver.OK);
        GameDriver.waitScreen(1, 13);
    }

    static int count(int flag, int n) {
        int shown = 0;
        for (int i = 0; i < n; i++) {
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
