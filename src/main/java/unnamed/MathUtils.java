package unnamed;

/**
 * Static math helpers: lookup-table trigonometry, a pseudo-random generator,
 * integer geometry and sorting.
 */
public final class MathUtils
{
    // Clears the lookup tables
    public MathUtils()
    {
        // These tables are static, so constructing any instance clears them for every caller.
        // Until they are filled again, sin and cos throw and angleOf returns 0.
        sinTable = null;
        angleTable = null;
    }

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    static int[] sinTable;
    static byte[] angleTable;

    // quadrilateral used for intersection tests
    public static int[][] quad;
    // scratch output for intersect point
    public static int[] intersection;

    static long seed;
    static int[] sortData;
    static int counter;

    // -------------------------------------------------------------------------
    // Trigonometry
    // -------------------------------------------------------------------------

    /** Sine from the 256-step lookup table. */
    public static int sin(int angleIndex)
    {
        // Masking wraps any index into 0..255, negatives included: -1 reads entry 255 and 256
        // reads entry 0.
        return sinTable[angleIndex & 0xFF];
    }

    /**
     * Cosine via cosine = sin(angle + 90deg) for 256-entry table.
     */
    public static int cos(int angleIndex)
    {
        // 64 steps is a quarter turn of the 256-step circle, so cos(0) reads sinTable[64].
        return sinTable[(angleIndex + 64) & 0xFF];
    }

