package unnamed;

import javax.microedition.lcdui.Display;

import com.ea.sdk.SDKMIDlet;

/** The game's MIDlet: shows the driver canvas and starts its thread, and passes the lifecycle on. */
public final class FifaMIDlet extends SDKMIDlet {
	private DeviceCanvas driver;

	protected void startApp() {
		// Later calls, which come after a pause, only queue a resume.
		if (driver == null) {
			FontManager.setMidlet(this);
			driver = new DeviceCanvas();
			Display.getDisplay(this).setCurrent(driver);
			new Thread(driver).start();
		} else {
			driver.lifecycle(DeviceCanvas.RESUME);
		}
	}

	protected void pauseApp() {
		driver.lifecycle(DeviceCanvas.PAUSE);
	}

	// the game thread ends its loop and releases the game
	protected void destroyApp(boolean unconditional) {
		// The game thread finishes its tick, leaves its loop and releases the host.
		driver.running = false;
	}
}
