package unnamed;

// A [2][13] table GameMain.init allocates for the two sides; the present code reads nothing from it.
final class Storage {
  /**
   * It is indexed by side (0 or 1), then by entry (0..12).
   */
  public static int[][] teamStats;
}
