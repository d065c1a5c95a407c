/*
 * Checks that GameMain.init fills MathUtils' trigonometry tables: sin is 65536 times the sine of
 * an angle in 256ths of a turn, cos is sin a quarter turn (64) on, and angleOf turns a (sin, cos)
 * pair back into its angle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathTablesTest {

    @Test
    public void initDecodesTheTablesSoSinAndAngleOfAnswerWithinOneStep() {
        ResourceStream.pack = null; // the pack the build made
        new GameMain(new Clock()).init();

        for (int a = 0; a < 256; a++) {
            assertTrue(Math.abs(MathUtils.sin(a) - Math.round(65536 * Math.sin(a * Math.PI / 128))) <= 1);
            assertEquals(MathUtils.sin(a + 64), MathUtils.cos(a));
            int back = MathUtils.angleOf(MathUtils.sin(a), MathUtils.cos(a));
            // The difference is masked to a byte so that the wrap counts: a = 0 and back = 255
            // give (255 - 0 + 1) & 255 = 0, which is inside the range.
            assertTrue(((back - a + 1) & 255) <= 2); // a - 1 .. a + 1
        }
        // angleOf(dx, dy) = atan2(dx, dy) in 1/256 turns; |dx| == |dy| comes from the diagonal entries
        assertEquals(0, MathUtils.angleOf(0, 5));
        assertEquals(64, MathUtils.angleOf(5, 0));
        assertEquals(128, MathUtils.angleOf(0, -5));
        assertEquals(192, MathUtils.angleOf(-5, 0));
        assertEquals(32, MathUtils.angleOf(3, 3));
        assertEquals(160, MathUtils.angleOf(-3, -3));
        assertEquals(65536, MathUtils.sin(64));
        assertEquals(-65536, MathUtils.cos(128));
    }
}
