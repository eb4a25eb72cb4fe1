/*
 * Plays hands of 斗地主 through the shared canvas in state 7 (dealing, bidding, playing, scoring,
 * campaigns, the ending and pause screens), then calls the rule methods analyze, beats and choose
 * directly. Tests replace dealt hands with Harness.hand and set turn, lastSeat and lastShape by
 * hand, so each computer turn, given 6 frames, meets a known position. A card is rank × 4 + suit,
 * so sorting by value sorts by rank; lastShape[0] holds the pattern and lastShape[1] the rank it
 * is ranked by, as the play test reads them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A hand of 斗地主 in state 7, the scenes around it, and the rules it rests on.
 */
public class TableTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	@Test
	public void aHandIsDealtAsTheTableFadesIn() {
		Harness.toTable(0);
		assertEquals(7, GameCanvas.currentState);
		boolean[] seen = new boolean[54];
		for(int i = 0; i < 3; ++i) {
			assertEquals(17, GameState.players[i].cardCount);
			for(int j = 0; j < 17; ++j) {
				seen[GameState.players[i].cards[j]] = true;
			}
		}

		for(int j = 0; j < 3; ++j) {
			seen[Harness.table.bottom[j]] = true;
		}

		// 51 dealt cards and 3 bottom cards fill 54 slots, so seeing all 54 values shows each card
		// was dealt exactly once.
		for(int j = 0; j < 54; ++j) {
			assertTrue(seen[j]);
		}
	}

	@Test
	public void biddingGoesInTurnAndTheLandlordTakesTheBottomCards() {
		Harness.toTable(0);
		Harness.table.setFirstBidder((byte)1);
		Harness.table.dealHand((byte)3);
		// Seat 1 has nothing above rank 8 and passes; seat 2, with a joker and two 2s, bids 2.
		Harness.hand(1, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8);
		Harness.hand(2, 14, 12, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 1, 2);
		Harness.frames(6);
		assertEquals("不叫", GameState.players[1].label);
		Harness.frames(6);
		assertEquals("2分", GameState.players[2].label);
		assertEquals(0, Harness.table.turn);
		// After a bid of 2 the player chooses between 不叫 and 3分.
		Harness.keys(GameCanvas.KEY_RIGHT, GameCanvas.KEY_RIGHT, GameCanvas.KEY_LEFT);
		assertEquals(1, Harness.table.bidIndex);
		// Fire bids 3 and makes the player landlord: 17 + 3 bottom cards = 20, play begins and the
		// landlord leads.
		Harness.keys(GameCanvas.KEY_FIRE);
		Player me = GameState.players[0];
		assertEquals(1, me.role);
		assertEquals(20, me.cardCount);
		assertEquals(2, GameState.phase);
		assertEquals(0, Harness.table.turn);
	}

	@Test
	public void aBidOfThreeEndsTheBiddingAndAllPassingDealsAgain() {
		Harness.toTable(0);
		Harness.table.setFirstBidder((byte)1);
		Harness.table.dealHand((byte)3);
		// With both jokers and four 2s, seat 1 bids 3 at once, which ends the bidding with seat 1
		// as landlord and leader.
		Harness.hand(1, 13, 14, 12, 12, 12, 12, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		Harness.frames(6);
		assertEquals(1, GameState.players[1].role);
		assertEquals(20, GameState.players[1].cardCount);
		assertEquals(1, Harness.table.turn);
		Harness.table.setFirstBidder((byte)0);
		Harness.table.dealHand((byte)3);
		// The player, bidding first, passes; both computers then pass on hands with nothing above
		// rank 8, so after 12 frames the cards are dealt again with no bids recorded.
		Harness.keys(GameCanvas.KEY_FIRE);
		Harness.hand(1, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8);
		Harness.hand(2, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8);
		Harness.frames(12);
		assertEquals(4, GameState.phase);
		assertEquals(0, Harness.table.bidMask);
		assertEquals("无人叫分，重新发牌", Harness.table.message);
		assertEquals(17, GameState.players[1].cardCount);
	}

	@Test
	public void thePlayerRaisesPlaysPassesAndTakesAHint() {
		Harness.toTable(0);
		Harness.hand(0, 0, 0, 2, 5, 9);
		Harness.hand(1, 1, 1, 3, 7, 7);
		Harness.hand(2, 4, 4, 6, 8, 10);
		Harness.playing(0);
		// Fire with no card raised while leading only prompts.
		Harness.keys(GameCanvas.KEY_FIRE);
		assertEquals("请出牌", Harness.table.message);
		// Raises cards 0 and 2, ranks 0 and 2, which form no pattern, so nothing leaves the hand.
		Harness.keys(GameCanvas.KEY_UP, GameCanvas.KEY_RIGHT, GameCanvas.KEY_RIGHT, GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
		assertEquals("不能这样出牌", Harness.table.message);
		assertEquals(5, GameState.players[0].cardCount);
		// Lowers card 2 and raises card 1, giving the pair of rank 0.
		Harness.keys(GameCanvas.KEY_DOWN, GameCanvas.KEY_LEFT, GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
		assertEquals("对子", GameState.players[0].label);
		assertEquals(3, GameState.players[0].cardCount);
		Harness.frames(6);
		// Seat 1 answers with its pair of rank 1.
		assertEquals(2, GameState.players[1].playedCount);
		assertEquals(1, Harness.table.lastShape[1]);
		Harness.frames(6);
		// Seat 2 holds a pair of 4s but passes on its partner's play.
		assertEquals("不出", GameState.players[2].label);
		// The hint raises nothing, since the player's 2, 5 and 9 hold no pair.
		Harness.keys(GameCanvas.KEY_NUM0);
		assertFalse(Harness.table.raised[0] || Harness.table.raised[1] || Harness.table.raised[2]);
		Harness.keys(GameCanvas.KEY_FIRE);
		assertEquals("不出", GameState.players[0].label);
		// Both others passed: seat 1 leads its lowest group.
		Harness.frames(6);
		assertEquals("单张", GameState.players[1].label);
		assertEquals(3, Harness.table.lastShape[1]);
		Harness.frames(6);
		Harness.keys(GameCanvas.KEY_NUM0);
		// Now the hint raises card 1, the 5, from the player's 2, 5 and 9.
		assertTrue(Harness.table.raised[1]);
		Harness.keys(GameCanvas.KEY_FIRE);
		assertEquals(5, Harness.table.lastShape[1]);
	}

	@Test
	public void theHandEndsWithTheScoreboardAndTheTableGoesOn() {
		Harness.toTable(0);
		Harness.hand(0, 5);
		Harness.playing(0);
		Harness.table.bid = 2;
		Harness.keys(GameCanvas.KEY_UP, GameCanvas.KEY_FIRE);
		assertTrue(Harness.table.showingScore);
		// At bid 2 the landlord's change is 4, and each farmer drops to 8.
		assertEquals(4, GameState.players[0].change);
		assertEquals(14, GameState.players[0].score);
		assertEquals(8, GameState.players[1].score);
		assertEquals(8, GameState.players[2].score);
		Harness.keys(GameCanvas.KEY_FIRE);
		// Closing the scoreboard leads in 18 frames to state 18, then in 2 + 18 frames to a new
		// deal.
		Harness.frames(18);
		assertEquals(18, GameCanvas.currentState);
		Harness.frames(2 + 18);
		assertEquals(7, GameCanvas.currentState);
		assertEquals(17, GameState.players[0].cardCount);
		assertFalse(Harness.table.showingScore);
		// The player below 0 goes back to the main menu.
		Harness.hand(1, 5);
		Harness.playing(1);
		GameState.players[0].score = 0;
		Harness.frames(6);
		// Seat 1 goes out while the player holds 0 points; after the scoreboard closes, 18 frames
		// lead to the main menu.
		Harness.keys(GameCanvas.KEY_FIRE);
		Harness.frames(18);
		assertEquals(2, GameCanvas.currentState);
	}

	@Test
	public void everyCampaignEndsOnTheEndingScreenAndUnlocksTheNext() {
		for(int character = 0; character < 4; ++character) {
			// The next character is locked first, so the final check shows that the ending
			// unlocked it.
			GameState.mainProgress[character + 1][0] = 0;
			Harness.toTable(character);
			while(GameCanvas.currentState == 7) {
				Harness.hand(0, 5);
				Harness.playing(0);
				// Both computers hold 1 point before each hand the player wins as landlord with a
				// last card; the two fire presses play it and close the scoreboard.
				GameState.players[1].score = 1;
				GameState.players[2].score = 1;
				Harness.keys(GameCanvas.KEY_UP, GameCanvas.KEY_FIRE, GameCanvas.KEY_FIRE);
				Harness.frames(18);
				// State 1 is the loading bar to the next table, played through in 27 + 2 + 18
				// frames.
				if(GameCanvas.currentState == 1) {
					Harness.frames(27 + 2 + 18);
				}
			}

			assertEquals(8, GameCanvas.currentState);
			Harness.frames(1);
			// One frame on the ending unlocks the next character; after the fourth character,
			// mainProgress[4][0] stays 0.
			assertEquals(character < 3 ? 1 : 0, GameState.mainProgress[character + 1][0]);
		}
	}

	@Test
	public void theEndingLeadsToTheCharacterChoiceAndItsMenu() {
		GameState.mainProgress[1][0] = 1;
		GameState.mainProgress[1][1] = 2;
		// Character 1 is unlocked with 2 in mainProgress[1][1]; character 2 is locked.
		GameState.mainProgress[1][11] = 1;
		GameState.mainProgress[2][0] = 0;
		GameCanvas.changeScene((byte)8);
		Harness.keys(GameCanvas.KEY_SOFT_LEFT, GameCanvas.KEY_RIGHT);
		assertEquals(12, GameCanvas.currentState);
		// The text list is emptied so that only texts drawn in the next frame are checked.
		java.util.Arrays.fill(SpriteRenderer.texts, null);
		Harness.frames(1);
		assertTrue(java.util.Arrays.asList(SpriteRenderer.texts).contains("西施"));
		Harness.keys(GameCanvas.KEY_RIGHT, GameCanvas.KEY_FIRE);
		// Fire on locked character 2 leaves the choice screen open.
		assertEquals(12, GameCanvas.currentState);
		Harness.keys(GameCanvas.KEY_LEFT, GameCanvas.KEY_FIRE);
		assertEquals(23, GameCanvas.currentState);
		assertEquals(1, GameCanvas.selectedCharacter);
		Harness.frames(1);
		Harness.keys(GameCanvas.KEY_DOWN, GameCanvas.KEY_FIRE);
		assertEquals(22, GameCanvas.currentState);
		GameCanvas.changeScene((byte)23);
		Harness.keys(GameCanvas.KEY_FIRE);
		assertEquals(1, GameCanvas.currentState);
		Harness.frames(27);
		// Round 2 matches the 2 set in mainProgress[1][1].
		assertEquals(2, GameState.round);
	}

	@Test
	public void leavingTheScreenDuringPlayPauses() {
		Harness.toTable(0);
		Harness.canvas.hideNotify();
		// Hiding the canvas during play moves it to pause state 9.
		assertEquals(9, GameCanvas.currentState);
		// showNotify asks the host for the one frame of play that comes before the pause.
		Harness.canvas.showNotify();
		Harness.canvas.serviceRepaints();
		assertEquals(9, GameCanvas.currentState);
		Harness.frames(1);
		// Soft-right from the pause returns to the table.
		Harness.keys(GameCanvas.KEY_SOFT_RIGHT);
		assertEquals(7, GameCanvas.currentState);
	}

	@Test
	public void recognisesEveryPatternAndNothingElse() {
		int[][] hands = new int[][]{{5}, {5, 5}, {5, 5, 5}, {5, 5, 5, 2}, {5, 5, 5, 2, 2}, {0, 1, 2, 3, 4}, {0, 0, 1, 1, 2, 2}, {3, 3, 3, 4, 4, 4}, {3, 3, 3, 4, 4, 4, 0, 9}, {3, 3, 3, 4, 4, 4, 0, 0, 9, 9}, {6, 6, 6, 6, 1, 2}, {6, 6, 6, 6, 1, 1, 2, 2}, {6, 6, 6, 6}, {13, 14},
			{5, 6}, {0, 0, 1, 1}, {9, 10, 11, 12, 13}, {3, 3, 3, 4, 4, 4, 0}, {6, 6, 6, 6, 1}, {5, 5, 5, 2, 3}, {11, 11, 11, 12, 12, 12}};
		// Codes 0 to 11: single, pair, triple, triple with one, triple with a pair, straight, pair
		// straight, plane, plane with wings of singles or pairs, four with two singles or two
		// pairs, bomb, rocket. -1 marks the rejected hands: two unlike singles, two pairs in a
		// row, a straight through the 2 and a joker, a plane with one wing, four with one, a
		// triple with two unlike singles, and a plane of 11s and 12s.
		int[] patterns = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 9, 9, 10, 11, -1, -1, -1, -1, -1, -1, -1};
		int[] shape = new int[6];
		for(int i = 0; i < hands.length; ++i) {
			assertEquals(patterns[i] >= 0, GameState.analyze(Harness.cards(hands[i]), hands[i].length, shape));
			assertEquals(patterns[i], shape[0]);
		}
	}

	@Test
	public void aPlayBeatsTheSamePatternHigherOrWithABombOrTheRocket() {
		int[][][] cases = new int[][][]{
			{{5, 5}, {6, 6}}, {{5, 5}, {4, 4}}, {{0, 1, 2, 3, 4}, {1, 2, 3, 4, 5, 6}}, {{5, 5}, {7}},
			{{12, 12}, {0, 0, 0, 0}}, {{3, 3, 3, 3}, {4, 4, 4, 4}}, {{4, 4, 4, 4}, {3, 3, 3, 3}}, {{12, 12, 12, 12}, {13, 14}}, {{13, 14}, {12, 12, 12, 12}}};
		// A play beats only the same pattern and length at a higher rank, except that a bomb beats
		// a pair of 2s and a lower bomb, and the rocket beats a bomb but not the reverse.
		boolean[] beats = new boolean[]{true, false, false, false, true, true, false, true, false};
		Harness.toTable(0);
		// Seat 1 is made a farmer and the last to play, so the player follows it.
		GameState.players[1].role = 0;
		Harness.table.turn = 0;
		Harness.table.lastSeat = 1;
		int[] shape = new int[6];
		for(int i = 0; i < cases.length; ++i) {
			GameState.analyze(Harness.cards(cases[i][0]), cases[i][0].length, Harness.table.lastShape);
			GameState.analyze(Harness.cards(cases[i][1]), cases[i][1].length, shape);
			assertEquals(beats[i], Harness.table.beats(shape));
		}
	}

	@Test
	public void computersLeadTheirLowestGroupBeatLowestAndSpareTheirPartner() {
		Harness.toTable(0);
		Harness.playing(0);
		Harness.hand(1, 4, 4, 4, 8);
		Harness.table.turn = 1;
		// Seat 1 leads its lowest group, the three 4s, and keeps the 8.
		assertEquals(3, Harness.table.choose(GameState.players[1]));
		Harness.table.lastSeat = 0;
		GameState.analyze(Harness.cards(10, 10), 2, Harness.table.lastShape);
		Harness.hand(1, 0, 0, 11, 11, 12, 12, 9, 9, 9, 9);
		// Sorted, the hand puts 11, 11 at indices 6 and 7. That is the lowest pair above 10, taken
		// instead of breaking up the four 9s.
		assertEquals(2, Harness.table.choose(GameState.players[1]));
		assertTrue(Harness.table.picked[6] && Harness.table.picked[7]);
		Harness.hand(1, 0, 0, 9, 9, 9, 9);
		// With no pair above 10, the four 9s go as a bomb.
		assertEquals(4, Harness.table.choose(GameState.players[1]));
		Harness.table.lastSeat = 2;
		// After its partner, seat 2, seat 1 plays nothing.
		assertEquals(0, Harness.table.choose(GameState.players[1]));
	}
}
