/*
 * Runs the game as a state machine on gameState. init builds lookup tables, enters state 0 and
 * loads the sound channels; after that the host calls update each tick and render each frame, and
 * both switch on the same state value. Loading states 0, 3 and 5 count stateFrame up toward
 * stateFrameLimit, run one load step per tick and then call setState(nextState). Key and pointer
 * callbacks collect bits in pressedKeys, releasedKeys and heldKeys. update turns these into
 * mappedKeys through mapKeys and then clears the per-tick bits. Sound goes through the shared
 * SoundManager, with this instance registered as its sound source, and pause and resume unload and
 * reload its three channels.
 */
package unnamed;

public final class GameMain implements SoundSource, GameLoop {
	/**
	 * Gauge.updateLevel moves 5 per tick when this is 24 and 8 otherwise.
	 */
	public static int tickRate = 24;
	public static int gameState;

	/**
	 * Progress counter for a loading state. setState starts it at -2, so the first load step
	 * (frame 0) runs on the second update.
	 */
	private static int stateFrame;
	private static int stateFrameLimit;
	private static int nextState;
	private static int menuGroup;
	public static int focusIndex = -1;
	public static int loadError;
	public static boolean loadingTipShown = false;
	public static boolean soundDone;
	/**
	 * Decremented on every update; state 4 restarts music only on the tick when it equals exactly
	 * 0.
	 */
	private static int idleTicks = -1;
	public static boolean resumed = false;
	public static int loadStage;
	public static boolean keepCount;
	public static boolean promptShown;
	public static boolean introShown;
	public static boolean skipIntro;

	protected static int pointerX;
	protected static int pointerY;
	protected static boolean pointerActive;

	private static int counterA = 0;
	private static int counterB = 0;

	public static Clock clock;
	/**
	 * Raw key bits pressed since the last update; update clears them right after mapping.
	 */
	public static int pressedKeys;
	public static int releasedKeys;
	/**
	 * Bits of keys currently down: set on key-down, cleared on key-up and by clearKeyState.
	 */
	public static int heldKeys;
	/**
	 * Action bits that mapKeys produces each update; setState and clearKeyState reset them to 0.
	 */
	public static int mappedKeys;
	private static int comboCount = 0;
	/**
	 * Raised by one on each state-6 update during match phase 13, capped at 5.
	 */
	public static int comboLevel = 5;
	public static boolean skipNextPointer = false;
	private static volatile int syncCounter = 0;
	public static boolean pointerHeld = false;
	public static boolean pointerEnabled = true;
	public static boolean pendingTap = false;
	public static int pendingX;
	public static int pendingY;
	public static GameImage logoImage;
	private static GameImage logoBImage;
	private static GameImage splashLogo;
	private static GameImage titleLogo;
	private static int logoStep;
	private static int logoStartTime;

	private static final int[] leftKeyArgs = {33, 34, 36, 38, 43, 45, 58, 61, 92, 95};
	private static final int[] rightKeyArgs = {113, 119, 115, 101, 111, 105, 46, 112, 108, 107};

	private static SoundManager soundManager;

	/**
	 * Extensions that loadSound tries in this order for each sound file.
	 */
	private static final String[] soundExtensions = {".wav", ".mid"};
	private static final String[] soundExtensionsAlt = {".qcp", ".mid"};

	/**
	 * One flag per sound channel 0-2; startSound plays a channel only when its flag is set.
	 */
	private static boolean[] channelReady = new boolean[3];
	private static boolean vibrationEnabled;

	private static int frameCount;
	private static long lastFpsTime;
	private static boolean showFps = true;

	/**
	 * Tries /snd<index>.wav and then /snd<index>.mid, and marks the channel ready on the first
	 * hit. If neither exists it falls back to the embedded stream data for that index. An index
	 * above 2 that finds a file throws, because the index also addresses channelReady.
	 */
	public final byte[] loadSound(int index) {
		for(int ext = 0; ext < 2; ++ext) {
			byte[] data;
			if ((data = ResourceLookup.readBytes("/snd" + index + soundExtensions[ext])) != null) {
				channelReady[index] = true;
				return data;
			}
		}

		return ResourceStream.readEmbedded(index);
	}

