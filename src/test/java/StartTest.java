/*
 * Covers the screens ahead of the table and the saved progress. Each test moves the shared canvas
 * to a scene with changeScene, then checks states, cursors and GameState after scripted keys and
 * frames. The last test reads progress back through new GameCanvas instances and then makes
 * Harness.canvas the current instance again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The screens before the card table: sound prompt, logos, main menu, story and loading bar, and the
 * progress kept in the record store.
 */
public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	@Test
	public void soundPromptLeadsThroughThreeLogosToTheMainMenu() {
		int[] answers = new int[]{GameCanvas.KEY_SOFT_LEFT, GameCanvas.KEY_SOFT_RIGHT};
		for(int i = 0; i < answers.length; ++i) {
			// Each answer starts over from the sound prompt, state 24: soft-left turns sound on,
			// soft-right turns it off.
			GameCanvas.changeScene((byte)24);
			Harness.keys(answers[i]);
			assertEquals(i == 0, SoundSettings.soundOn);
			// The states seen 15 frames apart: three logo states, then the main menu, 2.
			int[] logos = new int[]{-2, -1, 26, 2};
			for(int j = 0; j < logos.length; ++j) {
				assertEquals(logos[j], GameCanvas.currentState);
				Harness.frames(15);
			}
		}
	}

	@Test
	public void mainMenuHelpAboutAndQuit() {
		GameCanvas.changeScene((byte)2);
		// Fourteen frames pass before the menu keys are pressed.
		Harness.frames(14);
		Harness.keys(GameCanvas.KEY_LEFT);
		// The menu wraps over four entries: left from 0 gives 3, and two rights give 0, then 1.
		assertEquals(3, GameCanvas.menuCursor);
		Harness.keys(GameCanvas.KEY_RIGHT, GameCanvas.KEY_RIGHT);
		assertEquals(1, GameCanvas.menuCursor);
		Harness.keys(GameCanvas.KEY_FIRE);
		assertEquals(5, GameCanvas.currentState);
		Harness.frames(1);
		Harness.keys(GameCanvas.KEY_RIGHT, GameCanvas.KEY_RIGHT);
		assertEquals(2, GameCanvas.frameCounter);
		Harness.keys(GameCanvas.KEY_LEFT);
		assertEquals(1, GameCanvas.frameCounter);
		Harness.keys(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(2, GameCanvas.currentState);
		Harness.frames(14);
		Harness.keys(GameCanvas.KEY_RIGHT, GameCanvas.KEY_RIGHT, GameCanvas.KEY_FIRE);
		// Entry 3 opens state 15; soft-right returns from it.
		assertEquals(15, GameCanvas.currentState);
		Harness.keys(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(2, GameCanvas.currentState);
		Harness.frames(14);
		Harness.keys(GameCanvas.KEY_LEFT, GameCanvas.KEY_FIRE);
		// Quitting ends the MIDlet, so the emulator holds no context for it any more.
		assertNull(org.microemu.MIDletBridge.getMIDletContext(GameMIDlet.instance));
	}

	@Test
	public void startShowsTheStoriesThenSeatsTheChosenCharacter() {
		GameCanvas.selectedCharacter = 0;
		GameCanvas.changeScene((byte)2);
		Harness.frames(14);
		Harness.keys(GameCanvas.KEY_FIRE);
		Harness.frames(1);
		assertEquals(6, GameCanvas.currentState);
		Harness.keys(GameCanvas.KEY_LEFT);
		// Characters wrap the same way: left from 0 gives 3, then two rights give 1.
		assertEquals(3, GameCanvas.selectedCharacter);
		Harness.keys(GameCanvas.KEY_RIGHT, GameCanvas.KEY_RIGHT);
		assertEquals(1, GameCanvas.selectedCharacter);
		Harness.frames(3);
		assertEquals(3, GameCanvas.frameCounter);
		Harness.keys(GameCanvas.KEY_FIRE);
		assertEquals(1, GameCanvas.currentState);
		// Loading takes 27 + 2 + 18 frames, as in Harness.toTable, before table state 7.
		Harness.frames(27 + 2 + 18);
		assertEquals(7, GameCanvas.currentState);
		assertEquals(1, GameState.players[0].characterId);
		assertEquals(1, GameState.round);
		for(int i = 0; i < 3; ++i) {
			assertEquals(i, GameState.players[i].seat);
			assertEquals(20, GameState.players[i].score);
			assertEquals(17, GameState.players[i].cardCount);
		}
	}

	@Test
	public void progressSurvivesARestartAndStartsWithCharacterZero() throws Exception {
		try {
			// With the store deleted, the next canvas starts from defaults: only character 0 is
			// unlocked.
			RecordStore.deleteRecordStore("progress");
		}
		catch(Exception e) {
			// Nothing stored yet.
		}

		new GameCanvas();
		for(int i = 0; i < 5; ++i) {
			assertEquals(i == 0 ? 1 : 0, GameState.mainProgress[i][0]);
		}

		GameState.mainProgress[2][0] = 1;
		GameState.mainProgress[2][1] = 3;
		// The second canvas finds 1 and 3 again after finishHand.
		GameCanvas.currentInstance.gameState.finishHand();
		new GameCanvas();
		assertEquals(1, GameState.mainProgress[2][0]);
		assertEquals(3, GameState.mainProgress[2][1]);
		GameCanvas.currentInstance = Harness.canvas;
	}
}
