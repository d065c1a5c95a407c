package unnamed;

/**
 * What the driver canvas runs: start-up, one tick, one frame, the lifecycle and the input events.
 * Key events carry the raw key bit of the device key (GameMain.mapKeys turns them into game actions).
 */
interface GameLoop {
	/**
	 * Called once, before anything else. Every call but render comes on the game thread, and
	 * render never overlaps a tick.
	 */
	void init();

	void update(long time);

	void render(GameGraphics canvas);

	void pause();

	void resume();

	void release();

	void onKeyDown(int keyBit, long time);

	void onKeyUp(int keyBit, long time);

	void onPointerDown(int x, int y, long time);

	void onPointerUp(int x, int y, long time);

	void onPointerMove(int x, int y, long time);
}
