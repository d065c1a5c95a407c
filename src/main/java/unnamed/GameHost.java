package unnamed;

/**
 * GameHost
 *
 * Adapter that wires the game's GameMain logic into the host GameLoop interface.
 * Delegates all lifecycle and input events to an inner GameMain instance.
 */
public final class GameHost implements GameLoop {

    /**
     * Created once in the constructor and never reassigned here, so every callback below reaches
     * the same GameMain instance.
     */
    private GameMain core;

    private static volatile int tickA = 0;
    private static volatile int tickB = 0;

    /**
     * The clock goes straight to GameMain; this class keeps no reference to it.
     */
    public GameHost(Clock clock) {
        core = new GameMain(clock);
    }

    /**
     * Forwards initialisation to the core logic handler.
     */
    @Override
    public final void init() {
        // Every override is final and only forwards its arguments unchanged, so any per-event
        // behaviour has to change in GameMain, not here.
        core.init();
    }

    /**
     * Forwards the frame update to the core logic handler.
     */
    @Override
    public final void update(long time) {
        core.update(time);
    }

    /**
     * Forwards the given canvas to the core logic handler.
     */
    @Override
    public final void render(GameGraphics gfx) {
        core.render(gfx);
    }

    /**
     * Forwards the pause signal to the core logic handler.
     */
    @Override
    public final void pause() {
        core.pause();
    }

    /**
     * Forwards the resume signal to the core logic handler.
     */
    @Override
    public final void resume() {
        core.resume();
    }

    /**
     * Forwards the release / cleanup call to the core logic handler.
     */
    @Override
    public final void release() {
        core.release();
    }

    /**
     * Forwards a key-press event to the core logic handler.
     */
    @Override
    public final void onKeyDown(int keyCode, long timestamp) {
        core.onKeyDown(keyCode, timestamp);
    }

    /**
     * Forwards a key-release event to the core logic handler.
     */
    @Override
    public final void onKeyUp(int keyCode, long timestamp) {
        core.onKeyUp(keyCode, timestamp);
    }

    /**
     * Forwards a pointer-press event to the core logic handler.
     */
    @Override
    public final void onPointerDown(int x, int y, long timestamp) {
        core.onPointerDown(x, y, timestamp);
    }

    /**
     * Forwards a pointer-release event to the core logic handler.
     */
    @Override
    public final void onPointerUp(int x, int y, long timestamp) {
        core.onPointerUp(x, y, timestamp);
    }

    /**
     * Forwards a pointer-move (drag) event to the core logic handler.
     */
    @Override
    public final void onPointerMove(int x, int y, long timestamp) {
        core.onPointerMove(x, y, timestamp);
    }
}
