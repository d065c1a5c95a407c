/*
 * Holds the control state of one match participant: public flags that other code reads and sets,
 * the player array it controls, an aim point and a shot meter Gauge. resetState and clearFlags
 * clear overlapping but different sets of flags. setPlayer runs resetState on most player changes.
 * assignTarget turns a requested action and the kicker's pass and through slots (fields 32 and 33)
 * into flags and receivers. updateAim and updateShotMeter are called once per tick: the first
 * moves the aim point, the second rebuilds the meter's bands and advances its clock.
 */
package unnamed;

public abstract class Actor {

  public boolean dirty;
  public boolean hasCamera;
  public boolean visible;
  public boolean engaged;
  public boolean paused;
  public boolean blocked;
  public boolean armored;
  public boolean pursuing;
  public boolean retreating;
  public boolean scanning;
  public boolean guarding;
  public boolean grounded;
  public boolean sleeping;
  public boolean ai;
  public boolean skipRequested;
  public boolean ready;
  public boolean aiming;
  public boolean stunned;
  public boolean locked;
  public boolean throughBall;
  public boolean charging;
  public boolean burning;
  public boolean longBall;
  public boolean spawned;
  public boolean frozen;
  public boolean finished;
  public boolean shootInstead;
  public boolean jumping;
  public boolean moving;
  public boolean stopRequested;
  public boolean marked;
  public boolean overlayClosed;
  public boolean takerMenuRequested;
  public boolean visibleToAll;
  public boolean enabled;

  public boolean attacking;

  public int heldKeys;
  public int kills;
  public int team;
  public int mode;
  /**
   * Ticks left before the aim point starts shrinking after aiming stops; updateAim refills it from
   * MatchEngine.aimHoldTicks while aiming.
   */
  private int aimHoldLeft;

  /**
   * Distance of the aim point from the origin, kept by updateAim between 0 and the distance from
   * the origin to the aim target.
   */
  public int aimDistance;
  public int aimX;
  public int aimY;
  public int[] lastPath;
  public int[] passReceiver;
  public int[] throughReceiver;
  public int[] player;
  public int[] currentPath;
  public int level;
  public int weaponId;
  public int cooldown;

  public int timer;
  /**
   * Set by checkTimeout once level passes 6 and cleared, together with level, by consumeTimeout or
   * clearTimeoutFlag.
   */
  private boolean timedOut;
  public Gauge shotMeter;

   public void setHeldKeys(int keys) {
    this.heldKeys = keys;
   }

   public Actor(int team) {
    this.team = team;
    shotMeter = new Gauge();
   }

   /**
    * Also clears moving, attacking, ready and visibleToAll and sets mode to 0, none of which
    * clearFlags touches, but leaves engaged, longBall and throughBall as they are.
    */
   public final void resetState() {
     this.dirty = false;
     this.moving = false;
     this.finished = false;
     this.blocked = false;
     this.attacking = false;
     this.retreating = false;
     this.charging = false;
     this.stunned = false;
     this.frozen = false;
     this.pursuing = false;
     this.grounded = false;
     this.marked = false;
     this.locked = false;
     this.guarding = false;
     this.spawned = false;
     this.scanning = false;
     this.shootInstead = false;
     this.ready = false;
     this.jumping = false;
     this.visibleToAll = false;
     this.mode = 0;
   }

   /**
    * Unlike resetState it clears engaged, longBall and throughBall, and it leaves moving,
    * attacking, ready, visibleToAll and mode alone.
    */
   public final void clearFlags() {
     this.dirty = false;
     this.finished = false;
     this.blocked = false;
     this.jumping = false;
     this.retreating = false;
     this.charging = false;
     this.stunned = false;
     this.frozen = false;
     this.pursuing = false;
     this.longBall = false;
     this.throughBall = false;
     this.grounded = false;
     this.marked = false;
     this.locked = false;
     this.engaged = false;
     this.guarding = false;
     this.shootInstead = false;
     this.spawned = false;
     this.scanning = false;
   }

   public final void clearCounters() {
     this.heldKeys = 0;
     this.timer = 0;
   }

   /**
    * Zeroing level here means checkTimeout cannot fire again until level climbs back above 6.
    */
   public final void clearTimeoutFlag() {
     this.timedOut = false;
     this.level = 0;
   }

   /**
    * The test is strict: a level of 6 leaves the flag alone and 7 sets it.
    */
   public final void checkTimeout() {
     if (this.level > 6) {
       this.timedOut = true;
     }
   }