	/**
	 * Stores the clock in the static field and registers this instance with SoundManager; the
	 * static sound methods need this constructor to have run first.
	 */
	public GameMain(Clock clock) {
		GameMain.clock = clock;
		soundManager = SoundManager.getInstance();
		soundManager.setSoundSource(this);
	}

	/**
	 * One-time setup in a fixed order: the resource hash table, then the sine and angle tables,
	 * then the random seed, then the game modules. It ends by entering state 0 and loading the
	 * sound channels.
	 */
	public final void init() {
		clock.configure(0);
		new HumanActor(0).enabled = true;
		new CpuActor(0).enabled = true;

		try {
			ResourceStream stream = new ResourceStream(0);
			// Resource stream 0 is read as 32-bit ints. A 400-byte stream gives 100 ints and an
			// entryCount of 50, so each entry takes two ints. Any exception here is caught and
			// ignored, and the table keeps whatever was filled before it.
			int tableSize = stream.getLength() >> 2;
			ResourceLookup.entryCount = tableSize >> 1;
			ResourceLookup.hashTable = new int[tableSize];

			for(int i = 0; i < tableSize; ++i) {
				ResourceLookup.hashTable[i] = stream.readInt();
			}
		} catch (Exception e) {
		}

		// the file holds a quarter wave; it is mirrored to 128 entries and negated for the second half
		byte[] sinData = ResourceLookup.readBytes("/sintab.bin");
		// offset walks 0, 2, …, 126 for entries 0-63. Entry 64 gets the peak value 65536 and the
		// step turns to -2, so entries 65-127 read offsets 126 down to 2 and mirror entries 63
		// down to 1. If /sintab.bin is missing the table stays all zero.
		int[] sinTable = new int[256];
		if (sinData != null) {
			int index = 0;

			for(int half = 0; half < 2; ++half) {
				int step = 2;
				int offset = 0;

				for(int i = 0; i < 128; ++i) {
					int value;
					if (i == 64) {
						value = 65536;
						step = -step;
					} else {
						// Unsigned little-endian 16-bit value built from two bytes.
						value = sinData[offset] & 255 | (sinData[offset + 1] & 255) << 8;
					}

					// The second pass repeats the same 128 values negated, filling entries
					// 128-255.
					if (half == 1) {
						value = -value;
					}

					sinTable[index] = value;
					++index;
					offset += step;
				}
			}
		}

		MathUtils.sinTable = sinTable;

		// each segment starts at a base value and adds a delta wherever the shared bit mask has a set bit
		byte[] atanData = ResourceLookup.readBytes("/atan.bin");
		// Layout of the data: bytes 0-15 hold eight (start, delta) pairs and bytes 16-23 hold a
		// 64-bit mask read from the top bit down. Each value is written before the delta is added.
		// For example, start 0 and delta 3 with mask bits 1, 0, 1 give 0, 3, 3, 6. The eight
		// segments of 64 fill slots 0-511.
		byte[] angleTable = new byte[520];
		// Bytes 24-31 are copied unchanged into slots 512-519, after the generated segments.
		System.arraycopy(atanData, 24, angleTable, 512, 8);
		int target = 0;

		for(int segment = 0; segment < 16; segment += 2) {
			byte start = atanData[segment];
			byte delta = atanData[segment + 1];
			int value = start;
			int bitByte = 16;
			int bit = 7;

			for(int i = 0; i < 64; ++i) {
				angleTable[i + target] = (byte)value;
				if ((atanData[bitByte] & 1 << bit) != 0) {
					value += delta;
				}

				if (--bit < 0) {
					bit = 7;
					++bitByte;
				}
			}

			target += 64;
		}

		MathUtils.angleTable = angleTable;
		MathUtils.quad = new int[4][2];
		MathUtils.intersection = new int[9];
		MathUtils.seed = -739132197L;

		// Advances the fixed-seeded generator 0-255 times, taken from the low 8 bits of
		// Clock.now(), so the sequence differs from run to run.
		for(int count = (int)Clock.now() & 255; count > 0; --count) {
			MathUtils.nextRandom();
		}

		MatchEngine.init();
		FormationTable.loadTables();
		FormationTable.buildTables();
		BoardStats.reset();
		Storage.teamStats = new int[2][13];
		GameLogic.initAll();
		setState(0);
		initSoundChannels();
	}

