/*
 * Draws the match screen and turns input into answers for a pop-up panel. update counts a tick,
 * eases a camera toward the ball (led by the ball's velocity), clamps it inside the pitch, reads
 * an on-screen touch pad and closes the panel on newly pressed keys. render then draws the pitch,
 * players, ball, aim cross, meter, score, panel and pad, placing each through screenX/screenY
 * relative to that camera. loadStep fills the per-side kit colours that drawPlayer and
 * drawPlayerPicture use, with fixed fallbacks while they are null. buildPalette expands colours
 * into three-byte RGB entries for sprites.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The match's view: the pitch under a camera following the ball, the players in their kit colours, the
 * ball, the controlled player's marker, the aim point and the meter, score and clock, the touch pad and a
 * pop-up panel; GameLogic draws its in-match panels on top. Also the kit palettes of the player sprites.
 *
 * Palette (buildPalette, 31 RGB entries): in[0..4] the kit colours, three shades each (light, base, dark)
 * at 0..14; in[5] at 15..17; in[6] at 18..20; in[8] (hair) at 21..23; in[7] a skin tone 0..3 at 24..26;
 * 27 white, 28 black, 29 grey, 30 dark grey.
 */
final class MatchView {
  /**
   * Shifting by 6 divides by 64, so 6400 world units span 100 pixels.
   */
  static final int SCALE = 6; // world units >> SCALE = pixels
  /**
   * SKIN and HAIR are indexed by two-bit fields, so each needs exactly four entries; KEEPER is
   * indexed by side.
   */
  static final int[] SKIN = {0xF0C8A0, 0xC8966E, 0x8C5A3C, 0x5A3C28};
  static final int[] HAIR = {0xEEDE66, 0x775441, 0x222222, 0xC17A28};
  static final int[] KEEPER = {0x30C030, 0xE0E020};

  // pop-up: 5 idle, 6 panel shown; result 1 OK, 2 back
  public static int panelState = 5;
  public static int panelResult;
  public static int roundState;
  public static int helpTextId = -1; // text of the key-help panel (screen 12); none
  private static int panelText = -1;

  /**
   * start copies this into matchTimeOfDay, and drawPitch treats the value 2 as night.
   */
  public static int timeOfDay;
  public static int pitchType;
  /**
   * Scales the camera's lead on the ball in update: the target is the ball plus kickOffTime * 8
   * ticks of its velocity.
   */
  public static int kickOffTime;
  public static int matchTimeOfDay;
  // written by the menus and GameMain; nothing reads them
  public static int venue;
  public static boolean ticking;
  public static boolean resumeRequested;
  public static boolean touchMoved;

  public static boolean touchPadShown;
  /**
   * Set by update from the touch pad and cleared at the start of every update.
   */
  public static boolean upHeld;
  public static boolean downHeld;
  public static boolean leftHeld;
  public static boolean rightHeld;
  public static boolean fireHeld;

  public static int tickCount;
  /**
   * The menu picture is twice this wide, 24 pixels by default.
   */
  public static int pictureHalfWidth = 12;
  /**
   * Camera centre in world units; screenX/screenY map it to screen point (120,160).
   */
  private static int camX = MatchEngine.CENTRE_X;
  private static int camY = MatchEngine.CENTRE_Y;
  /**
   * Keys held at the previous update, so only keys that have just gone down count as presses.
   */
  private static int prevKeys;
  /**
   * kits[side] holds five colours taken from teamInfo[side][5..9]; null until loadStep(1) and
   * again after releaseResources.
   */
  private static int[][] kits;

  public static void loadStep(int step) {
    switch (step) {
    case 0:
      resetPanel();
      resetView();
      break;
    case 1:
      kits = new int[2][];
      for (int side = 0; side < 2; side++) {
        int[] info = MatchEngine.teamInfo[side];
        kits[side] = new int[5];
        for (int i = 0; i < 5; i++) {
          // Without team info all five colours are red for side 0 and blue for side 1.
          kits[side][i] = info != null ? info[i + 5] : side == 0 ? 0xDC2A2A : 0x2A2ADC;
        }
      }
      break;
    default:
      break;
    }
  }

