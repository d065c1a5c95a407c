package unnamed;

import java.util.Random;

final class GameLogic {
   private static int[] miscValues = new int[6];
   public static int[] leagueData;
   public static boolean pending = false;
   private static Surface surface;
   private static Random random;
   private static int[][] matrix = new int[8][4];
   public static int[] playerBonus = new int[18];
   private static byte[] bytes;
   public static int[] settings;
   public static int[] roundResults;
   private static boolean loaded;
   private static boolean started = false;
   public static TextBuffer sharedText = new TextBuffer(500, 0);
   private static TextBuffer tempText;
   public static TextBuffer[] shortNames = new TextBuffer[2];
   public static TextBuffer[] teamNames = new TextBuffer[2];
   private static TextBuffer label;
   public static int[] careerData;
   private static byte[] data;
   private static byte[][] pairings;
   private static int[][] tactics;
   public static int gameMode;
   public static int modeVariant;
   public static int userPrimaryStat;
   public static int opponentPrimaryStat;
   public static int userSecondaryStat;
   public static int opponentSecondaryStat;
   public static TextBuffer[][] playerNames;
   private static boolean homeIsUser;
   public static int[] playerCondition;
   private static int[][] promotionEntries = new int[2][30];
   private static byte[] customName;
   public static byte[] selectedTeam;
   public static int[][] lineups;

   private static void loadPlayers(int team, int offset, boolean useLineup, boolean namesOnly) {
      char[] nameChars = new char[17];
      for (int slot = 0; slot < 18; slot++) {
         int player = useLineup ? getLineupPlayer(slot) : slot;
         int[] info = Board.players[team][player];
         int[] stats = new int[12];
         int pos = getPaletteOffset(useLineup);
         for (int n = 0; n < slot; n++) {
            pos += 24;
         }
         pos += 17;
         int packed = readInt(pos);
         pos += 4;
         int shift = 0;
         // ten attributes packed as 3-bit values
         for (int n = 0; n < 10; n++) {
            stats[n] = packed >> shift & 7;
            stats[n] = (stats[n] * 7 + 4) / 7 + 3;
            stats[n] *= 10;
            if (useLineup && (settings[194] == 2 || settings[194] == 4)) {
               stats[n] += playerBonus[slot];
            }
            stats[n] = MathUtils.max(stats[n], 10);
            stats[n] = MathUtils.min(stats[n], 100);
            if (n == 5) {
               stats[n] = stats[n] * 210 / 100;
            } else if (n == 6) {
               stats[n] = stats[n] * 40 / 100;
            }
            shift += 3;
         }
         if (useLineup && modeVariant == 2 && slot == settings[22]) {
            stats[0] = settings[33];
            stats[1] = settings[33];
            stats[2] = settings[36];
            stats[3] = settings[36];
            stats[4] = settings[36];
            stats[5] = settings[38];
            stats[6] = settings[38];
            stats[7] = settings[35];
            stats[8] = settings[34];
            stats[9] = settings[37];
            for (int n = 0; n < 10; n++) {
               if (n != 5 && n != 6) {
                  stats[n] = stats[n] * 90 / 100;
                  stats[n] = MathUtils.max(stats[n], 30);
                  stats[n] = MathUtils.min(stats[n], 90);
               } else if (n == 5) {
                  stats[n] = stats[n] * 210 / 100;
                  stats[n] = MathUtils.max(stats[n], 60);
                  stats[n] = MathUtils.min(stats[n], 210);
               } else {
                  stats[n] = stats[n] * 40 / 100;
                  stats[n] = MathUtils.max(stats[n], 12);
                  stats[n] = MathUtils.min(stats[n], 40);
               }
            }
         }
         byte hairStyle = (byte) (packed >> shift & 3);
         byte shirtNumber = (byte) (data[pos++] & 0x7f);
         byte hairColor = (byte) (data[pos] & 7);
         byte beard = (byte) (data[pos] >> 4 & 1);
         byte skinTone = (byte) (data[pos] >> 6 & 3);
         if (useLineup && modeVariant == 2 && slot == settings[22]) {
            stats[10] = (settings[14] & 3) << 5 | (settings[12] & 3) << 3 | (settings[13] & 3) << 1;
         } else {
            stats[10] = (skinTone & 3) << 5 | (hairColor & 3) << 3 | (hairStyle & 3) << 1 | beard & 1;
         }
         stats[11] = shirtNumber;
         int nameLength;
         if ((nameLength = data[offset++] & 0xf) == 0) {
            nameLength = 16;
         }
         if (useLineup && modeVariant == 2 && player == settings[22]) {
            int n;
            for (n = 0; n < 12; n++) {
               nameChars[n] = (char) (customName[n] & 0xff);
            }
            offset += 16;
            nameLength = n;
         } else {
            for (int n = 0; n < nameLength; n++) {
               nameChars[n] = (char) (data[offset++] & 0xff);
            }
            if (nameLength < 16) {
               offset += 16 - nameLength;
            }
         }
         int length = nameLength;
         int skip = 0;
         if (length == -1) {
            for (int n = 0; nameChars[n] != '\0'; n++) {
               length = n + 1;
            }
         }
         // decode UTF-8 sequences into characters
         char[] decoded = new char[length];
         for (int n = 0; n < length; n++) {
            if ((nameChars[n + skip] & 0x80) != 0) {
               int bits;
               for (bits = 1; (nameChars[n + skip] & 1 << 7 - bits) != 0 && bits < 7; bits++) {}
               int code = nameChars[n + skip] & (1 << 7 - bits) - 1;
               while (bits > 1) {
                  code = code << 6 | nameChars[n + skip + 1] & 0x3f;
                  length--;
                  bits--;
                  skip++;
               }
               decoded[n] = (char) code;
            } else {
               decoded[n] = nameChars[n + skip];
            }
            if (nameChars[n + skip] == '\0') {
               length = n;
               break;
            }
         }
         TextBuffer name = new TextBuffer(decoded, 0, length);
         playerNames[team][slot] = name;
         if (!namesOnly) {
            info[9] = player;
            info[10] = player;
            info[11] = slot;
            info[12] = team;
            info[13] = stats[11];
            info[49] = 0;
            info[58] = 0;
            info[14] = Board.getTeamSide(team) == 1 ? 128 : 0;
            info[7] = 217;
            info[8] = 486;
            info[32] = -1;
            info[33] = -1;
            info[38] = stats[0];
            info[39] = stats[1];
            info[40] = stats[2];
            info[41] = stats[3];
            info[47] = 150 + (stats[5] * 100 >> 8);
            info[42] = stats[6];
            info[43] = stats[7];
            info[44] = stats[8];
            info[45] = stats[9];
            info[50] = stats[10];
            info[51] = info[38];
            info[44] = MathUtils.min(info[44], 255);
            info[79] = Board2.getControlledTeam() == team && (gameMode == 5 || gameMode == 1) ? playerCondition[player] : 25600;
         }
         offset += 7;
         if (Board2.isCustomPlayer(info)) {
            info[50] = (settings[14] & 3) << 5 | (settings[12] & 3) << 3 | (settings[13] & 3) << 1;
         }
      }
   }

