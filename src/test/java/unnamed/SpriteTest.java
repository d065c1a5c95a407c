/*
 * Checks that the font sprite's text width and drawn pixels match the font source: it loads the
 * sprite with the font palettes, sums the advances of font 0 read from the text data, compares the
 * sum with FontManager's measured width and then draws the text onto a black image to inspect its
 * pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.start();
    }

    @Test
    public void aFontSpriteMeasuresAndDrawsTextWithTheAdvancesOfItsFontData() throws Exception {
        // as a menu script loads it: the font sprite with the style palettes of /fontpal.bin
        byte[] palettes = ResourceLookup.readBytes("/fontpal.bin");
        // The byte is masked with 255 so that a size above 127 does not turn negative.
        int bytesPerPalette = palettes[4] & 255;
        // Each palette's byte count is split into colours at a third each, and the palette count
        // is the data after the 8-byte header divided by that size.
        Sprite font = Sprite.load("/font0.spr", palettes, 8, bytesPerPalette / 3, (palettes.length - 8) / bytesPerPalette, true);
        font.selectFont(1);

        // the advances of font 0 in the font source: lines "<code> <advance> ..." after "font 0"
        int[] advance = new int[256];
        // This is set again on every "font" header line, so only the lines between "font 0" and
        // the next header give advances.
        boolean font0 = false;
        for (String line : Files.readAllLines(new File("src/main/data/fonts.txt").toPath())) {
            String[] f = line.split(" ");
            if (f[0].equals("font")) {
                font0 = f[1].equals("0");
            } else if (font0 && f.length > 1 && !line.startsWith("#")) {
                advance[Integer.parseInt(f[0])] = Integer.parseInt(f[1]);
            }
        }
        String text = "Goal, 2-1!";
        int expected = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each character indexes the 256-entry table directly, so for example 'G' adds
            // advance[71].
            expected += advance[text.charAt(i)];
        }
        PackedString packed = new PackedString(text);
        int width = FontManager.measureWidth(packed, 0, text.length());
        assertEquals(expected, width);

        // drawn in style 1 (yellow, ffd200) on black, inside the measured width
        GameImage image = FontManager.createBlankImage(width + 20, 30);
        GameGraphics canvas = image.getGraphics();
        canvas.setColor(0);
        canvas.fillRect(0, 0, width + 20, 30);
        FontManager.setGraphics(canvas);
        FontManager.drawText(packed, 0, text.length(), 0, 0, 20);
        int[] rgb = new int[(width + 20) * 30];
        image.getRGB(rgb, 0, width + 20, 0, 0, width + 20, 30);
        int yellow = 0;
        int right = 0;
        for (int i = 0; i < rgb.length; i++) {
            // Any non-black pixel moves the rightmost column seen; i modulo the image width is the
            // pixel's column.
            if ((rgb[i] & 0xFFFFFF) != 0) {
                right = Math.max(right, i % (width + 20));
            }
            if ((rgb[i] & 0xFFFFFF) == 0xFFD200) {
                yellow++;
            }
        }
        assertTrue(yellow > 20);
        // The 20 extra columns leave room for drawing that goes past the measured width to show up
        // here.
        assertTrue(right < width);
    }
}
