package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The lcdui canvas that runs the game: init once on its own thread, then update at GameMain.tickRate and paint
 * through the GameGraphics wrapper. Device keys become the raw key bits GameMain.mapKeys reads; key, pointer and
 * pause/resume events are queued and delivered on the game thread before each update.
 */
final class DeviceCanvas extends javax.microedition.lcdui.Canvas implements Runnable {
	/**
	 * Event kinds of a queued int[] {kind, a, b}; tick treats any kind it does not name as RESUME.
	 */
	static final int KEY_DOWN = 0, KEY_UP = 1, POINTER_DOWN = 2, POINTER_UP = 3, POINTER_MOVE = 4, PAUSE = 5, RESUME = 6;

	private final GameHost host = new GameHost(new Clock());
	private final GameGraphics wrapper = new GameGraphics();
	private final Vector events = new Vector();
	private volatile boolean started;
	volatile boolean running = true;

	DeviceCanvas() {
		setFullScreenMode(true);
	}

	public void run() {
		start();
		while (running) {
			long time = Clock.now();
			tick(time);
			repaint();
			serviceRepaints();
			// Sleeps out the rest of the tick: at 24 ticks a second each tick gets 1000 / 24 = 41
			// ms. A slow tick is not caught up; the next one just starts at once.
			long wait = time + 1000 / GameMain.tickRate - Clock.now();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
				}
			}
		}
		// Reached after destroyApp clears running, so release runs on this thread after the last
		// tick.
		host.release();
	}

	void start() {
		host.init();
		// Set only after init returns, so paint and the lifecycle events never reach an
		// uninitialised host.
		started = true;
	}

	// one tick: the queued events, then the update; a paint the system asks for meanwhile waits for its end
	synchronized void tick(long time) {
		// Events come from the UI thread; draining them under the canvas lock keeps paint from
		// running in the middle of an update.
		while (events.size() > 0) {
			int[] e = (int[])events.elementAt(0);
			events.removeElementAt(0);
			switch (e[0]) {
			case KEY_DOWN:
				host.onKeyDown(e[1], time);
				break;
			case KEY_UP:
				host.onKeyUp(e[1], time);
				break;
			case POINTER_DOWN:
				host.onPointerDown(e[1], e[2], time);
				break;
			case POINTER_UP:
				host.onPointerUp(e[1], e[2], time);
				break;
			case POINTER_MOVE:
				host.onPointerMove(e[1], e[2], time);
				break;
			case PAUSE:
				host.pause();
				break;
			default:
				host.resume();
				break;
			}
		}
		host.update(time);
	}

	private void queue(int kind, int a, int b) {
		events.addElement(new int[] {kind, a, b});
	}

	// pause and resume reach the game only once init has run
	void lifecycle(int kind) {
		if (started) {
			queue(kind, 0, 0);
		}
	}

	protected synchronized void paint(Graphics g) {
		if (started) {
			wrapper.setGraphics(g);
			host.render(wrapper);
		}
	}

	// the raw key bit of a device key: digits and the other named keys first, then the game actions
	private int keyBit(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// Digit n gives 128 << n: KEY_NUM0 gives 128, up to KEY_NUM9 at 65536.
			return 128 << keyCode - KEY_NUM0;
		}
		switch (keyCode) {
		case KEY_STAR:
			return 131072;
		case KEY_POUND:
			return 262144;
		// The soft-key codes give 32 and 64, the two bits handleKey tests with 96.
		case -6:
		case -21:
			return 32;
		case -7:
		case -22:
			return 64;
		case 10:
			return 524288;
		case -8:
		case 8:
			return 8388608;
		}
		// Only keys not matched above reach this, so digit keys never become directions.
		switch (getGameAction(keyCode)) {
		case UP:
			return 1;
		case DOWN:
			return 2;
		case LEFT:
			return 4;
		case RIGHT:
			return 8;
		case FIRE:
			return 16;
		}
		return 0;
	}

	protected void keyPressed(int keyCode) {
		int bit = keyBit(keyCode);
		// Keys with no bit are dropped, and so are their releases.
		if (bit != 0) {
			queue(KEY_DOWN, bit, 0);
		}
	}

	protected void keyReleased(int keyCode) {
		int bit = keyBit(keyCode);
		if (bit != 0) {
			queue(KEY_UP, bit, 0);
		}
	}

	protected void pointerPressed(int x, int y) {
		queue(POINTER_DOWN, x, y);
	}

	protected void pointerReleased(int x, int y) {
		queue(POINTER_UP, x, y);
	}

	protected void pointerDragged(int x, int y) {
		queue(POINTER_MOVE, x, y);
	}

	protected void hideNotify() {
		lifecycle(PAUSE);
	}

	protected void showNotify() {
		lifecycle(RESUME);
	}
}