	public final void onKeyUp(int keyCode, long time) {
		// Key events are ignored in loading states 3 and 5, but not in state 0.
		if (gameState != 3 && gameState != 5) {
			releasedKeys |= keyCode;
			heldKeys &= ~keyCode;
		}
	}

	public final void onKeyDown(int keyCode, long time) {
		if (gameState != 3 && gameState != 5) {
			pressedKeys |= keyCode;
			heldKeys |= keyCode;
			// When raw bits 32 and 4096 arrive together, bit 32 is dropped from both sets and 4096
			// remains.
			if ((pressedKeys & 32) != 0 && (pressedKeys & 4096) != 0) {
				pressedKeys &= -33;
				heldKeys &= -33;
			}

			MatchEngine.handleKey(keyCode);
		}
	}


	/**
	 * Loading states 0, 3 and 5 draw the progress bar from stateFrame against stateFrameLimit.
	 * State 2 draws the logo, state 6 the match, and states 7 and 10 the GameLogic screen over the
	 * match. States 11 and 12 draw nothing here.
	 */
	public final void render(GameGraphics canvas) {
		FontManager.setGraphics(canvas);

		switch(gameState) {
		case 0:
			GameLogic.drawLoadingBar(canvas, stateFrame, stateFrameLimit);
			return;
		case 1:
			GameLogic.render(canvas);
			return;
		case 2:
			drawLogo(canvas);
			return;
		case 3:
			GameLogic.drawLoadingBar(canvas, stateFrame, stateFrameLimit);
			return;
		case 4:
			GameLogic.render(canvas);
			return;
		case 5:
			GameLogic.drawLoadingBar(canvas, stateFrame, stateFrameLimit);
			// Once frame 5 of state 5 has set loadingTipShown, the GameLogic screen is drawn over
			// the bar, with redrawFrames forced to 1.
			if (loadingTipShown) {
				GameLogic.redrawFrames = 1;
				GameLogic.render(canvas);
			}

			return;
		case 6:
			// An exception while drawing the match is caught and ends the frame.
			try {
				MatchView.render(canvas);
				return;
			} catch (Exception e) {
				return;
			}
		case 7:
		case 10:
			// The match is drawn behind the screen only while GameLogic still has redraw frames
			// pending.
			if (GameLogic.redrawFrames > 0) {
				try {
					MatchView.render(canvas);
				} catch (Exception e) {
				}
			}

			GameLogic.render(canvas);
			return;
		case 11:
			return;
		case 12:
			return;
		default:
			return;
		}
	}

