package unnamed;

/**
 * The match: its rules and flow. World units: x across the pitch 0..24622, y along it 0..32015, the goals
 * on the lines y = 0 and y = 32015 (BoardStats.getDefendedEnd gives the end a side defends). The two
 * controllers actors[side] hold the player each side controls, its keys and its meter (Actor, Gauge).
 *
 * Phases (phase, subPhase): 1 kick-off (sub 1 first half with the intro, 2 second half, 11 after a goal,
 * 3 half time, 4 over), 2 open play, 3 throw-in, 5 corner, 6 penalty (16 set-up, 17 ready), 7 full-time
 * whistle, 9 free kick (25 set-up, 26 ready with auto switch, 27 without), 10 goal kick, 13 an overlay
 * GameLogic pushes with a return phase, 19 goal (sub 9 own goal).
 * A player's [31]: ticks he stays down after a failed tackle.
 */
final class MatchEngine {
  static final int WIDTH = 24622;
  static final int LENGTH = 32015;
  /**
   * These are integer halves: 24622 / 2 and 32015 / 2.
   */
  static final int CENTRE_X = 12311;
  static final int CENTRE_Y = 16007;
  static final int POST = 1300;     // half the goal's width
  static final int BAR = 760;       // height of the crossbar
  static final int BOX_DEPTH = 5030;
  static final int BOX_HALF = 6100; // half the penalty area's width
  static final int SPOT = 3355;     // penalty spot from the goal line
  /**
   * Taken off the ball's vertical speed [5] on every tick it is in the air.
   */
  static final int GRAVITY = 8;

  public static Actor[] actors = new Actor[2];
  public static int phase;
  public static int subPhase;
  /**
   * -1 means no overlay return is pending; setPhase overwrites it only when given one.
   */
  private static int returnPhase = -1;
  private static int returnSub;
  public static int matchMode;
  public static boolean modeComplete;
  private static boolean complete;
  public static int humanSide;
  public static int skillSetting;
  public static int autoMode = 1;
  public static int assistLevel;
  public static int restartSide;
  public static int currentTeam;
  public static boolean gaugeEnabled = true;
  public static int scalePercent = 100;
  public static int introTimer;
  public static boolean resumePending;
  public static boolean suppressShoot;
  public static int suppressedFrames;
  public static int roundCount;
  public static Object cachedState;
  public static int boundX;
  public static int boundY;
  public static boolean takerChanged;
  public static int placedTakerSlot = -1;

  // clock: ticks played per period
  public static int[] ticksPlayed = new int[2];
  public static int period;
  public static int firstHalfTicks;
  /**
   * 3 minutes at 24 ticks a second = 4320 ticks; setPeriodLength recomputes it from the tickRate
   * of that moment.
   */
  private static int periodTicks = 3 * 60 * 24;
  public static int startTime;
  private static int challengeMs;

  // results read by the front end
  public static int performance;
  public static int rating;
  public static int barValue;
  public static int lastScorerBanner;
  public static int[] finalScoreScroller = new int[9];
  public static PackedString finalScoreText = new PackedString("");
  public static int[] pendingTaker;

  // set piece
  public static int[] kicker;
  public static int[] attacker; // attacker, defender: the drills write them; nothing reads them
  public static int[] defender;
  public static int kickX;
  public static int kickY;
  public static int kickPhase;
  public static int eventTimer;
  public static int pauseTicks;
  public static int eventFlags;

  // controller support (Actor, Gauge)
  public static int[] assignedEntity;
  public static int[] aimTarget = new int[2];
  public static int[] fallbackOrigin;
  public static int originMode;
  public static int aimStep = 80;
  public static int aimHoldTicks = 6;
  public static int targetX;
  public static int targetY;
  public static int[] activeTargetSlots; // Gauge clears it; nothing reads it

  static int[][] teamInfo = new int[2][];

  private static int[] lastTouch;   // last player to play the ball
  private static int[] lastPasser;  // last player to pass (assists)
  private static int[] shooter;     // player whose shot is on its way
  private static int shotState;     // 1 goal-bound, 2 keeper catches, 3 keeper parries, 4 wide
  private static int kickCooldown;  // ticks the last kicker cannot touch the ball again
  private static int keeperHold;    // ticks a keeper has held the ball
  private static int[] windUp = new int[2]; // ticks left of a side's shot wind-up, 0 none
  private static boolean keeperTimed; // the keeper's meter runs against the shot
  private static int kickOffSide;
  private static int keys;
  private static int prevKeys;
  private static int cpuTimer;
  private static int[][] chaser = new int[2][]; // the player of each side who goes for the ball

  public static void init() {
    phase = 1;
    subPhase = 1;
    returnPhase = -1;
    ticksPlayed[0] = ticksPlayed[1] = 0;
    period = 0;
    firstHalfTicks = 0;
    complete = false;
    modeComplete = false;
    kicker = null;
    kickPhase = eventTimer = pauseTicks = eventFlags = 0;
    pendingTaker = null;
    BoardStats.ballHolder = lastTouch = lastPasser = shooter = null;
    shotState = 0;
    windUp[0] = windUp[1] = 0;
    humanSide = 0;
    currentTeam = 0;
    placedTakerSlot = -1;
    challengeMs = 0;
    lastScorerBanner = 0;
    // 600 is rate()'s score for a level match with no counters, so skillPoints starts at 6.
    performance = 600;
  }

  // rate: match ticks per second; gauges: the meters are used
  public static void configure(int rate, boolean gauges) {
    GameMain.tickRate = rate;
    gaugeEnabled = gauges;
  }

  public static void setPeriodLength(int minutes) {
    // Uses the tickRate current at this call; a later configure does not rescale it.
    periodTicks = minutes * 60 * GameMain.tickRate;
  }

  // the caller reuses info: [1] formation, [5..9] kit colours, [10] strength
  public static void setTeamInfo(int side, int[] info) {
    // info must hold at least 12 entries; the copy keeps teamInfo apart from the caller's later
    // writes.
    int[] copy = new int[12];
    System.arraycopy(info, 0, copy, 0, 12);
    teamInfo[side] = copy;
    BoardStats.teamStats[side][4] = (short) info[1];
    // Home positions follow the side's current [14], so this sets the first half's.
    FormationTable.setHomePositions(side, info[1]);
  }

  // the loading steps of a new match (not when the menus reload the match's data: GameLogic.lineupFromMatch)
  public static void loadStep(int step) {
    if (GameLogic.lineupFromMatch) {
      return;
    }
    switch (step) {
    case 0:
      // actors are indexed by side: the human's (HumanActor) goes to his side
      if (actors[humanSide].ai) {
        Actor swap = actors[0];
        actors[0] = actors[1];
        actors[1] = swap;
      }
      for (int side = 0; side < 2; side++) {
        Actor a = actors[side];
        // team is set again after the swap so that it matches the index.
        a.team = side;
        a.resetState();
        a.setPlayer(null);
        a.stopRequested = false;
        a.takerMenuRequested = false;
      }
      fallbackOrigin = BoardStats.ball;
      break;
    case 1:
      FormationTable.resetFormation();
      // Training sets its own ball for each drill, so it gets no kick-off.
      if (matchMode != 2) {
        kickOff(0, 1);
      }
      break;
    case 2:
      if (matchMode == 2 || matchMode == 5) {
        introTimer = 0;
      }
      eventTimer = 0;
      // Truncated to int like every later reading; only differences are used, and these wrap
      // consistently.
      startTime = (int) Clock.now(); // the challenge's clock runs from here
      // e.g. skillSetting 2 and assistLevel 1 give 100 - 30 + 10 = 80.
      scalePercent = 100 - 15 * skillSetting + 10 * assistLevel;
      rate();
      clockLabel();
      break;
    default:
      break;
    }
  }

  public static void releaseResources() {
    lastTouch = lastPasser = shooter = null;
  }

  public static void setRound(int round) {
    roundCount = round;
    FormationTable.resetFormation();
  }