  public static void releaseResources() {
    kits = null;
  }

  public static void stopSounds() {
    GameMain.stopSounds();
  }

  // the view of a new match (the home team is not used)
  public static void start(int homeTeam) {
    matchTimeOfDay = timeOfDay;
    tickCount = 0;
    resetPanel();
  }

  public static void resetPanel() {
    panelState = 5;
    panelResult = 0;
  }

  public static void setPanelState(int newState) {
    panelState = newState;
  }

  // a panel with text textId until OK (panelResult 1) or back (panelResult 2)
  public static void showPanel(int kind, int textId, int a, int b, int c, int d, int e, boolean f) {
    panelText = textId;
    panelResult = 0;
  }

  // a drill round runs (2) or has stopped and asks to go on (3)
  public static void setRunning(boolean running) {
    // Stopping shows the panel (6), so the OK or back answer lands in panelResult; running hides
    // it.
    roundState = running ? 2 : 3;
    panelResult = 0;
    panelState = running ? 5 : 6;
  }

  public static void resetView() {
    tickCount = 0;
    // The camera starts on the ball, or on the centre spot while there is no ball array yet.
    camX = BoardStats.ball != null ? BoardStats.ball[0] : MatchEngine.CENTRE_X;
    camY = BoardStats.ball != null ? BoardStats.ball[1] : MatchEngine.CENTRE_Y;
  }

  public static void update() {
    // tickCount also drives the running animation in drawPlayer. update needs BoardStats.ball to
    // be non-null.
    ++tickCount;
    int[] ball = BoardStats.ball;
    int lead = kickOffTime * 8;
    // Each update closes a quarter of the gap: with the ball still at x 10000 and camX 6000, camX
    // becomes 7000. With kickOffTime 2 and the ball moving 50 units per tick, the target lies 800
    // units ahead.
    camX += (ball[0] + ball[3] * lead - camX) / 4;
    camY += (ball[1] + ball[4] * lead - camY) / 4;
    // The screen is 120 by 160 pixels from the centre, but the clamp margins are 100 and 130
    // pixels, so up to 20 pixels beyond a touchline and 30 beyond a goal line can show.
    camX = MathUtils.clamp(camX, 6400, MatchEngine.WIDTH - 6400);
    camY = MathUtils.clamp(camY, 8320, MatchEngine.LENGTH - 8320);
    // touch pad: directions round (44,250), fire round (196,250)
    upHeld = downHeld = leftHeld = rightHeld = fireHeld = false;
    if (GameMain.pointerActive) {
      touchPadShown = true;
      int dx = GameMain.pointerX - 44;
      int dy = GameMain.pointerY - 250;
      // The pointer must be within 50 pixels of the pad centre (2500 is 50 squared), with a
      // 12-pixel dead zone on each axis. A diagonal sets two flags.
      if (dx * dx + dy * dy < 2500) {
        leftHeld = dx < -12;
        rightHeld = dx > 12;
        upHeld = dy < -12;
        downHeld = dy > 12;
      }
      dx = GameMain.pointerX - 196;
      // The fire button's radius is 36 pixels (1296 is 36 squared). dy is reused because both pads
      // are centred at y 250.
      fireHeld = dx * dx + dy * dy < 1296;
    }
    int keys = GameMain.mappedKeys;
    int pressed = keys & ~prevKeys;
    prevKeys = keys;
    // OK is checked first, so a press matching both masks, or fire, counts as OK.
    if (panelState == 6) {
      if ((pressed & 80) != 0 || fireHeld) {
        panelResult = 1;
        panelState = 5;
      } else if ((pressed & 288) != 0) {
        panelResult = 2;
        panelState = 5;
      }
    }
  }