    /**
     * Given delta-x and delta-y, returns an angle index [0, 255] representing
     * the direction vector in the 256-step angle space.
     */
    public static int angleOf(int dx, int dy)
    {
        int result = 0;
        try {
            int quadrant = 0;

            // These flags pick a table block: 256 for negative dx, 0x80 for negative dy, and 0x40
            // when the axes are swapped below.
            if (dx < 0) { quadrant = 256; dx = -dx; }
            if (dy < 0) { quadrant |= 0x80; dy = -dy; }
            if (dx == dy) {
                // Equal magnitudes use the diagonal entries from 512 on. Quadrant is 0, 128, 256
                // or 384 here, giving indices 512, 514, 516 or 518.
                result = angleTable[512 + (quadrant >> 6)] & 0xFF;
            } else {
                if (dy < dx) {
                    // swap to ensure dx <= dy, keeps ratio in [0,1]
                    quadrant |= 0x40;
                    int tmp = dx; dx = dy; dy = tmp;
                }
                if (dy == 0) {
                    result = angleTable[quadrant] & 0xFF;
                } else {
                    // After the swap dx < dy, so the ratio is 0..63 and the highest index is
                    // 256+128+64+63 = 511. For example, dx=1, dy=2 reads quadrant+32. A dx above
                    // 2^25 overflows the shift, and any out-of-range index ends in the catch with
                    // a result of 0.
                    result = angleTable[quadrant + (dx << 6) / dy] & 0xFF;
                }
            }
        } catch (Exception e) {
            // ignored; result stays 0
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // Pseudo-random number generation
    // -------------------------------------------------------------------------

    /**
     * Advances the linear congruential generator and returns its next value.
     */
    public static int nextRandom()
    {
        // The seed is shared static state, so all callers draw from one sequence. The shift drops
        // the low 16 bits, and the cast result may be negative.
        return (int)((seed = (1103515245L * seed) + 12345L) >> 16);
    }

    /** Returns a random value in [lo, hi). */
    public static int randomRange(int lo, int hi)
    {
        // hi must exceed lo, because equal bounds divide by zero. lo=5, hi=8 yields 5, 6 or 7.
        return lo + abs(nextRandom()) % (hi - lo);
    }

    /** Returns a random non-negative integer. */
    public static int nextPositiveRandom()
    {
        // Same step as nextRandom, masked to 30 bits, so the result is 0..1073741823.
        return (int)((seed = (1103515245L * seed) + 12345L) >> 16) & 0x3fffffff;
    }

    // -------------------------------------------------------------------------
    // Integer math
    // -------------------------------------------------------------------------

    /**
     * Integer square root via Newton's method.
     * Returns floor(sqrt(value)), or 1 for non-positive input.
     */
    public static int isqrt(int value)
    {
        // Zero also returns 1, not 0.
        if (value <= 0) return 1;

        int guess = value;
        int adj;

        do {
            adj = guess;
            // Newton step; the loop stops once the guess stops shrinking. value=10 goes 10, 5, 3,
            // 3 and returns 3.
            guess = (guess + value / guess) >> 1;
        } while (guess < adj && guess > 0);

        return guess;
    }

    // -------------------------------------------------------------------------
    // Basic comparison utilities
    // -------------------------------------------------------------------------

    public static int max(int a, int b)
    {
        return (a > b) ? a : b;
    }

    public static int min(int a, int b)
    {
        return (a < b) ? a : b;
    }

    public static int clamp(int value, int lo, int hi)
    {
        return max(min(value, hi), lo);
    }

    /** Returns the angular distance between two angle values [0, 255], folded above 128. */
    public static int angleDiff(int a, int b)
    {
        int delta = a - b;
        if (delta < 0) delta = -delta;
        // Expects both inputs in 0..255 and returns 0..128. a=10, b=250 gives 240, folded to 16.
        if (delta > 128) delta = 256 - delta;
        return delta;
    }

    /** Returns true if `value` is within the wrapped range [lo, hi]. */
    public static boolean isWithinWrapped(int value, int lo, int hi)
    {
        // Works across the 255/0 wrap: lo=250, hi=10, value=3 compares 9 <= 16 and returns true.
        return (((value - lo) & 0xFF) <= ((hi - lo) & 0xFF));
    }

    public static int abs(int value)
    {
        // Integer.MIN_VALUE comes back unchanged and still negative.
        return (value > 0) ? value : (-value);
    }

    // -------------------------------------------------------------------------
    // Line intersection
    // -------------------------------------------------------------------------

    /**
     * Tests / computes the intersection of the two line segments stored in
     * {@link #quad} at indices 0-1 (segment A) and 2-3 (segment B).
     *
     * @param mode 1 to only test whether the lines are not parallel,
     *             any other value to compute the intersection point.
     * @return false if the lines are parallel; for mode 1 true otherwise;
     *         for other modes true if the intersection point lies within
     *         both segment bounds.
     */
    public static boolean linesIntersect(int mode)
    {
        long x1 = quad[0][0], y1 = quad[0][1];
        long x2 = quad[1][0], y2 = quad[1][1];
        long x3 = quad[2][0], y3 = quad[2][1];
        long x4 = quad[3][0], y4 = quad[3][1];

        // Longs keep the products of int coordinates from overflowing. Zero means the segments are
        // parallel or collinear.
        long denom = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);

        // Both early returns leave intersection unchanged.
        if (denom == 0) return false; // parallel / collinear

        if (mode == 1) return true; // caller only wants a yes/no

        long c1 = x1 * y2 - y1 * x2;
        long c2 = x3 * y4 - y3 * x4;

        long numX = c1 * (x3 - x4) - (x1 - x2) * c2;
        long numY = c1 * (y3 - y4) - c2 * (y1 - y2);

        // Division truncates toward zero, and the bound checks below use these truncated
        // coordinates. intersection must hold at least two entries.
        intersection[0] = (int)(numX / denom);
        intersection[1] = (int)(numY / denom);

        // Inclusive bounding-box test that accepts either endpoint order.
        boolean withinA = ((intersection[0] >= quad[0][0] && intersection[0] <= quad[1][0])
                        || (intersection[0] <= quad[0][0] && intersection[0] >= quad[1][0]))
                       && ((intersection[1] >= quad[0][1] && intersection[1] <= quad[1][1])
                        || (intersection[1] <= quad[0][1] && intersection[1] >= quad[1][1]));

        boolean withinB = ((intersection[0] >= quad[2][0] && intersection[0] <= quad[3][0])
                        || (intersection[0] <= quad[2][0] && intersection[0] >= quad[3][0]))
                       && ((intersection[1] >= quad[2][1] && intersection[1] <= quad[3][1])
                        || (intersection[1] <= quad[2][1] && intersection[1] >= quad[3][1]));

        return withinA && withinB;
    }

    // -------------------------------------------------------------------------
    // Sorting
    // -------------------------------------------------------------------------

    /**
     * Recursive in-place quicksort over the {@link #sortData} array.
     */
    static void quickSort(int lo, int hi)
    {
        // lo and hi are inclusive indices into sortData. The sort is ascending and uses the middle
        // element as pivot.
        int left  = lo;
        int right = hi;
        int pivot = sortData[lo + (hi - lo) / 2];

        while (left <= right) {
            while (sortData[left]  < pivot) left++;
            while (sortData[right] > pivot) right--;

            // Both indices move after every swap, including when left == right, so the loop ends
            // even with equal values.
            if (left <= right) {
                int swap = sortData[left];
                sortData[left] = sortData[right];
                sortData[right] = swap;
                left++;
                right--;
            }
        }

        if (lo < right) quickSort(lo, right);
        if (left < hi)  quickSort(left, hi);
    }

    // -------------------------------------------------------------------------
    // Position and distance helpers
    // -------------------------------------------------------------------------

    public static int signedByteDiff(int a, int b)
    {
        // Shortest signed step from a to b on the 256-step circle. a=250, b=5 gives 11; a=0, b=128
        // gives +128; a=128, b=0 gives -128.
        int delta = (b & 0xFF) - (a & 0xFF);
        if (delta >= 0) {
            if (delta > 128) delta -= 256;
        } else if (delta < -128) {
            delta += 256;
        }
        return delta;
    }

    /** Returns the direction angle index from point p to point q. */
    public static int angleTo(int[] p, int[] q)
    {
        return angleOf(q[0] - p[0], q[1] - p[1]);
    }

    /** Returns the direction angle index between two (x, y) coordinate pairs. */
    public static int angleTo(int px, int py, int qx, int qy)
    {
        return angleOf(qx - px, qy - py);
    }

    /** Returns the squared Cartesian distance between two points (avoids sqrt). */
    public static int squaredDistance(int[] p, int[] q)
    {
        int dx = q[0] - p[0];
        int dy = q[1] - p[1];
        // Int arithmetic: a coordinate difference above 46340 overflows the square.
        return dx * dx + dy * dy;
    }

    public static int squaredDistance(int[] p, int qx, int qy)
    {
        int dx = qx - p[0];
        int dy = qy - p[1];
        return dx * dx + dy * dy;
    }

    public static int squaredDistance(int px, int py, int qx, int qy)
    {
        int dx = qx - px;
        int dy = qy - py;
        return dx * dx + dy * dy;
    }

    public static int euclideanDistance(int[] p, int[] q)
    {
        return isqrt(squaredDistance(p, q));
    }

    public static int distanceFromPoint(int[] p, int qx, int qy)
    {
        return isqrt(squaredDistance(p, qx, qy));
    }

    /** Returns true if point (px, py) lies within the rectangle [rx, ry, rw, rh]. */
    public static boolean isInsideRect(int px, int py, int rx, int ry, int rw, int rh)
    {
        // Inclusive on all edges, so a width of rw covers rw + 1 positions.
        return px >= rx && px <= (rx + rw) && py >= ry && py <= (ry + rh);
    }
}