   private static void prepareSquad(boolean markFlags) {
      initSquad(markFlags);
      if (markFlags) {
         for (int slot = 0; slot < 18; slot++) {
            if ((careerData[lineups[0][slot]] & 0x1c0) != 0) {
               Board.players[Board2.getControlledTeam()][slot][6] |= 0x40000;
            }
         }
      }
   }

   private static boolean isKitClash(int homeBase, int awayBase, int homeKit, int awayKit) {
      byte[] colors = new byte[2];
      int colorTable = (data[0] << 2) + 1 + 3;
      int homeShift = data[homeBase + 20 + homeKit] >> 6 & 3;
      int awayShift = data[awayBase + 20 + awayKit] >> 6 & 3;
      int homeOffset;
      if (homeShift == 1) {
         homeOffset = 21;
      } else {
         homeOffset = 20;
      }
      int awayOffset;
      if (awayShift == 1) {
         awayOffset = 21;
      } else {
         awayOffset = 20;
      }
      colors[0] = data[colorTable + ((data[homeBase + homeOffset + homeKit] & 0x3f) << 2)];
      colors[1] = data[colorTable + ((data[awayBase + awayOffset + awayKit] & 0x3f) << 2)];
      for (int n = 0; n < 2; n++) {
         if (colors[n] == 8) {
            colors[n] = 1;
         }
      }
      if (colors[0] == colors[1]) {
         return true;
      }
      for (int n = 0; n < 2; n++) {
         if (colors[n] == 9 && (colors[n ^ 1] == 2 || colors[n ^ 1] == 9)) {
            return true;
         }
      }
      return false;
   }