  // ---------------------------------------------------------------- drawing

  public static void render(GameGraphics canvas) {
    Graphics g = canvas.getGraphics();
    // Clips to the full 240 by 320 screen before anything is drawn, so the layers below paint in
    // call order.
    canvas.setClip(0, 0, 240, 320);
    drawPitch(canvas, g);
    Actor human = MatchEngine.actors[MatchEngine.humanSide];
    for (int side = 0; side < 2; side++) {
      for (int slot = 0; slot < 11; slot++) {
        int[] p = BoardStats.players[side][slot];
        // The controlled player is skipped here and drawn after the loop.
        if (MatchEngine.onPitch(p) && p != human.player) {
          drawPlayer(canvas, p, side, slot, false);
        }
      }
    }
    if (human.player != null && MatchEngine.onPitch(human.player)) {
      // the controlled player last, on top: an opponent on his spot (a taker's, say) hides neither him nor his marker
      drawPlayer(canvas, human.player, human.player[12], human.player[9], true);
    }
    int[] ball = BoardStats.ball;
    int bx = screenX(ball[0]);
    int by = screenY(ball[1]);
    canvas.setColor(0x204020);
    // The shadow sits at ground position and the ball circle is raised by its height ball[2], so a
    // lofted ball separates from its shadow.
    g.fillArc(bx - 3, by - 1, 6, 3, 0, 360);
    canvas.setColor(0xFFFFFF);
    g.fillArc(bx - 2, by - 3 - (ball[2] >> SCALE), 5, 5, 0, 360);
    canvas.setColor(0);
    g.drawArc(bx - 2, by - 3 - (ball[2] >> SCALE), 5, 5, 0, 360);
    // The aim cross stays drawn while aiming or while an aim distance remains.
    if (human.aiming || human.aimDistance > 0) {
      int ax = screenX(human.aimX);
      int ay = screenY(human.aimY);
      canvas.setColor(0xFFFF00);
      canvas.drawLine(ax - 4, ay, ax + 4, ay);
      canvas.drawLine(ax, ay - 4, ax, ay + 4);
    }
    Gauge meter = human.shotMeter;
    if (meter.isActive()) {
      drawMeter(canvas, meter);
    }
    drawScore(canvas, g);
    if (panelState == 6) {
      canvas.setColor(0);
      canvas.fillRect(20, 130, 200, 44);
      canvas.setColor(0xFFFFFF);
      canvas.drawRect(20, 130, 199, 43);
      // panelText -1 means the panel has no text.
      if (panelText >= 0) {
        PackedString text = FontManager.getString(panelText, null);
        if (text != null) {
          g.drawString(text.toString(), 120, 144, Graphics.TOP | Graphics.HCENTER);
        }
      }
    }
    // update only ever sets touchPadShown to true, so once the pointer has been used the pad stays
    // drawn.
    if (touchPadShown) {
      canvas.setColor(0xFFFFFF);
      g.drawArc(4, 210, 80, 80, 0, 360);
      g.drawArc(168, 222, 56, 56, 0, 360);
      canvas.setColor(fireHeld ? 0xFFFF00 : 0xC0C0C0);
      g.fillArc(180, 234, 32, 32, 0, 360);
      canvas.setColor(0xFFFFFF);
      g.fillTriangle(44, 214, 36, 226, 52, 226);
      g.fillTriangle(44, 286, 36, 274, 52, 274);
      g.fillTriangle(8, 250, 20, 242, 20, 258);
      g.fillTriangle(80, 250, 68, 242, 68, 258);
    }
    // In game state 6 GameLogic's panels are painted last, over everything else.
    if (GameMain.gameState == 6) {
      GameLogic.render(canvas);
    }
  }

  private static int screenX(int x) {
    // The shift applies to x - camX. An arithmetic shift rounds toward minus infinity, so -1 maps
    // to -1 rather than 0.
    return 120 + (x - camX >> SCALE);
  }

