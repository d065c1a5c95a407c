package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The job tests' driver: the game as the MIDlet joins it (TestDevice's host, FontManager's MIDlet, the driver canvas
 * and its GameHost), run tick by tick on the test's thread. Keys go in as lcdui key codes on DeviceCanvas (which
 * turns them into GameMain's raw key bits), taps as pointer events; each tick delivers them, updates the game and
 * paints a frame, as DeviceCanvas.run does. The game's classes are not reloaded between starts in one JVM: only what
 * init sets is fresh.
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
    private static Graphics frame;

    /** A fresh record store, then the game started: init and the loading of the start-up prompts (state 1). */
    static void start() throws Exception {
        TestDevice.start();
        restart();
    }

    /** The game started again over the record store it left (a player who quits and starts it again). */
    static void restart() {
        canvas = new DeviceCanvas();
        frame = Image.createImage(240, 320).getGraphics();
        canvas.start();
        waitState(1);
    }

    /** From the start-up prompts to the front end (state 4): sound answered No by keys, the timed logos skipped. */
    static void toFrontEnd() throws Exception {
        select(7);
        press(DOWN);
        press(OK);
        waitState(2);
        GameMain.setState(3);
        waitState(4);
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
        for (int i = 0; i < LIMIT && GameMain.gameState != state; i++) {
            tick(1);
        }
        assertTrue("game state " + state + ", not " + GameMain.gameState, GameMain.gameState == state);
    }

    /** Ticks until the menus of group (GameLogic.gameMode) show screen (GameLogic.currentAction). */
    static void waitScreen(int group, int screen) {
        for (int i = 0; i < LIMIT && !(GameLogic.gameMode == group && GameLogic.currentAction == screen); i++) {
            tick(1);
        }
        assertTrue("screen " + group + "/" + screen + ", not " + GameLogic.gameMode + "/" + GameLogic.currentAction,
                GameLogic.gameMode == group && GameLogic.currentAction == screen);
    }

    /**
     * The action code (GameLogic.handleMenuAction) of the focused item, 255 for an item without one, -1 for none: the
     * interpreter keeps the focused item's command in the script (GameLogic.commandLength, set when it is drawn), its
     * head a little-endian int with the action in the top byte.
     */
    static int focusedAction() throws Exception {
        int command = ((Integer) field("commandLength")).intValue();
        return command > 0 ? ((byte[]) field("packedData"))[command + 3] & 255 : -1;
    }

    /**
     * The screen the focused item's OK goes to, -1 for none: its events follow the head, {key << 4 | event (80: u8
     * flag, u8 target used when flags[flag] is 0), u8 target, [u8 settings index for events 7-9]}; key 6 is OK, events
     * 0 and 1 go to the target.
     */
    static int focusedTarget() throws Exception {
        int at = ((Integer) field("commandLength")).intValue() + 4;
        byte[] script = (byte[]) field("packedData");
        for (int n = at > 4 ? script[at++] & 255 : 0; n > 0; n -= 2) {
            int event = script[at++] & 255;
            int target = script[at++] & 255;
            if ((event & 128) != 0) {
                target = GameLogic.flags[script[at] & 255] == 0 ? script[at + 1] & 255 : target;
                at += 2;
                n -= 2;
            }
            if ((event & 15) >= 7) {
                at++;
                n--;
            }
            if ((event >> 4 & 7) == 6 && (event & 15) < 2) {
                return target;
            }
        }
        return -1;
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
        int items = ((Integer) field("blockSize")).intValue();
        for (int i = 0; i < items && !focused(action, screen); i++) {
            press(DOWN);
        }
        assertTrue("no item with action " + action + " or target " + screen + " on screen " + GameLogic.currentAction,
                focused(action, screen));
    }

    private static boolean focused(int action, int screen) throws Exception {
        return action >= 0 ? focusedAction() == action : focusedTarget() == screen;
    }

    /** The text ids of the soft-key captions (left, right; 10 = none), GameLogic.pairBuffer. */
    static int[] softKeys() throws Exception {
        return (int[]) field("pairBuffer");
    }

    /**
     * settings[index] as the game saved them under tag (2 front end, 3 start-up, 4 in-match): big-endian ints, after 2
     * header bytes but in the match's tag (GameLogic.writeTable).
     */
    static int saved(int tag, int index) {
        byte[] data = FontManager.loadRecord(tag);
        int at = (tag == 4 ? 0 : 2) + 4 * index;
        return (data[at] & 255) << 24 | (data[at + 1] & 255) << 16 | (data[at + 2] & 255) << 8 | data[at + 3] & 255;
    }

    private static Object field(String name) throws Exception {
        Field field = GameLogic.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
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
                jad.getMainAttributes().putValue("MIDlet-Version", version);
            }
        }.setRecordStoreManager(new org.microemu.util.MemoryRecordStoreManager());
        FifaMIDlet midlet = new FifaMIDlet();
        FontManager.setMidlet(midlet);
        restart();
        Field driver = FifaMIDlet.class.getDeclaredField("driver");
        driver.setAccessible(true);
        driver.set(midlet, canvas);
    }

    // the device keys of the raw bits 1 up, 2 down, 4 left, 8 right, 16 fire that play() holds
    private static final int[] PAD = {UP, DOWN, LEFT, RIGHT, FIRE};
    private static int held, ticks, aim;

    /**
     * One tick of the match played by keys for the human's side: the carrier runs at the goal, shoots in range
     * (fire held until his meter is in its good zone, 8 ticks at most), passes now and then from far out or a
     * standing start; the others run at the ball and tackle next to the carrier. keys: the bits (as PAD) to hold
     * instead, -1 for that play.
     */
    static void play(int keys) {
        int want = keys < 0 ? 0 : keys;
        int human = GameConfig.getHumanSide();
        int[] me = GameConfig.actors[human].tiles;
        if (keys < 0 && me != null) {
            int[] to = BoardStats.ball;
            int[] carrier = BoardStats.marker;
            Gauge meter = GameConfig.actors[human].motion;
            if (carrier == me) {
                to = new int[] {GameConfig.CENTRE_X, BoardStats.getTeamSide(human) == 0 ? GameConfig.LENGTH : 0};
                int goal = MathUtils.distanceFromPoint(me, to[0], to[1]);
                aim = meter.isActive() ? aim + 1 : 0;
                want = meter.isActive() ? meter.findRangeIndex() == 1 || aim > 8 ? 0 : 16
                        : goal < 9000 && ticks % 2 == 0 || (goal > 20000 || me[28] == 13) && ticks % 40 == 0 ? 16 : 0;
            } else if (carrier != null && carrier[12] != human && MathUtils.euclideanDistance(me, carrier) < 600) {
                want = ticks % 4 == 0 ? 16 : 0;
            }
            want |= (to[0] > me[0] + 300 ? 8 : 0) | (to[0] < me[0] - 300 ? 4 : 0) | (to[1] > me[1] + 300 ? 1 : 0)
                    | (to[1] < me[1] - 300 ? 2 : 0);
        }
        for (int i = 0; i < PAD.length; i++) {
            if ((want & ~held & 1 << i) != 0) {
                keyDown(PAD[i]);
            } else if ((held & ~want & 1 << i) != 0) {
                keyUp(PAD[i]);
            }
        }
        held = want;
        ticks++;
        tick(1);
    }
}