  // back from the in-match menus (resumeMatch)
  public static void refresh() {
    suppressShoot = true;
    suppressedFrames = 0;
    Actor human = actors[humanSide];
    // A controlled player taken off in the menus is let go; control picks another on the next
    // tick.
    if (human.player != null && !onPitch(human.player)) {
      human.setPlayer(null);
    }
    // a player substituted off lets go of the ball, and of the set piece he was to take
    if (BoardStats.ballHolder != null && !onPitch(BoardStats.ballHolder)) {
      BoardStats.ballHolder = null;
    }
    if (kicker != null && !onPitch(kicker)) {
      // The new taker is the outfield player nearest the ball; kickPhase 0 makes setUp place him.
      kicker = nearest(kicker[12], BoardStats.ball, null, true);
      kickPhase = 0;
    }
    // If half time ended in the menus, the second half kicks off on return.
    if (phase == 1 && subPhase == 3) {
      secondHalf();
    }
  }

  // a soft key in play asks for the pause menu
  public static void handleKey(int rawKey) {
    // 96 is both soft-key bits. There is no pause menu at full time, in an overlay, in phase 16,
    // at a goal or in a finished challenge.
    if (GameMain.gameState == 6 && (rawKey & 96) != 0 && phase != 7 && phase != 13 && phase != 16 && phase != 19
        && !(matchMode == 5 && modeComplete)) {
      stop();
    }
  }

  // music channel track, looping
  public static void playMusic(int track) {
    GameMain.startSound(track, 2);
  }

  public static void setPhase(int newPhase, int sub, int retPhase, int retSub) {
    // -1 keeps the return point that an earlier overlay set.
    if (retPhase != -1) {
      returnPhase = retPhase;
      returnSub = retSub;
    }
    phase = newPhase;
    subPhase = sub;
    eventTimer = 0;
    // Penalty and free-kick set-ups start their placement again.
    if (sub == 16 || sub == 25) {
      kickPhase = 0;
    }
  }

  public static int getHumanSide() {
    return humanSide;
  }

  public static int getOpponentSide() {
    return humanSide ^ 1;
  }

  public static boolean isComplete() {
    return complete;
  }

  public static boolean canSwitchControl() {
    return !(GameLogic.mode == 1 && GameLogic.subMode == 2);
  }

  public static boolean isSideLocked(int side) {
    return actors[side].ai;
  }

  public static int activeSide() {
    return currentTeam;
  }

  // the Be-a-Pro player
  public static boolean isCustomPlayer(int[] e) {
    return GameLogic.mode == 1 && GameLogic.subMode == 2 && e[12] == humanSide && e[9] == GameLogic.playerIndex;
  }

  // the human taker changes: the one at the ball lets go of it
  public static void clearSelection() {
    actors[humanSide].setPlayer(null);
    kicker = BoardStats.players[humanSide][BoardStats.takerChoice[1]];
  }

  // the end a side defends -> the side holds the ball
  public static boolean isTeamActive(int end) {
    return BoardStats.ballHolder != null && BoardStats.getDefendedEnd(BoardStats.ballHolder[12]) == end;
  }

  public static boolean isOnTeam(int team, int[] e) {
    return e != null && e[12] == team;
  }

  // target: the goal at that end
  public static void setTargetGoal(int end) {
    targetX = CENTRE_X;
    targetY = end == 0 ? 0 : LENGTH;
  }

  // where the aim marker starts: the through-ball runner, else the ball
  public static int[] getOrigin() {
    Actor human = actors[humanSide];
    return human.throughReceiver != null ? human.throughReceiver : BoardStats.ball;
  }

  public static int skillPoints() {
    // Turns the 0..1000 performance into 0..10.
    return performance / 100;
  }

  // the challenge's score
  public static int challengeScore() {
    int[][] side = BoardStats.players[humanSide];
    int onTarget = 0;
    for (int slot = 0; slot < 18; slot++) {
      onTarget += side[slot][64];
    }
    // e.g. winning 2-1 with 5 shots on target: 2000 - 500 + 500 = 2000; the score never goes below
    // 0.
    return MathUtils.max(0, BoardStats.teamStats[humanSide][6] * 1000 - BoardStats.teamStats[humanSide ^ 1][6] * 500
        + onTarget * 100);
  }

  // ---------------------------------------------------------------- per frame

  public static void tick() {
    int rate = GameMain.tickRate;
    Actor human = actors[humanSide];
    // Time spent paused must not count, so the meters and the challenge clock restart from now.
    if (resumePending) {
      for (int side = 0; side < 2; side++) {
        actors[side].shotMeter.startTime = System.currentTimeMillis();
      }
      startTime = (int) Clock.now();
      resumePending = false;
    }
    keys = GameMain.mappedKeys;
    if (MatchView.upHeld) keys |= 4;
    if (MatchView.downHeld) keys |= 8;
    if (MatchView.leftHeld) keys |= 1;
    if (MatchView.rightHeld) keys |= 2;
    if (MatchView.fireHeld) keys |= 16;
    human.setHeldKeys(keys);
    // The bits that are down this tick but were not down on the last one.
    int pressed = keys & ~prevKeys;
    prevKeys = keys;
    // Panel 6 halts play. prevKeys is already updated, so a key held through the panel is not a
    // fresh press afterwards.
    if (MatchView.panelState == 6) {
      return;
    }
    ++eventTimer;
    switch (phase) {
    case 1:
      if (matchMode == 2 && GameLogic.setPiece == -1) {
        // training: the drill list comes first
        GameLogic.advanceState(28);
        stop();
      } else if (subPhase == 3 || subPhase == 4) {
        stop();
      } else if (introTimer > 0) {
        // the teams' presentation (screen 21), then the match screen (28)
        if (introTimer == 245) {
          // The presentation opens only on the tick where introTimer is 245; leaving screen 21
          // early ends the intro.
          GameLogic.advanceState(21);
        }
        if (--introTimer == 0 || GameLogic.currentScreen != 21) {
          introTimer = 0;
          eventTimer = 0;
          GameLogic.advanceState(28);
        }
      } else if (GameLogic.currentScreen == 10) {
        // the loading tip gives way to the match screen
        GameLogic.advanceState(28);
      } else if (eventTimer > rate) {
        // A second after a kick-off phase starts, open play begins and the taker's hold is
        // released.
        if (BoardStats.ballHolder != null) {
          BoardStats.setAction(BoardStats.ballHolder, 0, 0, 0);
        }
        setPhase(2, -1, -1, -1);
      }
      break;
    case 7:
      // the final score (screen 20) for 3 s; a Be-a-Pro match keeps its report (23), whose OK leaves the match
      if (canSwitchControl() && (eventTimer > 3 * rate || (pressed & 96) != 0)) {
        setPhase(1, 4, -1, -1);
        stop();
      }
      break;
    case 13:
      if (human.overlayClosed) {
        human.overlayClosed = false;
        setPhase(returnPhase, returnSub, -1, -1);
      }
      break;
    case 19:
      // Lasts up to 3 s, cut short by any key after 1 s or by a skip request.
      if (eventTimer > 3 * rate || (eventTimer > rate && pressed != 0) || human.skipRequested) {
        human.skipRequested = false;
        actors[humanSide ^ 1].skipRequested = false;
        lastScorerBanner = 0;
        kickOff(kickOffSide, 11);
        GameLogic.advanceState(28);
      }
      break;
    default:
      play(pressed);
      break;
    }
  }

