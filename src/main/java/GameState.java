import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * The card table: the campaign's progress, kept in the record store "progress", and a hand of
 * 斗地主 for the player (seat 0) against two computer seats, with its items, skills and dialogs.
 * Cards are 0..53: rank * 4 + suit for the ranks 3 to 2 (0..12), then 52 the small and 53 the
 * big joker (ranks 13 and 14).
 */
public final class GameState {
	/**
	 * Pattern codes, which index their names in GameData.ruleData[0]; BOMB and ROCKET beat the rest.
	 */
	static final int BOMB = 10;
	static final int ROCKET = 11;
	static final String[] RANK_NAMES = new String[]{"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2", "小", "大"};
	/**
	 * Progress by character, mainProgress in mode 3 and sideProgress in mode 4: [0] unlocked, [1] round,
	 * [10] round * 10 + 10, [11] and [12] the campaign in progress.
	 */
	static short[][] mainProgress;
	static short[][] sideProgress;
	static int round;
	static int roundFlag;
	static byte mode;
	static Random random;
	static Player[] players;
	/**
	 * sd.bin: group 0 the bids by value, group 1 the pass.
	 */
	static String[][] calloutData;
	static String[] itemNames = new String[]{"加速卷", "面具", "腾云靴", "双王牌", "两倍分", "禁言令"};
	/**
	 * 4 while bidding, 2 while playing.
	 */
	static int phase;
	boolean gameOver;
	boolean showingScore;
	int turnCount;
	/**
	 * Items 0, 4 and 5 bought this hand.
	 */
	boolean[] itemEffects = new boolean[6];
	byte[] bottom = new byte[3];
	int turn;
	int timer;
	int nextBidder = -1;
	int bid;
	int bidder;
	/**
	 * One bit for each seat that has bid.
	 */
	int bidMask;
	int bidIndex;
	/**
	 * Set by item 1: the player bids now, ahead of the seat whose turn it is.
	 */
	boolean masked;
	int multiplier;
	/**
	 * The play to beat: pattern, rank, group size m, run length k, wing size w and card count, as
	 * analyze fills it; lastSeat made it, and -1 means nobody has played yet this hand.
	 */
	int[] lastShape = new int[6];
	int lastSeat;
	int cursor;
	boolean[] raised = new boolean[20];
	boolean[] picked = new boolean[20];
	String message;
	int messageTimer;
	int heldKey;
	int holdTimer;

