/*
 * Forwards each drawing call unchanged to the lcdui Graphics last passed to setGraphics, so one
 * must be set before any draw; DeviceCanvas.paint sets the screen's on each paint and
 * GameImage.getGraphics an image's.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The game's drawing target: a wrapper around an lcdui Graphics. Null images draw nothing. */
public final class GameGraphics {
	private Graphics g;

	public GameGraphics() {
	}

	public void setGraphics(Graphics g) {
		// Replaced, not combined: every later call draws into this target until setGraphics is
		// called again.
		this.g = g;
	}

	public Graphics getGraphics() {
		return g;
	}

	public void setColor(int rgb) {
		g.setColor(rgb);
	}

	public int getColor() {
		return g.getColor();
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		g.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public int getClipY() {
		return g.getClipY();
	}

	/**
	 * The anchor goes through as lcdui Graphics anchor bits, which put the image's chosen corner
	 * or centre at x, y.
	 */
	public void drawImage(GameImage image, int x, int y, int anchor) {
		if (image != null) {
			g.drawImage(image.getImage(), x, y, anchor);
		}
	}

	// draws a region of the image (Graphics.drawRegion)
	public void drawRegion(GameImage image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		if (image != null) {
			g.drawRegion(image.getImage(), sx, sy, w, h, transform, x, y, anchor);
		}
	}
}