  public static void lateTick() {
    int[] ball = BoardStats.ball;
    // a drill's dead ball counts once: its round is over until the drill sets the ball again
    if (phase == 2 && (matchMode != 2 || MatchView.roundState == 2)) {
      if (ball[1] < 0 || ball[1] > LENGTH) {
        int end = ball[1] < 0 ? 0 : 1;
        // a shot judged saved (shotState 2, 3) is stopped on the line when the keeper does not get there
        if (MathUtils.abs(ball[0] - CENTRE_X) < POST && ball[2] < BAR && shotState != 2 && shotState != 3) {
          goal(end);
        } else {
          // The side that defends the end the ball crossed.
          int defending = BoardStats.getDefendedEnd(0) == end ? 0 : 1;
          int y = end == 0 ? 0 : LENGTH;
          if (matchMode == 2) {
            roundOver();
          } else if (lastTouch != null && lastTouch[12] == defending) {
            // Last touched by the defenders, so it is a corner: placed 150 in from both lines on
            // the ball's side and counted in [10].
            BoardStats.teamStats[defending ^ 1][10]++;
            award(5, defending ^ 1, ball[0] < CENTRE_X ? 150 : WIDTH - 150, y == 0 ? 150 : LENGTH - 150);
          } else {
            // Otherwise it is a goal kick, 1830 to the ball's side of the middle and 1700 out from
            // the line.
            award(10, defending, CENTRE_X + (ball[0] < CENTRE_X ? -1830 : 1830), y == 0 ? 1700 : LENGTH - 1700);
          }
        }
      } else if (ball[0] < 0 || ball[0] > WIDTH) {
        if (matchMode == 2) {
          roundOver();
        } else {
          // The throw goes to the side that did not touch the ball last, or to side 0 when no
          // touch is recorded; x is kept 100 inside the line.
          int side = lastTouch == null ? 0 : lastTouch[12] ^ 1;
          award(3, side, MathUtils.clamp(ball[0], 100, WIDTH - 100), ball[1]);
        }
      }
    }
    if (matchMode == 5) {
      int now = (int) Clock.now();
      if (phase != 13) {
        // The challenge's two minutes (120000 ms) do not run during an overlay.
        challengeMs += now - startTime;
      }
      startTime = now;
      if (challengeMs >= 120000 && !modeComplete) {
        modeComplete = true;
        GameLogic.showScreen(67);
      }
    } else if (matchMode != 2 && phase == 2 && ticksPlayed[period] >= periodTicks) {
      // Only open-play ticks count; the end of the first half stops for half time, the end of the
      // second is full time.
      if (period == 0) {
        setPhase(1, 3, -1, -1);
        stop();
      } else {
        fullTime();
      }
    }
    if (matchMode == 2 && GameLogic.setPiece >= 0) {
      int reached = GameLogic.updateDrill();
      if (reached >= 0) {
        // A reached drill goal halts play with panel 6.
        MatchView.setPanelState(6);
        MatchView.showPanel(0, DRILL_TEXT + reached, 0, 0, 0, 0, 0, false);
      }
    }
    clockLabel();
  }

  static final int DRILL_TEXT = 730; // text of drill goal n: DRILL_TEXT + n

  // ---------------------------------------------------------------- play

  private static void play(int pressed) {
    int rate = GameMain.tickRate;
    int[][][] players = BoardStats.players;
    // A set piece with kickPhase 0 spends this tick on setUp alone.
    if (phase != 2 && kickPhase == 0) {
      setUp();
      return;
    }
    Actor human = actors[humanSide];
    if (kickPhase == 1 && phase != 2 && !human.takerMenuRequested) {
      // the taker waits; one the human does not control takes his kick after a second
      if (BoardStats.ballHolder != kicker) {
        setPhase(2, -1, -1, -1);
      } else if (kicker != human.player && --pauseTicks < 0 && windUp[kicker[12]] == 0) {
        // Reached once pauseTicks (a second from setUp) has run out, and never during a wind-up.
        if ((phase == 6 || phase == 9) && inRange(kicker)) {
          startShot(actors[kicker[12]], kicker);
        } else {
          // Goal kicks go long.
          pass(actors[kicker[12]], kicker, phase == 10 ? 1 : 0);
        }
      }
    }
    control(human);
    humanInput(human, pressed);
    for (int side = 0; side < 2; side++) {
      // The side in possession has no chaser. The human's controlled player is skipped, so a
      // team-mate goes for the ball as well.
      chaser[side] = BoardStats.ballHolder != null && BoardStats.ballHolder[12] == side ? null
          : nearest(side, BoardStats.ball, side == humanSide ? human.player : null, true);
    }
    if (phase == 2) {
      aiInput(0);
      aiInput(1);
    }
    // Bench slots 11..17 never move.
    for (int side = 0; side < 2; side++) {
      for (int slot = 0; slot < 11; slot++) {
        int[] p = players[side][slot];
        if (onPitch(p)) {
          movePlayer(p, side, slot);
        }
      }
    }
    moveBall();
    for (int side = 0; side < 2; side++) {
      Actor a = actors[side];
      a.updateShotMeter();
      if (a.ai && a.shotMeter.stage == 1) {
        cpuPress(a);
      }
      // the wind-up ends with the shot: meter pressed, run out or time up
      if (windUp[side] > 0 && (a.shotMeter.stage != 1 || --windUp[side] == 0)) {
        // The shot is struck only if the side still has the ball.
        if (BoardStats.ballHolder != null && BoardStats.ballHolder[12] == side) {
          strike(a, BoardStats.ballHolder);
        }
        windUp[side] = 0;
      }
    }
    human.updateAim();
    if (phase == 2 && matchMode != 2) {
      // The clock and possession run only in open play, and never in a drill.
      ++ticksPlayed[period];
      if (BoardStats.ballHolder != null) {
        BoardStats.teamStats[BoardStats.ballHolder[12]][7]++;
        BoardStats.ballHolder[73]++;
      }
    }
    if (eventTimer % rate == 0) {
      // Fitness falls once a second by 768 / (periodTicks / 60). That is 1920 (7.5%) per period at
      // 24 ticks a second, whatever the period's length; the floor is 2560 = 10%.
      int drop = 32 * 24 / MathUtils.max(1, periodTicks / 60);
      for (int side = 0; side < 2; side++) {
        for (int slot = 0; slot < 11; slot++) {
          int[] p = players[side][slot];
          if (onPitch(p)) {
            p[79] = MathUtils.max(p[79] - drop, 2560);
          }
        }
      }
    }
  }

  // the controlled player: the human's carrier, else (auto switch) the one nearest the ball
  private static void control(Actor human) {
    int[] current = human.player;
    int[] want = current;
    // In Be-a-Pro the pro's slot is always the one controlled.
    if (!canSwitchControl()) {
      want = BoardStats.players[humanSide][GameLogic.playerIndex];
    } else if (BoardStats.ballHolder != null && BoardStats.ballHolder[12] == humanSide) {
      want = BoardStats.ballHolder;
    } else if (current == null || !onPitch(current)
        || autoMode == 1 && MatchView.tickCount % 12 == 0 && !human.shotMeter.isActive()) {
      // Auto switch looks only every 12th tick and never while a meter runs; it takes a player
      // only if he is 800 nearer than the current one.
      int[] near = nearest(humanSide, BoardStats.ball, null, true);
      if (current == null || !onPitch(current)
          || MathUtils.euclideanDistance(near, BoardStats.ball) + 800 < MathUtils.euclideanDistance(current, BoardStats.ball)) {
        want = near;
      }
    }
    if (want != current) {
      human.setPlayer(want);
    }
  }

  private static void humanInput(Actor human, int pressed) {
    int[] c = human.player;
    if (c == null) {
      return;
    }
    int held = human.heldKeys;
    // Each is -1..1; opposite keys pressed together cancel.
    int dx = ((held & 2) != 0 ? 1 : 0) - ((held & 1) != 0 ? 1 : 0);
    int dy = ((held & 4) != 0 ? 1 : 0) - ((held & 8) != 0 ? 1 : 0);
    if (dx != 0 || dy != 0) {
      // With no direction held, the last heading stays.
      c[22] = MathUtils.angleOf(dx, dy);
    }
    Gauge meter = human.shotMeter;
    // Action 13 holds a set-piece taker still.
    if (c[28] != 13) {
      int speed = (dx != 0 || dy != 0) ? speedOf(c) : 0;
      // sin and cos are scaled by 65536, so >> 16 leaves speed times the unit vector.
      c[3] = MathUtils.sin(c[22]) * speed >> 16;
      c[4] = MathUtils.cos(c[22]) * speed >> 16;
    }
    if (meter.isActive()) {
      // The keeper's meter, or any meter while not on the ball, ends a stage on a fire press; the
      // carrier's own shot meter strikes when fire is released.
      if (meter.kind == 1 || c != BoardStats.ballHolder) {
        if ((pressed & 16) != 0) {
          meter.finishStage();
        }
      } else if ((held & 16) == 0) {
        meter.finishStage();
        strike(human, c);
      }
      return;
    }
    // No input while the taker menu is pending or during the first half second of a set-piece
    // wait.
    if (human.takerMenuRequested || kickPhase == 1 && phase != 2 && eventTimer < GameMain.tickRate / 2) {
      return;
    }
    if (c == BoardStats.ballHolder) {
      // Fire shoots in range and passes otherwise; key 128 plays a long ball; key 256 held aims a
      // through ball and releasing it plays the ball.
      if ((pressed & 16) != 0) {
        if (inRange(c)) {
          startShot(human, c);
        } else {
          pass(human, c, 0);
        }
      } else if ((pressed & 128) != 0) {
        pass(human, c, 1);
      } else if ((held & 256) != 0) {
        // hold: the through ball's aim point runs ahead of the runner
        if (!human.aiming) {
          int[] runner = receiver(c, true);
          human.throughReceiver = runner;
          // 1 starts the aim from the runner, 0 from the ball.
          originMode = runner != null ? 1 : 0;
          aimTarget[0] = CENTRE_X;
          aimTarget[1] = goalY(c[12]);
          human.aiming = true;
        }
      } else if (human.aiming) {
        human.aiming = false;
        pass(human, c, 2);
      }
    } else if ((pressed & 16) != 0 && phase == 2) {
      int[] carrier = BoardStats.ballHolder;
      // Tackles within 700 of an opposing carrier; otherwise fire switches player.
      if (carrier != null && carrier[12] != humanSide && MathUtils.euclideanDistance(c, carrier) < 700) {
        tackle(c, carrier);
      } else {
        human.setPlayer(nearest(humanSide, BoardStats.ball, c, true));
      }
    } else if ((pressed & 32768) != 0) {
      human.setPlayer(nearest(humanSide, BoardStats.ball, c, true));
    }
  }