   private static void pickPromotionFixture() {
      buildRoundPairings(leagueData[201], leagueData[3]);
      for (int n = 0; n < leagueData[3]; n++) {
         new StringBuffer().append("Promotions: LEAGUE ID = ").append(promotionEntries[leagueData[2]][n] & 0xf).append(", TEAM ID = ")
               .append(promotionEntries[leagueData[2]][n] >> 4).toString();
      }
      for (int n = 0; n < leagueData[3] / 2; n++) {
         if (promotionEntries[leagueData[2]][pairings[n][0]] >> 4 == leagueData[0] && (promotionEntries[leagueData[2]][pairings[n][0]] & 0xf) == leagueData[1]
               || promotionEntries[leagueData[2]][pairings[n][1]] >> 4 == leagueData[0] && (promotionEntries[leagueData[2]][pairings[n][1]] & 0xf) == leagueData[1]) {
            settings[230] = promotionEntries[leagueData[2]][pairings[n][0]] & 0xf;
            settings[200] = settings[233] = promotionEntries[leagueData[2]][pairings[n][0]] >> 4;
            settings[232] = promotionEntries[leagueData[2]][pairings[n][1]] & 0xf;
            settings[201] = settings[234] = promotionEntries[leagueData[2]][pairings[n][1]] >> 4;
         }
      }
   }

   private static TextBuffer decodeUtf8Text(byte[] source, int start, int length) {
      char[] chars = new char[length];
      for (int n = 0; n < length; n++) {
         if ((source[n + start] & 0x80) != 0) {
            int bits;
            for (bits = 1; (source[n + start] & 1 << 7 - bits) != 0 && bits < 7; bits++) {}
            int code = source[n + start] & (1 << 7 - bits) - 1;
            while (bits > 1) {
               code = code << 6 | source[n + start + 1] & 0x3f;
               length--;
               bits--;
               start++;
            }
            chars[n] = (char) code;
         } else {
            chars[n] = (char) source[n + start];
         }
         if (source[n + start] == 0) {
            length = n;
            break;
         }
      }
      return new TextBuffer(chars, 0, length);
   }

   private static TextBuffer decodeLatinText(byte[] source, int start, int length) {
      for (int n = 0; n < length; n++) {
         if (source[n + start] == 0) {
            length = n;
            break;
         }
      }
      sharedText.setLength(length);
      for (int n = 0; n < length; n++) {
         sharedText.setCharAt(n, (char) (source[n + start] & 0xff));
      }
      return sharedText.concat();
   }

   public static TextBuffer toText(String value) {
      return new TextBuffer(value);
   }

   public static TextBuffer copyText(TextBuffer value) {
      return value.concat();
   }

