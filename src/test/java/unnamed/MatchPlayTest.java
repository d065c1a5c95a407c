package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * A friendly played by keys from the kick-off to the front end: the teams' presentation (screen 21), the kick-off, the
 * human's shots on his meter, the goals with the scoring side's banner (24/25), half time (state 7, the quit
 * question 3 on No: FIRE, the second half the other way), full time with the final score (20) and
 * its scorers, the statistics and Yes back to the front end. The screens show what the engine leaves in BoardStats.
 * The difficulty (Options) sets how hard the computer plays.
 */
public class MatchPlayTest {

    private static short[][] stats() {
        return BoardStats.teamStats;
    }

    @Test
    public void aFriendlyIsPlayedFromTheKickOffToTheResultItsScorersAndItsStatistics() throws Exception {
        MatchPlayer.friendly();
        GameDriver.waitScreen(3, 21);
        assertEquals(GameLogic.teamFullNames[0].toString(), GameLogic.labels[0][1].toString());
        assertEquals(GameLogic.teamFullNames[1].toString(), GameLogic.labels[0][2].toString());
        int human = MatchEngine.getHumanSide();
        boolean meter = false;
        int banners = 0;
        // Runs until the half-time break, which is state 7 with subPhase 3, capped at 20000 ticks.
        for (int i = 0; i < 20000 && !(GameMain.gameState == 7 && MatchEngine.subPhase == 3); i++) {
            if (GameMain.gameState != 6) {
                // the taker menu, or play stopped for an injury: resume
                MatchPlayer.resume();
            }
            MatchPlayer.step();
            // The flag latches once the human's shot meter has run with kind 0 on any tick.
            meter |= MatchEngine.actors[human].shotMeter.isActive() && MatchEngine.actors[human].shotMeter.kind == 0;
            // An eventTimer of 1 picks a single tick per goal, so each banner is counted once.
            // Screen 24 or 25 gives side 0 or 1.
            if (MatchEngine.phase == 19 && MatchEngine.eventTimer == 1) {
                int side = GameLogic.currentScreen - 24;
                assertEquals(GameLogic.teamFullNames[side].toString(), GameLogic.labels[0][1].toString());
                banners++;
            }
        }
        assertTrue(meter);
        assertEquals(MatchPlayer.goals(), banners);
        assertTrue(stats()[human][8] > 0);

        // half time: the break's question opens on No, so FIRE plays the second half, the ends changed
        assertEquals(" 45:00", GameLogic.timeLabel.toString());
        GameDriver.waitScreen(3, 3);
        int end = BoardStats.getDefendedEnd(0);
        // The question opens on No, so FIRE plays on into the second half (subPhase 2).
        GameDriver.press(GameDriver.FIRE);
        assertEquals(2, MatchEngine.subPhase);
        assertEquals(1 - end, BoardStats.getDefendedEnd(0));

        // full time: the final score for 3 s, then the quit question
        MatchPlayer.playOn(0, 7);
        // One tick after phase 7 is reached, the final score screen (20) is up.
        GameDriver.tick(1);
        assertEquals(20, GameLogic.currentScreen);
        assertEquals(" 90:00", GameLogic.timeLabel.toString());
        PackedString[] scorers = (PackedString[]) GameDriver.field("scorerLines");
        for (int side = 0; side < 2; side++) {
            assertEquals(GameLogic.teamFullNames[side].toString(), GameLogic.labels[0][10 + side].toString());
            assertEquals(stats()[side][6], GameLogic.flags[side]);
            // the side's line: "name mm:ss" a goal (own goals too), each scorer in it
            String line = scorers[side].toString();
            // Each goal adds one "mm:ss", so the colon count equals the goals: "A 12:30, B 40:01"
            // has 2.
            assertEquals(stats()[side][6], line.length() - line.replace(":", "").length());
            for (int slot = 0; slot < 18; slot++) {
                int[] p = BoardStats.players[side][slot];
                // Any player whose value at 66 is nonzero must be named in his side's line.
                assertTrue(p[66] == 0 || line.indexOf(GameLogic.labelFor(p).toString()) >= 0);
            }
        }
        GameDriver.waitState(7);
        MatchPlayer.quit(true); // the statistics, back to the question (the match is over), Yes
    }

    // Hard's computer tries more tackles than Easy's: a match each where the human keeps the ball (no shots); the
    // computer's tries (won p[67], fouls p[75], failed: down p[31]) a thousand ticks that one of its players is within
    // reach (450) of the human's carrier in open play
    @Test
    public void theComputerTacklesMoreOftenOnHardThanOnEasy() throws Exception {
        int[] rate = new int[3];
        // Only levels 0 and 2 run; rate[1] stays 0.
        for (int level = 0; level < 3; level += 2) {
            MatchPlayer.friendly(level);
            // No distance is below 0, so the human never shoots in open play. He shoots only every
            // 30th frame outside it.
            MatchPlayer.shootFrom = 0;
            int[][] cpu = BoardStats.players[MatchEngine.getOpponentSide()];
            boolean[] down = new boolean[18];
            int tries = 0, near = 0;
            for (int i = 0; i < 40000 && !MatchEngine.isComplete(); i++) {
                MatchPlayer.playStep();
                boolean reach = false;
                for (int slot = 0; slot < 18; slot++) {
                    // A failed try counts on the tick the value at 31 turns positive, not on each
                    // tick the player stays down.
                    tries += cpu[slot][31] > 0 && !down[slot] ? 1 : 0;
                    down[slot] = cpu[slot][31] > 0;
                    int[] carrier = BoardStats.ballHolder;
                    reach |= carrier != null && carrier[12] != cpu[slot][12] && MatchEngine.onPitch(cpu[slot])
                            && MathUtils.euclideanDistance(cpu[slot], carrier) < 450;
                }
                // Counts the open-play ticks in which any on-pitch computer player is within 450
                // of a carrier from the other side.
                near += reach && MatchEngine.phase == 2 ? 1 : 0;
            }
            for (int slot = 0; slot < 18; slot++) {
                tries += cpu[slot][67] + cpu[slot][75];
            }
            // Tries per 1000 such ticks. A match with no such tick divides by zero and throws.
            rate[level] = tries * 1000 / near;
        }
        assertTrue(rate[0] + " on Easy, " + rate[2] + " on Hard", rate[2] > rate[0]);
    }
}