  // a carrier no human controls dribbles at goal, passes under pressure and shoots in range; the other
  // side's chaser tackles
  private static void aiInput(int side) {
    Actor a = actors[side];
    int[] carrier = BoardStats.ballHolder;
    // No decisions while either side winds up a shot.
    if (carrier == null || windUp[0] > 0 || windUp[1] > 0) {
      return;
    }
    // Also runs the human's side when its carrier is not the controlled player.
    if (carrier[12] == side && (a.ai || carrier != a.player)) {
      if (a.ai && a.player != carrier) {
        a.setPlayer(carrier);
      }
      if (carrier[9] == 0) {
        // A keeper holds the ball for 1.5 s, then kicks long.
        if (++keeperHold > GameMain.tickRate * 3 / 2) {
          pass(a, carrier, 1);
        }
      } else if (--cpuTimer <= 0) {
        // One decision every 6 ticks; both sides share this timer.
        cpuTimer = 6;
        int[] opp = nearest(side ^ 1, carrier, null, true);
        int pressure = opp == null ? 99999 : MathUtils.euclideanDistance(opp, carrier);
        int roll = random(100);
        // The shot chance per decision is 30% at Hard (cpuLevel 1) and 20% at Easy (3).
        if (inRange(carrier) && roll < 15 + 5 * (4 - GameLogic.cpuLevel)) {
          startShot(a, carrier);
        } else if (pressure < 1400 && roll < 60) {
          // Under pressure (an opponent within 1400) the carrier passes 60% of the time, with a
          // through ball if the roll is under 15.
          pass(a, carrier, roll < 15 ? 2 : 0);
        }
      }
    } else if (carrier[12] != side && chaser[side] != null && MathUtils.euclideanDistance(chaser[side], carrier) < 450
        && random(100) < (a.ai ? 5 - GameLogic.cpuLevel : 3)) {
      // The tackle chance per tick within 450 is 5 - cpuLevel percent for the CPU (4% at Hard) and
      // 3% for the human's team-mates.
      tackle(chaser[side], carrier);
    }
  }

  // the CPU presses its meter in the good zone, more often on harder levels (cpuLevel: 3 Easy, 2 Normal, 1 Hard)
  private static void cpuPress(Actor a) {
    Gauge m = a.shotMeter;
    int zone = m.findRangeIndex();
    // Zone 1 counts for a shot meter (kind 0), zone 2 for the keeper's; the chance per tick is 32%
    // at Hard and 16% at Easy.
    if ((m.kind == 0 ? zone == 1 : zone == 2) && random(100) < 8 + 8 * (4 - GameLogic.cpuLevel)) {
      m.finishStage();
    }
  }

  // near enough to shoot (not from a throw-in, corner or goal kick)
  private static boolean inRange(int[] p) {
    // Measured as 9500 from the centre of the goal the player attacks.
    return phase != 3 && phase != 5 && phase != 10 && MathUtils.distanceFromPoint(p, CENTRE_X, goalY(p[12])) < 9500;
  }

  // ---------------------------------------------------------------- actions

  // 0 pass, 1 long ball, 2 through ball; the controller's intent flags pick the kick
  private static void pass(Actor a, int[] p, int action) {
    int[] to = receiver(p, action == 2);
    // The receiver's slot goes to [32] for passes and long balls and to [33] for through balls.
    p[32] = action != 2 && to != null ? to[9] : -1;
    p[33] = action == 2 && to != null ? to[9] : -1;
    a.passReceiver = p[32] >= 0 ? to : null;
    a.throughReceiver = p[33] >= 0 ? to : null;
    a.assignTarget(action, p);
    // assignTarget's flags choose the kick, not action.
    if (a.shootInstead) {
      startShot(a, p);
    } else if (a.throughBall && a.throughReceiver != null || action == 2 && to != null) {
      int tx = a.aimX;
      int ty = a.aimY;
      // For the CPU, or with no aim, the ball goes 2000 beyond the runner towards the attacked
      // goal.
      if (a.ai || a.aimDistance == 0) {
        tx = to[0];
        ty = to[1] + (goalY(p[12]) > p[1] ? 2000 : -2000);
      }
      // The runner heads for the spot (action 69) and drops the action within 300 of it.
      BoardStats.setAction(to, tx, ty, 69);
      kick(p, tx, ty, true);
      lastPasser = p;
      event(0, 2, a);
    } else if (a.longBall) {
      int[] far = receiver(p, true);
      kick(p, far != null ? far[0] : p[0], far != null ? far[1] : p[1] + (goalY(p[12]) > p[1] ? 12000 : -12000), true);
      lastPasser = p;
    } else if (a.passReceiver != null) {
      int[] r = a.passReceiver;
      // The ball is lofted only from throw-ins and corners.
      boolean lofted = phase == 3 || phase == 5;
      // Leads the receiver by 8 ticks of his velocity.
      kick(p, r[0] + r[3] * 8, r[1] + r[4] * 8, lofted);
      lastPasser = p;
      event(0, 2, a);
      if (lofted) {
        armVolley(actors[r[12]], r);
      }
    }
    // Flags and aim are cleared even when no kick was made.
    a.clearFlags();
    a.aiming = false;
    a.aimDistance = 0;
  }

  // the shooter winds up: his side's meter (accuracy) and the other side's (the keeper's timing) start; his
  // controller is locked until the shot (GameLogic.onEvent 9 reads the shot of a locked one)
  private static void startShot(Actor a, int[] p) {
    int side = p[12];
    // The shooter's own meter is kind 0 with [38] / 4; the other side's is kind 1 with the
    // shooter's [47].
    a.shotMeter.start(p, 5, 1500, 0, p[38] / 4);
    actors[side ^ 1].shotMeter.start(p, 3, 1500, 1, p[47]);
    a.locked = true;
    keeperTimed = true;
    if (a.shotMeter.isActive()) {
      // The wind-up lasts 0.5..1.5 s for the CPU and 2 s for the human.
      windUp[side] = a.ai ? GameMain.tickRate / 2 + random(GameMain.tickRate) : GameMain.tickRate * 2;
    } else {
      // If no meter started, the shot goes at once.
      strike(a, p);
    }
  }