   /**
    * Reports a timeout once: a true result also clears the flag and level, so the next call
    * returns false unless checkTimeout fires again.
    */
   public final boolean consumeTimeout() {
     if (!timedOut) {
       return false;
     }
     clearTimeoutFlag();
     return true;
   }

   public final void clearReceivers() {
     this.passReceiver = null;
     this.throughReceiver = null;
   }

   /**
    * While aiming, the distance grows by aimStep per call and the hold counter is refilled; after
    * aiming stops it stays put for aimHoldTicks calls and then shrinks by aimStep per call.
    */
   public final void updateAim() {
     int[] origin = MatchEngine.getOrigin();
     int[] track = MatchEngine.aimTarget;
     // originMode 0 swaps the engine origin for the fixed fallback origin.
     if (MatchEngine.originMode == 0) {
       origin = MatchEngine.fallbackOrigin;
     }
     int maxDist = MathUtils.euclideanDistance(origin, track);
     int angle = MathUtils.angleTo(origin, track);
     if (aiming) {
       aimDistance += MatchEngine.aimStep;
       aimHoldLeft = MatchEngine.aimHoldTicks;
     } else if (aimHoldLeft <= 0) {
       aimDistance -= MatchEngine.aimStep;
     } else {
       aimHoldLeft--;
     }
     // Clamping to the origin-to-target distance keeps the aim point from passing the target, and
     // clamping at 0 keeps it from going behind the origin.
     aimDistance = MathUtils.min(aimDistance, maxDist);
     aimDistance = MathUtils.max(aimDistance, 0);
     // The product of sine and distance is shifted right 16 bits, so sine and cosine are taken as
     // values with 16 fraction bits; a sine of 65536 and a distance of 300 give an x offset of
     // 300.
     aimX = origin[0] + (MathUtils.sin(angle) * aimDistance >> 16);
     aimY = origin[1] + (MathUtils.cos(angle) * aimDistance >> 16);
   }

   abstract void onSpawn();
   abstract boolean canMove();
   abstract boolean canAct();
   abstract void setActive(boolean active);
   abstract void applyMode(int mode);

   /**
    * Passing the current array again does nothing. Dropping a player whose field 28 is 13 first
    * calls BoardStats.setAction on it. Moving to any player except BoardStats.volleyReceiver runs
    * resetState, so flags set for the volley receiver survive the switch.
    */
   public final void setPlayer(int[] newPlayer) {
    if (player != newPlayer) {
      if (newPlayer == null && player != null && player[28] == 13) {
        BoardStats.setAction(player, 0, 0, 71);
      }
      attacking = false;
      if (newPlayer != BoardStats.volleyReceiver) {
        this.resetState();
      }
      player = newPlayer;
    }
   }

