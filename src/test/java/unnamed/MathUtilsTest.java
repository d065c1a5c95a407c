/*
 * Checks MathUtils' byte-angle arithmetic, integer square root, distances, clamping and seeded
 * random range against fixed cases.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathUtilsTest {

    @Test
    public void angleDifferenceFoldsAtHalfTurn() {
        assertEquals(10, MathUtils.angleDiff(20, 10));
        assertEquals(10, MathUtils.angleDiff(10, 20));
        assertEquals(128, MathUtils.angleDiff(0, 128));
        // 0 and 200 are 200 apart one way but 256 - 200 = 56 the other way, so the shorter arc is
        // returned.
        assertEquals(56, MathUtils.angleDiff(0, 200));
        assertEquals(5, MathUtils.signedByteDiff(250, 255));
        // Going from 2 to 252 gives 252 - 2 = 250, which read as a signed byte is 250 - 256 = -6.
        assertEquals(-6, MathUtils.signedByteDiff(2, 252));
        assertTrue(MathUtils.isWithinWrapped(2, 250, 10));
    }

    @Test
    public void squareRootAndDistances() {
        assertEquals(1, MathUtils.isqrt(0));
        assertEquals(13, MathUtils.isqrt(169));
        assertEquals(5, MathUtils.euclideanDistance(new int[] {1, 1}, new int[] {4, 5}));
        assertEquals(25, MathUtils.squaredDistance(1, 1, 4, 5));
        assertEquals(7, MathUtils.clamp(9, 0, 7));
    }

    @Test
    public void randomRangeStaysInBounds() {
        MathUtils.seed = 12345L;
        for (int i = 0; i < 1000; i++) {
            int v = MathUtils.randomRange(3, 9);
            assertTrue(v >= 3 && v < 9);
        }
    }
}