  // the shot: its accuracy against the keeper's timing decides where it goes
  private static void strike(Actor a, int[] p) {
    int side = p[12];
    windUp[side] = 0;
    int[] mate = receiver(p, false);
    p[32] = mate != null ? mate[9] : -1;
    p[33] = -1;
    a.assignTarget(3, p);
    // a drill's goal: a shot (onEvent 8 would test intent flags that assignTarget clears in open play)
    GameLogic.drillGoalsMet[8] |= matchMode == 2 && a == actors[humanSide];
    Gauge m = a.shotMeter;
    if (m.stage == 1) {
      m.finishStage();
    }
    // without meters (challenge with gaugeEnabled off) a shot is a near miss of the perfect one
    int quality = m.kind == 0 && m.stage == 0 ? m.getResult() : matchMode == 5 && !gaugeEnabled ? 3 : 1;
    Actor keeper = actors[side ^ 1];
    // the keeper: caught on his meter's good zone, beaten if he pressed wrong, else he stops the near misses
    int save = 3;
    if (keeperTimed && keeper.shotMeter.stage == 0) {
      save = keeper.shotMeter.getResult();
    }
    keeper.shotMeter.cancel();
    keeperTimed = false;
    int distance = MathUtils.distanceFromPoint(p, CENTRE_X, goalY(side));
    // Far shots lose quality: a 3 beyond 7000 goes wide, and a 2 beyond 8500 counts as a 3.
    if (quality == 0 || quality == 3 && distance > 7000) {
      quality = 1;
    } else if (quality == 2 && distance > 8500) {
      quality = 3;
    }
    // Without x velocity the side is random, -1 or 1 evenly (a draw of 0 maps to 1).
    int aim = (p[3] != 0 ? p[3] : random(2) - 1) < 0 ? -1 : 1;
    if (a == actors[humanSide]) {
      int held = a.heldKeys;
      // The human's left or right key chooses the post.
      aim = (held & 1) != 0 ? -1 : (held & 2) != 0 ? 1 : aim;
    }
    int x;
    if (quality == 1) {
      shotState = 4;
      // A wide shot goes 400 to 1599 outside the post.
      x = CENTRE_X + aim * (POST + 400 + random(1200));
      p[65]++;
    } else {
      // a good shot beats a keeper who is not on the pitch (the shooting drill's)
      boolean goal = quality == 2
          && (save == 1 || save == 3 && random(4) == 0 || !onPitch(BoardStats.players[side ^ 1][0]))
          || quality == 3 && save == 1;
      // Good shots score past a beaten keeper, one time in four against an untimed one, or with no
      // keeper; near misses score only past a beaten one.
      shotState = goal ? 1 : save == 2 ? 2 : 3;
      // Goals go 250 inside the post; saves go a third of POST from the centre.
      x = CENTRE_X + aim * (goal ? POST - 250 : POST / 3);
      p[64]++;
      BoardStats.teamStats[side][9]++;
    }
    BoardStats.teamStats[side][8]++;
    BoardStats.shotResult = shotState == 1 ? 0 : shotState == 4 ? 2 : 1;
    shooter = p;
    kick(p, x, goalY(side), false);
    // Shots fly at 1.5 times the kick speed, so up to 495.
    BoardStats.ball[3] = BoardStats.ball[3] * 3 / 2;
    BoardStats.ball[4] = BoardStats.ball[4] * 3 / 2;
    // The upward speed is 20 for a good shot and 40 otherwise.
    BoardStats.ball[5] = quality == 2 ? 20 : 40;
    event(9, 3, actors[humanSide]);
    a.shotMeter.cancel();
    a.clearFlags();
    // Both sides unlock, the keeper's included.
    actors[0].locked = false;
    actors[1].locked = false;
    rate();
  }

  // a lofted ball to a player in the box: his meter waits for the ball (first-time shot)
  private static void armVolley(Actor a, int[] r) {
    // Applies within 7030 (BOX_DEPTH + 2000) of the attacked goal.
    if (MathUtils.distanceFromPoint(r, CENTRE_X, goalY(r[12])) < BOX_DEPTH + 2000) {
      a.shotMeter.start(r, 5, 1200, 0, r[38]);
      if (a.shotMeter.isActive()) {
        // takeBall fires the volley when the ball arrives with this meter back at stage 0.
        a.shotMeter.stage = 4;
        BoardStats.volleyReceiver = r;
        if (!a.ai) {
          a.setPlayer(r);
        }
      }
    }
  }

  private static void tackle(int[] d, int[] att) {
    // e.g. [40] 70 against [39] 50 gives 55%, always within 15..85%. The next 15 points of the
    // roll are a foul; the rest is a miss that keeps him down for half a second.
    int chance = MathUtils.clamp(45 + (d[40] - att[39]) / 2, 15, 85);
    int roll = random(100);
    if (roll < chance) {
      GameLogic.drillGoalsMet[2] |= matchMode == 2; // a drill's goal: the ball won back
      d[67]++;
      d[72] = MathUtils.min(d[72] + 1, 10);
      takeBall(d);
      rate();
    } else if (roll < chance + 15) {
      foul(d, att);
    } else {
      d[31] = GameMain.tickRate / 2;
    }
  }

  // a foul: card, maybe an injury, then a free kick or a penalty for the fouled side
  private static void foul(int[] d, int[] att) {
    int side = att[12];
    d[75]++;
    d[72] = MathUtils.max(d[72] - 1, 0);
    // A booking comes on one foul in four; a second card takes him out ([49] 2).
    if (random(100) < 25) {
      GameLogic.recordBooking(d);
      if (d[58] >= 2) {
        d[49] = 2;
      }
    }
    // an injured player of the human's: play stops for the pause menu and its substitutions
    boolean stopPlay = false;
    // In 8% of fouls the fouled player is injured; only the human's side stops play for it.
    if (random(100) < 8) {
      att[6] |= 0x40000;
      if (side == humanSide) {
        BoardStats.injuredPlayer = att;
        stopPlay = true;
      }
    }
    int goal = goalY(side);
    // A foul inside the box gives a penalty from the spot.
    boolean box = MathUtils.abs(att[0] - CENTRE_X) < BOX_HALF && MathUtils.abs(att[1] - goal) < BOX_DEPTH;
    if (box) {
      award(6, side, CENTRE_X, goal == 0 ? SPOT : LENGTH - SPOT);
    } else {
      award(9, side, att[0], att[1]);
    }
    if (stopPlay) {
      stop();
    }
    rate();
  }

  // ---------------------------------------------------------------- set pieces

  private static void award(int kind, int side, int x, int y) {
    int[] ball = BoardStats.ball;
    BoardStats.ballHolder = null;
    shooter = null;
    shotState = 0;
    BoardStats.placeAt(ball, x, y, 0);
    BoardStats.resetMotion(ball);
    restartSide = side;
    currentTeam = side;
    kickX = x;
    kickY = y;
    eventFlags = 0;
    placedTakerSlot = -1;
    // Goal kicks go to the keeper; penalties and free kicks go to the human's chosen taker or the
    // CPU's nearest outfielder; anything else goes to the nearest outfielder.
    kicker = kind == 10 ? BoardStats.players[side][0]
        : kind == 6 || kind == 9 ? (side == humanSide ? BoardStats.players[side][BoardStats.takerChoice[1]] : nearest(side, ball, null, true))
        : nearest(side, ball, null, true);
    if (kicker == null || !onPitch(kicker)) {
      // This fallback may take the keeper.
      kicker = nearest(side, ball, null, false);
    }
    for (int s = 0; s < 2; s++) {
      actors[s].shotMeter.cancel();
      windUp[s] = 0;
    }
    setPhase(kind, kind == 6 ? 16 : kind == 9 ? 25 : 0, -1, -1);
    kickPhase = 0;
  }

