package unnamed;

/** The game's time base, in milliseconds. */
final class Clock {
	/**
	 * MatchEngine truncates this value to int and only ever subtracts two readings.
	 */
	static long now() {
		return System.currentTimeMillis();
	}

	// called once at start-up with mode 0; the system clock needs no setting
	void configure(int mode) {
	}
}