  private static int screenY(int y) {
    // Screen y is inverted: y = camY + 6400 draws at 160 - 100 = 60, higher up the screen.
    return 160 - (y - camY >> SCALE);
  }

  // stripes by pitchType, darker at night (timeOfDay 2), white lines and goals
  private static void drawPitch(GameGraphics canvas, Graphics g) {
    boolean night = timeOfDay == 2;
    canvas.setColor(night ? 0x104010 : 0x206820);
    canvas.fillRect(0, 0, 240, 320);
    // Stripe depth is 2000 world units (31 pixels) for pitchType 0 and 3000 for pitchType 1.
    int stripe = 2000 + 1000 * pitchType;
    for (int y = 0; y < MatchEngine.LENGTH; y += stripe) {
      // The stripe's far edge is its top on screen because screen y falls as world y grows; the
      // last stripe is cut off at LENGTH.
      int top = screenY(MathUtils.min(y + stripe, MatchEngine.LENGTH));
      int bottom = screenY(y);
      if (bottom < 0 || top > 320) {
        continue;
      }
      // Shades alternate by the parity of the stripe index.
      canvas.setColor((y / stripe & 1) == 0 ? (night ? 0x185818 : 0x2E8A2E) : (night ? 0x145014 : 0x2A7E2A));
      canvas.fillRect(screenX(0), top, screenX(MatchEngine.WIDTH) - screenX(0), bottom - top);
    }
    canvas.setColor(0xFFFFFF);
    int left = screenX(0);
    int right = screenX(MatchEngine.WIDTH);
    int near = screenY(0);
    int far = screenY(MatchEngine.LENGTH);
    canvas.drawRect(left, far, right - left, near - far);
    int half = screenY(MatchEngine.CENTRE_Y);
    canvas.drawLine(left, half, right, half);
    int radius = 2790 >> SCALE;
    int cx = screenX(MatchEngine.CENTRE_X);
    g.drawArc(cx - radius, half - radius, radius * 2, radius * 2, 0, 360);
    // End 0 is the goal line at y 0, with boxes reaching toward +y; end 1 is at LENGTH, with boxes
    // reaching back. The goal lies behind its line, 600 units the other way.
    for (int end = 0; end < 2; end++) {
      int line = end == 0 ? 0 : MatchEngine.LENGTH;
      int dir = end == 0 ? 1 : -1;
      int box = screenY(line + dir * MatchEngine.BOX_DEPTH);
      int area = screenY(line + dir * 1680);
      int goal = screenY(line - dir * 600);
      int y0 = screenY(line);
      boxLines(canvas, screenX(MatchEngine.CENTRE_X - MatchEngine.BOX_HALF), screenX(MatchEngine.CENTRE_X + MatchEngine.BOX_HALF), y0, box);
      boxLines(canvas, screenX(MatchEngine.CENTRE_X - 2700), screenX(MatchEngine.CENTRE_X + 2700), y0, area);
      boxLines(canvas, screenX(MatchEngine.CENTRE_X - MatchEngine.POST), screenX(MatchEngine.CENTRE_X + MatchEngine.POST), y0, goal);
      canvas.fillRect(cx - 1, screenY(line + dir * MatchEngine.SPOT) - 1, 2, 2);
    }
  }

  private static void boxLines(GameGraphics canvas, int x0, int x1, int y0, int y1) {
    // Draws three sides, from y0 to y1 and across at y1; the edge on the goal line comes from the
    // pitch outline.
    canvas.drawLine(x0, y0, x0, y1);
    canvas.drawLine(x1, y0, x1, y1);
    canvas.drawLine(x0, y1, x1, y1);
  }

