package unnamed;

/** Hands SoundManager the bytes of a sound channel (null: the channel stays silent). */
interface Listener {
	byte[] loadSound(int index);
}