   private static void setupMatch() {
      homeIsUser = true;
      if (gameMode == 4) {
         homeIsUser = Board2.getControlledTeam() == 0;
      }
      Board.resetMatch();
      int homeLeague = settings[230];
      int awayLeague = settings[232];
      int homeTeam = settings[200];
      int awayTeam = settings[201];
      if ((gameMode == 5 || isPlayoffMode()) && (homeLeague != selectedTeam[1] || homeTeam != selectedTeam[0])) {
         homeIsUser = false;
      }
      int homeEntry = 0;
      int awayEntry = 0;
      for (int n = 0; n < 2; n++) {
         shortNames[n] = new TextBuffer();
         teamNames[n] = new TextBuffer();
      }
      if (settings[194] == 2) {
         if (modeVariant == 2 && leagueData[207] == 0 || modeVariant == 1) {
            if (isPlayoffMode()) {
               pickPlayoffFixture();
            } else {
               pickPromotionFixture();
            }
            homeTeam = settings[233];
            awayTeam = settings[234];
            homeEntry = getTeamEntry(settings[230], homeTeam);
            awayEntry = getTeamEntry(settings[232], awayTeam);
         }
         gameMode = 1;
         setupLeagueMode();
         if (leagueData[0] == homeTeam && leagueData[1] == homeLeague) {
            userPrimaryStat = getPrimaryTeamStat(homeEntry);
            opponentPrimaryStat = getPrimaryTeamStat(awayEntry);
            userSecondaryStat = getSecondaryTeamStat(homeEntry);
            opponentSecondaryStat = getSecondaryTeamStat(awayEntry);
            careerData[60] = awayTeam | awayLeague << 8;
         } else {
            homeIsUser = false;
            userPrimaryStat = getPrimaryTeamStat(awayEntry);
            opponentPrimaryStat = getPrimaryTeamStat(homeEntry);
            userSecondaryStat = getSecondaryTeamStat(awayEntry);
            opponentSecondaryStat = getSecondaryTeamStat(homeEntry);
            careerData[60] = homeTeam | homeLeague << 8;
         }
      }
      int[] teamInfo = new int[12];
      loadMatchTeams(homeLeague, homeTeam, awayLeague, awayTeam, true, false, false);
      int homeOffset = getTeamDataOffset(homeLeague, homeTeam);
      shortNames[0] = decodeUtf8Text(data, homeOffset + 16, 3);
      teamNames[0] = decodeUtf8Text(data, homeOffset, getTeamNameLength(homeLeague, homeTeam));
      teamInfo[0] = 1;
      if (settings[194] == 2 && homeTeam != leagueData[0]) {
         teamInfo[1] = data[homeOffset + 27] >> 4 & 0xf;
         teamInfo[2] = 1;
      } else {
         teamInfo[1] = (byte) settings[202];
         teamInfo[2] = (byte) settings[203];
      }
      teamInfo[3] = 0;
      teamInfo[4] = 0;
      for (int n = 0; n < 5; n++) {
         teamInfo[n + 5] = tactics[0][n];
      }
      teamInfo[10] = getTeamStyle(homeLeague, homeTeam);
      Board2.setTeamInfo(0, teamInfo);
      homeOffset += 30;
      loadPlayers(0, homeOffset, homeIsUser, false);
      int awayOffset = getTeamDataOffset(awayLeague, awayTeam);
      teamNames[1] = decodeUtf8Text(data, awayOffset, getTeamNameLength(awayLeague, awayTeam));
      shortNames[1] = decodeUtf8Text(data, awayOffset + 16, 3);
      teamInfo[0] = 0;
      if (settings[194] == 2) {
         if (awayTeam == leagueData[0]) {
            teamInfo[1] = (byte) settings[202];
            teamInfo[2] = (byte) settings[203];
         } else {
            teamInfo[1] = data[awayOffset + 27] >> 4 & 0xf;
            teamInfo[2] = 1;
         }
      } else {
         teamInfo[1] = data[awayOffset + 27] >> 4 & 0xf;
         teamInfo[2] = 1;
      }
      teamInfo[3] = 1;
      teamInfo[4] = 0;
      for (int n = 0; n < 5; n++) {
         teamInfo[n + 5] = tactics[1][n];
      }
      teamInfo[10] = getTeamStyle(awayLeague, awayTeam);
      Board2.setTeamInfo(1, teamInfo);
      awayOffset += 30;
      loadPlayers(1, awayOffset, !homeIsUser, false);
   }

   // round-robin pairings for the given round; -1 marks a bye
   private static void buildRoundPairings(int round, int teamCount) {
      int realCount = teamCount;
      if ((teamCount & 1) != 0) {
         teamCount++;
      }
      int rotation;
      int step;
      if ((rotation = leagueData[round + 175]) < 0) {
         step = -rotation - 1;
      } else {
         step = rotation;
      }
      int pair = 0;
      int start;
      if ((step & 1) == 0) {
         start = step / 2;
      } else {
         start = (teamCount - 1) / 2 + step / 2 + 1;
      }
      for (int n = 0; n < teamCount / 2; n++) {
         int first = (start + n) % (teamCount - 1);
         int second;
         if (n == 0) {
            if ((step & 1) != 0) {
               second = first;
               first = teamCount - 1;
            } else {
               second = teamCount - 1;
            }
         } else {
            second = (teamCount - 1 - n + start) % (teamCount - 1);
         }
         if (second >= realCount) {
            second = -1;
         }
         if (first >= realCount) {
            first = -1;
         }
         if (rotation < 0) {
            pairings[pair][0] = (byte) second;
            pairings[pair][1] = (byte) first;
         } else {
            pairings[pair][0] = (byte) first;
            pairings[pair][1] = (byte) second;
         }
         pair++;
      }
   }