   /**
    * Field 32 of the kicker is the pass receiver slot and field 33 the through slot, with -1
    * meaning none. The kicker is stored as MatchEngine.assignedEntity before anything else.
    */
   public final void assignTarget(int action, int[] kicker) {
    MatchEngine.assignedEntity = kicker;
    // With neither slot set: if fields 14 and 22 differ by an angle under 64 and the team at the
    // kicker's defended end is active, the actor shoots instead; otherwise a human actor retreats.
    if (kicker[32] == -1 && kicker[33] == -1) {
      if (MathUtils.angleDiff(kicker[14], kicker[22]) < 64 && MatchEngine.isTeamActive(BoardStats.getDefendedEnd(kicker[12]))) {
        shootInstead = true;
      } else if (!ai) {
        retreating = true;
      }
    } else {
      switch(action) {
        case 0:
          // Action 0 with a pass slot and a known pass receiver engages. With a camera,
          // matchDefending 0 or an AI actor guards and matchDefending 1 makes a human actor
          // pursue; without a camera it always guards.
          if (kicker[32] != -1 && this.passReceiver != null) {
            engaged = true;
            if (hasCamera) {
              guarding = GameLogic.matchDefending == 0 || ai;
              pursuing = GameLogic.matchDefending == 1 && !ai;
            } else {
              guarding = true;
            }
            throughBall = false;
          } else {
            // In phase 5, when the kicker is the aim target, the actor pursues without engaging.
            if (MatchEngine.phase == 5 && kicker == MatchEngine.aimTarget) {
              pursuing = true;
              throughBall = false;
            } else {
              if (ai) {
                // An AI actor also raises BoardStats.aiRequested.
                BoardStats.aiRequested = true;
              }
              pursuing = true;
              engaged = true;
              throughBall = false;
            }
          }
          break;
        case 1:
          engaged = true;
          longBall = true;
          throughBall = false;
          break;
        case 2:
          // Action 2 marks a through ball only when a through slot exists.
          if (kicker[33] != -1) {
            throughBall = true;
          }
          break;
        // Action 3 always pursues and charges; an existing through receiver makes it guard under
        // the same camera rule as action 0.
        case 3:
          pursuing = true;
          charging = true;
          if (this.throughReceiver != null) {
            if (hasCamera) {
              guarding = GameLogic.matchDefending == 0 || this.ai;
            } else {
              guarding = true;
            }
          }
          // An AI actor not yet guarding takes the first of: its pass receiver, the kicker's
          // through slot, then the pass slot, looking the player up in BoardStats.players by
          // kicker field 12 and slot.
          if (ai) {
            if (!guarding) {
              if (this.passReceiver != null) {
                guarding = true;
                charging = false;
                engaged = true;
              } else {
                if (kicker[33] != -1) {
                  guarding = true;
                  int throughSlot = kicker[33];
                  int throughSide = kicker[12];
                  this.throughReceiver = BoardStats.players[throughSide][throughSlot];
                } else {
                  if (kicker[32] != -1) {
                    guarding = true;
                    charging = false;
                    engaged = true;
                    int passSlot = kicker[32];
                    int passSide = kicker[12];
                    this.passReceiver = BoardStats.players[passSide][passSlot];
                  }
                }
              }
            }
          }
          break;
        default:
          break;
        }
      // Without a pass slot a through ball is forced, whatever the action was.
      if (kicker[32] == -1) {
        throughBall = true;
      }
      this.currentPath = kicker;
    }
    // Only one slot survives: a through ball clears field 32, anything else clears field 33.
    if (this.throughBall) {
      kicker[32] = -1;
    } else {
      kicker[33] = -1;
    }
    // In phase 2, when the team at the current team's defended end is active, pursuit ends and the
    // actor is marked finished.
    if (pursuing && MatchEngine.isTeamActive(BoardStats.getDefendedEnd(MatchEngine.currentTeam)) && MatchEngine.phase == 2) {
      this.finished = true;
      pursuing = false;
    }
   }

