package unnamed;

import javax.microedition.lcdui.Image;

/** The game's image: a wrapper around an lcdui Image. */
public final class GameImage {
	private Image image;

	public GameImage() {
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	// a GameGraphics drawing into this (mutable) image
	public GameGraphics getGraphics() {
		// Returns a new wrapper on each call; lcdui throws IllegalStateException for an immutable
		// image.
		GameGraphics canvas = new GameGraphics();
		canvas.setGraphics(image.getGraphics());
		return canvas;
	}

	/**
	 * Writes the region's ARGB pixels into rgb from offset, with rows scan entries apart.
	 */
	public void getRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h) {
		image.getRGB(rgb, offset, scan, x, y, w, h);
	}
}