   private static void simulateRound(int userResult) {
      int hasBye = 0;
      for (int n = 0; n < 12; n++) {
         roundResults[n + 74] = 0;
      }
      for (int match = 0; match < leagueData[3] / 2; match++) {
         if (pairings[match][0] == -1 || pairings[match][1] == -1) {
            hasBye = 1;
         }
         int current = match;
         if (hasBye != 0) {
            match++;
         }
         int result;
         if (leagueOf(pairings[match][0]) == leagueData[1] && teamOf(pairings[match][0]) == leagueData[0]
               || leagueOf(pairings[match][1]) == leagueData[1] && teamOf(pairings[match][1]) == leagueData[0]) {
            result = userResult;
            if (leagueOf(pairings[match][0]) == leagueData[1] && teamOf(pairings[match][0]) == leagueData[0]) {
               roundResults[match + 90] = 4;
               roundResults[match + 102] = 1;
            } else {
               roundResults[match + 90] = 1;
               roundResults[match + 102] = 4;
            }
         } else {
            result = simulateMatch(leagueOf(pairings[match][0]), teamOf(pairings[match][0]), leagueOf(pairings[match][1]), teamOf(pairings[match][1]), false);
            roundResults[match + 90] = 1;
            roundResults[match + 102] = 1;
         }
         byte home = pairings[match][0];
         byte away = pairings[match][1];
         int homeGoals = result & 0xff;
         int awayGoals = result >> 16;
         match = current;
         roundResults[10 + (match << 2)] = home;
         roundResults[11 + (match << 2)] = away;
         roundResults[12 + (match << 2)] = homeGoals;
         roundResults[13 + (match << 2)] = awayGoals;
         roundResults[match + 74] = 1;
         leagueData[home + 150]++;
         leagueData[away + 150]++;
         int homeRow = home * 5;
         int awayRow = away * 5;
         if (homeGoals == awayGoals) {
            leagueData[homeRow + 25]++;
            leagueData[awayRow + 25]++;
            leagueData[homeRow + 27]++;
            leagueData[awayRow + 27]++;
         } else if (homeGoals > awayGoals) {
            leagueData[homeRow + 25] += 3;
            leagueData[homeRow + 26]++;
            leagueData[awayRow + 28]++;
         } else {
            leagueData[awayRow + 25] += 3;
            leagueData[homeRow + 28]++;
            leagueData[awayRow + 26]++;
         }
         leagueData[homeRow + 29] += homeGoals - awayGoals;
         leagueData[awayRow + 29] += awayGoals - homeGoals;
      }
   }

   // returns away goals in the high 16 bits and home goals in the low bits
   private static int simulateMatch(int homeLeague, int homeTeam, int awayLeague, int awayTeam, boolean needWinner) {
      int[] goals = new int[2];
      goals[0] = 0;
      goals[1] = 0;
      int homeRating = data[getTeamDataOffset(homeLeague, homeTeam) + 29];
      int awayRating = data[getTeamDataOffset(awayLeague, awayTeam) + 29];
      homeRating += 2;
      if (homeRating > awayRating) {
         homeRating += 25;
      } else if (awayRating > homeRating) {
         awayRating += 25;
      }
      for (int n = 0; n < 6; n++) {
         int homeRoll = homeRating + random.nextInt() % 100;
         int awayRoll = awayRating + random.nextInt() % 100;
         if (homeRoll > awayRoll + 70) {
            goals[0]++;
         } else if (awayRoll > homeRoll + 70) {
            goals[1]++;
         }
      }
      if (needWinner && goals[1] == goals[0]) {
         if (random.nextInt() % 100 > 50) {
            goals[0]++;
         } else {
            goals[1]++;
         }
      }
      return goals[1] << 16 | goals[0];
   }

   private static void initSeason(boolean loadSaved) {
      initSquad(false);
      for (int n = 0; n < 256; n++) {
         careerData[n] = 0;
      }
      for (int n = 0; n < 18; n++) {
         playerCondition[n] = 25600;
      }
      careerData[61] = 0;
      careerData[63] = 0;
      careerData[65] = -101;
      careerData[69] = -101;
      int seed = (MathUtils.nextRandom() & 0xff) % 10 + 1;
      careerData[73] = seed;
      for (int n = 0; n < 18; n++) {
         playerBonus[n] = 0;
      }
      int bonusSlot = -1;
      int careerSlot;
      int conditionSlot;
      if (gameMode == 5) {
         careerSlot = 6;
         conditionSlot = 7;
         bonusSlot = 8;
      } else if (gameMode == 1 && modeVariant == 2) {
         careerSlot = 14;
         conditionSlot = 15;
      } else {
         careerSlot = 10;
         conditionSlot = 11;
         bonusSlot = 12;
      }
      if (loadSaved) {
         resetState(careerData, 256, careerSlot, false);
         resetState(playerCondition, 18, conditionSlot, false);
         if (gameMode != 1 || modeVariant != 2) {
            resetState(playerBonus, 18, bonusSlot, false);
         }
      }
      prepareSquad(false);
   }
}