  /**
   * Rebuilds ranges as consecutive triples of start, end and zone code out of 100, then clamps
   * them and advances the meter's clock. An inactive meter is left untouched.
   */
  public final void updateShotMeter() {
   if (this.shotMeter.isActive()) {
    int index = 0;
    int[] ranges = this.shotMeter.ranges;
    if (shotMeter.kind == 1) {
      // A kind 1 meter is cancelled when it has no player, or when its player is on this team
      // outside phase 8.
      if (MatchEngine.isOnTeam(team, shotMeter.player) && MatchEngine.phase != 8 || shotMeter.player == null) {
        shotMeter.cancel();
      } else {

        // Targets the goal at the end opposite the one this team defends.
        MatchEngine.setTargetGoal(BoardStats.getDefendedEnd(team) ^ 1);
        // Turns distance into a percent of 19200 while keeping 8 fraction bits through the
        // division: 9600 becomes 2457600, then 128, then 12800, then 50.
        int dist = MathUtils.distanceFromPoint(shotMeter.player, MatchEngine.targetX, MatchEngine.targetY);
        dist = dist << 8;
        dist /= 19200;
        dist *= 100;
        int pct = dist >> 8;
        // Half width of the centre zone is half of player field 38, reduced by the distance
        // percent and scaled by scalePercent: field 80, pct 50 and scale 100 give 40 and then 20.
        int base = shotMeter.player[38] * 50 / 100;
        base *= 100 - pct;
        base /= 100;
        base *= MatchEngine.scalePercent;
        base /= 100;
        if (MatchEngine.matchMode == 5) {
          base = MathUtils.max(10, base);
        } else {
          base = MathUtils.max(20, base);
        }
        // Any half width above 70 is capped at 70.
        if (base + 30 > 100) {
          base = 70;
        }
        // Moves the centre to lie between base + 15 and 100 - (base + 15); with base 20 and pct 50
        // nothing changes, giving code 3 on 0-30, code 2 on 30-70 and code 0 on 70-100.
        if (pct + (base + 15) > 100) {
          pct = 100 - (base + 15);
        }
        if (pct - (base + 15) < 0) {
          pct = base + 15;
        }
        ranges[0] = 0;
        ranges[1] = pct - base;
        ranges[2] = 3;
        ranges[3] = pct - base;
        ranges[4] = pct + base;
        ranges[5] = 2;
        ranges[6] = pct + base;
        ranges[7] = 100;
        ranges[8] = 0;
      }
    } else {
      if (shotMeter.kind == 0) {
        if (player != null) {
        // Closeness to the ball as a percent of a 1024 distance plus half of speedClass; a
        // distance of 512 gives 50 before the bonus.
        int pos = 100 - MathUtils.euclideanDistance(player, BoardStats.ball) * 100 / 1024;
        int pct = pos + (shotMeter.speedClass >> 1);
            if (BoardStats.ballHolder != null) {
            // Scales by how far this player lies off the holder's field 22 facing: 50 with a
            // difference of 90 gives 12800/180 = 71, times 90 = 6390, shifted down to 24.
            int angle = MathUtils.angleTo(BoardStats.ballHolder, player);
            int diff = MathUtils.angleDiff(BoardStats.ballHolder[22], angle);
            pct = (pct << 8) / 180 * (180 - diff) >> 8;
            }
            // The width is 74 percent of the value, scaled by scalePercent and held to 1..75. A
            // width of 24 gives code 0 on 0-25, code 2 on 25-38, code 1 on 38-62, code 2 on 62-75
            // and code 0 on 75-100.
            pct = pct * 74 / 100;
            pct *= MatchEngine.scalePercent;
            pct /= 100;
            int min = MathUtils.max(pct, 1);
            int max = MathUtils.min(min, 75);
            ranges[0] = 0;
            ranges[1] = 50 - max / 2 - 13;
            ranges[2] = 0;
            ranges[3] = 50 - max / 2 - 13;
            ranges[4] = 50 - max / 2;
            ranges[5] = 2;
            ranges[6] = 50 - max / 2;
            ranges[7] = 50 + max / 2;
            ranges[8] = 1;
            ranges[9] = 50 + max / 2;
            ranges[10] = 50 + max / 2 + 13;
            ranges[11] = 2;
            ranges[12] = 50 + max / 2 + 13;
            ranges[13] = 100;
            ranges[14] = 0;
          }
      }
    }
    // Phase 4, or match mode 5 with the gauge off, pins the meter at stage 0 and skips clamping
    // and timing.
    if (MatchEngine.phase == 4 || MatchEngine.matchMode == 5 && !MatchEngine.gaugeEnabled) {
     index = 0;
     shotMeter.stage = index;
    } else {
     if (shotMeter.player != null) {

      new StringBuffer().append("player whom instantiated it:   team ").append(shotMeter.player[12]).append("  playerid :").append(shotMeter.player[9])
           .toString();
     }
     // Clamps the first rangeCount * 2 entries to 0..100, trimming bands that the layouts above
     // pushed past either end.
     for (index = 0; index < shotMeter.rangeCount << 1; index++) {
      shotMeter.ranges[index] = MathUtils.max(shotMeter.ranges[index], 0);
      shotMeter.ranges[index] = MathUtils.min(shotMeter.ranges[index], 100);
     }
     // Stage 1 adds elapsed time: a fixed 5 per call when GameLogic.mode is 4, otherwise the real
     // milliseconds since startTime. Reaching duration cancels the meter and returns.
     if (shotMeter.stage == 1) {
      if (GameLogic.mode == 4) {
       shotMeter.lastTick = 5L;
       shotMeter.elapsedBase += shotMeter.lastTick;
      } else {
       shotMeter.lastTick = System.currentTimeMillis() - shotMeter.startTime;
       shotMeter.elapsedBase += shotMeter.lastTick;
       shotMeter.startTime = System.currentTimeMillis();
      }
      if (shotMeter.elapsedBase >= shotMeter.duration) {
       shotMeter.cancel();
       return;
      } else {
       shotMeter.updateLevel();
      }
     }
     // Stage 4 waits until the ball is within 3840 of the meter's player, then restarts the clock
     // in stage 1.
     if (shotMeter.stage == 4 && shotMeter.player != null) {
      if (MathUtils.euclideanDistance(BoardStats.ball, shotMeter.player) <= 3840) {
       shotMeter.startTime = System.currentTimeMillis();
       index = 1;
       shotMeter.stage = index;
      }
     }
    }
   }
  }
}
