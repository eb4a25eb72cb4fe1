/**
 * Whether sound is on: the sound prompt (state 24) sets it and SpriteRenderer.playSound reads it.
 */
public final class SoundSettings {
	static boolean soundOn;
}