  // a player: socks, shorts, shirt (keepers in their own colour), head and hair from the looks [50]
  private static void drawPlayer(GameGraphics canvas, int[] p, int side, int slot, boolean controlled) {
    int x = screenX(p[0]);
    int y = screenY(p[1]);
    // Culls a player whose foot point is more than 10 pixels off screen; the sprite reaches up to
    // 24 pixels above y.
    if (x < -10 || x > 250 || y < -10 || y > 340) {
      return;
    }
    int[] kit = kits != null ? kits[side] : new int[] {0xFFFFFF, 0xFFFFFF, 0, 0, 0};
    // Moving players swap leg heights every 3 ticks, and adding slot offsets the phase between
    // players. With tickCount 7 and slot 2: 7/3 + 2 = 4, which is even, so the standing pose is
    // drawn.
    boolean running = (p[3] != 0 || p[4] != 0) && (tickCount / 3 + slot & 1) != 0;
    canvas.setColor(kit[4]);
    canvas.fillRect(x - 3, y - 3, 2, running ? 2 : 3);
    canvas.fillRect(x + 1, y - 3, 2, running ? 3 : 2);
    canvas.setColor(kit[2]);
    canvas.fillRect(x - 3, y - 6, 6, 3);
    // Slot 0 is the keeper, drawn in KEEPER[side] without the centre stripe.
    canvas.setColor(slot == 0 ? KEEPER[side] : kit[0]);
    canvas.fillRect(x - 3, y - 12, 6, 6);
    if (slot != 0) {
      canvas.setColor(kit[1]);
      canvas.fillRect(x - 1, y - 12, 2, 6);
    }
    // Bits 5-6 of p[50] pick the skin tone and bits 3-4 pick the hair colour.
    canvas.setColor(SKIN[p[50] >> 5 & 3]);
    canvas.fillRect(x - 2, y - 16, 4, 4);
    canvas.setColor(HAIR[p[50] >> 3 & 3]);
    canvas.fillRect(x - 2, y - 17, 4, 2);
    if (controlled) {
      canvas.setColor(0xFFFF00);
      canvas.getGraphics().fillTriangle(x, y - 19, x - 3, y - 24, x + 3, y - 24);
    }
  }

  // the meter: its zones (good green, near yellow, miss red) and the level
  private static void drawMeter(GameGraphics canvas, Gauge meter) {
    int x = 70;
    int y = 284;
    canvas.setColor(0);
    canvas.fillRect(x - 2, y - 2, 104, 10);
    // Kind 0 scores 1 as good and 2 as near; other kinds score 2 as good and 3 as near. Any other
    // score draws red.
    int good = meter.kind == 0 ? 1 : 2;
    int near = meter.kind == 0 ? 2 : 3;
    // ranges holds triples (lo, hi, score) in pixels from the meter's left edge, each drawn at
    // least 1 pixel wide.
    for (int i = 0; i < meter.rangeCount; i++) {
      int lo = meter.ranges[i * 3];
      int hi = meter.ranges[i * 3 + 1];
      int score = meter.ranges[i * 3 + 2];
      canvas.setColor(score == good ? 0x20C020 : score == near ? 0xE0C020 : 0xC02020);
      canvas.fillRect(x + lo, y, MathUtils.max(hi - lo, 1), 6);
    }
    if (meter.stage == 1) {
      canvas.setColor(0xFFFFFF);
      canvas.fillRect(x + meter.level - 1, y - 2, 3, 10);
    }
  }

  // "HOM 1-0 AWY" and the clock
  private static void drawScore(GameGraphics canvas, Graphics g) {
    canvas.setColor(0);
    canvas.fillRect(0, 0, 240, 14);
    canvas.setColor(0xFFFFFF);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    StringBuffer text = new StringBuffer();
    text.append(GameLogic.teamAbbreviations[0]).append(' ').append(BoardStats.teamStats[0][6]).append('-')
        .append(BoardStats.teamStats[1][6]).append(' ').append(GameLogic.teamAbbreviations[1]);
    g.drawString(text.toString(), 4, 1, Graphics.TOP | Graphics.LEFT);
    g.drawString(GameLogic.timeLabel.toString(), 236, 1, Graphics.TOP | Graphics.RIGHT);
  }

