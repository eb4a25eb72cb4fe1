import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test helper: starts GameMIDlet once in MicroEmulator's headless host, its record stores in memory,
 * stops its frame loop, then drives GameCanvas as the frame loop and the keys would.
 */
final class Harness {
	static GameCanvas canvas;
	static GameState table;
	static Graphics graphics;

	static synchronized void start() throws Exception {
		if(Harness.canvas == null) {
			org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
			while(GameCanvas.currentState != 24 || GameMIDlet.instance == null) {
				Thread.sleep(20);
			}

			GameMIDlet.instance.pauseApp();
			Thread.sleep(300);
			Harness.canvas = GameCanvas.currentInstance;
			Harness.table = Harness.canvas.gameState;
			Harness.graphics = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT).getGraphics();
		}
	}

	/**
	 * Paints n frames, as the frame loop does.
	 */
	static void frames(int n) {
		for(int i = 0; i < n; ++i) {
			++GameMIDlet.blinkTick;
			Harness.canvas.paint(Harness.graphics);
		}
	}

	static void keys(int... codes) {
		for(int i = 0; i < codes.length; ++i) {
			Harness.canvas.keyPressed(codes[i]);
			Harness.canvas.keyReleased(codes[i]);
		}
	}

	/**
	 * Starts a campaign for character, seats it from the loading bar (state 1) on and fades
	 * into the table (state 7).
	 */
	static void toTable(int character) {
		Harness.table.startCampaign(false, (byte)3, character);
		GameCanvas.selectedCharacter = character;
		GameCanvas.changeScene((byte)1);
		Harness.frames(27 + 2 + 18);
	}

	/**
	 * Cards of the given ranks (0 is a 3, 12 a 2, 13 and 14 the jokers), the suits in turn.
	 */
	static byte[] cards(int... ranks) {
		byte[] cards = new byte[ranks.length];
		for(int i = 0; i < ranks.length; ++i) {
			int suit = 0;
			for(int j = 0; j < i; ++j) {
				suit += ranks[j] == ranks[i] ? 1 : 0;
			}

			cards[i] = (byte)(ranks[i] < 13 ? ranks[i] * 4 + suit : ranks[i] + 39);
		}

		return cards;
	}

	static void hand(int seat, int... ranks) {
		Player player = GameState.players[seat];
		player.cardCount = ranks.length;
		System.arraycopy(Harness.cards(ranks), 0, player.cards, 0, ranks.length);
		GameState.sort(player.cards, ranks.length);
	}

	/**
	 * Puts the hand into play: landlord leads at bid 1, nothing played yet.
	 */
	static void playing(int landlord) {
		for(int i = 0; i < 3; ++i) {
			GameState.players[i].role = (byte)(i == landlord ? 1 : 0);
			GameState.players[i].gauge = 0;
		}

		GameState.phase = 2;
		Harness.table.bid = 1;
		Harness.table.multiplier = 1;
		Harness.table.turn = landlord;
		Harness.table.lastSeat = -1;
		Harness.table.timer = 0;
	}
}
