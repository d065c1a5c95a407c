package unnamed;

/**
 * The replay buffer: while recording is on, record(e, track) keeps entity e's position (x, y, height)
 * under a track number (0 = the ball) in a ring of FRAMES entries of {track, x, y, z}; count is the
 * number recorded so far (the latest entry is (count - 1) % FRAMES).
 */
final class Replay {
  static final int FRAMES = 256;

  public static boolean recording;
  public static int[] frames = new int[FRAMES * 4];
  public static int count;

  /**
   * Nothing here sets recording; its users set it directly.
   */
  public static boolean isRecording() {
    return recording;
  }

  public static void record(int[] e, int track) {
    // The slot wraps every FRAMES records, so the 257th record overwrites the first.
    int at = (count++ % FRAMES) * 4;
    frames[at] = track;
    frames[at + 1] = e[0];
    frames[at + 2] = e[1];
    frames[at + 3] = e[2];
  }
}