	/**
	 * Clears mappedKeys so actions mapped in the old state do not carry over, then runs the entry
	 * step of the new state. Loading states reset stateFrame to -2 with a limit of 16 and pick the
	 * state that follows them: 0 goes to 1, 3 to 4, and 5 to 6 or 7.
	 */
	public static void setState(int newState) {
		// Case 7 uses this to tell whether it was entered straight from match state 6.
		int previousState = gameState;
		mappedKeys = 0;
		gameState = newState;
		switch(newState) {
		case 0:
			stateFrame = -2;
			menuGroup = 2;
			stateFrameLimit = 16;
			nextState = 1;
			return;
		case 2:
			logoStep = -1;
			GameLogic.setSoftKeys(10, 10);
			return;
		case 3:
			Sprite.activeCount = 0;
			GameLogic.buildTextPanel();
			stateFrame = -2;
			menuGroup = 1;
			stateFrameLimit = 16;
			nextState = 4;
			soundManager.stopAll();
			return;
		case 4:
			logoImage = null;
			logoBImage = null;
			splashLogo = null;
			titleLogo = null;
			GameLogic.pendingStartScreen = -1;
			MatchEngine.playMusic(0);
			GameLogic.clearTextPanel();
			if (!GameLogic.matchStarted) {
				GameLogic.resetKitChoices();
				return;
			}
			break;
		case 5:
			Sprite.activeCount = 0;
			stateFrame = -2;
			menuGroup = 3;
			loadError = 0;
			stateFrameLimit = 16;
			// With lineupFromMatch set, loading leads to 7; otherwise it leads to 6, the state
			// that ticks MatchEngine.
			if (GameLogic.lineupFromMatch) {
				nextState = 7;
			} else {
				nextState = 6;
			}

			loadingTipShown = false;
			soundDone = false;
			soundManager.stopAll();
			return;
		case 6:
			GameLogic.matchStarted = true;
			return;
		case 7:

			// Coming from the match, resumeScreen is cleared and any active shot meter on either
			// actor is cancelled, so no meter keeps running behind the menu.
			if (previousState == 6) {
				GameLogic.resumeScreen = -1;

				for(int i = 0; i < 2; ++i) {
					if (MatchEngine.actors[i].shotMeter.isActive()) {
						MatchEngine.actors[i].shotMeter.cancel();
					}
				}
			}

			// Match modes 2 and 3 are handled after this block. Every other mode chooses the
			// GameLogic state to advance to from the mode and the phase.
			if (MatchEngine.matchMode != 3 && MatchEngine.matchMode != 2) {
				// A mode 5 that is not complete advances to 4, and a complete one advances
				// nothing. Mode 1 with subMode 2 advances to 4 when doneCount is 0 or when phase 1
				// is at subPhase 4, and to 8 otherwise.
				if (MatchEngine.matchMode == 3 || MatchEngine.matchMode == 5 || MatchEngine.matchMode == 1 && GameLogic.subMode == 2) {
					if (previousState == 6) {
						GameLogic.resumeScreen = GameLogic.currentScreen;
					}

					if (MatchEngine.matchMode == 5) {
						if (!MatchEngine.modeComplete) {
							GameLogic.advanceState(4);
							return;
						}
						break;
					}

					if (GameLogic.doneCount == 0) {
						GameLogic.advanceState(4);
						return;
					}

					if (GameLogic.subMode != 2 || MatchEngine.phase != 1 || MatchEngine.subPhase != 4) {
						GameLogic.advanceState(8);
						return;
					}

					GameLogic.advanceState(4);
					return;
				}

				// In GameLogic mode 4 the screen to resume is recorded, with screen 3 replaced by
				// 28, and the state advances to 3.
				if (GameLogic.mode == 4) {
					if (previousState == 6) {
						if (GameLogic.currentScreen == 3) {
							GameLogic.resumeScreen = 28;
						} else {
							GameLogic.resumeScreen = GameLogic.currentScreen;
						}
					}

					GameLogic.advanceState(3);
					return;
				}

				if (previousState == 6) {
					GameLogic.resumeScreen = GameLogic.currentScreen;
				}

				// Phases 4 and 15 go straight to 4. Otherwise the checks run in this order: a
				// complete match gives 3; a pending result gives 4 or 8, depending on doneCount;
				// phase 1 with no ticks played gives 4; the listed phases or a doneCount of 0 give
				// 3; anything else gives 2.
				if (MatchEngine.phase != 4 && MatchEngine.phase != 15) {

					if (MatchEngine.isComplete()) {
						GameLogic.advanceState(3);
						return;
					}

					if (BoardStats.pendingResult != null) {
						if (GameLogic.doneCount == 0) {
							GameLogic.advanceState(4);
							return;
						}

						GameLogic.advanceState(8);
						return;
					}

					// Ticks played in the current period plus first-half ticks. For example, 0 + 0
					// in phase 1 means nothing has been played yet.
					int total = MatchEngine.ticksPlayed[MatchEngine.period] + MatchEngine.firstHalfTicks;
					if (MatchEngine.phase == 1 && total == 0) {
						GameLogic.advanceState(4);
						break;
					}

					if (MatchEngine.phase == 3 || MatchEngine.phase == 5 || MatchEngine.phase == 6 || MatchEngine.phase == 10 || MatchEngine.phase == 11 || MatchEngine.phase == 14 || MatchEngine.phase == 17 || MatchEngine.phase == 1 && (MatchEngine.subPhase == 3 || MatchEngine.subPhase == 4) || GameLogic.doneCount == 0) {
						GameLogic.advanceState(3);
						break;
					}

					GameLogic.advanceState(2);
					return;
				}

				GameLogic.advanceState(4);
				return;
			}

			if (MatchEngine.matchMode == 3) {
				GameLogic.advanceState(4);
				return;
			}

			// Here the mode is 2. If no set piece is chosen (-1), the drill list opens instead of
			// advancing.
			if (GameLogic.setPiece == -1) {
				pointerHeld = true;
				GameLogic.showDrillList();
				return;
			}

			if (MatchEngine.matchMode == 2) {
				GameLogic.advanceState(9);
				return;
			}

			if (GameLogic.doneCount == 0) {
				GameLogic.advanceState(4);
				return;
			}

			GameLogic.advanceState(8);
			return;
		case 8:
			return;
		case 10:
			GameLogic.resumeScreen = 28;
			GameLogic.advanceState(17);
			return;
		case 11:
			// Menu group 2 gets soft keys (24, 10), groups 1 and 3 get (17, 10), and any other
			// group leaves them unchanged.
			switch(GameLogic.menuGroup) {
			case 2:
				GameLogic.setSoftKeys(24, 10);
				return;
			case 1:
				GameLogic.setSoftKeys(17, 10);
				break;
			case 3:
				break;
			default:
				return;
			}

			GameLogic.setSoftKeys(17, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * One tick. It folds multi-tap input into the key sets, maps raw bits to mappedKeys, clears
	 * the per-tick bits, then advances the current state. The loading, logo and match states may
	 * call setState from here.
	 */
	public final void update(long time) {

		--idleTicks;
		// While multi-tap input is active it rewrites heldKeys, bit 4096 is stripped, and the
		// result also becomes this tick's pressed set.
		if (MultiTapInput.isActive()) {
			heldKeys = MultiTapInput.handleKey(heldKeys);
			if ((heldKeys & 4096) != 0) {
				heldKeys &= -4097;
			}

			pressedKeys = heldKeys;
		}

		// Outside the match only keys pressed since the last tick are mapped. In the match, except
		// on screens 23, 16 and 22, held keys are mapped too, plus keys both pressed and released
		// within the tick, so a tap shorter than a tick is not lost.
		if (gameState != 6) {
			mappedKeys = mapKeys(pressedKeys);
		} else {
			if (MatchEngine.phase == 13) {
				++comboCount;
				if (comboLevel < 5) {
					++comboLevel;
				}
			}

			if (GameLogic.currentScreen != 23 && GameLogic.currentScreen != 16 && GameLogic.currentScreen != 22) {
				mappedKeys = mapKeys(heldKeys | pressedKeys & releasedKeys);
				// Outside phases 7, 16, 19 and 13, action bits 64 and 32 are removed, so those two
				// actions only reach the match in these phases.
				if (gameState == 6 && MatchEngine.phase != 7 && MatchEngine.phase != 16 && MatchEngine.phase != 19 && MatchEngine.phase != 13) {
					if ((mappedKeys & 64) != 0) {
						mappedKeys &= -65;
					}

					if ((mappedKeys & 32) != 0) {
						mappedKeys &= -33;
					}
				}

				// While shooting is suppressed, action bit 16 is dropped, together with raw held
				// bits 16 and 4096, which both map to it. This lasts up to three ticks, counted in
				// suppressedFrames whether or not the bit was set.
				if (MatchEngine.suppressShoot && MatchEngine.suppressedFrames < 3) {
					if ((mappedKeys & 1 << 4) != 0) {
						mappedKeys &= ~(1 << 4);
						heldKeys &= ~(1 << 4);
						heldKeys &= ~4096;
					}

					++MatchEngine.suppressedFrames;
				}
			} else {
				mappedKeys = mapKeys(pressedKeys);
			}
		}

		pressedKeys = 0;
		releasedKeys = 0;
		switch(gameState) {
		case 0:
		case 3:
		case 5:
			// Frame 0 releases the resources of all three modules before any step runs. loadError
			// is zeroed every tick, so an error raised during this tick sends stateFrame back to
			// -1, and the next tick repeats the release and restarts the steps.
			++stateFrame;
			loadError = 0;
			if (stateFrame == 0) {
				switch(gameState) {
				case 0:
				case 3:
				case 5:
					GameLogic.releaseResources();
					MatchView.releaseResources();
					MatchEngine.releaseResources();
					break;
				default:
					break;
				}

				if (loadError != 0) {
					stateFrame = -1;
				}
			}

			// With a limit of 16, steps run on frames 0-15, frames 16 and 17 are idle, and frame
			// 18 switches to nextState.
			if (isStateDone()) {
				focusIndex = -1;
				GameLogic.resetPointer();
				setState(nextState);
			} else if (stateFrame >= 0 && stateFrame < stateFrameLimit) {
				switch(gameState) {
				case 0:
				case 3:
					GameLogic.setScreen(menuGroup, stateFrame, focusIndex);
					break;
				// State 5 splits its 16 frames. Frames 0-5 build the screen, and frame 5 also
				// advances GameLogic to 10 and shows the tip. Frames 6-12 run MatchView.loadStep
				// 0-6, and frames 13-15 run MatchEngine.loadStep 0-2.
				case 5:
					if (stateFrame < 6) {
						GameLogic.setScreen(menuGroup, stateFrame, focusIndex);
						if (stateFrame == 5) {
							GameLogic.advanceState(10);
							loadingTipShown = true;
						}
					} else if (stateFrame < 13) {
						MatchView.loadStep(stateFrame - 6);
					} else if (stateFrame < 16) {
						MatchEngine.loadStep(stateFrame - 13);
					}

					Thread.yield();
					break;
				default:
					break;
				}
			}

			if (loadError != 0 && stateFrame > 0) {
				stateFrame = -1;
			}
			break;
		case 7:
		case 10:
			// States 7 and 10 force one redraw and then fall through to the input handling shared
			// with states 1 and 4.
			GameLogic.redrawFrames = 1;
		case 1:
		case 4:
			if (gameState == 4 && idleTicks == 0) {
				MatchEngine.playMusic(0);
			}

			GameLogic.processInput(mappedKeys);
			clearKeyState();
			break;
		// Each logo stays up for more than 3000 Clock.now() units. logoStep -1, set by setState,
		// releases resources and moves on at once. Steps 0-2 load /logo<step>.png; step 1 also
		// loads its b image and step 2 the two splash images. Step 3 keeps those images, and
		// reaching step 4 enters state 3.
		case 2: {
			int targetState = -1;
			int elapsed = (int)Clock.now() - logoStartTime;
			if (logoStep < 0) {
				GameLogic.releaseResources();
			}

			if (elapsed > 3000 || logoStep < 0) {
				if (++logoStep < 3) {
					logoImage = null;
				}

				if (logoStep >= 4) {
					targetState = 3;
				} else {
					if (logoStep < 3) {
						logoImage = ResourceLookup.loadImage("/logo" + logoStep + ".png");
					}

					if (logoStep == 1) {
						logoBImage = ResourceLookup.loadImage("/logo" + logoStep + "b.png");
					} else if (logoStep == 2) {
						splashLogo = ResourceLookup.loadImage("/ea_logo_splash.png");
						titleLogo = ResourceLookup.loadImage("/fifa13_splash_logo.png");
					}
				}

				logoStartTime = (int)Clock.now();
			}

			if (targetState >= 0) {
				setState(3);
			}
			break;
		}
		case 6:
			// Input is processed first. A stop request from either actor takes precedence and
			// enters state 7. Otherwise a taker-menu request enters state 10 only when the pending
			// taker's side type is 2, and both flags are then cleared. With neither request, a
			// full tick runs: engine, view, then late tick.
			GameLogic.processInput(mappedKeys);
			if (!MatchEngine.actors[0].stopRequested && !MatchEngine.actors[1].stopRequested) {
				if (!MatchEngine.actors[0].takerMenuRequested && !MatchEngine.actors[1].takerMenuRequested) {
					MatchEngine.tick();
					MatchView.update();

					MatchEngine.lateTick();
				} else {
					if (BoardStats.sideTypeOf(MatchEngine.pendingTaker) == 2) {
						setState(10);
					}

					MatchEngine.actors[0].takerMenuRequested = false;
					MatchEngine.actors[1].takerMenuRequested = false;
				}
			} else {
				setState(7);
			}
			break;
		case 11:
			GameLogic.tickMenu();
			break;
		default:
			break;
		}


		// frameCount counts updates within the current one-second window and resets when the
		// window rolls over.
		if (showFps) {
			if (System.currentTimeMillis() - lastFpsTime >= 1000L) {
				frameCount = 0;
				lastFpsTime = System.currentTimeMillis();
			}
			++frameCount;
		}

	}

	/**
	 * Stops all sound before and after stopping the match view's sounds, then unloads the three
	 * channels and marks them not ready, so startSound ignores them until resume reloads them.
	 */
	public final void pause() {
		soundManager.stopAll();
		MatchView.stopSounds();
		soundManager.stopAll();

		for(int channel = 0; channel < 3; ++channel) {
			soundManager.unload(channel);
			channelReady[channel] = false;
		}

		GameLogic.resumeScreen = -1;
		if (gameState == 6) {

			// Outside phases 7, 16, 19 and 13, and unless a mode-5 match is complete, both actors
			// get stopRequested (except in GameLogic mode 4), so the next match update enters
			// state 7. The screen to resume is recorded, with screen 3 of mode 4 mapped to 28.
			if (MatchEngine.phase != 7 && MatchEngine.phase != 16 && MatchEngine.phase != 19 && MatchEngine.phase != 13) {
				if (MatchEngine.matchMode != 5 || !MatchEngine.modeComplete) {
					if (GameLogic.mode != 4) {
						GameLogic.settings[1] = 0;
						Actor first = MatchEngine.actors[0];
						MatchEngine.actors[1].stopRequested = true;
						first.stopRequested = true;
					}

					if (GameLogic.mode == 4 && GameLogic.currentScreen == 3) {
						GameLogic.resumeScreen = 28;
						return;
					}

					GameLogic.resumeScreen = GameLogic.currentScreen;
				}
			}
		}
	}

	public final void resume() {
		// Three redraw frames repaint the whole screen after the interruption, and all key and
		// touch state is dropped so no stale input carries over.
		GameLogic.redrawFrames = 3;
		clearKeyState();
		releasedKeys = 0;
		resumed = true;
		initSoundChannels();
		MatchView.fireHeld = false;
		MatchView.touchMoved = false;
		if (gameState == 6) {
			MatchEngine.resumePending = true;
		}
	}

	public final void release() {
		GameLogic.releaseResources();
		MatchView.releaseResources();
		MatchEngine.releaseResources();
	}

	public static void initSoundChannels() {
		for(int channel = 0; channel < 3; ++channel) {
			soundManager.load(channel);
			channelReady[channel] = true;
		}
	}

	/**
	 * True two frames after the last load step, for example at stateFrame 18 with a limit of 16.
	 */
	public static boolean isStateDone() {
		if (stateFrame >= stateFrameLimit + 2) {
			return true;
		}
		return false;
	}

	public final void onPointerDown(int x, int y, long time) {
		// Every press clears pointerEnabled. Unless it is set again before the release, a release
		// in the match is queued as a pending tap instead of moving the pointer.
		pointerEnabled = false;
		pointerActive = true;
		pointerX = x;
		pointerY = y;
		if (gameState != 6) {
			GameLogic.setPointerPosition(x, y);
		}
	}

	public final void onPointerUp(int x, int y, long time) {
		// skipNextPointer swallows exactly one release. Outside the match, each release records a
		// pending tap at its position and resets the soft-key and match-view touch flags.
		if (skipNextPointer) {
			skipNextPointer = false;
		} else {
			if (gameState == 6) {
				if (pointerEnabled) {
					pointerActive = false;
					pointerX = x;
					pointerY = y;
				} else {
					pendingTap = true;
					pendingX = x;
					pendingY = y;
				}
			} else {
				GameLogic.rightSoftKeyHandled = false;
				pendingTap = true;
				pointerActive = false;
				pointerX = x;
				pointerY = y;
				MatchView.fireHeld = false;
				MatchView.touchMoved = false;
				GameLogic.setPointerPosition(x, y);
			}
		}
	}

	public final void onPointerMove(int x, int y, long time) {
		// Moves reach GameLogic in every state, while presses do not reach it during the match.
		pointerActive = true;
		pointerX = x;
		pointerY = y;
		GameLogic.setPointerPosition(x, y);
	}

	// translates raw device key bits into game action bits
	private static int mapKeys(int keys) {
		// Several raw bits share one action: 1 and 512 give 4, 2 and 32768 give 8, 4 and 2048 give
		// 1, 8 and 8192 give 2, and 16 and 4096 give 16. Raw 32 and 64 are swapped to 64 and 32.
		// In the match only, raw 256, 1024, 16384 and 65536 each set two action bits; for example
		// 256 gives 5, which is 4 | 1.
		int result = 0;

		if ((keys & 1) != 0) {
			result = 4;
		}

		if ((keys & 2) != 0) {
			result |= 8;
		}

		if ((keys & 4) != 0) {
			result |= 1;
		}

		if ((keys & 8) != 0) {
			result |= 2;
		}

		if ((keys & 16) != 0) {
			result |= 16;
		}

		if ((keys & 32) != 0) {
			result |= 64;
		}

		if ((keys & 64) != 0) {
			result |= 32;
		}

		if ((keys & 128) != 0) {
			result |= 128;
		}

		if ((keys & 131072) != 0) {
			result |= 256;
		}

		if ((keys & 262144) != 0) {
			result |= 32768;
		}

		if ((keys & 512) != 0) {
			result |= 4;
		}

		if ((keys & 32768) != 0) {
			result |= 8;
		}

		if ((keys & 2048) != 0) {
			result |= 1;
		}

		if ((keys & 8192) != 0) {
			result |= 2;
		}

		if ((keys & 4096) != 0) {
			result |= 16;
		}

		if ((keys & 524288) != 0) {
			result |= 512;
		}

		if ((keys & 8388608) != 0) {
			result |= 1024;
		}

		if (gameState == 6) {
			if ((keys & 256) != 0) {
				result |= 5;
			}

			if ((keys & 1024) != 0) {
				result |= 6;
			}

			if ((keys & 16384) != 0) {
				result |= 9;
			}

			if ((keys & 65536) != 0) {
				result |= 10;
			}
		}

		return result;
	}

	public static void clearKeyState() {
		heldKeys = 0;
		mappedKeys = 0;
	}

	/**
	 * Fills a white 240x320 background and draws the current logo centred at (120, 160). Step 1
	 * adds the b image beside it, swapping in /logo1_fr.png first when currentLocale is 1. From
	 * step 3 on, the title and splash images are added.
	 */
	public static void drawLogo(GameGraphics canvas) {
		canvas.setColor(16777215);
		canvas.fillRect(0, 0, 240, 320);
		if (logoImage != null) {
			canvas.setClip(0, 0, 240, 320);
			if (logoStep == 1) {
				logoImage.getHeight();

				byte altLogo = 0;
				if (GameLogic.currentLocale == 1) {
					altLogo = 1;
				}

				int logoY = 160 + logoImage.getHeight() / 2;
				if (altLogo != 0) {
					logoImage = ResourceLookup.loadImage("/logo1_fr.png");
				}

				canvas.drawImage(logoBImage, 120 + logoImage.getWidth() / 2, logoY, 36);
			}

			canvas.drawImage(logoImage, 120, 160, 3);
			if (logoStep >= 3) {
				canvas.drawImage(titleLogo, 120, 9, 17);
				canvas.drawImage(splashLogo, 192, 278, 3);
			}

		}
	}

	/**
	 * Plays only when sound is enabled and the channel is ready. Flag bit 2 loops forever (loop
	 * count -1) instead of playing once, and flag bit 8 selects mode 1 instead of 0; for example,
	 * flags 10 loop in mode 1.
	 */
	public static void startSound(int channel, int flags) {
		if (soundManager.isEnabled() && channelReady[channel]) {
			if ((flags & 2) == 2) {
				soundManager.setLoopCount(-1);
			} else {
				soundManager.setLoopCount(1);
			}

			if ((flags & 8) == 8) {
				soundManager.setMode(1);
			} else {
				soundManager.setMode(0);
			}

			soundManager.play(channel);
		}

	}

	public static void stopSounds() {
		soundManager.stopAll();
	}

	public static void setSoundEnabled(boolean enabled) {
		soundManager.setEnabled(enabled);
	}

	public static boolean soundsAvailable() {
		return soundManager.isEnabled();
	}

	public static boolean isChannelReady(int channel) {
		return channelReady[channel];
	}

	public static void setVibrationEnabled(boolean enabled) {
		vibrationEnabled = enabled;
	}

	// vibrates for ms milliseconds when vibration (vibrationEnabled) is on
	public static void vibrate(int ms) {
		if (vibrationEnabled) {
			soundManager.vibrate(ms);
		}

	}

}
