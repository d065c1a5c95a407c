package unnamed;

/** Hands SoundManager the bytes of a sound channel (null: the channel stays silent). */
interface SoundSource {
	/**
	 * SoundManager.load calls this with its channel number, 0 to 2.
	 */
	byte[] loadSound(int index);
}