  // places the taker at the ball, the wall and the keeper; then waits for the kick
  private static void setUp() {
    int[] ball = BoardStats.ball;
    int side = kicker[12];
    int other = side ^ 1;
    int goal = goalY(side);
    int toGoal = MathUtils.angleTo(kickX, kickY, CENTRE_X, goal);
    // The human's taker placed last time goes back home if he has since been replaced.
    if (placedTakerSlot >= 0 && BoardStats.players[humanSide][placedTakerSlot] != kicker) {
      int[] back = BoardStats.players[humanSide][placedTakerSlot];
      BoardStats.placeAt(back, back[25], back[26], 0);
      BoardStats.setAction(back, 0, 0, 0);
    }
    placedTakerSlot = side == humanSide ? kicker[9] : -1;
    BoardStats.placeAt(ball, kickX, kickY, 0);
    BoardStats.resetMotion(ball);
    // The taker stands 250 behind the ball, on the line from the attacked goal.
    BoardStats.placeAt(kicker, kickX - (MathUtils.sin(toGoal) * 250 >> 16), kickY - (MathUtils.cos(toGoal) * 250 >> 16), 0);
    BoardStats.resetMotion(kicker);
    // Throw-ins and goal kicks face the centre spot.
    kicker[22] = phase == 3 || phase == 10 ? MathUtils.angleTo(kickX, kickY, CENTRE_X, CENTRE_Y) : toGoal;
    BoardStats.setAction(kicker, 0, 0, 13);
    BoardStats.setBallHolder(kicker, side);
    lastTouch = kicker;
    int[] keeper = BoardStats.players[other][0];
    if (phase == 6 || phase == 9) {
      BoardStats.placeAt(keeper, CENTRE_X, goal == 0 ? 150 : LENGTH - 150, 0);
    }
    if (phase == 6) {
      // everyone else out of the box
      for (int s = 0; s < 2; s++) {
        for (int slot = 1; slot < 11; slot++) {
          int[] p = BoardStats.players[s][slot];
          if (p != kicker && MathUtils.abs(p[1] - goal) < BOX_DEPTH + 300) {
            // Moved to 600 beyond the box depth, keeping x.
            BoardStats.placeAt(p, p[0], goal == 0 ? BOX_DEPTH + 600 : LENGTH - BOX_DEPTH - 600, 0);
          }
        }
      }
      subPhase = 17;
    } else if (phase == 9) {
      // 5 keeps the wall side's shape at level 0 in movePlayer.
      BoardStats.teamModes[other] = 5;
      // A wall forms only within 12000 of the goal: three players 2790 towards it, 260 apart
      // across.
      if (MathUtils.distanceFromPoint(ball, CENTRE_X, goal) < 12000) {
        int[] skip = null;
        for (int n = 0; n < 3; n++) {
          int[] w = nearest(other, ball, skip, true);
          if (w == null) {
            break;
          }
          int across = (n - 1) * 260;
          BoardStats.placeAt(w, kickX + (MathUtils.sin(toGoal) * 2790 >> 16) + (MathUtils.cos(toGoal) * across >> 16),
              kickY + (MathUtils.cos(toGoal) * 2790 >> 16) - (MathUtils.sin(toGoal) * across >> 16), 0);
          BoardStats.setAction(w, w[0], w[1], 13);
          // nearest skips only the last one, but the earlier ones now have action 13, which
          // nearest also skips.
          skip = w;
        }
      }
      subPhase = autoMode == 1 ? 26 : 27;
    }
    kickPhase = 1;
    eventTimer = 0;
    // The taker waits for one second.
    pauseTicks = GameMain.tickRate;
    if (side == humanSide) {
      actors[side].setPlayer(kicker);
      if ((phase == 6 || phase == 9) && (eventFlags & 1) == 0) {
        // the taker menu (GameMain state 10 when BoardStats.sideTypeOf(pendingTaker) == 2)
        eventFlags |= 1;
        pendingTaker = kicker;
        actors[side].takerMenuRequested = true;
      }
    }
  }

  private static void kickOff(int side, int sub) {
    int[][][] players = BoardStats.players;
    for (int s = 0; s < 2; s++) {
      BoardStats.teamModes[s] = 0;
      actors[s].shotMeter.cancel();
      windUp[s] = 0;
      for (int slot = 0; slot < 18; slot++) {
        int[] p = players[s][slot];
        // Bench slots also go to their [25],[26].
        BoardStats.placeAt(p, p[25], p[26], 0);
        BoardStats.resetMotion(p);
        BoardStats.setAction(p, 0, 0, 0);
        // Heading 0 or 128 from [14] faces the end the side attacks.
        p[22] = p[14];
        p[31] = 0;
      }
    }
    int dir = dirOf(side);
    int[] ball = BoardStats.ball;
    BoardStats.placeAt(ball, CENTRE_X, CENTRE_Y, 0);
    BoardStats.resetMotion(ball);
    int[] taker = nearest(side, ball, null, true);
    // The taker stands 150 back, in his own half.
    BoardStats.placeAt(taker, CENTRE_X, CENTRE_Y - dir * 150, 0);
    BoardStats.setBallHolder(taker, side);
    BoardStats.setAction(taker, 0, 0, 13);
    kicker = taker;
    lastTouch = lastPasser = shooter = null;
    shotState = 0;
    currentTeam = side;
    kickOffSide = side ^ 1;
    // The human controls the taker on his own kick-off, otherwise his nearest outfielder.
    actors[humanSide].setPlayer(side == humanSide ? taker : nearest(humanSide, ball, null, true));
    setPhase(1, sub, -1, -1);
  }

  private static void secondHalf() {
    firstHalfTicks += ticksPlayed[0];
    period = 1;
    for (int s = 0; s < 2; s++) {
      for (int slot = 0; slot < 18; slot++) {
        // Both ends swap; the home positions are then rebuilt from the flipped [14].
        BoardStats.players[s][slot][14] ^= 128;
      }
    }
    FormationTable.resetFormation();
    kickOff(1, 2);
  }

  private static void goal(int end) {
    // The scoring side is the one not defending the end the ball crossed.
    int scoring = BoardStats.getDefendedEnd(0) == end ? 1 : 0;
    int[] scorer = lastTouch;
    // It is an own goal when the conceding side touched the ball last; no one is credited.
    boolean own = scorer != null && scorer[12] != scoring;
    BoardStats.teamStats[scoring][6]++;
    if (scorer != null && !own) {
      scorer[66]++;
      scorer[72] = MathUtils.min(scorer[72] + 2, 10);
      // An assist needs a passer of the scoring side other than the scorer.
      if (lastPasser != null && lastPasser != scorer && lastPasser[12] == scoring) {
        lastPasser[74]++;
      }
    }
    if (matchMode == 2) {
      GameLogic.drillGoalsMet[7] |= scoring == humanSide; // a drill's goal
      roundOver();
      return;
    }
    BoardStats.lastScorer = scorer;
    setPhase(19, own ? 9 : 8, -1, -1);
    if (scorer != null) {
      GameLogic.buildStatusLines();
    }
    // the scoring side's banner with the last scorer
    lastScorerBanner = 1;
    GameLogic.advanceState(24 + scoring);
    kickOffSide = scoring ^ 1;
    BoardStats.ballHolder = null;
    BoardStats.resetMotion(BoardStats.ball);
    rate();
  }

  // the final whistle: a knockout match cannot end level (the cup code drops the home side on equal scores)
  private static void fullTime() {
    short[][] stats = BoardStats.teamStats;
    if (stats[0][6] == stats[1][6]
        && (GameLogic.mode == 5 || GameLogic.mode == 1 && GameLogic.state[207] == 2 || GameLogic.isCupRound())) {
      // A random side is given a goal.
      stats[random(2)][6]++;
    }
    complete = true;
    if (GameLogic.mode == 5) {
      GameLogic.pendingStartScreen = 35; // the front end reopens on the cup round's results
    } else if (GameLogic.mode == 1 && GameLogic.subMode == 1) {
      GameLogic.pendingStartScreen = GameLogic.isCupRound() ? 36 : 34; // the league round's (or its cup's) results
    }
    rate();
    PackedString text = new PackedString(16, 0);
    text.append(GameLogic.teamAbbreviations[0]).append(" ").appendInt(stats[0][6]).append("-").appendInt(stats[1][6]).append(" ")
        .append(GameLogic.teamAbbreviations[1]);
    finalScoreText = text;
    finalScoreScroller[4] = 0;
    setPhase(7, 0, -1, -1);
    GameLogic.collectPlayerStats();
    if (!canSwitchControl()) {
      // the pro's news (the result of his side: 0 won, 1 drawn, 2 lost) is what the front end reopens on
      int margin = stats[humanSide][6] - stats[humanSide ^ 1][6];
      GameLogic.newsMatchResult = margin > 0 ? 0 : margin == 0 ? 1 : 2;
      GameLogic.pendingStartScreen = 69;
    }
    GameLogic.advanceState(canSwitchControl() ? 20 : 23);
  }

