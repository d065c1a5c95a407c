/*
 * Implements a timing gauge whose level sweeps between 0 and 100. start arms it (stage 1),
 * updateLevel moves it once per tick, finishStage stops it (stage 0), and getResult grades where
 * it stopped against the ranges table. cancel (stage 2) also clears bits in the owning actor's
 * held keys.
 */
package unnamed;

public final class Gauge {
	
	public int stage;
	
	public int kind;
	
	long startTime;
	
	long elapsedBase;
	
	long lastTick;
	
	long duration;
	
	private int stepMultiplier = 1;
	
	public int level;
	
	private boolean rising;
	public int speedClass;
	/**
	 * Triples of low bound, high bound and result code. findRangeIndex returns the code of the
	 * first triple that contains level, or 0 if none does.
	 */
	public int[] ranges;
	public int rangeCount;

	public int[] player;

	public Gauge() {
		this.stage = 0;
		this.kind = -1;
		this.ranges = new int[18];
	}

	/**
	 * Does nothing in match mode 5 while gauges are disabled. Kind 1 starts at 0 and rises. Other
	 * kinds use a random roll 0-99: for example, roll 63 gives level 75 + 13 = 88, falling.
	 */
	public final void start(int[] player, int rangeCount, int duration, int kind, int speedClass) {
		
		if(MatchEngine.matchMode == 5 && !MatchEngine.gaugeEnabled) {
			return;
			
		}
		
		this.player = player;
		this.rangeCount = rangeCount;
		this.duration = duration;
		this.kind = kind;
		this.speedClass = speedClass;
		this.stage = 1;
		this.startTime = System.currentTimeMillis();
		this.lastTick = 0L;
		this.elapsedBase = 0L;
		this.stepMultiplier = 1;

		if (this.kind == 1) {
			this.level = 0;
			this.rising = true;
		} else {
			// start near either end of the scale
			int roll;
			if ((roll = MathUtils.nextPositiveRandom() % 100) < 50) {
				this.level = roll % 25;
				this.rising = true;
			} else {
				this.level = 75 + roll % 25;
				this.rising = false;
			}
		}
	}

	// moves the level one tick, bouncing between 0 and 100
	void updateLevel() {

		if (rising) {

			for(int i = 0; i < stepMultiplier; i++) {
				level += (GameMain.tickRate == 24 ? 5 : 8);
			}

			// Kind 1 speeds up each time level lands exactly on 40, and it cancels itself instead
			// of bouncing once it passes 100.
			if(kind == 1 && (level == 40)) {
				stepMultiplier++;
			}

			if (level > 100) {
				this.level = 100;
				this.rising = !this.rising;
				
				if (kind == 1) {
					this.cancel();
					return;
				}
			}

		} else {
			this.level -= (GameMain.tickRate == 24 ? 5 : 8);
			if (level < 0) {
				this.level = 0;
				this.rising = !this.rising;
			}
		}

	}

	public final void finishStage() {
		if (this.stage == 1) {
			this.stage = 0;
		}

	}

	public final void cancel() {
		this.stage = 2;
		if (this.player != null) {
			MatchEngine.actors[this.player[12]].heldKeys &= -401;
		}

		this.player = null;
		MatchEngine.activeTargetSlots = null;
	}


	/**
	 * Stages 1, 3 and 4 give 0, and any other unstopped stage gives 1. A stopped kind 0 maps range
	 * code 1 to 2 and code 2 to 3, and anything else to 1. Other kinds give 2 inside a code-2
	 * range, 3 when within 10 outside ranges[3]..ranges[4], and 1 otherwise.
	 */
	public final int getResult() {

		if (this.stage == 0) {

			if (kind == 0) {
			
				if (findRangeIndex() == 1) {
					return 2;
				} else if (findRangeIndex() == 2) {
					return 3;
				}
				return 1;

			} else {
				int lower = this.ranges[3];
				int upper = this.ranges[4];
				if (findRangeIndex() == 2) {
					return 2;
				} else if (this.level < lower && lower - this.level < 10 || this.level > upper && this.level - upper < 10) {
					return 3;
				} else {
					return 1;
				}
			}
		}

		if (this.stage == 1 || this.stage == 3 || this.stage == 4) {
			return 0;
		}
		return 1;
	}

	public final boolean isActive() {
		if (this.stage == 1 || this.stage == 4) {
			return true;
		}
		return false;
	}

	public final int findRangeIndex() {
		for(int range = 0; range < this.rangeCount; ++range) {
			if (this.level >= this.ranges[range * 3] && this.level <= this.ranges[range * 3 + 1]) {
				return this.ranges[range * 3 + 2];
			}
		}

		return 0;
	}
}
