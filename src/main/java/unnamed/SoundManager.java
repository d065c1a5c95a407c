package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The three sound channels, one MMAPI player each, made from the bytes the SoundSource hands over. */
final class SoundManager {
	private static SoundManager instance;

	private SoundSource soundSource;
	private Player[] players = new Player[3];
	private int loopCount = 1;
	private boolean enabled = true;

	static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	void setSoundSource(SoundSource soundSource) {
		this.soundSource = soundSource;
	}

	// a channel without data stays silent
	void load(int channel) {
		// Any earlier player on this channel is closed first.
		unload(channel);
		byte[] data = soundSource.loadSound(channel);
		if (data != null) {
			try {
				// Data beginning with 'R' (a RIFF header) is played as WAV; anything else as MIDI.
				Player player = Manager.createPlayer(new ByteArrayInputStream(data), data[0] == 'R' ? "audio/x-wav" : "audio/midi");
				player.realize();
				players[channel] = player;
			} catch (Exception e) {
			}
		}
	}

	void unload(int channel) {
		if (players[channel] != null) {
			players[channel].close();
			players[channel] = null;
		}
	}

	// for the next play; -1 loops for ever
	void setLoopCount(int count) {
		loopCount = count;
	}

	// the meaning of the mode is not known; nothing depends on it
	void setMode(int mode) {
	}

	void play(int channel) {
		Player player = players[channel];
		if (player != null) {
			try {
				// Stopping and rewinding make each play start from the beginning with the current
				// loop count.
				player.stop();
				player.setMediaTime(0);
				player.setLoopCount(loopCount);
				player.start();
			} catch (Exception e) {
			}
		}
	}

	void stopAll() {
		for (int channel = 0; channel < 3; ++channel) {
			if (players[channel] != null) {
				try {
					players[channel].stop();
				} catch (Exception e) {
				}
			}
		}
	}

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Disabling stops every channel; enabling restarts nothing.
		if (!enabled) {
			stopAll();
		}
	}

	// vibrates for ms milliseconds (GameMain.vibrate, when vibration is on)
	void vibrate(int ms) {
		Display.getDisplay(FontManager.midlet).vibrate(ms);
	}
}