  // a drill's ball is dead while its round runs (MatchView.roundState 2): the round ends, its goal met or failed;
  // free practice (drill 6) has no goal and plays on from its set-up
  private static void roundOver() {
    if (MatchView.roundState == 2) {
      BoardStats.ballHolder = null;
      BoardStats.resetMotion(BoardStats.ball);
      if (GameLogic.setPiece == 6) {
        GameLogic.placeSetPiece();
      } else if (GameLogic.isDrillGoalMet()) {
        GameLogic.clearSetPieceTimer();
      } else {
        GameLogic.dismissIfActive();
      }
    }
  }

  private static void event(int kind, int stage, Actor a) {
    if (matchMode == 2) {
      GameLogic.onEvent(kind, stage, a);
    }
  }

  private static void stop() {
    actors[0].stopRequested = true;
    actors[1].stopRequested = true;
  }

  // ---------------------------------------------------------------- movement

  private static void movePlayer(int[] p, int side, int slot) {
    int[] ball = BoardStats.ball;
    Actor human = actors[humanSide];
    if (p[28] == 13 || p[31] > 0 || phase == 6 && kickPhase == 1 && slot != 0) {
      if (p[31] > 0) {
        p[31]--;
      }
      BoardStats.resetMotion(p);
      return;
    }
    if (p != human.player || side != humanSide) {
      int tx;
      int ty;
      int speed = speedOf(p);
      int dir = dirOf(side);
      if (p == BoardStats.ballHolder) {
        if (slot == 0) {
          tx = p[0];
          ty = p[1];
        } else {
          tx = CENTRE_X + (p[0] - CENTRE_X) / 2;
          ty = goalY(side);
          speed = speed * 85 / 100;
        }
      } else if (p[28] == 69) {
        tx = p[29];
        ty = p[30];
        if (MathUtils.distanceFromPoint(p, tx, ty) < 300) {
          BoardStats.setAction(p, 0, 0, 0);
        }
      } else if (slot == 0) {
        // the keeper keeps between the ball and his goal, and goes for a shot on target
        int line = dir > 0 ? 0 : LENGTH;
        tx = MathUtils.clamp(ball[0], CENTRE_X - POST + 150, CENTRE_X + POST - 150);
        ty = line + dir * (MathUtils.abs(ball[1] - line) < BOX_DEPTH ? 700 : 300);
        if (shooter != null && shooter[12] != side) {
          if (shotState == 2 || shotState == 3) {
            tx = ball[0] + ball[3] * 6;
          } else if (shotState == 1) {
            tx = 2 * CENTRE_X - ball[0];
          }
          speed = speed * 3 / 2;
        }
      } else if (p == chaser[side]) {
        tx = ball[0] + ball[3] * 4;
        ty = ball[1] + ball[4] * 4;
      } else {
        // shape: the home position pushed up with the ball
        int own = dir > 0 ? ball[1] : LENGTH - ball[1];
        int home = dir > 0 ? p[26] : LENGTH - p[26];
        int level = BoardStats.teamModes[side] == 5 ? 0 : MathUtils.clamp(GameLogic.getLevel(side), 0, 2) - 1;
        int depth = home * 8 / 10 + own * 45 / 100 + level * 1500;
        tx = p[25] + (ball[0] - CENTRE_X) * 3 / 10;
        ty = dir > 0 ? depth : LENGTH - depth;
        speed = speed * 7 / 10;
      }
      int dist = MathUtils.distanceFromPoint(p, tx, ty);
      if (dist < 60) {
        BoardStats.resetMotion(p);
      } else {
        int angle = MathUtils.angleTo(p[0], p[1], tx, ty);
        speed = MathUtils.min(speed, dist);
        p[3] = MathUtils.sin(angle) * speed >> 16;
        p[4] = MathUtils.cos(angle) * speed >> 16;
        p[22] = angle;
      }
    }
    p[0] = MathUtils.clamp(p[0] + p[3], -600, WIDTH + 600);
    p[1] = MathUtils.clamp(p[1] + p[4], -600, LENGTH + 600);
  }

  // the ball: at the carrier's feet, or flying, bouncing and rolling; a player near it takes it
  private static void moveBall() {
    int[] ball = BoardStats.ball;
    if (kickCooldown > 0) {
      kickCooldown--;
    }
    if (BoardStats.ballHolder != null) {
      if (!onPitch(BoardStats.ballHolder)) {
        BoardStats.ballHolder = null;
      } else {
        // The ball sits 140 ahead in the carrier's heading.
        BoardStats.placeAt(ball, BoardStats.ballHolder[0] + (MathUtils.sin(BoardStats.ballHolder[22]) * 140 >> 16), BoardStats.ballHolder[1] + (MathUtils.cos(BoardStats.ballHolder[22]) * 140 >> 16), 0);
        BoardStats.resetMotion(ball);
        if (BoardStats.ballHolder[28] != 13 && BoardStats.ballHolder[12] == humanSide && (BoardStats.ballHolder[3] != 0 || BoardStats.ballHolder[4] != 0)) {
          BoardStats.setAction(BoardStats.ballHolder, 0, 0, 9); // running with the ball (onEvent 10 reads it)
          event(10, 2, actors[humanSide]);
        }
        return;
      }
    }
    ball[0] += ball[3];
    ball[1] += ball[4];
    ball[2] += ball[5];
    if (ball[2] > 0 || ball[5] != 0) { // a ball that reaches the ground within a tick bounces too
      ball[5] -= GRAVITY;
      if (ball[2] <= 0) {
        ball[2] = 0;
        // A bounce keeps 45% of the fall speed, and under 12 the ball stays down; each bounce
        // keeps 80% of the ground speed.
        ball[5] = -ball[5] * 45 / 100;
        if (ball[5] < 12) {
          ball[5] = 0;
        }
        ball[3] = ball[3] * 80 / 100;
        ball[4] = ball[4] * 80 / 100;
      }
    } else {
      // A rolling ball keeps 96% of its speed each tick.
      ball[3] = ball[3] * 96 / 100;
      ball[4] = ball[4] * 96 / 100;
    }
    // Above 600 no one reaches the ball.
    if (ball[2] > 600) {
      return;
    }
    int[] best = null;
    int bestDist = 360;
    for (int side = 0; side < 2; side++) {
      boolean defending = shooter != null && shooter[12] != side;
      // a shot judged goal-bound (shotState 1) beats the defenders on its way
      boolean beaten = defending && shotState == 1 && (ball[3] != 0 || ball[4] != 0);
      for (int slot = 0; slot < 11; slot++) {
        int[] p = BoardStats.players[side][slot];
        // The last kicker cannot touch the ball for kickCooldown ticks (8 after a kick, 10 after a
        // parry).
        if (onPitch(p) && !(p == lastTouch && kickCooldown > 0) && !beaten) {
          // A keeper facing a shot not judged goal-bound or wide reaches 700; everyone else
          // reaches 360.
          int reach = slot == 0 && defending && shotState != 1 && shotState != 4 ? 700 : 360;
          int dist = MathUtils.euclideanDistance(p, ball);
          // The extra reach is also added to the best distance, so such a keeper can win against
          // nearer players.
          if (dist < reach && dist < bestDist + (reach - 360)) {
            best = p;
            bestDist = dist;
          }
        }
      }
    }
    if (best != null) {
      if (best[9] == 0 && shooter != null && shooter[12] != best[12] && shotState == 3) {
        // parried out over the line
        lastTouch = best;
        kickCooldown = 10;
        // A parry pushes the ball outwards on x and back towards the keeper's own line, with an
        // upward speed of 40.
        ball[3] = ball[0] < CENTRE_X ? -90 : 90;
        ball[4] = best[1] < CENTRE_Y ? -120 : 120;
        ball[5] = 40;
        shooter = null;
        return;
      }
      takeBall(best);
    }
  }

