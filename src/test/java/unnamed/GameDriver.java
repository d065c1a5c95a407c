package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tests' driver: the game as the MIDlet joins it (TestDevice's host, FontManager's MIDlet, the driver canvas
 * and its GameHost), run tick by tick on the test's thread. Keys go in as lcdui key codes on DeviceCanvas (which
 * turns them into GameMain's raw key bits), taps as pointer events; each tick delivers them, updates the game and
 * paints a frame, as DeviceCanvas.run does. The game's classes are not reloaded between starts in one JVM: only what
 * init sets is fresh. It also holds the steps the tests share: the menus, the pickers, typing, a pro's signing.
 */
final class GameDriver {
    // the MicroEmulator device's key codes (the digits: their characters, '0'-'9'); after GameMain.mapKeys the left
    // soft key is OK, the right one Back
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7, STAR = 42, POUND = 35,
            CLEAR = -8;

    // the longest wait, in ticks (over two minutes of the game's time)
    static final int LIMIT = 3000;

    // the driver canvas: its hideNotify/showNotify pause and resume the game
    static DeviceCanvas canvas;
    /**
     * Drawn into the screen image, so every tick's frame stays readable by the tests.
     */
    private static Graphics frame;
    // the image each tick paints, as the player sees it
    static Image screen;

    /** A fresh record store, then the game started: init and the loading of the start-up prompts (state 1). */
    static void start() throws Exception {
        TestDevice.start();
        restart();
    }

    /** The game started again over the record store it left (a player who quits and starts it again). */
    static void restart() {
        canvas = new DeviceCanvas();
        // hold() only sends changes from held. A bit left set from an earlier canvas would keep
        // its key from being pressed on this one.
        held = 0; // no key down on the new canvas
        frame = (screen = Image.createImage(240, 320)).getGraphics();
        canvas.start();
        waitState(1);
    }

    /** The start-up sound question (group 2 screen 0) answered No by keys. */
    static void soundNo() throws Exception {
        select(7);
        press(DOWN);
        press(OK);
    }

    /** From the start-up prompts to the front end (state 4): sound answered No, the timed logos skipped. */
    static void toFrontEnd() throws Exception {
        soundNo();
        waitState(2);
        // Skips the timed logos of state 2 instead of ticking through them.
        GameMain.setState(3);
        waitState(4);
    }

