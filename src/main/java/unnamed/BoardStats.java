package unnamed;

/**
 * The match's board: the two squads, the ball, the team statistics and the entity references the
 * match and its menus pass around.
 *
 * players[side][slot] is an entity record int[RECORD] (side 0 = home; slot 0 = goalkeeper, 1..10 the
 * formation slots of FormationTable.table, 11..17 the bench). The ball is a record of the same layout.
 * [0],[1],[2] position x (0..24622), y (0..32015), height; [3],[4],[5] velocity; [6] status bits
 * (0x40000 injured, 0x200000 came on, 0x100000 went off, 0x400000 out of the match); [9] index in
 * players[side]; [10] squad id; [11] squad slot; [12] side (ball: side in possession); [13] shirt number;
 * [14] attack direction 0 (towards y = 32015) or 128; [22] heading 0..255; [25],[26] home position
 * (FormationTable.setHomePositions); [28] action code; [29],[30] the action's target point (setAction);
 * [32],[33] queued pass targets (slots, -1 none); [38]..[47] skills; [48] formation line (-1 bench);
 * [49] 0 playing, 2 not taking part; [50] looks; [58] cards; [62]..[75] match counters ([66] goals,
 * [72] form, 7 = neutral, [73] possession ticks); [79] fitness, 25600 = 100%.
 *
 * teamStats[side][k]: [0] bit 2 = the human's side; [4] formation; [6] goals; [7] possession ticks;
 * [8] shots, [9] shots on target (the statistics screen), [10] corners; [14] team rating.
 */
final class BoardStats {
  static final int RECORD = 80;

  public static int[][][] players;
  public static short[][] teamStats;
  public static int[] ball;

  public static int[] ballHolder;       // the player on the ball (setBallHolder)
  public static int[] injuredPlayer; // the injured player waiting to be substituted
  public static int[] lastScorer;    // the scorer of the last goal (score ticker)
  public static int[] volleyReceiver; // a player a controller may take without losing its intent flags
  public static int[] pendingResult;// a player event to handle once play stops (GameMain -> screen 8)
  public static int[] upperSlots;   // the player coming on in the substitution notice
  public static int[] lowerSlots;   // the player going off
  public static int[] takerChoice = new int[2];   // [1]: the set-piece taker's slot (1..10)
  public static int[] teamModes = new int[2];
  public static byte[] optionLevels = new byte[3];
  public static int selectedIndex;  // squad id of the player on panel 15
  public static int slotIndex;      // slot of the player whose face the panel draws
  public static int shotResult;     // kind of the last kick the match resolved
  public static boolean aiRequested; // Actor sets it; nothing reads it

  // Starts a match's board: positions, status, actions, cards and match counters are cleared and the
  // home side attacks towards y = 32015; identities, skills and fitness stay as the loader wrote them.
  public static void reset() {
    // The arrays are made on the first reset only; later resets clear fields in place, so what the
    // loader wrote into the records survives.
    if (players == null) {
      players = new int[2][18][RECORD];
      teamStats = new short[2][18];
      ball = new int[RECORD];
    }
    for (int side = 0; side < 2; side++) {
      for (int slot = 0; slot < 18; slot++) {
        int[] e = players[side][slot];
        // Fields 0..6 hold position, velocity and the status bits, so the injury and substitution
        // flags of a previous match are cleared too.
        for (int i = 0; i < 7; i++) {
          e[i] = 0;
        }
        // Fields 62..75 are the match counters; [72] is set to neutral form just below.
        for (int i = 62; i < 76; i++) {
          e[i] = 0;
        }
        e[28] = e[29] = e[30] = e[58] = 0;
        // Form starts at 7, and goals, tackles and fouls keep it within 0..10.
        e[72] = 7;
        // Home (side 0) gets 0 and attacks towards y = 32015, the away side 128; secondHalf flips
        // this value.
        e[14] = side << 7;
      }
      teamStats[side][0] = 0;
      teamModes[side] = 0;
    }
    for (int i = 0; i < RECORD; i++) {
      ball[i] = 0;
    }
    // No reference may keep pointing at a record from the previous match.
    ballHolder = injuredPlayer = lastScorer = volleyReceiver = pendingResult = upperSlots = lowerSlots = null;
    // The set-piece taker defaults to slot 1.
    takerChoice[1] = 1;
  }

  // panel 15 has shown the pending player event
  public static void clearPendingResult() {
    pendingResult = null;
  }

  // the end a side defends: 0 the goal at y = 0, 1 the goal at y = 32015
  public static int getDefendedEnd(int side) {
    // Decided by the goalkeeper's [14] alone; secondHalf flips it in every record, so the answer
    // changes at half time.
    return players[side][0][14] == 0 ? 0 : 1;
  }

  // 2 for the human's side, 0 for the CPU's
  public static int getSideType(int side) {
    // Returns the bit value 2 or 0, not 1, so compare with 2 or with != 0.
    return teamStats[side][0] & 2;
  }

  // the side type of the team an event concerns (2: the human decides, GameMain opens the taker menu)
  public static int sideTypeOf(int[] e) {
    return getSideType(e[12]);
  }

  public static void placeAt(int[] e, int x, int y, int z) {
    e[0] = x;
    e[1] = y;
    e[2] = z;
  }

  public static void resetMotion(int[] e) {
    e[3] = 0;
    e[4] = 0;
    e[5] = 0;
  }

  // action code at [28] with its target point
  public static void setAction(int[] e, int x, int y, int code) {
    e[28] = code;
    e[29] = x;
    e[30] = y;
  }

  // gives the ball to a player of that side: the ball rests at his feet
  public static void setBallHolder(int[] e, int side) {
    // The ball's velocity is left as it is; callers that need it still call resetMotion.
    ballHolder = e;
    ball[0] = e[0];
    ball[1] = e[1];
    ball[2] = 0;
    ball[12] = side;
  }
}
