package unnamed;

/**
 * The formations the lineup and tactics screens offer, and the position codes of the squad records.
 *
 * Position code (byte 23 of a tdata player record, flags[11..21] and [146..] on the lineup screen,
 * string 44 + code is its name): 0 GK; 1 RB, 2 RCB, 3 CB, 4 LCB, 5 LB; 6 RM, 7 RCM, 8 CM, 9 LCM, 10 LM,
 * 11 CDM, 12 CAM, 13 RAM, 14 LAM; 15 RS, 16 ST, 17 LS. positionKind gives its kind: 0 goalkeeper,
 * 1 defender (1..5), 2 midfielder (6..14), 3 attacker (15..17).
 *
 * table[f][slot]: the position codes of formation f's slots 0..10 (0 the goalkeeper, then line by line
 * from the defence, each line from right to left). lineSizes[f]: [0] the number of outfield lines,
 * [1..] the players in each line. Formations 0..12: 4-4-2, 4-3-3, 4-5-1, 3-5-2, 5-3-2, 4-4-1-1,
 * 4-1-2-1-2, 3-4-3, 5-4-1, 4-1-4-1, 4-3-1-2, 3-4-1-2, 4-2-3-1.
 * The create-a-pro choices c = 0..16 (string 45 + c) are the codes codeOf[c] = c + 1; templates[c] is
 * the first formation with that code, the one the pro's team plays.
 */
final class FormationTable {
  public static int[][] table;
  public static int[][] lineSizes;
  public static int[] templates;
  public static int[] codeOf;

  public static void loadTables() {
    table = new int[][] {
      {0, 1, 2, 4, 5, 6, 7, 9, 10, 15, 17},
      {0, 1, 2, 4, 5, 7, 8, 9, 15, 16, 17},
      {0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 16},
      {0, 2, 3, 4, 6, 7, 8, 9, 10, 15, 17},
      {0, 1, 2, 3, 4, 5, 7, 8, 9, 15, 17},
      {0, 1, 2, 4, 5, 6, 7, 9, 10, 12, 16},
      {0, 1, 2, 4, 5, 11, 6, 10, 12, 15, 17},
      {0, 2, 3, 4, 6, 7, 9, 10, 15, 16, 17},
      {0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 16},
      {0, 1, 2, 4, 5, 11, 6, 7, 9, 10, 16},
      {0, 1, 2, 4, 5, 7, 8, 9, 12, 15, 17},
      {0, 2, 3, 4, 6, 7, 9, 10, 12, 15, 17},
      {0, 1, 2, 4, 5, 7, 9, 13, 12, 14, 16}
    };
    lineSizes = new int[][] {
      {3, 4, 4, 2}, {3, 4, 3, 3}, {3, 4, 5, 1}, {3, 3, 5, 2}, {3, 5, 3, 2}, {4, 4, 4, 1, 1},
      {5, 4, 1, 2, 1, 2}, {3, 3, 4, 3}, {3, 5, 4, 1}, {4, 4, 1, 4, 1}, {4, 4, 3, 1, 2}, {4, 3, 4, 1, 2},
      {4, 4, 2, 3, 1}
    };
  }

  public static void buildTables() {
    templates = new int[17];
    codeOf = new int[17];
    for (int c = 0; c < 17; c++) {
      codeOf[c] = c + 1;
      // Formations are scanned from the last down, so the match written last is the lowest f.
      // Every code 1..17 appears in some formation.
      for (int f = table.length - 1; f >= 0; f--) {
        // Slot 0 is the goalkeeper (code 0) and is never a create-a-pro choice.
        for (int slot = 1; slot < 11; slot++) {
          if (table[f][slot] == c + 1) {
            templates[c] = f;
          }
        }
      }
    }
  }

  // position code -> 0 goalkeeper, 1 defender, 2 midfielder, 3 attacker
  public static int positionKind(int code) {
    if (code == 0) {
      return 0;
    }
    if (code <= 5) {
      return 1;
    }
    return code <= 14 ? 2 : 3;
  }

  public static boolean isDefender(int formation, int slot) {
    return positionKind(table[formation][slot]) == 1;
  }

  public static boolean isMidfielder(int formation, int slot) {
    return positionKind(table[formation][slot]) == 2;
  }

  public static boolean isAttacker(int formation, int slot) {
    return positionKind(table[formation][slot]) == 3;
  }

  /**
   * The 11 places of a formation in a w x h box: [slot][0] x, [slot][1] y, [slot][2] the kind
   * (positionKind). The goalkeeper stands margin from the own goal line, the lines at even steps towards
   * the other end, moved by (variant - 1) sixteenths of the box (variant 1 = normal). up 1: the own goal
   * at the bottom (y = h); up 0: turned round, the own goal at the top.
   */
  public static int[][] buildFormation(int formation, int variant, int w, int h, int margin, int up) {
    int[][] cells = new int[11][3];
    int[] lines = lineSizes[formation];
    // The keeper stands at margin; outfield line k of n sits k / (n + 1) of the way across depth,
    // e.g. 4-4-2 (3 lines) at 1/4, 2/4 and 3/4.
    int depth = h - 2 * margin;
    cells[0][0] = w / 2;
    cells[0][1] = margin;
    int slot = 1;
    for (int line = 1; line <= lines[0]; line++) {
      // place counts down, so a line's first slot gets the largest x before any turn.
      for (int place = lines[line]; place > 0; place--) {
        // A line of 4 spreads at 1/5 .. 4/5 of the width between the margins.
        cells[slot][0] = margin + (w - 2 * margin) * place / (lines[line] + 1);
        // variant moves only the outfield lines: 1 gives no shift, 3 moves them two sixteenths of
        // depth further on.
        cells[slot][1] = margin + depth * line / (lines[0] + 1) + (variant - 1) * depth / 16;
        slot++;
      }
    }
    for (slot = 0; slot < 11; slot++) {
      cells[slot][2] = positionKind(table[formation][slot]);
      // Turning mirrors either x (up 0, so the goals stay where they are) or y (up 1); for an even
      // w the keeper's x stays at the centre.
      if (up == 0) {
        cells[slot][0] = w - cells[slot][0];
      } else {
        cells[slot][1] = h - cells[slot][1];
      }
    }
    return cells;
  }

  // home positions [25],[26] of a side's slots 0..10 for the formation, in its own half
  public static void setHomePositions(int side, int formation) {
    // Built in half the pitch's length with up 0: the keeper stands 800 from y = 0 and every line
    // lies within that half.
    int[][] cells = buildFormation(formation, 1, MatchEngine.WIDTH, MatchEngine.CENTRE_Y, 800, 0);
    boolean far = BoardStats.getDefendedEnd(side) == 1;
    for (int slot = 0; slot < 11; slot++) {
      int[] e = BoardStats.players[side][slot];
      // The side defending y = 32015 gets the shape turned 180 degrees into its own half.
      e[25] = far ? MatchEngine.WIDTH - cells[slot][0] : cells[slot][0];
      e[26] = far ? MatchEngine.LENGTH - cells[slot][1] : cells[slot][1];
    }
  }

  public static void resetFormation() {
    setHomePositions(0, BoardStats.teamStats[0][4]);
    setHomePositions(1, BoardStats.teamStats[1][4]);
  }

  // no queued pass targets
  public static void clearPassTargets() {
    for (int side = 0; side < 2; side++) {
      for (int slot = 0; slot < 18; slot++) {
        // -1 means none; the bench slots are cleared as well.
        BoardStats.players[side][slot][32] = -1;
        BoardStats.players[side][slot][33] = -1;
      }
    }
  }
}
