package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A device key on the driver canvas reaches GameMain as its raw key bit and, through mapKeys, as its game action. */
public class KeyPathTest {

    // lcdui key code, raw bit (DeviceCanvas.keyBit), game action outside the match (diagonals 1/3/7/9: in it only)
    private static final int[][] KEYS = {
        {-1, 1, 4}, {-2, 2, 8}, {-3, 4, 1}, {-4, 8, 2}, {-5, 16, 16}, {-6, 32, 64}, {-21, 32, 64}, {-7, 64, 32},
        {-22, 64, 32}, {48, 128, 128}, {49, 256, 0}, {50, 512, 4}, {51, 1024, 0}, {52, 2048, 1}, {53, 4096, 16},
        {54, 8192, 2}, {55, 16384, 0}, {56, 32768, 8}, {57, 65536, 0}, {42, 131072, 256}, {35, 262144, 32768},
        {10, 524288, 512}, {-8, 8388608, 1024}, {8, 8388608, 1024}};

    @Test
    public void eachDeviceKeyReachesGameMainAsTheBitOfItsRow() throws Exception {
        GameDriver.start();
        GameDriver.press(GameDriver.OK); // sound on: the logos (state 2) keep the held keys from tick to tick
        GameDriver.waitState(2);
        for (int[] key : KEYS) {
            // One key at a time, with its release ticked before the next. heldKeys must then equal
            // exactly that row's bit.
            GameDriver.keyDown(key[0]);
            GameDriver.tick(1);
            // Two device codes can share a bit: -6 and -21, -7 and -22, -8 and 8.
            assertEquals("raw bit of key " + key[0], key[1], GameMain.heldKeys);
            assertEquals("action of key " + key[0], key[2], GameMain.mappedKeys);
            GameDriver.keyUp(key[0]);
            GameDriver.tick(1);
            assertEquals(0, GameMain.heldKeys);
        }
    }
}