  private static void takeBall(int[] p) {
    Actor a = actors[p[12]];
    // A completed pass counts only when the ball came straight from the passer.
    if (lastPasser != null && lastPasser[12] == p[12] && lastPasser != p && lastTouch == lastPasser) {
      lastPasser[62]++;
      GameLogic.drillGoalsMet[10] |= matchMode == 2 && p[9] == 9; // a drill's goal: the pass reached the striker
    }
    int[] ball = BoardStats.ball;
    windUp[0] = windUp[1] = 0;
    // A kind 0 meter at stage 0 is the armed volley.
    if (a.shotMeter.stage == 0 && a.shotMeter.kind == 0 && BoardStats.volleyReceiver == p) {
      // a first-time shot on the meter's timing
      lastTouch = p;
      BoardStats.setBallHolder(p, p[12]);
      BoardStats.volleyReceiver = null;
      strike(a, p);
      return;
    }
    for (int side = 0; side < 2; side++) {
      if (actors[side].shotMeter.isActive()) {
        actors[side].shotMeter.cancel();
      }
    }
    keeperTimed = false;
    BoardStats.volleyReceiver = null;
    lastTouch = p;
    shooter = null;
    shotState = 0;
    keeperHold = 0;
    currentTeam = p[12];
    BoardStats.setBallHolder(p, p[12]);
    BoardStats.resetMotion(ball);
    if (p[28] == 69) {
      BoardStats.setAction(p, 0, 0, 0);
    }
    rate();
  }

  private static void kick(int[] p, int tx, int ty, boolean lofted) {
    int[] ball = BoardStats.ball;
    int dist = MathUtils.distanceFromPoint(ball, tx, ty);
    int angle = MathUtils.angleTo(ball[0], ball[1], tx, ty);
    int speed;
    if (lofted) {
      // A lofted ball gets an upward speed of 70 + dist / 200, capped at 130, and the ground speed
      // that lands it in 2 * [5] / GRAVITY ticks. e.g. 8000 away: 110 up and 290 along.
      ball[5] = MathUtils.min(70 + dist / 200, 130);
      speed = dist * GRAVITY / (2 * ball[5]);
    } else {
      ball[5] = 0;
      // Along the ground the speed is 40 + dist / 28, e.g. 325 for 8000; the cap below is 330.
      speed = 40 + dist / 28;
    }
    speed = MathUtils.min(speed, 330);
    ball[3] = MathUtils.sin(angle) * speed >> 16;
    ball[4] = MathUtils.cos(angle) * speed >> 16;
    p[22] = angle;
    if (p[28] == 13) {
      BoardStats.setAction(p, 0, 0, 0);
    }
    BoardStats.ballHolder = null;
    lastTouch = p;
    currentTeam = p[12];
    ball[12] = p[12];
    kickCooldown = 8;
    keeperHold = 0;
    // Once a set piece is taken, the wall and the holds are released and open play resumes.
    if (phase != 2) {
      event(8, 3, actors[p[12]]); // a set piece taken (onEvent: drill 5's free kick at (9, 26))
      kickPhase = 2;
      BoardStats.teamModes[0] = BoardStats.teamModes[1] = 0;
      for (int s = 0; s < 2; s++) {
        for (int slot = 0; slot < 11; slot++) {
          int[] w = BoardStats.players[s][slot];
          if (w[28] == 13) {
            BoardStats.setAction(w, 0, 0, 0);
          }
        }
      }
      setPhase(2, -1, -1, -1);
    }
  }

  // ---------------------------------------------------------------- helpers

  // 0..n-1 from the high bits of the game's generator (its low bits follow the previous draw)
  private static int random(int n) {
    return (MathUtils.nextPositiveRandom() >> 12) % n;
  }

  static boolean onPitch(int[] p) {
    // True only for slots 0..10, not sent off ([49] 2) and not out of the match.
    return p[9] < 11 && p[49] != 2 && (p[6] & 0x400000) == 0;
  }

  private static int speedOf(int[] p) {
    // [47] * 2 / 5, scaled to 60%..100% by fitness and halved when injured; e.g. [47] 80 gives 32
    // when fit and 20 at 10% fitness.
    int speed = p[47] * 2 / 5 * (60 + 40 * p[79] / 25600) / 100;
    return (p[6] & 0x40000) != 0 ? speed / 2 : speed;
  }

  // +1 when the side attacks towards y = 32015
  private static int dirOf(int side) {
    return BoardStats.getDefendedEnd(side) == 0 ? 1 : -1;
  }

  // the goal line the side attacks
  private static int goalY(int side) {
    return BoardStats.getDefendedEnd(side) == 0 ? LENGTH : 0;
  }

  // the side's player nearest to e (outfield only if noKeeper), skipping one player
  private static int[] nearest(int side, int[] e, int[] skip, boolean noKeeper) {
    int[] best = null;
    int bestDist = Integer.MAX_VALUE;
    // Also skips e itself and anyone held at a set piece (action 13).
    for (int slot = noKeeper ? 1 : 0; slot < 11; slot++) {
      int[] p = BoardStats.players[side][slot];
      if (p != skip && p != e && onPitch(p) && p[28] != 13) {
        int dist = MathUtils.squaredDistance(p, e);
        if (dist < bestDist) {
          best = p;
          bestDist = dist;
        }
      }
    }
    return best;
  }

  // the team-mate to pass to: in the direction the carrier faces, free of opponents (forward: furthest up)
  private static int[] receiver(int[] p, boolean forward) {
    int side = p[12];
    int[] best = null;
    int bestScore = Integer.MIN_VALUE;
    for (int slot = 1; slot < 11; slot++) {
      int[] t = BoardStats.players[side][slot];
      if (t == p || !onPitch(t)) {
        continue;
      }
      int dist = MathUtils.euclideanDistance(p, t);
      // Team-mates under 800 away are never chosen.
      if (dist < 800) {
        continue;
      }
      int diff = MathUtils.angleDiff(MathUtils.angleTo(p, t), p[22]);
      // Each heading unit off costs 60 and each 8 units of distance costs 1; beyond 64 (a quarter
      // turn) 5000 more is taken off, and a marker within 1000 takes off another 3000.
      int score = -diff * 60 - dist / 8;
      if (diff > 64) {
        score -= 5000;
      }
      if (forward) {
        // Forward adds half the ground gained towards the attacked goal.
        score += dirOf(side) * (t[1] - p[1]) / 2;
      }
      // Markers include the keeper.
      int[] mark = nearest(side ^ 1, t, null, false);
      if (mark != null && MathUtils.euclideanDistance(mark, t) < 1000) {
        score -= 3000;
      }
      if (score > bestScore) {
        best = t;
        bestScore = score;
      }
    }
    return best;
  }

  // the match clock " mm:ss" (45 minutes a period); the challenge counts down its two minutes
  private static void clockLabel() {
    int seconds;
    if (matchMode == 5) {
      seconds = MathUtils.max(0, 120 - challengeMs / 1000);
    } else {
      // Each period always shows as 45 minutes: halfway through 4320 ticks reads 22:30.
      seconds = period * 2700 + ticksPlayed[period] * 2700 / MathUtils.max(1, periodTicks);
    }
    // Minutes cap at 99; they fill characters 1 and 2 of the label, the seconds 4 and 5.
    int minutes = MathUtils.min(seconds / 60, 99);
    seconds %= 60;
    PackedString label = GameLogic.timeLabel;
    label.setCharAt(1, (char) ('0' + minutes / 10));
    label.setCharAt(2, (char) ('0' + minutes % 10));
    label.setCharAt(4, (char) ('0' + seconds / 10));
    label.setCharAt(5, (char) ('0' + seconds % 10));
  }

  // the human's performance 0..1000: the Be-a-Pro player's, else the side's average
  private static void rate() {
    int[][] side = BoardStats.players[humanSide];
    int sum = 0;
    for (int slot = 0; slot < 18; slot++) {
      int[] p = side[slot];
      // Be-a-Pro counts only the pro's slot.
      if (canSwitchControl() || slot == GameLogic.playerIndex) {
        // Goals count 100, shots on target 20, completed passes 5, tackles won 15 and assists 30;
        // fouls take off 20 and cards 60.
        sum += 100 * p[66] + 20 * p[64] + 5 * p[62] + 15 * p[67] + 30 * p[74] - 20 * p[75] - 60 * p[58];
      }
    }
    // Each goal of difference is worth 50; the team's sum over all 18 slots is divided by 11.
    int score = 600 + 50 * (BoardStats.teamStats[humanSide][6] - BoardStats.teamStats[humanSide ^ 1][6])
        + (canSwitchControl() ? sum / 11 : sum);
    performance = rating = barValue = MathUtils.clamp(score, 0, 1000);
  }
}
