/*
 * Sets up a headless MicroEmulator device for the tests, with an in-memory record store and an
 * empty MIDlet for FontManager, and then reads the resource pack's hash index into ResourceLookup.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The tests' host: a MicroEmulator device (lcdui images), an empty record store, a MIDlet for FontManager (it opens
 * the string banks through it) and the pack index of GameMain.init.
 */
final class TestDevice {

    static void start() throws Exception {
        // The context hands the device factory a display without UI, J2SE input, display and
        // fonts, each made once per call of start.
        EmulatorContext context = new EmulatorContext() {
            DisplayComponent component = new NoUiDisplayComponent();
            InputMethod input = new J2SEInputMethod();
            DeviceDisplay display = new J2SEDeviceDisplay(this);
            org.microemu.device.FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public org.microemu.device.FontManager getDeviceFontManager() { return fonts; }
            // Resources are read from the test classpath through this anonymous class.
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            // Platform requests are always refused, so nothing outside the test is opened.
            public boolean platformRequest(String url) { return false; }
        };
        DeviceFactory.setDevice(DeviceImpl.create(context, TestDevice.class.getClassLoader(),
                "org/microemu/device/large/device.xml", J2SEDevice.class));
        // Common registers itself with MIDletBridge, which RecordStore asks for its store
        new Common(null).setRecordStoreManager(new MemoryRecordStoreManager());
        // The MIDlet's life-cycle methods do nothing; it only has to exist for FontManager.
        FontManager.setMidlet(new MIDlet() {
            protected void startApp() {
            }

            protected void pauseApp() {
            }

            protected void destroyApp(boolean unconditional) {
            }
        });
        loadIndex();
    }

    // the index load of GameMain.init, over the pack the build made
    static void loadIndex() throws Exception {
        // Clearing the pack first makes the stream open the pack again, so a repeated start reads
        // a fresh index.
        ResourceStream.pack = null;
        ResourceStream stream = new ResourceStream(0);
        // The stream length in bytes shifted right by 2 gives the int count, and the entry count
        // is half of that, so each entry takes two ints: a 64-byte index gives 16 ints and 8
        // entries.
        ResourceLookup.hashTable = new int[stream.getLength() >> 2];
        ResourceLookup.entryCount = ResourceLookup.hashTable.length >> 1;
        // The ints are read in stream order, filling the whole table.
        for (int i = 0; i < ResourceLookup.hashTable.length; i++) {
            ResourceLookup.hashTable[i] = stream.readInt();
        }
    }
}
