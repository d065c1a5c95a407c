package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menu scripts the build packs: each group loads through GameLogic.setScreen and every screen enters and draws. */
public class MenuScriptsTest {

    // screens only a competition or the match enters, whose entry reads what those set up (a cup's bracket and
    // round, a career and its newspaper, the match's substitutions, statistics and scorers)
    private static final String IN_CONTEXT_ONLY =
            " 1/20 1/35 1/36 1/53 1/54 1/58 1/69 3/7 3/13 3/14 3/24 3/25 3/26 3/27 ";

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.start();
        new GameMain(new Clock()).init(); // as the MIDlet starts the game
    }

    // loads the group as GameMain's loading states do (setScreen steps 0-6), then enters and draws each screen id
    // of the script's screen table (but those IN_CONTEXT_ONLY); returns the ids that threw, with the exception
    private static String enterEveryScreen(int group) throws Exception {
        // Cleared first so that an earlier group's error cannot fail this one.
        GameMain.loadError = 0;
        for (int step = 0; step <= 6; step++) {
            GameLogic.setScreen(group, step, -1);
        }
        assertEquals("loading /menu0" + group + ".bin", 0, GameMain.loadError);
        if (group == 1) {
            // a friendly chosen (the lineup and tactics screens read it), as the front end's friendly item sets it up
            GameDriver.setupFriendly();
        }
        byte[] script = ResourceLookup.readBytes("/menu0" + group + ".bin");
        // A little-endian 16-bit offset in bytes 2 and 3: 0x10 and 0x02 give 0x0210 = 528. The
        // byte at that offset holds the screen count.
        int table = script[2] & 255 | (script[3] & 255) << 8;
        GameGraphics target = FontManager.createBlankImage(240, 320).getGraphics();
        StringBuffer failures = new StringBuffer();
        for (int id = 0; id < (script[table] & 255); id++) {
            // The spaces on both sides keep "1/2" from matching inside "1/20".
            if (IN_CONTEXT_ONLY.indexOf(" " + group + "/" + id + " ") >= 0) {
                continue;
            }
            try {
                GameLogic.advanceState(id);
                GameLogic.redrawFrames = 3;
                GameLogic.render(target);
            } catch (Exception e) {
                // Failures are collected rather than thrown, so one screen that throws does not
                // hide the others.
                failures.append(group).append('/').append(id).append(": ").append(e).append('\n');
            }
        }
        return failures.toString();
    }

    @Test
    public void eachGroupLoadsInTheGamesOrderAndEveryScreenEntersAndDraws() throws Exception {
        // start-up prompts, front end, in-match menus
        assertEquals("", enterEveryScreen(2) + enterEveryScreen(1) + enterEveryScreen(3));
    }
}
