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
  public boolean hidden;
  public boolean ready;
  public boolean reloading;
  public boolean stunned;
  public boolean locked;
  public boolean waiting;
  public boolean charging;
  public boolean burning;
  public boolean fleeing;
  public boolean spawned;
  public boolean frozen;
  public boolean finished;
  public boolean hit;
  public boolean jumping;
  public boolean moving;
  public boolean dead;
  public boolean marked;
  public boolean flipped;
  public boolean selected;
  public boolean visibleToAll;
  public boolean enabled;

  public boolean attacking;

  public int slot;
  public int kills;
  public int team;
  public int mode;
  private int idleCount;

  public int speed;
  public int screenX;
  public int screenY;
  public int[] lastPath;
  public int[] path;
  public int[] nextPath;
  public int[] tiles;
  public int[] currentPath;
  public int level;
  public int weaponId;
  public int cooldown;

  public int timer;
  private boolean timedOut;
  public Gauge motion;

   public void setSlot(int slot) {
    this.slot = slot;
   }

   public Actor(int team) {
    this.team = team;
    motion = new Gauge();
   }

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
     this.hit = false;
     this.ready = false;
     this.jumping = false;
     this.visibleToAll = false;
     this.mode = 0;
   }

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
     this.fleeing = false;
     this.waiting = false;
     this.grounded = false;
     this.marked = false;
     this.locked = false;
     this.engaged = false;
     this.guarding = false;
     this.hit = false;
     this.spawned = false;
     this.scanning = false;
   }

   public final void clearCounters() {
     this.slot = 0;
     this.timer = 0;
   }

   public final void clearTimeoutFlag() {
     this.timedOut = false;
     this.level = 0;
   }

   public final void checkTimeout() {
     if (this.level > 6) {
       this.timedOut = true;
     }
   }

   public final boolean consumeTimeout() {
     if (!timedOut) {
       return false;
     }
     clearTimeoutFlag();
     return true;
   }

   public final void clearPaths() {
     this.path = null;
     this.nextPath = null;
   }

   public final void updatePosition() {
     int[] origin = GameConfig.getOrigin();
     int[] track = GameConfig.trackedEntity;
     if (GameConfig.originMode == 0) {
       origin = GameConfig.fallbackOrigin;
     }
     int maxDist = MathUtils.euclideanDistance(origin, track);
     int angle = MathUtils.distance(origin, track);
     if (reloading) {
       speed += GameConfig.speedStep;
       idleCount = GameConfig.idleDelay;
     } else if (idleCount <= 0) {
       speed -= GameConfig.speedStep;
     } else {
       idleCount--;
     }
     speed = MathUtils.min(speed, maxDist);
     speed = MathUtils.max(speed, 0);
     screenX = origin[0] + (MathUtils.sin(angle) * speed >> 16);
     screenY = origin[1] + (MathUtils.cos(angle) * speed >> 16);
   }

   abstract void onSpawn();
   abstract boolean canMove();
   abstract boolean canAct();
   abstract void setActive(boolean active);
   abstract void applyMode(int mode);

   public final void setTiles(int[] newTiles) {
    if (tiles != newTiles) {
      if (newTiles == null && tiles != null && tiles[28] == 13) {
        BoardStats.setAction(tiles, 0, 0, 71);
      }
      attacking = false;
      if (newTiles != BoardStats.specialTiles) {
        this.resetState();
      }
      tiles = newTiles;
    }
   }

   public final void assignTarget(int action, int[] af) {
    GameConfig.assignedEntity = af;
    if (af[32] == -1 && af[33] == -1) {
      if (MathUtils.angleDiff(af[14], af[22]) < 64 && GameConfig.isTeamActive(BoardStats.getTeamSide(af[12]))) {
        hit = true;
      } else if (!ai) {
        retreating = true;
      }
    } else {
      switch(action) {
        case 0:
          if (af[32] != -1 && this.path != null) {
            engaged = true;
            if (hasCamera) {
              guarding = GameLogic.selectedTeam == 0 || ai;
              pursuing = GameLogic.selectedTeam == 1 && !ai;
            } else {
              guarding = true;
            }
            waiting = false;
          } else {
            if (GameConfig.phase == 5 && af == GameConfig.trackedEntity) {
              pursuing = true;
              waiting = false;
            } else {
              if (ai) {
                BoardStats.aiRequested = true;
              }
              pursuing = true;
              engaged = true;
              waiting = false;
            }
          }
          break;
        case 1:
          engaged = true;
          fleeing = true;
          waiting = false;
          break;
        case 2:
          if (af[33] != -1) {
            waiting = true;
          }
          break;
        case 3:
          pursuing = true;
          charging = true;
          if (this.nextPath != null) {
            if (hasCamera) {
              guarding = GameLogic.selectedTeam == 0 || this.ai;
            } else {
              guarding = true;
            }
          }
          if (ai) {
            if (!guarding) {
              if (this.path != null) {
                guarding = true;
                charging = false;
                engaged = true;
              } else {
                if (af[33] != -1) {
                  guarding = true;
                  int i2 = af[33];
                  int i3 = af[12];
                  this.nextPath = BoardStats.players[i3][i2];
                } else {
                  if (af[32] != -1) {
                    guarding = true;
                    charging = false;
                    engaged = true;
                    int i1 = af[32];
                    int i4 = af[12];
                    this.path = BoardStats.players[i4][i1];
                  }
                }
              }
            }
          }
          break;
        default:
          break;
        }
      if (af[32] == -1) {
        waiting = true;
      }
      this.currentPath = af;
    }
    if (this.waiting) {
      af[32] = -1;
    } else {
      af[33] = -1;
    }
    if (pursuing && GameConfig.isTeamActive(BoardStats.getTeamSide(GameConfig.currentTeam)) && GameConfig.phase == 2) {
      this.finished = true;
      pursuing = false;
    }
   }

  public final void updateMotion() {
   if (this.motion.isActive()) {
    int index = 0;
    int[] ranges = this.motion.ranges;
    if (motion.kind == 1) {
      if (GameConfig.isOnTeam(team, motion.targetSlots) && GameConfig.phase != 8 || motion.targetSlots == null) {
        motion.cancel();
      } else {

        GameConfig.selectTeam(BoardStats.getTeamSide(team) ^ 1);
        int dist = MathUtils.distanceFromPoint(motion.targetSlots, GameConfig.targetX, GameConfig.targetY);
        dist = dist << 8;
        dist /= 19200;
        dist *= 100;
        int pct = dist >> 8;
        int base = motion.targetSlots[38] * 50 / 100;
        base *= 100 - pct;
        base /= 100;
        base *= GameConfig.scalePercent;
        base /= 100;
        if (GameConfig.matchMode == 5) {
          base = MathUtils.max(10, base);
        } else {
          base = MathUtils.max(20, base);
        }
        if (base + 30 > 100) {
          base = 70;
        }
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
      if (motion.kind == 0) {
        if (tiles != null) {
        int pos = 100 - MathUtils.euclideanDistance(tiles, BoardStats.ball) * 100 / 1024;
        int pct = pos + (motion.speedClass >> 1);
            if (BoardStats.marker != null) {
            int angle = MathUtils.distance(BoardStats.marker, tiles);
            int diff = MathUtils.angleDiff(BoardStats.marker[22], angle);
            pct = (pct << 8) / 180 * (180 - diff) >> 8;
            }
            pct = pct * 74 / 100;
            pct *= GameConfig.scalePercent;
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
    if (GameConfig.phase == 4 || GameConfig.matchMode == 5 && !GameConfig.gaugeEnabled) {
     index = 0;
     motion.stage = index;
    } else {
     if (motion.targetSlots != null) {

      new StringBuffer().append("player whom instantiated it:   team ").append(motion.targetSlots[12]).append("  playerid :").append(motion.targetSlots[9])
           .toString();
     }
     for (index = 0; index < motion.rangeCount << 1; index++) {
      motion.ranges[index] = MathUtils.max(motion.ranges[index], 0);
      motion.ranges[index] = MathUtils.min(motion.ranges[index], 100);
     }
     if (motion.stage == 1) {
      if (GameLogic.mode == 4) {
       motion.lastTick = 5L;
       motion.elapsedBase += motion.lastTick;
      } else {
       motion.lastTick = System.currentTimeMillis() - motion.startTime;
       motion.elapsedBase += motion.lastTick;
       motion.startTime = System.currentTimeMillis();
      }
      if (motion.elapsedBase >= motion.duration) {
       motion.cancel();
       return;
      } else {
       motion.updateLevel();
      }
     }
     if (motion.stage == 4 && motion.targetSlots != null) {
      if (MathUtils.euclideanDistance(BoardStats.ball, motion.targetSlots) <= 3840) {
       motion.startTime = System.currentTimeMillis();
       index = 1;
       motion.stage = index;
      }
     }
    }
   }
  }
}