  // a player's picture for the menus: code = skin << 9 | side << 8 | hair colour << 3 | hair style << 1 | beard
  public static void drawPlayerPicture(GameGraphics canvas, int x, int y, int anchor, int code, boolean flag) {
    // Example: code 779 (0x30B) gives skin 1, side 1, hair colour 1, style 1 and a beard.
    int side = code >> 8 & 1;
    int[] kit = kits != null ? kits[side] : new int[] {0xDC2A2A, 0xDC2A2A, 0x282828, 0xDC2A2A, 0xF1F1F5};
    int w = pictureHalfWidth * 2;
    canvas.setColor(kit[0]);
    canvas.fillRect(x, y + 16, w, 12);
    canvas.setColor(kit[1]);
    canvas.fillRect(x + w / 2 - 2, y + 16, 4, 12);
    int skin = SKIN[code >> 9 & 3];
    Graphics g = canvas.getGraphics();
    canvas.setColor(skin);
    g.fillArc(x + 4, y + 2, w - 8, 16, 0, 360);
    canvas.setColor(HAIR[code >> 3 & 3]);
    int style = code >> 1 & 3;
    // The hair is the upper half of an ellipse, 6 pixels tall for style 0 and up to 12 for style
    // 3, which also adds side locks.
    g.fillArc(x + 4, y, w - 8, 6 + style * 2, 0, 180);
    if (style == 3) {
      canvas.fillRect(x + 4, y + 3, 2, 8);
      canvas.fillRect(x + w - 6, y + 3, 2, 8);
    }
    if ((code & 1) != 0) {
      g.fillArc(x + 6, y + 12, w - 12, 6, 180, 180);
    }
  }

  // ---------------------------------------------------------------- palettes

  public static byte[] buildPalette(int[] in) {
    // 31 entries of three bytes each make 93 bytes.
    byte[] out = new byte[93];
    for (int k = 0; k < 5; k++) {
      shades(out, k * 3, in[k]);
    }
    shades(out, 15, in[5]);
    shades(out, 18, in[6]);
    shades(out, 21, in[8]);
    // Masking with 3 makes any in[7] pick one of the four skin tones.
    shades(out, 24, SKIN[in[7] & 3]);
    rgb(out, 27, 0xFFFFFF);
    rgb(out, 28, 0);
    rgb(out, 29, 0x808080);
    rgb(out, 30, 0x404040);
    return out;
  }

  // a sprite (shirt of the custom team) in two colours
  public static Sprite createSprite(String name, int first, int second) {
    // The kit entries alternate first and second, in[5] and in[6] take the lightest skin, and the
    // hair takes HAIR[1].
    int[] in = {first, first, second, first, second, SKIN[0], SKIN[0], 0, HAIR[1]};
    return Sprite.load(name, buildPalette(in), 0, 31, 1, false);
  }

  // light, base and dark shade of a colour from entry n
  private static void shades(byte[] out, int n, int c) {
    int r = c >> 16 & 255;
    int g = c >> 8 & 255;
    int b = c & 255;
    // The light shade moves each channel a third of the way to 255, and the dark shade keeps two
    // thirds of it. For 0xDC2A2A, red 220 becomes 231 and 146, and green 42 becomes 113 and 28.
    rgb(out, n, (r + (255 - r) / 3) << 16 | (g + (255 - g) / 3) << 8 | b + (255 - b) / 3);
    rgb(out, n + 1, c);
    rgb(out, n + 2, (r * 2 / 3) << 16 | (g * 2 / 3) << 8 | b * 2 / 3);
  }

  private static void rgb(byte[] out, int n, int c) {
    // The byte casts keep each channel's low 8 bits; channels above 127 become negative bytes with
    // the same bits.
    out[n * 3] = (byte) (c >> 16);
    out[n * 3 + 1] = (byte) (c >> 8);
    out[n * 3 + 2] = (byte) c;
  }
}
