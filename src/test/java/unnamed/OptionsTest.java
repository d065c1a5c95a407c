package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/**
 * The options of the front end (screen 11: language, sound 0 = on, vibration 0 = on; saved under tag 2 on
 * leaving), the game settings (screen 30) and the in-match options (group 3 screen 0, 1 = on; saved under tag 4 when
 * the match is left). Turning vibration on buzzes the device for 200 ms.
 */
public class OptionsTest {

    // the device, with a vibrator that keeps the last buzz asked for
    public static final class Vibrator extends J2SEDevice {
        /**
         * Static, because the device instance is created by DeviceImpl.create and the test holds
         * no reference to it. It stays 0 until a buzz is asked for after start() resets it.
         */
        static int ms;

        /**
         * Records the duration asked for and reports success, so the test can read back the 200 ms
         * that vibration on asks for.
         */
        public boolean vibrate(int duration) {
            ms = duration;
            return true;
        }
    }

    // the first start (sound answered No, the favourite team picked) on the device with the vibrator
    private static void start() throws Exception {
        TestDevice.start();
        // Set after TestDevice.start so that the game's buzzes reach this class's vibrate and not
        // the plain device's.
        DeviceFactory.setDevice(DeviceImpl.create(DeviceImpl.getEmulatorContext(), OptionsTest.class.getClassLoader(),
                "org/microemu/device/large/device.xml", Vibrator.class));
        // GameLogic's statics outlive a start in this JVM: the vibration it carries between the front end and the
        // match (lastSound) as a fresh start has it
        GameDriver.setField("lastSound", new Byte((byte) -1));
        GameDriver.restart();
        GameDriver.toMainMenu(0, 0);
        // Cleared after the start, so a buzz seen later comes from the options and not from the
        // start-up.
        Vibrator.ms = 0;
    }

    // sound on by RIGHT on its row (the item with the action sound), vibration off (no buzz) and on (a buzz of 200 ms)
    private static void soundAndVibration(int sound, int vibration) throws Exception {
        GameDriver.select(sound);
        GameDriver.press(GameDriver.RIGHT);
        assertTrue(GameMain.soundsAvailable());
        GameDriver.select(vibration);
        // Vibration starts on, so the first RIGHT turns it off and the second turns it on again.
        GameDriver.press(GameDriver.RIGHT); // off: no buzz
        assertEquals(0, Vibrator.ms);
        GameDriver.press(GameDriver.RIGHT);
        assertEquals(200, Vibrator.ms);
    }

    @Test
    public void frontEndOptionsAreAppliedAndSaved() throws Exception {
        start();
        GameDriver.open(11);
        // Front end flags: 0 = on. The sound is off (1), as the start answered No, and vibration
        // is on (0).
        assertEquals(1, GameLogic.flags[0]);
        assertEquals(0, GameLogic.flags[1]);
        GameDriver.press(GameDriver.RIGHT); // the language row: the one locale
        assertEquals(0, GameLogic.flags[2]);
        soundAndVibration(33, 35);
        GameDriver.press(GameDriver.OK);
        assertEquals(2, GameLogic.currentScreen);
        assertEquals(0, GameDriver.saved(2, 0));
        assertEquals(0, GameDriver.saved(2, 1));

        // left while the texts are of another page (as a second locale would leave them): the one locale's texts
        // are read again
        GameDriver.open(11);
        // A second locale and a spoiled label, so the assertions below pass only if leaving the
        // screen reloads the texts of locale 0.
        GameLogic.currentLocale = 1;
        GameLogic.labels[0][24] = new PackedString("?");
        GameDriver.press(GameDriver.OK);
        assertEquals(0, GameLogic.currentLocale);
        assertEquals("Left soft key", GameLogic.labels[0][24].toString());
        // The saved record of tag 2 holds the sound on (0) after this second exit as well.
        assertEquals(0, FontManager.loadRecord(2)[0]);
    }

    @Test
    public void gameSettingsReachTheMatchAndMatchOptionsAreSavedUnderTag4() throws Exception {
        start();
        // difficulty normal, 2-minute halves; Back keeps them (confirmOptions)
        GameDriver.open(13);
        GameDriver.open(30);
        // RIGHT on the first row sets settings[4] to 1. DOWN and LEFT on the next row set
        // settings[3] to 0.
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.BACK);
        assertEquals(13, GameLogic.currentScreen);
        assertEquals(1, GameLogic.settings[4]);
        assertEquals(0, GameLogic.settings[3]);

        // a quick match: the front end saves them, the match takes them
        GameDriver.press(GameDriver.BACK);
        MatchPlayer.toQuickMatch();
        GameDriver.press(GameDriver.OK);
        GameDriver.waitState(6);
        assertEquals(1, GameDriver.saved(2, 4));
        assertEquals(0, GameDriver.saved(2, 3));
        // Difficulty 1 in the settings is cpuLevel 2 in the match.
        assertEquals(2, GameLogic.cpuLevel);

        // pause, options: sound on, vibration off and on again (a buzz)
        GameDriver.tick(20);
        GameDriver.press(GameDriver.BACK);
        GameDriver.waitState(7);
        GameDriver.open(0);
        // In the match the flags are inverted (1 = on): the sound is still off and the vibration
        // is on.
        assertEquals(0, GameLogic.flags[0]);
        assertEquals(1, GameLogic.flags[2]);
        soundAndVibration(1, 4);
        GameDriver.press(GameDriver.BACK);

        // quit: tag 4 keeps them, the front end takes them over (0 = on)
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.OK);
        GameDriver.waitState(4);
        assertEquals(1, GameDriver.saved(4, 0));
        assertEquals(1, GameDriver.saved(4, 16));
        // Back in the front end's encoding (0 = on), both sound and vibration are now on.
        assertEquals(0, GameLogic.settings[0]);
        assertEquals(0, GameLogic.settings[1]);
    }
}
