/*
 * Exercises the item shop, the item effects and the in-game menu by feeding keys and frames
 * through Harness to the one canvas and GameState that start() brings up for the class. Each test
 * first seats a new campaign with toTable, then overwrites hands, scores and turn fields so the
 * next purchase or play meets a known position. buy and readDialog wrap the two key sequences most
 * tests share: opening the shop and picking an item, and reading a dialog until the table returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The item shop, the skills and their dialogs, and the in-game menu.
 */
public class ItemTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/**
	 * Opens the shop from the table, moves to item and buys it.
	 */
	static void buy(int item) {
		// Soft-left opens the shop in state 19; the one frame after it reaches state 17, where the
		// cursor keys work, as the first test checks.
		Harness.keys(GameCanvas.KEY_SOFT_LEFT);
		Harness.frames(1);
		// Items sit three to a row, so item % 3 right presses reach the column; item 4, for
		// example, takes one right and then a down.
		for(int i = 0; i < item % 3; ++i) {
			Harness.keys(GameCanvas.KEY_RIGHT);
		}

		// For the first row, key code 0 is sent in place of KEY_DOWN, so the row is left as it is
		// before the fire key buys.
		Harness.keys(item < 3 ? 0 : GameCanvas.KEY_DOWN, GameCanvas.KEY_FIRE);
	}

	/**
	 * Reads a dialog on until it closes; returns its text.
	 */
	static String readDialog() {
		// The text is taken before the fire presses move the dialog on.
		String text = GameCanvas.currentText;
		assertEquals(14, GameCanvas.currentState);
		// One frame and then one fire press per pass, until dialog state 14 is left; table state 7
		// must follow.
		while(GameCanvas.currentState == 14) {
			Harness.frames(1);
			Harness.keys(GameCanvas.KEY_FIRE);
		}

		assertEquals(7, GameCanvas.currentState);
		return text;
	}

	@Test
	public void theShopMovesOverTwoRowsDescribesTheItemAndGoesBack() {
		Harness.toTable(0);
		Harness.keys(GameCanvas.KEY_SOFT_LEFT);
		assertEquals(19, GameCanvas.currentState);
		Harness.frames(1);
		assertEquals(17, GameCanvas.currentState);
		int[] moves = new int[]{GameCanvas.KEY_RIGHT, GameCanvas.KEY_DOWN, GameCanvas.KEY_RIGHT, GameCanvas.KEY_RIGHT, GameCanvas.KEY_UP, GameCanvas.KEY_LEFT, GameCanvas.KEY_LEFT, GameCanvas.KEY_LEFT};
		// Cursor after each move, held in frameCounter: right 0 to 1, down to 4, right to 5, a
		// further right stays at 5, up to 2, then left to 1 and 0, and a last left stays at 0.
		int[] cursor = new int[]{1, 4, 5, 5, 2, 1, 0, 0};
		for(int i = 0; i < moves.length; ++i) {
			Harness.keys(moves[i]);
			assertEquals(cursor[i], GameCanvas.frameCounter);
		}

		Harness.frames(3);
		assertEquals(3, GameCanvas.scrollOffset);
		Harness.keys(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(7, GameCanvas.currentState);
	}

	@Test
	public void anItemIsRefusedOutOfItsPhaseOrWithoutPointsElsePaidFor() {
		Harness.toTable(0);
		ItemTest.buy(0);
		assertEquals("现在不能使用", ItemTest.readDialog());
		GameState.players[0].score = 1;
		ItemTest.buy(1);
		assertEquals("积分不足", ItemTest.readDialog());
		GameState.players[0].score = 10;
		Harness.table.turn = 2;
		ItemTest.buy(1);
		assertEquals(7, GameCanvas.currentState);
		// Item 1 costs 2: the score goes from 10 to 8 and no dialog opens.
		assertEquals(8, GameState.players[0].score);
		// 面具: the player bids now, ahead of seat 2.
		Harness.keys(GameCanvas.KEY_RIGHT, GameCanvas.KEY_FIRE);
		assertEquals(1, Harness.table.bid);
		assertEquals(0, Harness.table.bidder);
		assertEquals(2, Harness.table.turn);
	}

	@Test
	public void jokersAndDoublePointsWhileBidding() {
		Harness.toTable(0);
		Harness.hand(0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8);
		Harness.hand(1, 13, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 9, 10, 11, 12);
		Harness.hand(2, 14, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 9, 10, 11, 12);
		System.arraycopy(Harness.cards(1, 2, 3), 0, Harness.table.bottom, 0, 3);
		GameState.players[0].score = 20;
		ItemTest.buy(3);
		// Item 3 takes 12 of the 20 points. The player ends with both jokers, 52 and 53, sorted
		// last, while seats 1 and 2, which held one joker each and no rank-0 card, now each start
		// with a rank-0 card, a rank only the player held.
		assertEquals(8, GameState.players[0].score);
		Player me = GameState.players[0];
		assertEquals(53, me.cards[16]);
		assertEquals(52, me.cards[15]);
		assertEquals(0, GameState.rank(GameState.players[1].cards[0]));
		assertEquals(0, GameState.rank(GameState.players[2].cards[0]));
		ItemTest.buy(4);
		// Item 4 costs 5, leaving 3.
		assertEquals(3, GameState.players[0].score);
		// The farmers win: the player's change counts double.
		Harness.hand(0, 5);
		Harness.playing(1);
		Harness.table.turn = 0;
		Harness.keys(GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
		// At bid 1, seat 2 gets 1, the player 2, and the landlord loses 2.
		assertEquals(2, GameState.players[0].change);
		assertEquals(1, GameState.players[2].change);
		assertEquals(-2, GameState.players[1].change);
	}

	@Test
	public void skillsFireAtAFullGaugeButNotForComputersUnderTheGag() {
		Harness.toTable(0);
		Harness.hand(0, 0, 1, 2, 3);
		Harness.playing(0);
		ItemTest.buy(0);
		Harness.keys(GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
		// Item 0, bought in the playing phase, and then one play leave the player's gauge at 2.
		assertEquals(2, GameState.players[0].gauge);
		ItemTest.buy(5);
		// The player leads again, and seat 1's turn comes with a full gauge: 禁言令 holds it.
		GameState.players[1].gauge = 5;
		// lastSeat is set to the player's own seat so the next play is a fresh lead and need not
		// beat anything.
		Harness.table.lastSeat = 0;
		Harness.table.turn = 0;
		Harness.keys(GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
		assertEquals(5, GameState.players[1].gauge);
		assertEquals(7, GameCanvas.currentState);
		// With the gag effect cleared, seat 1's full gauge fires: the multiplier goes from 1 to 2
		// and a dialog opens that starts with seat 1's character name.
		Harness.table.itemEffects[5] = false;
		Harness.table.lastSeat = 0;
		Harness.table.turn = 0;
		Harness.keys(GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
		assertEquals(2, Harness.table.multiplier);
		assertTrue(ItemTest.readDialog().startsWith(GameData.characterNames[GameState.players[1].characterId]));
	}

	@Test
	public void theFlyingBootsLeaveTheTableForTheMainMenuAndKeepProgress() throws Exception {
		Harness.toTable(0);
		Harness.playing(0);
		GameState.mainProgress[3][0] = 1;
		ItemTest.buy(2);
		// Item 2 leaves 8 points and moves to state 21, which after 18 frames gives the main menu.
		assertEquals(21, GameCanvas.currentState);
		assertEquals(8, GameState.players[0].score);
		Harness.frames(18);
		assertEquals(2, GameCanvas.currentState);
		// The flag is cleared in memory, so only a reload from the record store, done by
		// constructing a canvas, can bring it back to 1; currentInstance is then set to the
		// harness canvas again.
		GameState.mainProgress[3][0] = 0;
		new GameCanvas();
		GameCanvas.currentInstance = Harness.canvas;
		assertEquals(1, GameState.mainProgress[3][0]);
	}

	@Test
	public void theInGameMenuContinuesHelpsAndDealsAgain() {
		Harness.toTable(0);
		Harness.keys(GameCanvas.KEY_SOFT_RIGHT);
		// Soft-right opens the menu, state 16. Fire on its first entry goes back to the table, the
		// next entry opens help, state 5, and soft-right from help returns to the menu.
		assertEquals(16, GameCanvas.currentState);
		Harness.keys(GameCanvas.KEY_FIRE);
		assertEquals(7, GameCanvas.currentState);
		Harness.keys(GameCanvas.KEY_SOFT_RIGHT, GameCanvas.KEY_DOWN, GameCanvas.KEY_FIRE);
		assertEquals(5, GameCanvas.currentState);
		Harness.keys(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(16, GameCanvas.currentState);
		Harness.playing(2);
		// The third entry deals again: phase 4, 17 cards for the player, and turn 1.
		Harness.keys(GameCanvas.KEY_DOWN, GameCanvas.KEY_DOWN, GameCanvas.KEY_FIRE);
		assertEquals(7, GameCanvas.currentState);
		assertEquals(4, GameState.phase);
		assertEquals(17, GameState.players[0].cardCount);
		assertEquals(1, Harness.table.turn);
	}
}