	void init() {
		GameState.random = new Random();
		GameState.mainProgress = new short[5][13];
		GameState.sideProgress = new short[5][13];
		GameState.mainProgress[0][0] = 1;
		GameState.sideProgress[0][0] = 1;
		try {
			RecordStore store = RecordStore.openRecordStore("progress", true);
			if(store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for(int i = 0; i < 5; ++i) {
					for(int j = 0; j < 13; ++j) {
						GameState.mainProgress[i][j] = in.readShort();
						GameState.sideProgress[i][j] = in.readShort();
					}
				}
			}

			store.closeRecordStore();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends a hand: writes the progress tables and clears the hand's item effects.
	 */
	void finishHand() {
		this.itemEffects = new boolean[6];
		this.gameOver = false;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for(int i = 0; i < 5; ++i) {
				for(int j = 0; j < 13; ++j) {
					out.writeShort(GameState.mainProgress[i][j]);
					out.writeShort(GameState.sideProgress[i][j]);
				}
			}

			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("progress", true);
			if(store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			}
			else {
				store.setRecord(1, data, 0, data.length);
			}

			store.closeRecordStore();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new campaign for character: from round 0, its in-progress flag cleared.
	 */
	void startCampaign(boolean special, byte mode, int character) {
		GameState.mode = mode;
		GameState.round = 0;
		GameState.roundFlag = 0;
		this.gameOver = false;
		if(mode == 3) {
			GameState.mainProgress[character][11] = 0;
		}
		else {
			GameState.sideProgress[character][12] = 0;
		}
	}

	/**
	 * Seats the table for character, at its saved round while its campaign is in progress; every seat
	 * starts with round * 10 + 10 points.
	 */
	void seatTable(boolean special, byte mode, int character) {
		short[] progress = mode == 3 ? GameState.mainProgress[character] : GameState.sideProgress[character];
		GameState.round = progress[mode == 3 ? 11 : 12] == 1 ? progress[1] : 0;
		byte[] ids = GameCanvas.currentInstance.seatCharacters(character);
		GameState.players = new Player[ids.length];
		for(int i = 0; i < ids.length; ++i) {
			Player player = new Player();
			player.characterId = ids[i];
			player.seat = ((byte)i);
			player.score = GameState.round * 10 + 10;
			GameState.players[i] = player;
		}
	}

	void startHand() {
		this.dealHand(GameState.mode);
	}

	void setFirstBidder(byte seat) {
		this.nextBidder = seat;
	}

	/**
	 * Shuffles and deals a new hand: 17 cards to each seat and 3 bottom cards, then bidding starts
	 * at the seat setFirstBidder chose, else at a random one.
	 */
	void dealHand(byte mode) {
		byte[] deck = new byte[54];
		int i;
		for(i = 0; i < 54; ++i) {
			deck[i] = ((byte)i);
		}

		for(i = 53; i > 0; --i) {
			int j = GameState.random.nextInt(i + 1);
			byte card = deck[i];
			deck[i] = deck[j];
			deck[j] = card;
		}

		for(i = 0; i < 3; ++i) {
			Player player = GameState.players[i];
			System.arraycopy(deck, i * 17, player.cards, 0, 17);
			player.cardCount = 17;
			GameState.sort(player.cards, 17);
			player.playedCount = 0;
			player.label = null;
			player.role = 0;
			player.gauge = 0;
		}

		System.arraycopy(deck, 51, this.bottom, 0, 3);
		this.lastSeat = -1;
		this.multiplier = 1;
		this.bid = 0;
		this.bidder = -1;
		this.bidMask = 0;
		this.bidIndex = 0;
		this.masked = false;
		this.turnCount = 0;
		GameState.phase = 4;
		this.cursor = 0;
		this.raised = new boolean[20];
		this.messageTimer = 0;
		this.timer = 0;
		this.turn = this.nextBidder >= 0 ? this.nextBidder : GameState.random.nextInt(3);
		this.nextBidder = -1;
	}

	static void sort(byte[] cards, int count) {
		for(int i = 1; i < count; ++i) {
			byte card = cards[i];
			int j = i - 1;
			while(j >= 0 && cards[j] > card) {
				cards[j + 1] = cards[j];
				--j;
			}

			cards[j + 1] = card;
		}
	}

	static int rank(byte card) {
		return card < 52 ? card / 4 : card - 39;
	}

	private static int[] countRanks(byte[] cards, int count) {
		int[] counts = new int[15];
		for(int i = 0; i < count; ++i) {
			++counts[GameState.rank(cards[i])];
		}

		return counts;
	}

	/**
	 * Sorts out count cards: fills shape (pattern, rank, m, k, w, count) and returns true when they
	 * make a pattern. The main group is the longest run of ranks that hold the most cards each, m;
	 * a run of more than one rank stops at A. Beside it go w = 1 single cards or w = 2 pairs, k of
	 * them, or two with a four.
	 */
	static boolean analyze(byte[] cards, int count, int[] shape) {
		int[] counts = GameState.countRanks(cards, count);
		shape[5] = count;
		if(count == 2 && counts[13] == 1 && counts[14] == 1) {
			shape[0] = GameState.ROCKET;
			shape[1] = 14;
			return true;
		}

		int m = 0;
		int r;
		for(r = 0; r < 15; ++r) {
			m = Math.max(m, counts[r]);
		}

		int k = 0;
		int start = 0;
		for(r = 0; r < 15; ++r) {
			int length = 0;
			while(r + length < 15 && counts[r + length] == m && (length == 0 || r + length <= 11)) {
				++length;
			}

			if(length > k) {
				k = length;
				start = r;
			}
		}

		int rest = count - m * k;
		int wings = m == 4 ? 2 : k;
		int w = rest == 0 ? 0 : rest == wings ? 1 : rest == 2 * wings ? 2 : -1;
		for(r = 0; r < 15 && w == 2; ++r) {
			if((r < start || r >= start + k) && counts[r] % 2 != 0) {
				w = -1;
			}
		}

		int pattern = -1;
		if(m == 1 && w == 0) {
			pattern = k == 1 ? 0 : k >= 5 ? 5 : -1;
		}
		else if(m == 2 && w == 0) {
			pattern = k == 1 ? 1 : k >= 3 ? 6 : -1;
		}
		else if(m == 3 && w >= 0) {
			pattern = k == 1 ? 2 + w : w == 0 ? 7 : 8;
		}
		else if(m == 4 && k == 1 && w >= 0) {
			pattern = w == 0 ? GameState.BOMB : 9;
		}

		shape[0] = pattern;
		shape[1] = start;
		shape[2] = m;
		shape[3] = k;
		shape[4] = w;
		return pattern >= 0;
	}

	private boolean leading() {
		return this.lastSeat < 0 || this.lastSeat == this.turn;
	}

	/**
	 * Whether a play of this shape may follow the last play: anything leads; else the same pattern
	 * and count at a higher rank, or a bomb over what is not a higher bomb, or the rocket.
	 */
	boolean beats(int[] shape) {
		int[] last = this.lastShape;
		if(this.leading() || shape[0] == GameState.ROCKET) {
			return true;
		}

		if(last[0] == GameState.ROCKET) {
			return false;
		}

		if(shape[0] == GameState.BOMB && last[0] != GameState.BOMB) {
			return true;
		}

		return shape[0] == last[0] && shape[5] == last[5] && shape[1] > last[1];
	}

	/**
	 * Marks in picked the first count unpicked cards of rank r in player's hand.
	 */
	private void pick(Player player, int r, int count) {
		for(int i = 0; i < player.cardCount && count > 0; ++i) {
			if(!this.picked[i] && GameState.rank(player.cards[i]) == r) {
				this.picked[i] = true;
				--count;
			}
		}
	}

	/**
	 * Picks the lowest run of k ranks above rank above with m cards each, and its wings (w = 1
	 * single cards, w = 2 pairs) from the lowest other ranks. Returns the cards picked, or 0.
	 */
	private int find(Player player, int[] counts, int m, int k, int w, int above) {
		int need = w == 0 ? 0 : m == 4 ? 2 : k;
		for(int r = above + 1; r + k - 1 <= (k > 1 ? 11 : 14); ++r) {
			int i = 0;
			while(i < k && counts[r + i] >= m) {
				++i;
			}

			if(i < k) {
				continue;
			}

			this.picked = new boolean[20];
			int found = 0;
			for(int x = 0; x < 15 && found < need; ++x) {
				if((x < r || x >= r + k) && counts[x] >= w) {
					this.pick(player, x, w);
					++found;
				}
			}

			if(found < need) {
				continue;
			}

			for(i = 0; i < k; ++i) {
				this.pick(player, r + i, m);
			}

			return m * k + need * w;
		}

		this.picked = new boolean[20];
		return 0;
	}

	/**
	 * What the computer plays for player at its turn, marked in picked: a lead is its lowest group;
	 * else the lowest play of the last play's shape that beats it, then a bomb, then the rocket, but
	 * never over the other farmer. Returns the number of cards, 0 for a pass.
	 */
	int choose(Player player) {
		int[] counts = GameState.countRanks(player.cards, player.cardCount);
		this.picked = new boolean[20];
		if(this.leading()) {
			int r = GameState.rank(player.cards[0]);
			this.pick(player, r, counts[r]);
			return counts[r];
		}

		int[] last = this.lastShape;
		if(player.role == 0 && GameState.players[this.lastSeat].role == 0) {
			return 0;
		}

		int found = 0;
		if(last[0] < GameState.BOMB) {
			found = this.find(player, counts, last[2], last[3], last[4], last[1]);
		}

		if(found == 0 && last[0] < GameState.ROCKET) {
			found = this.find(player, counts, 4, 1, 0, last[0] == GameState.BOMB ? last[1] : -1);
		}

		if(found == 0 && counts[13] == 1 && counts[14] == 1) {
			this.pick(player, 13, 1);
			this.pick(player, 14, 1);
			found = 2;
		}

		return found;
	}

	/**
	 * A seat's bid: 0 passes. Three bids, or a bid of 3, end the bidding: the highest bidder
	 * becomes the landlord, takes the bottom cards and leads; when all pass, a new deal.
	 */
	private void bid(int seat, int value) {
		GameState.players[seat].label = GameState.calloutData[0][value];
		this.bidMask |= 1 << seat;
		if(value > this.bid) {
			this.bid = value;
			this.bidder = seat;
		}

		this.masked = false;
		this.bidIndex = 0;
		this.timer = 0;
		if(this.bid == 3 || this.bidMask == 7) {
			if(this.bidder < 0) {
				this.dealHand(GameState.mode);
				this.showMessage("无人叫分，重新发牌");
				return;
			}

			Player landlord = GameState.players[this.bidder];
			landlord.role = 1;
			System.arraycopy(this.bottom, 0, landlord.cards, 17, 3);
			landlord.cardCount = 20;
			GameState.sort(landlord.cards, 20);
			for(int i = 0; i < 3; ++i) {
				GameState.players[i].label = null;
			}

			GameState.phase = 2;
			this.turn = this.bidder;
			return;
		}

		// A bid out of turn (item 1) leaves the turn where it was.
		while(seat == this.turn && (this.bidMask & 1 << this.turn) != 0) {
			this.turn = (this.turn + 1) % 3;
		}
	}

	/**
	 * The computers' bid, from the strength of their cards: jokers, 2s, As and bombs.
	 */
	private int computerBid(Player player) {
		int[] counts = GameState.countRanks(player.cards, player.cardCount);
		int strength = counts[14] * 4 + counts[13] * 3 + counts[12] * 2 + counts[11];
		for(int r = 0; r < 13; ++r) {
			if(counts[r] == 4) {
				strength += 3;
			}
		}

		int value = strength >= 10 ? 3 : strength >= 7 ? 2 : strength >= 4 ? 1 : 0;
		return value > this.bid ? value : 0;
	}

	/**
	 * Plays the cards marked in marks from seat's hand; the first seat out of cards ends the hand.
	 */
	private void play(int seat, boolean[] marks) {
		Player player = GameState.players[seat];
		int count = 0;
		int kept = 0;
		for(int i = 0; i < player.cardCount; ++i) {
			if(marks[i]) {
				player.played[count++] = player.cards[i];
			}
			else {
				player.cards[kept++] = player.cards[i];
			}
		}

		player.cardCount = kept;
		player.playedCount = count;
		GameState.analyze(player.played, count, this.lastShape);
		player.label = GameData.ruleData[0][this.lastShape[0]];
		this.lastSeat = seat;
		if(this.lastShape[0] >= GameState.BOMB) {
			this.multiplier *= 2;
		}

		player.gauge += seat == 0 && this.itemEffects[0] ? 2 : 1;
		this.raised = new boolean[20];
		this.cursor = Math.min(this.cursor, Math.max(kept - 1, 0));
		++this.turnCount;
		if(kept == 0) {
			this.settle(seat);
		}
		else {
			this.nextTurn();
		}
	}

	private void pass(int seat) {
		GameState.players[seat].playedCount = 0;
		GameState.players[seat].label = GameState.calloutData[1][0];
		++this.turnCount;
		this.nextTurn();
	}

	/**
	 * Passes the turn on; a full skill gauge fires at its seat's turn and doubles the multiplier.
	 */
	private void nextTurn() {
		this.turn = (this.turn + 1) % 3;
		this.timer = 0;
		Player player = GameState.players[this.turn];
		if(player.gauge >= 5 && (this.turn == 0 || !this.itemEffects[5])) {
			player.gauge = 0;
			this.multiplier *= 2;
			GameCanvas.startDialog(new StringBuffer().append(GameData.characterNames[player.characterId]).append("发动技能，倍数翻倍！").toString(), this.turn);
		}
	}

	/**
	 * Scores the hand won by winner's side: the unit is the bid times the multiplier; the landlord
	 * wins or loses two units, each farmer one; item 4 doubles the player's change.
	 */
	private void settle(int winner) {
		int unit = this.bid * this.multiplier;
		for(int i = 0; i < 3; ++i) {
			Player player = GameState.players[i];
			int change = player.role == 1 ? 2 * unit : -unit;
			if(GameState.players[winner].role == 0) {
				change = -change;
			}

			if(i == 0 && this.itemEffects[4]) {
				change *= 2;
			}

			player.change = change;
			player.score += change;
		}

		this.showingScore = true;
	}

	private void showMessage(String text) {
		this.message = text;
		this.messageTimer = 20;
	}

	/**
	 * Runs the table for a frame: the held cursor key repeats, and a computer seat acts every six
	 * frames.
	 */
	void update() {
		if(this.messageTimer > 0) {
			--this.messageTimer;
		}

		if(this.showingScore) {
			return;
		}

		if(this.heldKey != 0 && ++this.holdTimer > 3) {
			this.move(this.heldKey);
		}

		if(this.turn == 0 || this.masked || ++this.timer < 6) {
			return;
		}

		this.timer = 0;
		Player player = GameState.players[this.turn];
		if(GameState.phase == 4) {
			this.bid(this.turn, this.computerBid(player));
		}
		else if(this.choose(player) == 0) {
			this.pass(this.turn);
		}
		else {
			this.play(this.turn, this.picked);
		}
	}

	/**
	 * The bid under the player's choice: 0 for 不叫, else the bids above the current one.
	 */
	private int chosenBid() {
		return this.bidIndex == 0 ? 0 : this.bid + this.bidIndex;
	}

	private void move(int key) {
		int step = key == GameCanvas.KEY_LEFT || key == GameCanvas.KEY_NUM4 ? -1 : 1;
		if(GameState.phase == 4) {
			int choices = 4 - this.bid;
			this.bidIndex = (this.bidIndex + step + choices) % choices;
		}
		else {
			this.cursor = Math.max(0, Math.min(GameState.players[0].cardCount - 1, this.cursor + step));
		}
	}

	void onKeyPressed(int key) {
		if(this.showingScore) {
			if(key == GameCanvas.KEY_FIRE || key == GameCanvas.KEY_NUM5) {
				GameCanvas.changeScene(GameCanvas.STATE_CLOSE_CURTAIN);
			}

			return;
		}

		Player me = GameState.players[0];
		switch(key) {
		case GameCanvas.KEY_SOFT_LEFT: {
			GameCanvas.changeScene(GameCanvas.STATE_OPEN_SHOP);
			break;
		}
		case GameCanvas.KEY_SOFT_RIGHT: {
			GameCanvas.changeScene(GameCanvas.STATE_GAME_MENU);
			break;
		}
		case GameCanvas.KEY_LEFT:
		case GameCanvas.KEY_NUM4:
		case GameCanvas.KEY_RIGHT:
		case GameCanvas.KEY_NUM6: {
			this.heldKey = key;
			this.holdTimer = 0;
			this.move(key);
			break;
		}
		case GameCanvas.KEY_UP:
		case GameCanvas.KEY_NUM2: {
			this.raised[this.cursor] = true;
			break;
		}
		case GameCanvas.KEY_DOWN:
		case GameCanvas.KEY_NUM8: {
			this.raised[this.cursor] = false;
			break;
		}
		case GameCanvas.KEY_NUM0: {
			if(GameState.phase == 2 && this.turn == 0) {
				this.choose(me);
				this.raised = this.picked;
			}

			break;
		}
		case GameCanvas.KEY_FIRE:
		case GameCanvas.KEY_NUM5: {
			if(GameState.phase == 4) {
				if(this.turn == 0 || this.masked) {
					this.bid(0, this.chosenBid());
				}

				break;
			}

			if(this.turn != 0) {
				break;
			}

			byte[] cards = new byte[20];
			int count = 0;
			for(int i = 0; i < me.cardCount; ++i) {
				if(this.raised[i]) {
					cards[count++] = me.cards[i];
				}
			}

			int[] shape = new int[6];
			if(count == 0 && !this.leading()) {
				this.pass(0);
			}
			else if(count > 0 && GameState.analyze(cards, count, shape) && this.beats(shape)) {
				this.play(0, this.raised);
			}
			else {
				this.showMessage(count == 0 ? "请出牌" : "不能这样出牌");
			}
		}
		}
	}

	void onKeyReleased(int key) {
		this.heldKey = 0;
	}

	/**
	 * In-game menu of state 13: 0 goes on to the table, 1 leaves it for the main menu.
	 */
	void applyMenuChoice(int choice) {
		GameCanvas.changeScene(choice == 0 ? GameCanvas.STATE_OPEN_CURTAIN : GameCanvas.STATE_MAIN_MENU);
	}

	/**
	 * Buys item in the shop (state 17) and applies it, or says why not.
	 */
	void buyItem(int item) {
		boolean usable = GameState.phase == 4 ? item == 1 || item == 3 || item == 4 : item == 0 || item == 2 || item == 5;
		int price = item < 3 ? 2 : item == 3 ? (GameState.mode == 3 ? 12 : 15) : 5;
		Player me = GameState.players[0];
		if(!usable) {
			GameCanvas.startDialog("现在不能使用", 0);
			return;
		}

		if(price > me.score) {
			GameCanvas.startDialog("积分不足", 0);
			return;
		}

		me.score -= price;
		GameCanvas.changeScene(GameCanvas.STATE_TABLE);
		switch(item) {
		case 1: {
			this.masked = true;
			break;
		}
		case 2: {
			this.gameOver = true;
			GameCanvas.changeScene(GameCanvas.STATE_CLOSE_CURTAIN);
			break;
		}
		case 3: {
			// Each joker the player lacks is swapped for the player's lowest card.
			for(byte joker = 52; joker <= 53; ++joker) {
				for(int seat = 1; seat < 4; ++seat) {
					byte[] cards = seat < 3 ? GameState.players[seat].cards : this.bottom;
					int count = seat < 3 ? GameState.players[seat].cardCount : 3;
					for(int i = 0; i < count; ++i) {
						if(cards[i] == joker) {
							cards[i] = me.cards[0];
							me.cards[0] = joker;
							GameState.sort(me.cards, me.cardCount);
							GameState.sort(cards, count);
						}
					}
				}
			}

			break;
		}
		default: {
			this.itemEffects[item] = true;
		}
		}
	}

	/**
	 * Queues label image `image`, placed by the anchor, with the text centred on x.
	 */
	void drawItemLabel(byte image, String text, int x, int y, int color, int z, int anchor) {
		SpriteRenderer.draw(image, x, y, anchor, ((byte)0), z);
		SpriteRenderer.draw(((byte)4), text, x, y, 17, color, z);
	}

	private void drawCard(byte card, int x, int y, boolean faceUp) {
		SpriteRenderer.draw(((byte)1), x, y, 22, 30, true, 20, faceUp ? 16777215 : 3166368, 100);
		SpriteRenderer.draw(((byte)1), x, y, 22, 30, false, 20, 0, 100);
		if(faceUp) {
			SpriteRenderer.draw(((byte)4), GameState.RANK_NAMES[GameState.rank(card)], x + 2, y + 1, 20, card % 4 % 2 == 1 ? 13369344 : 0, 100);
		}
	}

	/**
	 * Queues count cards in a row from x, step px apart; raised ones, if given, stand 10 px higher.
	 */
	private void drawCards(byte[] cards, int count, int x, int y, int step, boolean[] raised) {
		for(int i = 0; i < count; ++i) {
			this.drawCard(cards[i], x + i * step, y - (raised != null && raised[i] ? 10 : 0), true);
		}
	}

	/**
	 * Queues a seat: its name (yellow at its turn) and role, points, and cards left with its skill
	 * gauge, as lines from (x, y) dx and dy apart; then its last play or callout at playY, from playX
	 * when align is 0, centred on it at 1, ending at it at 2.
	 */
	private void drawSeat(int seat, int x, int y, int anchor, int dx, int dy, int playX, int playY, int align) {
		Player player = GameState.players[seat];
		String[] lines = new String[]{new StringBuffer().append(GameData.characterNames[player.characterId]).append(GameState.phase == 2 ? (player.role == 1 ? " 地主" : " 农民") : "").toString(), new StringBuffer().append("积分:").append(player.score).toString(), new StringBuffer().append("牌:").append(player.cardCount).append(" 技能:").append(player.gauge).append("/5").toString()};
		for(int i = 0; i < lines.length; ++i) {
			SpriteRenderer.draw(((byte)4), lines[i], x + i * dx, y + i * dy, anchor, i == 0 && seat == this.turn && !this.showingScore ? 16776960 : 16777215, 100);
		}

		int width = Math.max(player.playedCount - 1, 0) * 12 + 22;
		playX -= width * align / 2;
		if(player.label != null) {
			SpriteRenderer.draw(((byte)4), player.label, playX + width / 2, playY - 16, 17, 16776960, 100);
		}

		this.drawCards(player.played, player.playedCount, playX, playY, 12, null);
	}

	/**
	 * Queues the table of state 7: the bottom cards, bid and multiplier, each seat, the player's hand
	 * and cursor, the bidding choice, the soft-key labels, a message and the scoreboard.
	 */
	void render() {
		GameCanvas.currentInstance.drawBackground();
		for(int i = 0; i < 3; ++i) {
			this.drawCard(this.bottom[i], 86 + i * 24, 4, GameState.phase == 2);
		}

		SpriteRenderer.draw(((byte)4), new StringBuffer().append("底分:").append(this.bid).append(" 倍数:").append(this.multiplier).toString(), 120, 38, 17, 16777215, 100);
		this.drawSeat(2, 2, 42, 20, 0, 14, 28, 108, 0);
		this.drawSeat(1, 238, 42, 24, 0, 14, 236, 146, 2);
		this.drawSeat(0, 2, 232, 20, 60, 0, 120, 196, 1);
		this.drawCard(((byte)0), 2, 90, false);
		this.drawCard(((byte)0), 216, 90, false);
		Player me = GameState.players[0];
		int step = me.cardCount > 1 ? Math.min(13, 214 / (me.cardCount - 1)) : 0;
		int x = (GameCanvas.SCREEN_WIDTH - step * Math.max(me.cardCount - 1, 0) - 22) / 2;
		this.drawCards(me.cards, me.cardCount, x, 262, step, this.raised);
		if(me.cardCount > 0) {
			SpriteRenderer.draw(((byte)1), x + this.cursor * step + 3, 294, 8, 4, true, 20, 16711680, 100);
		}

		if(GameState.phase == 4 && (this.turn == 0 || this.masked)) {
			String choice = GameState.calloutData[0][this.chosenBid()];
			SpriteRenderer.draw(((byte)4), new StringBuffer().append("叫分: < ").append(choice).append(" >").toString(), 120, 160, 17, 16776960, 100);
		}

		// The shop (state 17) labels the soft keys itself.
		if(GameCanvas.currentState != GameCanvas.STATE_SHOP) {
			SpriteRenderer.draw(((byte)4), "道具", 2, 318, 36, 16777215, 100);
			SpriteRenderer.draw(((byte)4), "菜单", 238, 318, 40, 16777215, 100);
		}
		if(this.messageTimer > 0) {
			SpriteRenderer.draw(((byte)4), this.message, 120, 140, 17, 16776960, 100);
		}

		if(this.showingScore) {
			this.drawScoreboard(0, 90);
		}
	}

	/**
	 * A panel at (x, y): each seat's name, role, change and points.
	 */
	void drawScoreboard(int x, int y) {
		SpriteRenderer.draw(((byte)1), x + 10, y, 220, 110, true, 20, 2105392, 100);
		SpriteRenderer.draw(((byte)1), x + 10, y, 220, 110, false, 20, 16777215, 100);
		for(int i = 0; i < 3; ++i) {
			Player player = GameState.players[i];
			int rowY = y + 8 + i * 22;
			SpriteRenderer.draw(((byte)4), GameData.characterNames[player.characterId], x + 20, rowY, 20, 16777215, 100);
			SpriteRenderer.draw(((byte)4), player.role == 1 ? "地主" : "农民", x + 80, rowY, 20, 16777215, 100);
			SpriteRenderer.draw(((byte)4), new StringBuffer().append(player.change > 0 ? "+" : "").append(player.change).toString(), x + 130, rowY, 20, player.change < 0 ? 16737894 : 6750054, 100);
			SpriteRenderer.draw(((byte)4), String.valueOf(player.score), x + 220, rowY, 24, 16777215, 100);
		}

		SpriteRenderer.draw(((byte)4), "按5继续", x + 120, y + 80, 17, 16776960, 100);
	}
}