    /**
     * From the start-up prompts to the main menu (screen 2) by "Press OK"; on a first run the favourite team it asks for
     * (screen 21) picked by keys (pick): favourite, its league and team.
     */
    static void toMainMenu(int... favourite) throws Exception {
        toFrontEnd();
        press(OK);
        // Only a first run asks for a favourite. With no values given, screen 21 is expected not
        // to show.
        if (favourite.length > 0) {
            pick(78, favourite);
        }
        waitScreen(1, 2);
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            canvas.tick(Clock.now());
            canvas.paint(frame);
        }
    }

    static void keyDown(int keyCode) {
        canvas.keyPressed(keyCode);
    }

    static void keyUp(int keyCode) {
        canvas.keyReleased(keyCode);
    }

    /** A device key pressed for one tick and released. */
    static void press(int keyCode) {
        keyDown(keyCode);
        // The press and the release each get a tick of their own. A second press of the same key
        // then reaches the game as a new press, not as one long hold.
        tick(1);
        keyUp(keyCode);
        tick(1);
    }

    /** A tap on the touch screen, pressed for one tick. */
    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        tick(1);
        canvas.pointerReleased(x, y);
        tick(1);
    }

    static void waitState(int state) {
        // Bounded by LIMIT, so a state never reached fails the assertion below with the state it
        // got stuck in.
        for (int i = 0; i < LIMIT && GameMain.gameState != state; i++) {
            tick(1);
        }
        assertTrue("game state " + state + ", not " + GameMain.gameState, GameMain.gameState == state);
    }

    /** Ticks until the menus of group (GameLogic.menuGroup) show screen (GameLogic.currentScreen). */
    static void waitScreen(int group, int screen) {
        for (int i = 0; i < LIMIT && !(GameLogic.menuGroup == group && GameLogic.currentScreen == screen); i++) {
            tick(1);
        }
        assertTrue("screen " + group + "/" + screen + ", not " + GameLogic.menuGroup + "/" + GameLogic.currentScreen,
                GameLogic.menuGroup == group && GameLogic.currentScreen == screen);
    }

    /**
     * The action code (GameLogic.handleMenuAction) of the focused item, 255 for an item without one, -1 for none: the
     * interpreter keeps the focused item's command in the script (GameLogic.focusedCommandPos, set when it is drawn), its
     * head a little-endian int with the action in the top byte.
     */
    static int focusedAction() throws Exception {
        int command = ((Integer) field("focusedCommandPos")).intValue();
        // A position of 0 or below means no focused item. The action is byte 3 of the
        // little-endian head; & 255 reads it unsigned, so an item without an action gives 255.
        return command > 0 ? ((byte[]) field("packedData"))[command + 3] & 255 : -1;
    }

    /**
     * The screen the focused item's OK goes to, -1 for none: its events follow the head, {key << 4 | event (80: u8
     * flag, u8 target used when flags[flag] is 0), u8 target, [u8 settings index for events 7-9]}; key 6 is OK, events
     * 0 and 1 go to the target.
     */
    static int focusedTarget() throws Exception {
        // Skips the 4-byte head. With no focused item, at is 4 or less, n starts at 0 and the
        // result is -1.
        int at = ((Integer) field("focusedCommandPos")).intValue() + 4;
        byte[] script = (byte[]) field("packedData");
        // n counts the event list's bytes. Each event takes 2 (event, target), more for the cases
        // below.
        for (int n = at > 4 ? script[at++] & 255 : 0; n > 0; n -= 2) {
            int event = script[at++] & 255;
            int target = script[at++] & 255;
            // Bit 128 marks a conditional event with a flag byte and an alternative target. The
            // alternative is used when flags[flag] is 0.
            if ((event & 128) != 0) {
                target = GameLogic.flags[script[at] & 255] == 0 ? script[at + 1] & 255 : target;
                at += 2;
                n -= 2;
            }
            // Events 7 to 9 carry one more byte, a settings index, which is skipped.
            if ((event & 15) >= 7) {
                at++;
                n--;
            }
            // The key sits in bits 4-6. Only key 6 (OK) with event 0 or 1 goes to a screen.
            if ((event >> 4 & 7) == 6 && (event & 15) < 2) {
                return target;
            }
        }
        return -1;
    }

    /** OK on the item with the action code (select). */
    static void choose(int action) throws Exception {
        select(action);
        press(OK);
    }

    /** OK on the item that goes to the screen (selectTo). */
    static void open(int screen) throws Exception {
        selectTo(screen);
        press(OK);
    }

    /** From the main menu: Game modes (13), then the mode (its item's action: 61 League, 62 Be a Pro, 63 Cup, ...). */
    static void toMode(int action) throws Exception {
        open(13);
        choose(action);
    }

    /**
     * A picker's rows from the focused one down (flags[0], [1], ...: a league, a team, ...) set to the values by RIGHT,
     * DOWN from row to row.
     */
    static void pickRows(int... values) {
        for (int row = 0; row < values.length; row++) {
            if (row > 0) {
                press(DOWN);
            }
            // At most 40 RIGHT presses per row; a value not reached by then fails the assertion.
            for (int i = 0; i < 40 && GameLogic.flags[row] != values[row]; i++) {
                press(RIGHT);
            }
            assertEquals(values[row], GameLogic.flags[row]);
        }
    }

    /** A team picker's rows set (pickRows) from the item with the action, then OK. */
    static void pick(int action, int... values) throws Exception {
        select(action);
        pickRows(values);
        press(OK);
    }

    /** Keypad keys pressed in turn: digits, '*' and '#' as such, 'C' the clear key, 'L' LEFT. */
    static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            char key = keys.charAt(i);
            // Any other character is sent as its char code: '5' is 53, the device's code for that
            // digit, '*' is STAR (42) and '#' is POUND (35).
            press(key == 'C' ? CLEAR : key == 'L' ? LEFT : key);
        }
    }

    /**
     * From the new pro's screen (40): Continue, the first club offered signed (action 34), past the signing's newspaper
     * and a hint to the career hub (toCareerHub).
     */
    static void signFirstOffer() throws Exception {
        open(50);
        choose(34);
        toCareerHub();
    }

    /** After a signing: OK past its newspaper (69) and a hint (16), when they show, to the career hub (58). */
    static void toCareerHub() {
        while (GameLogic.currentScreen == 69 || GameLogic.currentScreen == 16) {
            press(OK);
        }
        assertEquals(58, GameLogic.currentScreen);
    }

    /** A refused pick on the lineup: the message (screen 38, text 334 + the reason), its OK back to the lineup (0). */
    static void refused(int reason) {
        waitScreen(1, 38);
        assertEquals(334, GameLogic.settings[206]);
        assertEquals(reason, GameLogic.settings[207]);
        press(OK);
        waitScreen(1, 0);
    }

    /** Moves the focus down the screen's items until the focused one has the action code. */
    static void select(int action) throws Exception {
        focus(action, -1);
    }

    /** Moves the focus down the screen's items until the focused one's OK goes to the screen. */
    static void selectTo(int screen) throws Exception {
        focus(-1, screen);
    }

    private static void focus(int action, int screen) throws Exception {
        int items = ((Integer) field("focusableItemCount")).intValue();
        // Tries each item once, so a screen without the wanted item fails instead of cycling
        // forever.
        for (int i = 0; i < items && !focused(action, screen); i++) {
            press(DOWN);
        }
        assertTrue("no item with action " + action + " or target " + screen + " on screen " + GameLogic.currentScreen,
                focused(action, screen));
    }

    private static boolean focused(int action, int screen) throws Exception {
        return action >= 0 ? focusedAction() == action : focusedTarget() == screen;
    }

    /** The game's text id (GameLogic.loadString). */
    static String text(int id) {
        PackedString text = new PackedString();
        GameLogic.loadString(text, id, 0);
        return text.toString();
    }

    /** The text ids of the soft-key captions (left, right; 10 = none), GameLogic.softKeyTextIds. */
    static int[] softKeys() throws Exception {
        return (int[]) field("softKeyTextIds");
    }

    /**
     * Entry index of a table the game saved under tag with GameLogic.writeTable: big-endian ints, after 2 header bytes
     * in the settings of the front end (2) and the start-up (3), none in the match's (4) and the others (9 the league's
     * state, 13 the career's).
     */
    static int saved(int tag, int index) {
        // Tags below 4 have a 2-byte header, so entry 195 of tag 2 starts at byte 2 + 4 * 195 =
        // 782.
        return intAt(FontManager.loadRecord(tag), (tag < 4 ? 2 : 0) + 4 * index);
    }

    /** The big-endian int at data[at]. */
    static int intAt(byte[] data, int at) {
        // The masks stop the sign extension of bytes above 127.
        return (data[at] & 255) << 24 | (data[at + 1] & 255) << 16 | (data[at + 2] & 255) << 8 | data[at + 3] & 255;
    }

    /** A private static field of GameLogic. */
    static Object field(String name) throws Exception {
        return member(name).get(null);
    }

    /** A private static field of GameLogic set. */
    static void setField(String name, Object value) throws Exception {
        member(name).set(null, value);
    }

    private static Field member(String name) throws Exception {
        Field field = GameLogic.class.getDeclaredField(name);
        // The fields are private, so reflection needs access switched on first.
        field.setAccessible(true);
        return field;
    }

    /** The game's init and the front end loaded without the driver: setScreen steps 0-6 of group 1, as state 3 does. */
    static void loadFrontEnd() throws Exception {
        TestDevice.start();
        new GameMain(new Clock()).init();
        // Steps 0 to 6 inclusive, all seven.
        for (int step = 0; step <= 6; step++) {
            GameLogic.setScreen(1, step, -1);
        }
    }

    /**
     * A friendly set up as the front end's friendly item does (GameLogic.setupFriendly, private): team 0 of league 0 at
     * home against its team 1.
     */
    static void setupFriendly() throws Exception {
        int[] settings = GameLogic.settings;
        // Home league 230 and away league 232 are set to 0, home team 200 to 0, away team 201 to
        // 1.
        settings[230] = settings[232] = settings[200] = 0;
        settings[201] = 1;
        settings[194] = 0;
        GameLogic.mode = 2;
        Method friendly = GameLogic.class.getDeclaredMethod("setupFriendly");
        friendly.setAccessible(true);
        friendly.invoke(null);
    }

    /**
     * As start, with the game's own MIDlet the running one, as MicroEmulator starts the jar: SDKMIDlet.a reads its
     * application properties (the jar manifest's MIDlet-Version, here version) and SDKMIDlet.exit ends it and the
     * game thread of its canvas (here the driver canvas).
     */
    static void startMidlet(final String version) throws Exception {
        TestDevice.start();
        new org.microemu.app.Common(null) {
            {
                // An instance initializer runs after Common's constructor, so jad already exists
                // here.
                jad.getMainAttributes().putValue("MIDlet-Version", version);
            }
        }.setRecordStoreManager(new org.microemu.util.MemoryRecordStoreManager());
        FifaMIDlet midlet = new FifaMIDlet();
        FontManager.setMidlet(midlet);
        restart();
        Field driver = FifaMIDlet.class.getDeclaredField("driver");
        driver.setAccessible(true);
        // Set after restart, so the MIDlet ends the canvas that is actually running.
        driver.set(midlet, canvas);
    }

    // the device keys of the raw bits 1 up, 2 down, 4 left, 8 right, 16 fire that hold() holds
    private static final int[] PAD = {UP, DOWN, LEFT, RIGHT, FIRE};
    /**
     * restart resets held; ticks and aim are never reset here, so their phases carry over from
     * match to match.
     */
    private static int held, ticks, aim;

    /** The device keys of the bits (as PAD) held down, the others released. */
    static void hold(int keys) {
        for (int i = 0; i < PAD.length; i++) {
            // Only changed bits send events. Held 9 (up, right) to keys 3 (up, down) presses DOWN
            // and releases RIGHT; UP gets no event.
            if ((keys & ~held & 1 << i) != 0) {
                keyDown(PAD[i]);
            } else if ((held & ~keys & 1 << i) != 0) {
                keyUp(PAD[i]);
            }
        }
        held = keys;
    }

    /** The goal the human's side attacks (own: its own goal). */
    static int[] goal(int human, boolean own) {
        // The attacked goal is at the end opposite the defended one. With own set, the side's own
        // goal is taken instead.
        return new int[] {MatchEngine.CENTRE_X, BoardStats.getDefendedEnd(human) == (own ? 1 : 0) ? MatchEngine.LENGTH : 0};
    }

    /**
     * The scripted keys (bits as PAD) of the human's player me, n his tick count: with the ball a run at the goal
     * (own: his own), the shot left to the caller; without it a run at the ball, and a tackle (fire on every fourth
     * tick) next to the opposing carrier.
     */
    static int run(int human, int[] me, int n, boolean own) {
        int[] carrier = BoardStats.ballHolder;
        // A reference comparison: the holder's array is the human's player itself.
        int[] to = carrier == me ? goal(human, own) : BoardStats.ball;
        // carrier[12] is compared with the side, so a teammate carrying the ball is never tackled.
        boolean tackle = carrier != me && carrier != null && carrier[12] != human
                && MathUtils.euclideanDistance(me, carrier) < 600 && n % 4 == 0;
        // There is a 300-unit dead zone on each axis: within it no direction is held, which stops
        // jitter around the target.
        return (tackle ? 16 : 0) | (to[0] > me[0] + 300 ? 8 : 0) | (to[0] < me[0] - 300 ? 4 : 0)
                | (to[1] > me[1] + 300 ? 1 : 0) | (to[1] < me[1] - 300 ? 2 : 0);
    }

    /**
     * One tick of the match played by keys for the human's side (run): the carrier shoots in range (fire held until his
     * meter is in its good zone, 8 ticks at most), passes now and then from far out or a standing start. keys: the bits
     * (as PAD) to hold instead, -1 for that play.
     */
    static void play(int keys) {
        // A value of 0 or more is held as given; only -1 takes the scripted play.
        int want = keys < 0 ? 0 : keys;
        int human = MatchEngine.getHumanSide();
        int[] me = MatchEngine.actors[human].player;
        // With no player under control, nothing is held.
        if (keys < 0 && me != null) {
            want = run(human, me, ticks, false);
            if (BoardStats.ballHolder == me) {
                Gauge meter = MatchEngine.actors[human].shotMeter;
                int[] to = goal(human, false);
                int goal = MathUtils.distanceFromPoint(me, to[0], to[1]);
                // aim counts the ticks the meter has been running and starts again at 0 once it
                // stops.
                aim = meter.isActive() ? aim + 1 : 0;
                // While the meter runs, fire stays held; it is let go in the good zone or after 8
                // ticks. Otherwise fire is pressed every other tick within 8000 of the goal, or
                // every 40th tick when far out or when me[28] is 13.
                want |= meter.isActive() ? meter.findRangeIndex() == 1 || aim > 8 ? 0 : 16
                        : goal < 8000 && ticks % 2 == 0 || (goal > 20000 || me[28] == 13) && ticks % 40 == 0 ? 16 : 0;
            }
        }
        hold(want);
        ticks++;
        tick(1);
    }
}
