/*
 * Runs the whole game screen as a state machine on a full-screen MIDP canvas. The static
 * currentState byte picks which draw or update routine paint runs each frame, and keyPressed
 * handles input by the same value. Scene changes go through changeScene, which records
 * previousState and zeroes the shared cursors, so a scene that needs another start value sets it
 * after the call. paint always ends in flushDrawQueue, which insertion-sorts
 * SpriteRenderer.drawQueue by zOrder, draws it and empties it. Card play is left to a GameState
 * instance, and this class reads and writes GameState's static mode, round, players and progress
 * tables when it seats players, advances rounds and unlocks characters.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 320;
	/**
	 * Set in the static block below as system face, plain style, in the three MIDP sizes small
	 * (8), medium (0) and large (16).
	 */
	protected static final Font fontSmall;
	protected static final Font fontMedium;
	protected static final Font fontLarge;
	/**
	 * Negative codes are the arrow, fire and soft-key codes that keyPressed compares against.
	 * KEY_RIGHT_ALT has the same value as KEY_RIGHT, so the two cannot be told apart.
	 */
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;
	public static final int KEY_FIRE = -5;
	public static final int KEY_RIGHT_ALT = -4;
	/**
	 * These are the character codes '0' to '9', the same values MIDP uses for Canvas.KEY_NUM0 to
	 * KEY_NUM9.
	 */
	public static final byte KEY_NUM0 = 48;
	public static final byte KEY_NUM1 = 49;
	public static final byte KEY_NUM2 = 50;
	public static final byte KEY_NUM3 = 51;
	public static final byte KEY_NUM4 = 52;
	public static final byte KEY_NUM5 = 53;
	public static final byte KEY_NUM6 = 54;
	public static final byte KEY_NUM7 = 55;
	public static final byte KEY_NUM8 = 56;
	public static final byte KEY_NUM9 = 57;
	/**
	 * Scene ids held in currentState. paint, keyPressed and every changeScene call use the bare
	 * numbers, not these names, so renumbering a scene means changing all of those places.
	 */
	protected static final byte STATE_LOGO_FIRST = -2;
	protected static final byte STATE_LOGO_SECOND = -1;
	protected static final byte STATE_OPENING = 0;
	protected static final byte STATE_LOADING = 1;
	protected static final byte STATE_MAIN_MENU = 2;
	protected static final byte STATE_SPLASH = 3;
	protected static final byte STATE_SOUND_MENU = 4;
	protected static final byte STATE_HELP = 5;
	protected static final byte STATE_STORY = 6;
	protected static final byte STATE_TABLE = 7;
	protected static final byte STATE_ENDING = 8;
	protected static final byte STATE_PAUSED = 9;
	protected static final byte STATE_SELECT_PLAYER = 10;
	protected static final byte STATE_SELECT_MODE = 11;
	protected static final byte STATE_SELECT_CHARACTER = 12;
	protected static final byte STATE_PLAY_FIELD = 13;
	protected static final byte STATE_DIALOG = 14;
	protected static final byte STATE_ABOUT = 15;
	protected static final byte STATE_GAME_MENU = 16;
	protected static final byte STATE_SHOP = 17;
	protected static final byte STATE_TRANSITION = 18;
	protected static final byte STATE_OPEN_SHOP = 19;
	protected static final byte STATE_OPEN_CURTAIN = 20;
	protected static final byte STATE_CLOSE_CURTAIN = 21;
	protected static final byte STATE_NEW_CAMPAIGN = 22;
	protected static final byte STATE_RESUME_MENU = 23;
	protected static final byte STATE_SOUND_PROMPT = 24;
	protected static final byte STATE_TIPS = 25;
	protected static final byte STATE_LOGO_THIRD = 26;
	/**
	 * Starts at -2, so the first paint shows the first logo unless another scene is set before it.
	 */
	static byte currentState = -2;
	static byte previousState = -2;
	/**
	 * Counts frames in animated scenes. Help, tips, the item grid and several menus reuse it as a
	 * page or cursor index, so the key handlers for those states read and write it directly.
	 */
	static int frameCounter = 0;
	static byte pendingState;
	static byte queuedState;
	/**
	 * openCurtain steps it through 0..3, one step each time a hand opens.
	 */
	static byte animFrame;
	static byte stepIndex;
	static boolean isSpecialRound;
	GameState gameState;
	/**
	 * The constructor assigns it, so static code can reach the live canvas.
	 */
	static GameCanvas currentInstance;
	byte cursor = 0;
	byte menuIndex = 0;
	boolean dirty = false;
	/**
	 * Cursor in the two select menus: 0 after changeScene, -1 after up, 1 after down. The
	 * character-select handler ignores keys unless it is 0.
	 */
	static byte selection;
	/**
	 * Scroll step of drawScrollingText. The shop and select handlers reset it so the new text
	 * enters again from the right edge.
	 */
	static int scrollOffset = 0;
	static final byte MAX_CARDS = 3;
	static int tickCount;
	static int lastTick = 0;
	/**
	 * Main-menu cursor wrapping in 0..3. In character select it is reused as the character index,
	 * wrapping in 0..4.
	 */
	static int menuCursor = 0;
	static int textCursor = 0;
	static int scrollTimer = 0;
	static final byte MAX_FRAMES = 30;
	static byte[][] spriteRects = new byte[][]{
		{64, 27, 56, 25},
		{63, 0, 57, 26},
		{0, 79, 57, 27},
		{0, 106, 56, 24},
		{61, 78, 59, 25},
		{64, 104, 56, 26},
		{0, 24, 59, 29},
		{54, 53, 66, 24},
		{0, 53, 53, 26},
		{0, 0, 63, 24}};
	/**
	 * 1 after setSelection and -1 after clearSelection.
	 */
	static int selectState;
	/**
	 * Carries the chosen character across scenes, because changeScene does not touch it. It
	 * indexes the progress tables, characterNames and, on the story scene, the four stories, so
	 * there it must stay in 0..3.
	 */
	static int selectedCharacter;
	/**
	 * Entry 3 is empty because drawItemInfo builds that item's text itself, with a price that
	 * depends on the mode.
	 */
	String[] itemDescriptions;
	int titleY;
	int menuBottomY;
	int logoX;
	int logoOffset;
	int menuY;
	int menuOffset;
	int iconY;
	int targetY;
	/**
	 * updateIntro moves it up 4 px per frame from 240. keyPressed sets it to 12 when the intro is
	 * skipped.
	 */
	int logoY;
	int scrollLimit;
	byte[][] iconRects;
	byte stateFlag;
	private static final String[] prologueLines;
	public static int spriteIndex;
	String[] modeNames;
	String[] colorNames;
	static final String[] helpLines;
	final int maxRounds;
	/**
	 * drawHelp and drawTips compute it each frame. The handlers for scenes 5 and 25 read it to
	 * stop paging at the last page.
	 */
	private int pageCount;
	private static final String[] aboutLines;
	/**
	 * Row of the resume menu: 0 continues, 1 starts a new game.
	 */
	static byte menuSelection;
	/**
	 * pickUnusedByte uses the two arrays together. playerIds[i] is i + 1, and fallbackIds supplies
	 * ids when no playerIds entry qualifies.
	 */
	static byte[] playerIds;
	static byte[] fallbackIds;
	static final byte HAND_SIZE = 8;
	static final byte PLAYER_COUNT = 2;
	/**
	 * Dialog state: textStart..textEnd is the part of currentText on screen, and textEnd grows one
	 * character per frame up to textStart + 16.
	 */
	static String currentText;
	static int textStart;
	static int textEnd;
	static int dialogSeat;
	public boolean hasNewCharacter;
	/**
	 * Four lists of {x, y} points. The last point of each list lies within a few pixels of the
	 * first point of the next list.
	 */
	static final int[][][] pathPoints;
	/**
	 * Set by showNotify when resuming into the table, so paint draws one table frame and then goes
	 * back to the pause scene.
	 */
	boolean pendingPause;

	/**
	 * Turns on full-screen mode and publishes the instance first. The two string tables are loaded
	 * from resources before gameState.init runs.
	 */
	public GameCanvas() {
		this.itemDescriptions = new String[]{"加速卷:2分/个。 道具效果：使用后该局内积蓄技能槽速度提高一倍。", "面具：2分/个。道具效果：伪装成他人,抢先叫分。", "腾云靴：2分/个。道具效果：使用后可以立刻从牌桌上离开且不扣除任何分数。", "", "两倍分：5分/个。道具效果：使用后该局胜利获得分数*2，但失败扣除分数同样*2。", "禁言令：5分/个。道具效果：使用后该局所有电脑均不能使用技能。"};
		this.titleY = -80;
		this.menuBottomY = 226;
		this.logoX = 240;
		this.logoOffset = 0;
		this.menuY = 113;
		this.menuOffset = -3;
		this.iconY = 35;
		this.targetY = 200;
		this.logoY = 240;
		this.scrollLimit = 440;
		this.iconRects = new byte[][]{
			{0, 0, 25, 32},
			{25, 0, 33, 27},
			{58, 0, 26, 29}};
		this.stateFlag = 0;
		this.modeNames = new String[]{"射日", "争锋", "激战"};
		this.colorNames = new String[]{"黄绿", "橙红", "紫红"};
		this.maxRounds = 5;
		this.hasNewCharacter = false;
		this.pendingPause = false;
		this.setFullScreenMode(true);
		currentInstance = this;
		this.gameState = new GameState();
		GameData.ruleData = loadStrings("rd.bin");
		GameState.calloutData = loadStrings("sd.bin");
		this.gameState.init();
	}

	/**
	 * Resets every per-scene cursor and counter, frameCounter included. A caller that needs a
	 * non-zero start value must set it after this call, as openCurtain and updateIntro do.
	 * selectedCharacter, isSpecialRound and the GameState fields are left alone, which is how the
	 * chosen character carries across scenes.
	 */
	public static void changeScene(byte newState) {
		frameCounter = 0;
		// Only one step back is kept. Help and sound settings return with
		// changeScene(previousState), so they always go back to whichever scene opened them.
		previousState = currentState;
		currentState = newState;
		selection = 0;
		scrollOffset = 0;
		menuCursor = 0;
		textCursor = 0;
		scrollTimer = 0;
		menuSelection = 0;
		spriteIndex = 0;
	}

	/**
	 * frameCounter drives the entrance. The banner's source row is 0 up to frame 10, 46 for frames
	 * 11 and 12, and 92 from frame 13. From frame 14 the two arrows swing 5 px on alternate frames
	 * and the label row is menuCursor * 17. The counter rises without limit here.
	 */
	private void drawMainMenu() {
		this.drawBackground();
		int srcY = 0;
		if(frameCounter > 10) {
			srcY = 46;
		}

		if(frameCounter > 12) {
			srcY = 92;
		}

		SpriteRenderer.draw(14, 120, 305, 0, srcY, 123, 46, 33, ((byte)0), 1);
		if(frameCounter > 13) {
			SpriteRenderer.draw(0, 70 + frameCounter % 2 * 5, 292, 0, 0, 10, 17, 33, ((byte)0), 1);
			SpriteRenderer.draw(0, 170 - frameCounter % 2 * 5, 292, 10, 0, 10, 17, 33, ((byte)0), 1);
			SpriteRenderer.draw(23, 120, 292, 0, menuCursor * 17, 65, 17, 33, ((byte)0), 1);
		}

		++frameCounter;
	}

	/**
	 * In-game menu for scene 16. The bar sits at 48 + 30 * frameCounter, and the handler keeps
	 * frameCounter in 0..2, so the bar lines up with one of the three label rows 30 px apart.
	 */
	private void drawMenuItems() {
		this.clearScreen(0);
		byte[] itemIds = new byte[]{0, 1, 2};
		int baseY = 50;
		SpriteRenderer.draw(((byte)0), 85, baseY - 2 + 30 * frameCounter, 70, 20, 4, 4, true, 20, 16777215, 200);
		int i;
		for(i = 0; i < itemIds.length; ++i) {
			SpriteRenderer.draw(25, 120, baseY + 30 * i, 0, itemIds[i] * 17, 65, 17, 17, ((byte)0), 200);
		}
	}

	static {
		fontSmall = Font.getFont(0, 0, 8);
		fontMedium = Font.getFont(0, 0, 0);
		fontLarge = Font.getFont(0, 0, 16);
		// Java runs field initialisers and this block in source order, so these lines set the same
		// values the declarations already gave.
		currentState = -2;
		previousState = -2;
		frameCounter = 0;
		lastTick = 0;
		menuCursor = 0;
		textCursor = 0;
		scrollTimer = 0;
		// Twenty-two lines. drawPrologue derives its scroll length from this count.
		prologueLines = new String[]{"武林斗地主大会即", "将开幕，听说胜出", "者可以随意的要求", "朝廷一件不违背道", "德，不违背侠义的", "事。这样诱人的条", "件自然赢得了大批", "武林志士的青睐，", "于是各地的高手蜂", "涌而至。。。", "有此盛会，同福客", "栈自然天天满座。", "身为上届斗地主状", "元的佟湘玉看大家", "激情澎湃，便叫秀", "才贴出告示，通告", "客栈人员参加内部", "选拔大赛，拿到第", "一的人可以代表客", "栈前去参加武林大", "会，于是一场腥风", "血雨随即而来"};
		spriteIndex = 0;
		helpLines = new String[]{"游戏描述", "闭月羞花，沉鱼落", "雁，当古代的四大", "美女穿越时空和你", "相聚一起，心中又", "是什么感受呢？貂", "蝉的妩媚，昭君的", "清纯，西施的可爱，", "杨玉环的美丽都会", "像花儿一样在牌桌", "上绽放。", "", "操作说明", "方向键左/数字键4:", "左移", "方向键右/数字键6:", "右移", "方向键上/数字键2:", "选中", "方向键下/数字键8:", "取消", "数字键5:出牌", "数字键0:电脑提示"};
		aboutLines = new String[]{"星辰游戏", "客服电话:", "000-00000000", "客服邮箱:", "service@mail.example"};
		playerIds = new byte[]{1, 2, 3, 4, 5};
		fallbackIds = new byte[]{0, 10, 11};
		pathPoints = new int[][][]{{
			{6, 234},
			{7, 231},
			{11, 231},
			{14, 233},
			{17, 228},
			{20, 226},
			{26, 225},
			{29, 223},
			{31, 220},
			{34, 222},
			{38, 222},
			{42, 222},
			{46, 222},
			{50, 220},
			{49, 216},
			{46, 214},
			{50, 207},
			{48, 202},
			{42, 196},
			{38, 196},
			{35, 196},
			{31, 194},
			{31, 191},
			{31, 187},
			{37, 185},
			{42, 185},
			{46, 188},
			{53, 187},
			{58, 188},
			{60, 188},
			{65, 188},
			{67, 187},
			{71, 186},
			{76, 185},
			{80, 188},
			{83, 191},
			{85, 193},
			{91, 194},
			{94, 194},
			{98, 194},
			{103, 192},
			{107, 192},
			{111, 193},
			{112, 197},
			{114, 201},
			{118, 199},
			{122, 197},
			{126, 196},
			{128, 199},
			{132, 200}
		}, {
			{130, 202},
			{128, 199},
			{126, 197},
			{124, 196},
			{120, 197},
			{118, 199},
			{116, 199},
			{114, 199},
			{112, 199},
			{111, 196},
			{110, 193},
			{108, 193},
			{106, 193},
			{104, 193},
			{101, 193},
			{99, 193},
			{96, 193},
			{94, 193},
			{91, 193},
			{88, 193},
			{86, 191},
			{83, 190},
			{80, 188},
			{78, 187},
			{75, 186},
			{72, 186},
			{68, 188},
			{66, 188},
			{62, 188},
			{58, 188},
			{55, 188},
			{52, 187},
			{49, 187},
			{45, 186},
			{41, 185},
			{36, 185},
			{32, 186},
			{30, 187},
			{27, 185},
			{24, 183},
			{21, 182},
			{18, 182},
			{14, 184},
			{11, 182},
			{9, 179},
			{8, 176},
			{6, 173},
			{3, 176},
			{3, 163},
			{1, 158},
			{5, 155},
			{9, 150}
		}, {
			{10, 150},
			{13, 147},
			{14, 144},
			{15, 141},
			{16, 138},
			{19, 135},
			{21, 133},
			{24, 132},
			{27, 130},
			{29, 129},
			{32, 128},
			{35, 127},
			{37, 126},
			{40, 124},
			{41, 122},
			{42, 119},
			{45, 118},
			{47, 116},
			{50, 116},
			{54, 116},
			{57, 113},
			{59, 111},
			{62, 109},
			{65, 106},
			{67, 103},
			{70, 102},
			{74, 101},
			{77, 101},
			{80, 101},
			{81, 97},
			{82, 94},
			{85, 92},
			{88, 90},
			{92, 88},
			{94, 85},
			{97, 82},
			{100, 79},
			{103, 78},
			{107, 77},
			{111, 76},
			{114, 73}
		}, {
			{112, 75},
			{114, 73},
			{115, 71},
			{115, 67},
			{114, 64},
			{114, 60},
			{113, 57},
			{112, 54},
			{109, 51},
			{105, 47},
			{103, 44},
			{102, 42},
			{100, 39},
			{97, 36},
			{94, 33}
		}};
	}

	/**
	 * Covers the whole 240x320 screen with one filled rectangle in a 24-bit RGB colour, for
	 * example 16777215 for white and 0 for black.
	 */
	public void clearScreen(int color) {
		SpriteRenderer.draw(((byte)1), 0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT, true, 20, color, 0);
	}

	public final void drawBackground() {
		SpriteRenderer.draw(24, 0, 0, 20, ((byte)0), 0);
	}

	/**
	 * Each logo scene maps to an image id, then shows it while the counter is 1..14. On the 15th
	 * frame it calls keyPressed with KEY_NUM0 to advance, just as a real key press would earlier.
	 * The chain is -2, -1, 26, then the main menu.
	 */
	private void drawIntro(Graphics g, int state) {
		int imageId = 0;
		this.clearScreen(16777215);
		switch(state) {
		case -2: {
			imageId = 27;
			break;
		}
		case -1: {
			imageId = 42;
			break;
		}
		case 26: {
			imageId = 9;
		}
		}

		++frameCounter;
		if(frameCounter < 15) {
			SpriteRenderer.draw(imageId, 120, 160, 3, ((byte)0), 0);
		}
		else {
			this.keyPressed(GameCanvas.KEY_NUM0);
		}
	}

	public void drawImage(Graphics g, int x, int y, int imageId, int anchor) {
		SpriteRenderer.draw(g, imageId, x, y, 0, 0, SpriteRenderer.getImage(imageId).getWidth(), SpriteRenderer.getImage(imageId).getHeight(), anchor, 0);
	}

	private void drawEmpty(Graphics g, int mode) {
	}

	/**
	 * Clips to the strip and draws the text starting at the strip's right edge, moving it 3 px
	 * left per call. The full-screen clip is restored straight away so later drawing is not cut
	 * off.
	 */
	private void drawScrollingText(Graphics g, int clipX, int clipY, int clipWidth, int clipHeight, String text) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		SpriteRenderer.drawString(g, text, clipX + clipWidth - scrollOffset * 3, clipY, 20, 0);
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		++scrollOffset;
		// The cycle ends once the text has moved the strip width plus its own width. For a 132 px
		// strip and 20 characters with a 12 px wide glyph, that is (132 + 240) / 3 = 124 calls,
		// then it restarts.
		if(scrollOffset > (clipWidth + text.length() * GameCanvas.fontSmall.charWidth('字')) / 3) {
			scrollOffset = 0;
		}
	}

	/**
	 * Tiles a 6x6 grid of 64 px tiles shifted diagonally by frameCounter % 32. The counter is
	 * advanced here only above 50, so at 0 the pattern stays still. The resume scene pins it at 55
	 * each frame, which leaves the offset at 56 % 32 = 24.
	 */
	private void drawTileBackground() {
		if(frameCounter > 65535) {
			frameCounter = 0;
		}

		int col = 0;
		while(col < 6) {
			int row = 0;
			while(row < 6) {
				SpriteRenderer.draw(44, col * 64 - frameCounter % 32, row * 64 + frameCounter % 32 - 32, 20, ((byte)0), 0);
				++row;
			}

			++col;
		}

		if(frameCounter > 50) {
			++frameCounter;
		}
	}

	public void drawWrappedText(String text, int x, int y, int color, int reserved, int charsPerLine) {
		int start = 0;
		int line = 0;
		int length = text.length();
		int end;
		do {
			end = Math.min(start + charsPerLine, length);
			SpriteRenderer.draw(((byte)4), text.substring(start, end), x, y + line * 30, 20, color, 100);
			start = end;
			++line;
		}
		while(end < length);
	}

	/**
	 * The scroll timer restarts only when the character actually changes, so selecting the same
	 * one again keeps its position.
	 */
	public void setSelection(int index) {
		selectState = 1;
		if(selectedCharacter != index) {
			selectedCharacter = index;
			scrollTimer = 0;
		}
	}

	public void clearSelection() {
		selectState = -1;
	}

	/**
	 * Slot i sits in column i % 3 and row i / 3 on a 36x38 px pitch, and its icon is cut from
	 * image 46 at x = 31 * i. The cursor image is placed under slot frameCounter, which the shop
	 * handler keeps in 0..5.
	 */
	public void drawItemGrid() {
		int baseX = 46;
		int baseY = 115;
		SpriteRenderer.draw(45, baseX, baseY, 20, ((byte)0), 100);
		int i;
		for(i = 0; i < 6; ++i) {
			SpriteRenderer.draw(46, baseX + 23 + 36 * (i % 3), baseY + 8 + 38 * (i / 3), 31 * i, 0, 31, 34, 20, ((byte)0), 100);
			this.gameState.drawItemLabel(((byte)28), GameState.itemNames[i], baseX + 45 + 36 * (i % 3), baseY + 31 + 38 * (i / 3), 0, 100, 20);
			// Skips the overlay except for slots 1, 3 and 4 when phase is 2, and slots 0, 2 and
			// 5 when phase is 4. Only those slots get image 47 drawn on top.
			if((GameState.phase != 2 || i != 1 && i != 3 && i != 4) && (GameState.phase != 4 || i != 0 && i != 2 && i != 5)) {
				continue;
			}

			SpriteRenderer.draw(47, baseX + 23 + 36 * (i % 3), baseY + 8 + 38 * (i / 3), 20, ((byte)0), 100);
		}

		SpriteRenderer.draw(10, baseX + 23 + 36 * (frameCounter % 3), baseY + 30 + 38 * (frameCounter / 3), 20, ((byte)0), 100);
		SpriteRenderer.draw(((byte)4), "使用", 2, 318, 36, 0, 100);
		SpriteRenderer.draw(((byte)4), "返回", 238, 318, 40, 0, 100);
	}

	/**
	 * Only switches to the opening-curtain scene, so the paint case for 13 hands over to scene 20
	 * on its first frame.
	 */
	public void drawPlayField(Graphics g, int mode, int anchor) {
		changeScene(((byte)20));
	}

	public void drawItemInfo(Graphics g, int x, int y, int itemIndex) {
		String text;
		if(itemIndex == 3) {
			// Item 3's price is 12 in mode 3 and 15 in any other mode, so its text is built here
			// instead of read from itemDescriptions.
			text = new StringBuffer().append("双王牌：").append(GameState.mode == 3 ? 12 : 15).append("分/个。道具效果：使用后发给玩家的牌中肯定有大小王").toString();
		}
		else {
			text = this.itemDescriptions[itemIndex];
		}

		this.drawImage(g, x, y, 16, 20);
		// The text scrolls inside a 132x17 strip inset 8 px right and 17 px down from the panel's
		// corner.
		this.drawScrollingText(g, x + 8, y + 17, 132, 17, text);
	}

	/**
	 * Frames 0..56 raise logoY 4 px each, from 240 to 12. At frame 60 logoX becomes 12 + 33 = 45.
	 * After that logoOffset climbs 3 per frame from 0 to targetY - 59 = 141, which takes 47
	 * frames, and then the main menu starts. The equality test needs targetY - 59 to be a multiple
	 * of 3.
	 */
	public void updateIntro() {
		this.drawBackground();
		int frameOffset = 0;
		if(frameCounter < 57) {
			this.logoY -= 4;
			frameOffset = frameCounter % 3 * 35;
		}

		if(frameCounter == 60) {
			this.logoX = this.logoY + 13 + 20;
			this.logoOffset = 0;
		}

		if(frameCounter > 60) {
			frameOffset = 35;
			if(this.logoOffset < this.targetY - 59) {
				this.logoOffset += 3;
			}
		}

		if(this.logoOffset == this.targetY - 59) {
			changeScene(((byte)2));
			// Same -1 as in openCurtain: the increment below brings the new scene's counter back to 0.
			frameCounter = -1;
		}

		++frameCounter;
	}

	/**
	 * Lines start at the bottom edge, 20 px apart, and rise 2 px per frame. With 22 lines the
	 * scene ends after frame (320 + 440) / 2 + 10 = 390, when the last line has left the top, and
	 * moves to loading.
	 */
	private void drawPrologue() {
		SpriteRenderer.draw(39, 0, 0, 20, ((byte)0), 0);
		int i = 0;
		while(i < GameCanvas.prologueLines.length) {
			SpriteRenderer.draw(((byte)4), GameCanvas.prologueLines[i], 120, GameCanvas.SCREEN_HEIGHT - frameCounter * 2 + i * 20, 17, 0, 1);
			++i;
		}

		++frameCounter;
		if(frameCounter > (GameCanvas.SCREEN_HEIGHT + GameCanvas.prologueLines.length * 20) / 2 + 10) {
			changeScene(((byte)1));
		}
	}

	/**
	 * Sets the small font, then runs the current scene. A state with no case draws nothing here,
	 * but the draw queue is still flushed at the end.
	 */
	protected void paint(Graphics g) {
		g.setFont(GameCanvas.fontSmall);
		switch(GameCanvas.currentState) {
		case -2: {
			this.drawIntro(g, -2);
			break;
		}
		case -1: {
			this.drawIntro(g, -1);
			break;
		}
		case 0: {
			this.updateIntro();
			break;
		}
		case 1: {
			this.clearScreen(0);
			this.drawLoading();
			break;
		}
		case 2: {
			this.clearScreen(0);
			this.drawMainMenu();
			break;
		}
		case 4: {
			this.drawSoundSettings(g, 0, 0);
			break;
		}
		case 5: {
			this.drawHelp(g);
			break;
		}
		case 6: {
			this.drawStory(g);
			break;
		}
		case 7: {
			// Game logic advances once per paint, so the table's pace follows the repaint rate.
			this.gameState.update();
			this.gameState.render();
			// showNotify resumes a paused game into this scene with pendingPause set. The table is
			// drawn for one frame, and then the pause screen returns until the right soft key is
			// pressed.
			if(this.pendingPause) {
				GameCanvas.changeScene(((byte)9));
			}

			break;
		}
		case 8: {
			this.drawEnding();
			break;
		}
		case 9: {
			SpriteRenderer.draw(((byte)4), "暂停", 120, 160, 17, 0, 100);
			this.pendingPause = false;
			break;
		}
		case 10: {
			this.drawEmpty(g, 1);
			break;
		}
		case 11: {
			this.drawEmpty(g, 0);
			break;
		}
		case 12: {
			this.drawTileBackground();
			// menuCursor is the character index here and stays within 0..4 under the scene-12 key
			// handler.
			SpriteRenderer.draw(((byte)4), GameData.characterNames[GameCanvas.menuCursor], 120, 160, 17, 16777215, 100);
			break;
		}
		case 13: {
			this.drawPlayField(g, 46, 100);
			if(this.gameState.showingScore) {
				this.gameState.drawScoreboard(0, 160);
			}

			break;
		}
		case 14: {
			this.drawDialogText(0, GameCanvas.SCREEN_HEIGHT);
			break;
		}
		case 15: {
			this.drawAbout(g);
			break;
		}
		case 16: {
			this.drawMenuItems();
			break;
		}
		case 17: {
			this.gameState.render();
			this.drawItemGrid();
			// The queued table and grid are flushed here so they are painted before drawItemInfo,
			// which draws straight through g under a clip rectangle.
			this.flushDrawQueue(g);
			this.drawItemInfo(g, 46, 200, GameCanvas.frameCounter);
			break;
		}
		case 18: {
			this.resetGame();
			break;
		}
		case 19: {
			this.gameState.render();
			this.goToShop();
			break;
		}
		case 20: {
			this.gameState.render();
			this.openCurtain();
			break;
		}
		case 21: {
			this.closeCurtain();
			break;
		}
		case 22: {
			this.newCampaign();
			break;
		}
		case 23: {
			// Pinned on every frame, so drawTileBackground's own increment cannot accumulate and
			// the background stays still.
			GameCanvas.frameCounter = 55;
			this.drawTileBackground();
			this.drawResumeMenu();
			break;
		}
		case 24: {
			this.drawSoundPrompt();
			break;
		}
		case 25: {
			this.drawTips();
			break;
		}
		case 26: {
			this.drawIntro(g, 26);
		}
		}

		this.flushDrawQueue(g);
	}

	/**
	 * There is a single row, so the highlight bar, placed by frameCounter, stays on row 0 because
	 * the sound handler never changes frameCounter. The value text follows SoundSettings.soundOn,
	 * which the fire keys toggle.
	 */
	public void drawSoundSettings(Graphics graphics, int x, int y) {
		String[] labels = new String[]{"音效设置"};
		this.clearScreen(0);
		SpriteRenderer.draw(((byte)0), x + 146, y + 30 + 40 * GameCanvas.frameCounter - 2, 42, 20, 4, 4, true, 20, 16711680, 100);
		int i;
		for(i = 0; i < labels.length; ++i) {
			SpriteRenderer.draw(((byte)4), labels[i], x + 30, y + 30 + 40 * i, 20, 16777215, 100);
			String value = null;
			switch(i) {
			case 0: {
				value = SoundSettings.soundOn ? "打开" : "关闭";
			}
			}

			SpriteRenderer.draw(((byte)4), value, x + 150, y + 30 + 40 * i, 20, 16777215, 100);
		}
	}

	private void drawHelp(Graphics g) {
		this.clearScreen(0);
		// With 23 help lines this gives (23 - 1) / 5 + 1 = 5 pages, and the last page holds 3
		// lines.
		this.pageCount = (GameCanvas.helpLines.length - 1) / 5 + 1;
		if(GameCanvas.frameCounter >= this.pageCount || GameCanvas.frameCounter < 0) {
			// Wraps a counter that is one page out of range. For example -1 becomes 4 and 5
			// becomes 0. The key handler already clamps paging, so this only covers values set
			// elsewhere.
			GameCanvas.frameCounter = (GameCanvas.frameCounter + this.pageCount) % this.pageCount;
		}

		int start = GameCanvas.frameCounter * 5;
		SpriteRenderer.draw(((byte)4), "游戏帮助", 121, 30, 17, 16777215, 111);
		int i;
		for(i = 0; i < 5 && start + i < GameCanvas.helpLines.length; ++i) {
			SpriteRenderer.draw(((byte)4), GameCanvas.helpLines[start + i], 120, 70 + i * 20, 17, 16777215, 111);
		}

		if(GameCanvas.frameCounter != 0) {
			// Read as MIDP anchors, 24 is TOP|RIGHT and 20 is TOP|LEFT, so "<<" ends just left of
			// centre and ">>" starts just right of it.
			SpriteRenderer.draw(((byte)4), "<<", 119, 300, 24, 16777215, 111);
		}

		if(GameCanvas.frameCounter != this.pageCount - 1) {
			SpriteRenderer.draw(((byte)4), ">>", 121, 300, 20, 16777215, 111);
		}
	}

	private void drawAbout(Graphics g) {
		this.clearScreen(0);
		SpriteRenderer.draw(((byte)4), "关      于", 120, 20, 16 | 1, 16777215, 1);
		for(int i = 0; i < GameCanvas.aboutLines.length; ++i) {
			SpriteRenderer.draw(((byte)4), GameCanvas.aboutLines[i], 120, 50 + i * 30, 16 | 1, 16777215, 1);
		}
	}

	/**
	 * True when value is 1 and state is 1, or when value is anything else and state is 0. The
	 * resume check passes the character index as value and the stored round as state.
	 */
	public boolean matchesState(int value, int state) {
		if(value == 1) {
			return state == 1;
		}
		return state == 0;
	}

	/**
	 * Input is routed by currentState. Most scenes map the left soft key, fire and 5 to confirm,
	 * and the right soft key to back. A few cases fall through into an empty default, which has no
	 * further effect.
	 */
	public void keyPressed(int keyCode) {
		switch(GameCanvas.currentState) {
		case -2: {
			// Any key skips the current logo, plays its sound and moves to the next logo.
			SpriteRenderer.playSound(27);
			GameCanvas.changeScene(((byte)-1));
			break;
		}
		case -1: {
			SpriteRenderer.playSound(42);
			GameCanvas.changeScene(((byte)26));
			break;
		}
		case 0: {
			// Skipping sets the logo fields to the values updateIntro would have reached at its
			// last frame.
			this.logoY = 12;
			this.targetY = 200;
			this.logoX = 45;
			this.logoOffset = 141;
			GameCanvas.changeScene(((byte)2));
			break;
		}
		case 2: {
			// Input is ignored until frame 14, when drawMainMenu first shows the menu arrows and
			// items.
			if(GameCanvas.frameCounter <= 13) {
				break;
			}

			switch(keyCode) {
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				SpriteRenderer.playSound(23);
				switch(GameCanvas.menuCursor) {
				case 0: {
					// A new game from the main menu is always mode 3 and never special. Scene 22
					// then starts the campaign with whatever selectedCharacter already holds.
					GameState.mode = 3;
					GameCanvas.isSpecialRound = false;
					GameCanvas.changeScene(((byte)22));
					break;
				}
				case 1: {
					GameCanvas.changeScene(((byte)5));
					break;
				}
				case 2: {
					GameCanvas.changeScene(((byte)15));
					break;
				}
				case 3: {
					GameMIDlet.quit();
				}
				}

				break;
			}
			case GameCanvas.KEY_RIGHT:
			case GameCanvas.KEY_NUM6: {
				// Right and left wrap the cursor over the four items: 0 new game, 1 help, 2 about,
				// 3 quit.
				GameCanvas.menuCursor = GameCanvas.menuCursor + 1 > 3 ? 0 : GameCanvas.menuCursor + 1;
				break;
			}
			case GameCanvas.KEY_LEFT:
			case GameCanvas.KEY_NUM4: {
				GameCanvas.menuCursor = GameCanvas.menuCursor - 1 < 0 ? 3 : GameCanvas.menuCursor - 1;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 4: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(GameCanvas.previousState);
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				SoundSettings.soundOn = !SoundSettings.soundOn;
			}
			}

			break;
		}
		case 5: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT:
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// previousState is the menu that opened help, either the main menu or the in-game
				// menu, so help returns there.
				GameCanvas.changeScene(GameCanvas.previousState);
				break;
			}
			case GameCanvas.KEY_RIGHT:
			case GameCanvas.KEY_NUM6: {
				if(GameCanvas.frameCounter < this.pageCount - 1) {
					GameCanvas.frameCounter += 1;
				}

				break;
			}
			case GameCanvas.KEY_LEFT:
			case GameCanvas.KEY_NUM4: {
				if(GameCanvas.frameCounter > 0) {
					GameCanvas.frameCounter -= 1;
				}

				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 6: {
			switch(keyCode) {
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// Leaving the story goes to loading. Paging between stories does not reset
				// frameCounter, so a newly chosen story continues from the current scroll
				// position.
				GameCanvas.changeScene(((byte)1));
				break;
			}
			case GameCanvas.KEY_RIGHT:
			case GameCanvas.KEY_NUM6: {
				// Four stories; selectedCharacter wraps within 0..3.
				GameCanvas.selectedCharacter += 1;
				if(GameCanvas.selectedCharacter > 3) {
					GameCanvas.selectedCharacter = 0;
				}

				break;
			}
			case GameCanvas.KEY_LEFT:
			case GameCanvas.KEY_NUM4: {
				GameCanvas.selectedCharacter -= 1;
				if(GameCanvas.selectedCharacter < 0) {
					GameCanvas.selectedCharacter = 3;
				}

				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 7: {
			this.gameState.onKeyPressed(keyCode);
			break;
		}
		case 8: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_LEFT: {
				GameCanvas.changeScene(((byte)12));
				// hasNewCharacter only matters on the ending screen, so it is cleared when leaving it.
				this.hasNewCharacter = false;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 9: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)7));
			}
			default: {
				break;
			}
			}
			break;
		}
		case 10: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)11));
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// selection is 0 on entry, so only an explicit press of down, which sets 1, marks
				// the round as special.
				GameCanvas.isSpecialRound = GameCanvas.selection == 1;
				GameCanvas.changeScene(((byte)12));
				break;
			}
			case GameCanvas.KEY_DOWN:
			case GameCanvas.KEY_NUM8: {
				GameCanvas.selection = 1;
				GameCanvas.scrollOffset = 0;
				break;
			}
			case GameCanvas.KEY_UP:
			case GameCanvas.KEY_NUM2: {
				GameCanvas.selection = -1;
				GameCanvas.scrollOffset = 0;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 11: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)2));
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// Only up, which sets -1, selects mode 3. Leaving the selection at 0 or pressing
				// down gives mode 4.
				GameState.mode = ((byte)(GameCanvas.selection == -1 ? 3 : 4));
				GameCanvas.changeScene(((byte)10));
				break;
			}
			case GameCanvas.KEY_DOWN:
			case GameCanvas.KEY_NUM8: {
				GameCanvas.selection = 1;
				GameCanvas.scrollOffset = 0;
				break;
			}
			case GameCanvas.KEY_UP:
			case GameCanvas.KEY_NUM2: {
				GameCanvas.selection = -1;
				GameCanvas.scrollOffset = 0;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 12: {
			if(GameCanvas.selection != 0) {
				return;
			}

			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)2));
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// In a normal round, a character whose progress entry [0] is 0 cannot be chosen
				// and the key does nothing. Special rounds skip the check. If reading the table
				// throws, the trace is printed and the character is selected anyway.
				try {
					if(!GameCanvas.isSpecialRound) {
						if(GameState.mode == 3) {
							if(GameState.mainProgress[GameCanvas.menuCursor][0] == 0) {
								return;
							}
						}
						else if(GameState.sideProgress[GameCanvas.menuCursor][0] == 0) {
							return;
						}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}

				this.setSelection(GameCanvas.menuCursor);
				GameCanvas.changeScene(((byte)23));
				break;
			}
			case GameCanvas.KEY_RIGHT:
			case GameCanvas.KEY_NUM6: {
				if(GameCanvas.menuCursor != 9) {
					GameCanvas.menuCursor += 1;
					if(GameCanvas.menuCursor > 4) {
						GameCanvas.menuCursor = 0;
					}
				}

				break;
			}
			case GameCanvas.KEY_LEFT:
			case GameCanvas.KEY_NUM4: {
				if(GameCanvas.menuCursor != 9) {
					GameCanvas.menuCursor -= 1;
					if(GameCanvas.menuCursor < 0) {
						GameCanvas.menuCursor = 4;
					}
				}

				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 13: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)20));
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// frameCounter acts as a two-way toggle here: left and right both flip it between
				// 0 and 1.
				this.gameState.applyMenuChoice(GameCanvas.frameCounter);
				break;
			}
			case GameCanvas.KEY_RIGHT:
			case GameCanvas.KEY_NUM6: {
				GameCanvas.frameCounter = GameCanvas.frameCounter == 0 ? 1 : 0;
				break;
			}
			case GameCanvas.KEY_LEFT:
			case GameCanvas.KEY_NUM4: {
				GameCanvas.frameCounter = GameCanvas.frameCounter == 0 ? 1 : 0;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 14: {
			switch(keyCode) {
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// Fire pages through the dialog. For a 20-character text, fire while characters
				// are still appearing fills the window at once (textEnd becomes 16). The next fire
				// moves textStart to 16 so characters 17..20 appear. Fire once textEnd reaches 20
				// returns to the table.
				int length = GameCanvas.currentText.length();
				if(GameCanvas.textEnd >= length) {
					GameCanvas.changeScene(((byte)7));
					break;
				}

				if(GameCanvas.textEnd < GameCanvas.textStart + 16) {
					GameCanvas.textEnd = Math.min(GameCanvas.textStart + 16, length);
					break;
				}

				GameCanvas.textStart = GameCanvas.textEnd;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 15: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)2));
			}
			default: {
				break;
			}
			}
			break;
		}
		case 16: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)7));
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// frameCounter is the menu row: 0 returns to the table, 1 opens help, 2 redeals.
				switch(GameCanvas.frameCounter) {
				case 0: {
					GameCanvas.changeScene(((byte)7));
					break;
				}
				case 1: {
					GameCanvas.changeScene(((byte)5));
					break;
				}
				case 2: {
					byte firstBidder;
					// The first bidder is seat 1 when player 0 is a farmer (role 0), otherwise the
					// seat of a random player.
					if(GameState.players[0].role == 0) {
						firstBidder = 1;
					}
					else {
						firstBidder = GameState.players[GameData.randomPlayerIndex()].seat;
					}

					// The first bidder is set before dealHand(3) runs, and then play returns to
					// the table.
					this.gameState.setFirstBidder(firstBidder);
					this.gameState.dealHand(((byte)3));
					GameCanvas.changeScene(((byte)7));
				}
				}

				break;
			}
			case GameCanvas.KEY_DOWN:
			case GameCanvas.KEY_NUM8: {
				GameCanvas.frameCounter = GameCanvas.frameCounter + 1 > 2 ? 0 : GameCanvas.frameCounter + 1;
				break;
			}
			case GameCanvas.KEY_UP:
			case GameCanvas.KEY_NUM2: {
				GameCanvas.frameCounter = GameCanvas.frameCounter - 1 < 0 ? 2 : GameCanvas.frameCounter - 1;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 17: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)7));
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// frameCounter is the shop slot 0..5 in the same order drawItemGrid lays them out.
				this.gameState.buyItem(GameCanvas.frameCounter);
				break;
			}
			case GameCanvas.KEY_RIGHT:
			case GameCanvas.KEY_NUM6: {
				// Movement stays inside the 3x2 grid. Right stops at the last column (2 and 5),
				// left at the first (0 and 3), down adds 3 only from the top row, and up subtracts
				// 3 only from the bottom row.
				if(GameCanvas.frameCounter != 2 && GameCanvas.frameCounter != 5) {
					GameCanvas.frameCounter += 1;
					GameCanvas.scrollOffset = 0;
				}

				break;
			}
			case GameCanvas.KEY_LEFT:
			case GameCanvas.KEY_NUM4: {
				if(GameCanvas.frameCounter != 0 && GameCanvas.frameCounter != 3) {
					GameCanvas.frameCounter -= 1;
					GameCanvas.scrollOffset = 0;
				}

				break;
			}
			case GameCanvas.KEY_DOWN:
			case GameCanvas.KEY_NUM8: {
				if(GameCanvas.frameCounter < 3) {
					GameCanvas.frameCounter += 3;
					GameCanvas.scrollOffset = 0;
				}

				break;
			}
			case GameCanvas.KEY_UP:
			case GameCanvas.KEY_NUM2: {
				if(GameCanvas.frameCounter > 2) {
					GameCanvas.frameCounter -= 3;
					GameCanvas.scrollOffset = 0;
				}

				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 23: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				GameCanvas.changeScene(((byte)12));
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				if(GameCanvas.menuSelection == 0) {
					// a saved game for the selected character can be resumed directly
					if(!GameCanvas.isSpecialRound
							&& (GameState.mode == 3 && GameState.mainProgress[GameCanvas.selectedCharacter][11] == 1 && this.matchesState(GameCanvas.selectedCharacter, GameState.mainProgress[GameCanvas.selectedCharacter][1])
							|| GameState.mode == 4 && GameState.sideProgress[GameCanvas.selectedCharacter][12] == 1 && this.matchesState(GameCanvas.selectedCharacter, GameState.sideProgress[GameCanvas.selectedCharacter][1]))) {
						this.gameState.startCampaign(GameCanvas.isSpecialRound, GameState.mode, GameCanvas.selectedCharacter);
						GameCanvas.changeScene(((byte)6));
						return;
					}

					// With no resumable save, continue goes through loading and seating. The other
					// row starts a new campaign through scene 22.
					GameCanvas.changeScene(((byte)1));
					break;
				}

				GameCanvas.changeScene(((byte)22));
				break;
			}
			case GameCanvas.KEY_DOWN:
			case GameCanvas.KEY_NUM8: {
				GameCanvas.menuSelection = 1;
				break;
			}
			case GameCanvas.KEY_UP:
			case GameCanvas.KEY_NUM2: {
				GameCanvas.menuSelection = 0;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 24: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_RIGHT: {
				// Both answers store the sound choice and then go to the first logo scene.
				SoundSettings.soundOn = false;
				GameCanvas.changeScene(((byte)-2));
				break;
			}
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				SoundSettings.soundOn = true;
				GameCanvas.changeScene(((byte)-2));
			}
			default: {
				break;
			}
			}
			break;
		}
		case 25: {
			switch(keyCode) {
			case GameCanvas.KEY_SOFT_LEFT:
			case GameCanvas.KEY_FIRE:
			case GameCanvas.KEY_NUM5: {
				// Tips are paged with pageCount computed by drawTips. After the last page a
				// special round opens the curtain directly, and a normal round goes through scene
				// 18, which resets the score display first.
				if(GameCanvas.frameCounter < this.pageCount - 1) {
					GameCanvas.frameCounter += 1;
					break;
				}

				if(GameCanvas.isSpecialRound) {
					GameCanvas.changeScene(((byte)20));
					break;
				}

				GameCanvas.changeScene(((byte)18));
				break;
			}
			default: {
				break;
			}
			}
			break;
		}
		case 26: {
			// The third logo leads to the main menu.
			SpriteRenderer.playSound(9);
			GameCanvas.changeScene(((byte)2));
		}
		}
	}

	/**
	 * Builds the seat list with the player's own character first: 3 entries in mode 3, 4 otherwise. A
	 * special round instead draws a random set from 10 characters, with characterId first.
	 */
	public byte[] seatCharacters(int characterId) {
		if(GameCanvas.isSpecialRound) {
			// The special-round list is shuffleDeck over characters 0..9 with characterId kept
			// first and mode entries returned, so 3 seats in mode 3 and 4 in mode 4.
			return GameCanvas.shuffleDeck(characterId, 10, GameState.mode);
		}

		// playerIds[i] is i + 1, so when characterId equals round + 1 it would otherwise appear twice
		// in the list. Advancing the round first moves the other seats past it.
		if(characterId == GameState.round + 1) {
			this.nextRound();
		}

		byte[] seats = new byte[GameState.mode == 3 ? 3 : 4];
		seats[0] = ((byte)characterId);
		if(GameState.mode == 3) {
			// This reads playerIds[round + 1], so in mode 3 the round must stay at most 3.
			seats[2] = GameCanvas.playerIds[GameState.round + 1];
			seats[1] = GameCanvas.playerIds[GameState.round];
		}
		else {
			// Example for round 2 and character 0: seat 2 is playerIds[2] = 3, seat 1 is the
			// highest-index id below index 2, which is 2, and seat 3 skips 2 and takes 1, giving
			// {0, 2, 3, 1}. At round 0 no index qualifies, so seats 1 and 3 come from fallbackIds
			// as 10 and 11.
			seats[2] = GameCanvas.playerIds[GameState.round];
			seats[1] = GameCanvas.pickUnusedByte(characterId, -1, GameState.round, GameCanvas.playerIds, GameCanvas.fallbackIds);
			seats[3] = GameCanvas.pickUnusedByte(characterId, seats[1], GameState.round, GameCanvas.playerIds, GameCanvas.fallbackIds);
		}

		return seats;
	}

	/**
	 * Scans indexed from the end and returns the first entry whose index is below maxIndex and
	 * which equals neither exclusion. If none qualifies, it returns the first fallback entry that
	 * avoids both. If that also fails, it returns 0.
	 */
	public static byte pickUnusedByte(int exclude1, int exclude2, int maxIndex, byte[] indexed, byte[] fallback) {
		byte result = 0;
		boolean found = false;
		int i;
		for(i = indexed.length - 1; i >= 0; --i) {
			if(i < maxIndex && indexed[i] != exclude1) {
				if(indexed[i] != exclude2) {
					result = indexed[i];
					found = true;
					break;
				}
			}
		}

		if(!found) {
			i = 0;
			while(i < fallback.length) {
				if(fallback[i] != exclude1 && fallback[i] != exclude2) {
					result = fallback[i];
					break;
				}

				++i;
			}
		}

		return result;
	}

	/**
	 * Fills 0..deckSize-1 and moves mandatory to slot 0 when it is in range. Each later slot is
	 * then swapped with a random slot in 1..deckSize-1, so slot 0 never moves. The >>> 1 keeps the
	 * random value non-negative before the modulo. outSize must not exceed deckSize.
	 */
	public static byte[] shuffleDeck(int mandatory, int deckSize, int outSize) {
		byte[] deck = new byte[deckSize];
		int i;
		for(i = 0; i < deckSize; ++i) {
			deck[i] = ((byte)i);
		}

		for(i = 0; i < deck.length; ++i) {
			if(deck[i] == mandatory) {
				deck[i] = deck[0];
				deck[0] = ((byte)mandatory);
			}
		}

		for(i = 1; i < deck.length; ++i) {
			int j = (GameState.random.nextInt() >>> 1) % (deckSize - 1) + 1;
			byte tmp = deck[i];
			deck[i] = deck[j];
			deck[j] = tmp;
		}

		byte[] hand = new byte[outSize];
		i = 0;
		while(i < outSize) {
			hand[i] = deck[i];
			++i;
		}

		return hand;
	}

	/**
	 * Releases are forwarded whatever the scene.
	 */
	public void keyReleased(int keyCode) {
		this.gameState.onKeyReleased(keyCode);
	}

	/**
	 * After sorting, entries are drawn in queue order, so a larger zOrder ends up painted over a
	 * smaller one. The count is then reset so the next frame starts with an empty queue.
	 */
	private void flushDrawQueue(Graphics g) {
		this.sortDrawQueue();
		int i;
		for(i = 0; i < SpriteRenderer.queueCount; ++i) {
			SpriteRenderer.drawEntry(g, SpriteRenderer.drawQueue[i]);
		}

		SpriteRenderer.queueCount = 0;
	}

	/**
	 * Insertion sort by zOrder. Only strictly smaller values move left, so equal values keep their
	 * queue order. For example, zOrders 100, 1, 100 become 1, 100, 100 with the two 100s in their
	 * original order.
	 */
	private void sortDrawQueue() {
		int i = 0;
		int entry;
		for(i = 1; i < SpriteRenderer.queueCount; ++i) {
			if(SpriteRenderer.zOrder[SpriteRenderer.drawQueue[i]] < SpriteRenderer.zOrder[SpriteRenderer.drawQueue[i - 1]]) {
				entry = SpriteRenderer.drawQueue[i];
				int j = i - 1;
				do {
					SpriteRenderer.drawQueue[j + 1] = SpriteRenderer.drawQueue[j];
				}
				while(--j >= 0 && SpriteRenderer.zOrder[entry] < SpriteRenderer.zOrder[SpriteRenderer.drawQueue[j]]);

				SpriteRenderer.drawQueue[j + 1] = entry;
			}
		}
	}

	/**
	 * Starts a dialog from its first character. The seat that speaks is kept in dialogSeat and
	 * passed to drawPanel.
	 */
	static void startDialog(String text, int seat) {
		GameCanvas.currentText = text;
		GameCanvas.textStart = 0;
		GameCanvas.textEnd = 0;
		GameCanvas.dialogSeat = seat;
		GameCanvas.changeScene(((byte)14));
	}

	public void drawDialogText(int x, int y) {
		this.drawPanel(x, y - 1, GameCanvas.dialogSeat);
		int start = GameCanvas.textStart;
		int line = 0;
		int end;
		do {
			// Lines hold 8 characters, and the window is at most 16, so at most two lines show.
			// With y = 320 they sit at 289 and 319.
			end = Math.min(start + 8, GameCanvas.textEnd);
			SpriteRenderer.draw(((byte)4), GameCanvas.currentText.substring(start, end), x + 40, y - 30 + line * 30 - 1, 36, 16777215, 100);
			start = end;
			++line;
		}
		while(end < GameCanvas.textEnd);

		// Reveals one more character per frame until the window holds 16 characters or the text
		// ends.
		if(GameCanvas.textEnd < Math.min(GameCanvas.textStart + 16, GameCanvas.currentText.length())) {
			++GameCanvas.textEnd;
		}
	}

	public void drawPanel(int x, int y, int seat) {
		// A filled panel 240x62 with a one-pixel-smaller outline in a second colour drawn over it.
		SpriteRenderer.draw(((byte)1), x, y, 240, 62, true, 36, 11626764, 100);
		SpriteRenderer.draw(((byte)1), x, y, 239, 61, false, 36, 16773995, 100);
	}

	private void openCurtain() {
		// Runs once per opening: starts the hand and cycles animFrame through 0..3.
		if(GameCanvas.frameCounter == 0) {
			this.gameState.startHand();
			++GameCanvas.animFrame;
			if(GameCanvas.animFrame >= 4) {
				GameCanvas.animFrame = 0;
			}

			GameCanvas.stepIndex = 0;
		}

		// Each bar starts 160 px tall, covering the screen between them, and shrinks 10 px per
		// frame to 0 at frame 16. Frame 17 switches to the table, and the -1 makes the table
		// scene's counter start at 0 after the increment below.
		if(GameCanvas.frameCounter < 17) {
			SpriteRenderer.draw(((byte)1), 0, 0, GameCanvas.SCREEN_WIDTH, 10 * (16 - GameCanvas.frameCounter), true, 20, 0, 1000);
			SpriteRenderer.draw(((byte)1), 0, 0, 239, 10 * (16 - GameCanvas.frameCounter) - 1, false, 20, 16777215, 1000);
			SpriteRenderer.draw(((byte)1), 0, GameCanvas.SCREEN_HEIGHT - 10 * (16 - GameCanvas.frameCounter), GameCanvas.SCREEN_WIDTH, 10 * (16 - GameCanvas.frameCounter), true, 20, 0, 1000);
			SpriteRenderer.draw(((byte)1), 0, GameCanvas.SCREEN_HEIGHT - 10 * (16 - GameCanvas.frameCounter), 239, 10 * (16 - GameCanvas.frameCounter) - 1, false, 20, 16777215, 1000);
		}
		else {
			GameCanvas.changeScene(((byte)7));
			GameCanvas.frameCounter = -1;
		}

		++GameCanvas.frameCounter;
	}

	private void closeCurtain() {
		// Mirror of openCurtain: the bars grow 10 px per frame until they meet at 160 px, then the
		// outcome of the round picks the next scene.
		if(GameCanvas.frameCounter < 17) {
			SpriteRenderer.draw(((byte)1), 0, 0, GameCanvas.SCREEN_WIDTH, 10 * GameCanvas.frameCounter, true, 20, 0, 1000);
			SpriteRenderer.draw(((byte)1), 0, 0, 239, 10 * GameCanvas.frameCounter - 1, false, 20, 16777215, 1000);
			SpriteRenderer.draw(((byte)1), 0, GameCanvas.SCREEN_HEIGHT - 10 * GameCanvas.frameCounter, GameCanvas.SCREEN_WIDTH, 10 * GameCanvas.frameCounter, true, 20, 0, 1000);
			SpriteRenderer.draw(((byte)1), 0, GameCanvas.SCREEN_HEIGHT - 10 * GameCanvas.frameCounter, 239, 10 * GameCanvas.frameCounter - 1, false, 20, 16777215, 1000);
		}
		else {
			// A special round always ends at the main menu, and so does a negative score for
			// player 0.
			if(GameCanvas.isSpecialRound) {
				GameCanvas.changeScene(((byte)2));
			}
			else if(GameState.players[0].score < 0) {
				GameCanvas.changeScene(((byte)2));
			}
			else if(GameState.players[2].score > 0 || GameState.players[1].score > 0) {
				if(this.gameState.gameOver) {
					GameCanvas.changeScene(((byte)2));
				}
				else {
					GameCanvas.changeScene(((byte)18));
				}
			}
			else if(GameState.round < 3) {
				this.nextRound();
				if(this.gameState.gameOver) {
					GameCanvas.changeScene(((byte)2));
				}
				else {
					GameCanvas.changeScene(((byte)1));
				}
			}
			else {
				// all rounds won: unlock the next character
				if(GameCanvas.selectedCharacter < 3) {
					if(GameState.mode == 3) {
						if(GameState.mainProgress[GameCanvas.selectedCharacter + 1][0] == 0) {
							GameState.mainProgress[GameCanvas.selectedCharacter + 1][0] = 1;
							this.hasNewCharacter = true;
						}
					}
					else if(GameState.sideProgress[GameCanvas.selectedCharacter + 1][0] == 0) {
						GameState.sideProgress[GameCanvas.selectedCharacter + 1][0] = 1;
						this.hasNewCharacter = true;
					}
				}

				GameCanvas.changeScene(((byte)8));
			}

			// finishHand runs after the next scene is chosen, so the score checks above read the
			// hand's final scores.
			this.gameState.finishHand();
			GameCanvas.frameCounter = -1;
		}

		++GameCanvas.frameCounter;
	}

	/**
	 * Advances the round and records it for selectedCharacter in the mode's progress table. Index 10
	 * gets round * 10 + 10, e.g. 30 for round 2.
	 */
	public void nextRound() {
		++GameState.round;
		GameState.roundFlag = 1;
		if(GameState.mode == 3) {
			GameState.mainProgress[GameCanvas.selectedCharacter][1] = ((short)GameState.round);
			GameState.mainProgress[GameCanvas.selectedCharacter][11] = ((short)GameState.roundFlag);
			// Mode 3 keeps the flag in index 11, while mode 4 keeps it in 12 and also clears index
			// 11. Index 10 gets round * 10 + 10, as the javadoc gives.
			GameState.mainProgress[GameCanvas.selectedCharacter][9] = 0;
			GameState.mainProgress[GameCanvas.selectedCharacter][10] = ((short)(GameState.round * 10 + 10));
		}
		else {
			GameState.sideProgress[GameCanvas.selectedCharacter][1] = ((short)GameState.round);
			GameState.sideProgress[GameCanvas.selectedCharacter][12] = ((short)GameState.roundFlag);
			GameState.sideProgress[GameCanvas.selectedCharacter][9] = 0;
			GameState.sideProgress[GameCanvas.selectedCharacter][11] = 0;
			GameState.sideProgress[GameCanvas.selectedCharacter][10] = ((short)(GameState.round * 10 + 10));
		}
	}

	private void drawSoundPrompt() {
		this.clearScreen(0);
		SpriteRenderer.draw(((byte)4), "是否开启声音？", 120, 254, 17, 16777215, 10);
		SpriteRenderer.draw(((byte)4), "是", 10, 314, 36, 16777215, 10);
		SpriteRenderer.draw(((byte)4), "否", 230, 314, 40, 16777215, 10);
	}

	/**
	 * The route is scene 13 and then the opening curtain. The scoreboard flag and turn count are
	 * cleared first so the new hand starts without them.
	 */
	private void resetGame() {
		GameCanvas.changeScene(((byte)13));
		this.gameState.showingScore = false;
		this.gameState.turnCount = 0;
	}

	/**
	 * Scene 19 draws the table for one frame before this moves to the shop, so the shop opens over
	 * the current table.
	 */
	private void goToShop() {
		GameCanvas.changeScene(((byte)17));
	}

	private void newCampaign() {
		this.gameState.startCampaign(GameCanvas.isSpecialRound, GameState.mode, GameCanvas.selectedCharacter);
		GameCanvas.changeScene(((byte)6));
	}

	public void drawResumeMenu() {
		int baseX = 80;
		int baseY = 135;
		int i;
		for(i = 0; i < 2; ++i) {
			// The selected row is shifted 10 px left, and a pointer at x 65 marks it.
			int x = baseX - (GameCanvas.menuSelection == i ? 10 : 0);
			int y = baseY + 25 * i;
			SpriteRenderer.draw(40, x, y, 20, ((byte)0), 100);
			String label = i == 0 ? "继续游戏" : "重新游戏";
			SpriteRenderer.draw(((byte)4), label, x + 40, y + 4, 17, 16777215, 100);
			if(GameCanvas.menuSelection != i) {
				continue;
			}

			SpriteRenderer.draw(10, baseX - 10 - 5, y + 9, 20, ((byte)0), 100);
		}
	}

	private void drawLoading() {
		this.clearScreen(0);
		SpriteRenderer.draw(52, 34, 280, 0, 6, 173, 22, 36, ((byte)0), 0);
		// The bar grows 6 px per frame, up to 156 px on the last drawn frame, 26. Frame 10 seats
		// the table once, and after frame 26 the scene moves to 18.
		SpriteRenderer.draw(52, 39, 272, 0, 0, 6 * GameCanvas.frameCounter, 6, 36, ((byte)0), 0);
		if(GameCanvas.frameCounter == 10) {
			this.gameState.seatTable(GameCanvas.isSpecialRound, GameState.mode, GameCanvas.selectedCharacter);
		}

		++GameCanvas.frameCounter;
		if(GameCanvas.frameCounter >= 27) {
			GameCanvas.changeScene(((byte)18));
		}
	}

	public void drawTips() {
		int start;
		this.clearScreen(0);
		SpriteRenderer.draw(((byte)4), "游戏提示", 121, 10, 17, 16711680, 111);
		SpriteRenderer.draw(((byte)1), -1, 40, 242, 240, false, 20, 16777215, 1);
		// Tips show the same helpLines as help, 30 px apart, so pageCount is again 5.
		this.pageCount = (GameCanvas.helpLines.length - 1) / 5 + 1;
		if(GameCanvas.frameCounter >= this.pageCount || GameCanvas.frameCounter < 0) {
			GameCanvas.frameCounter = (GameCanvas.frameCounter + this.pageCount) % this.pageCount;
		}

		start = GameCanvas.frameCounter * 5;
		int i;
		for(i = 0; i < 5 && start + i < GameCanvas.helpLines.length; ++i) {
			SpriteRenderer.draw(((byte)4), GameCanvas.helpLines[start + i], 120, 45 + i * 30, 17, 16777215, 1);
		}

		SpriteRenderer.draw(((byte)4), "继续", 2, 318, 36, 16777215, 1);
	}

	public void drawEnding() {
		this.clearScreen(0);
		SpriteRenderer.draw(((byte)4), "恭喜过关", 121, 10, 17, 16711680, 111);
		SpriteRenderer.draw(((byte)1), -1, 40, 242, 240, false, 20, 16777215, 1);
		SpriteRenderer.draw(((byte)4), "经过一番激烈厮杀", 120, 45, 17, 16777215, 1);
		SpriteRenderer.draw(((byte)4), "最后的胜利者是：", 120, 75, 17, 16777215, 1);
		String winnerName = GameData.characterNames[GameCanvas.selectedCharacter];
		SpriteRenderer.draw(((byte)4), winnerName, 120, 105, 17, 16711680, 1);
		if(GameCanvas.selectedCharacter < 9) {
			// blinkTick % 4 / 2 is 0 for two ticks out of every four, so the unlock line flashes
			// on and off.
			if(this.hasNewCharacter && GameMIDlet.blinkTick % 4 / 2 == 0) {
				SpriteRenderer.draw(((byte)4), new StringBuffer().append("新人物：").append(GameData.characterNames[GameCanvas.selectedCharacter + 1]).toString(), 120, 195, 17, 65280, 1);
			}
		}

		SpriteRenderer.draw(((byte)4), "退出", 2, 318, 36, 16777215, 1);
	}

	/**
	 * Canvas calls this when the screen comes back. A paused game is resumed into the table with
	 * pendingPause set, so paint draws one table frame and then returns to the pause scene.
	 */
	public void showNotify() {
		if(GameCanvas.currentState == 9) {
			GameCanvas.changeScene(((byte)7));
			this.pendingPause = true;
			this.repaint();
		}
	}

	/**
	 * Canvas calls this when the screen is hidden. A game on the table is paused, and other scenes
	 * are left as they are.
	 */
	public void hideNotify() {
		if(GameCanvas.currentState == 7) {
			GameCanvas.changeScene(((byte)9));
		}
	}

	/**
	 * Reads the resource at "/" + fileName as big-endian shorts: a group count, then for each
	 * group a string count, then for each string a byte length followed by that many UTF-8 bytes.
	 * Any exception is printed, and whatever was built so far, possibly null, is returned.
	 */
	public static String[][] loadStrings(String fileName) {
		DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/").append(fileName).toString()));
		String[][] result = null;
		try {
			short groupCount = stream.readShort();
			result = new String[groupCount][];
			int i = 0;
			while(i < groupCount) {
				short count = stream.readShort();
				result[i] = new String[count];
				int j = 0;
				while(j < count) {
					short length = stream.readShort();
					byte[] bytes = new byte[length];
					stream.readFully(bytes);
					result[i][j] = new String(bytes, "UTF-8");
					++j;
				}

				++i;
			}

			stream.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private void drawStory(Graphics g) {
		g.setFont(GameCanvas.fontSmall);
		String[][] stories = new String[][]{{
			"貂蝉三国时汉",
			"献帝的大臣司",
			"徒王允的歌妓，",
			"在后花园拜月",
			"时，忽然轻风",
			"吹来，一块浮",
			"云将那皎洁的",
			"明月遮住。人",
			"们为她的美丽",
			"所倾倒认为，",
			"月亮比不过她",
			"的美貌，赶紧",
			"躲在云彩后面，",
			"因此，貂婵也",
			"就被人们称为",
			"“闭月”了。"
		}, {
			"西施春秋战国",
			"时期，她是浣",
			"纱的女子，五",
			"官端正，粉面",
			"桃花，相貌过",
			"人。她在河边",
			"浣纱时，清彻",
			"的河水映照她",
			"俊俏的身影，",
			"使他显得更加",
			"美丽，这时，",
			"鱼儿看见她的",
			"倒影，忘记了",
			"游水，渐渐地",
			"沉到河底。从",
			"此，西施这个",
			"“沉鱼”的代称。"
		}, {
			"王昭君汉元帝",
			"为安抚北匈奴，",
			"选昭君与单于",
			"结成姻缘，昭",
			"君告别了故土，",
			"登程北去。一",
			"路上她在坐骑",
			"之上，拨动琴",
			"弦，奏起悲壮",
			"的离别之曲。",
			"南飞的大雁听",
			"到这悦耳的琴",
			"声，看到骑在",
			"马上的这个美",
			"丽女子，忘记",
			"摆动翅膀，跌",
			"落地下。从此，",
			"昭君就得来",
			"“落雁” 的代",
			"称。"
		}, {
			"杨玉环唐朝开",
			"元年间，杨玉",
			"环被选进宫后，",
			"思念家乡。一",
			"天她刚一摸花。",
			"花瓣立即收缩，",
			"绿叶卷起低下。",
			"从此人们盛传",
			"杨玉环和花比",
			"美，花儿都含",
			"羞低下了头。",
			"“羞花”称号",
			"得来。"
		}};
		byte[][] portraitRects = new byte[][]{{100, 50, 50, 50}, {0, 100, 50, 50}, {50, 100, 50, 50}, {100, 100, 50, 50}};
		byte[][] highlightRects = new byte[][]{{50, 0, 50, 50}, {100, 0, 50, 50}, {0, 50, 50, 50}, {50, 50, 50, 50}};
		byte[][] positions = new byte[][]{{8, 3}, {39, 56}, {80, 3}, {119, 56}};
		// Image 39 is drawn twice: its top-left 176x106 region first, then the whole image.
		SpriteRenderer.draw(39, 0, 0, 0, 0, 176, 106, 20, ((byte)0), 100);
		SpriteRenderer.draw(39, 0, 0, 20, ((byte)0), 10);
		int i;
		// All four portraits are drawn, and the highlight version is drawn again over the selected
		// one.
		for(i = 0; i < 4; ++i) {
			SpriteRenderer.draw(49, positions[i][0], positions[i][1], portraitRects[i], 20, ((byte)0), 110);
			if(i != GameCanvas.selectedCharacter) {
				continue;
			}

			SpriteRenderer.draw(49, positions[GameCanvas.selectedCharacter][0], positions[GameCanvas.selectedCharacter][1], highlightRects[GameCanvas.selectedCharacter], 20, ((byte)0), 120);
		}

		SpriteRenderer.draw(57, 0, 106, 20, ((byte)0), 11);
		i = 0;
		// stories has four entries, so selectedCharacter must be 0..3 here.
		while(i < stories[GameCanvas.selectedCharacter].length) {
			// Text rises 2 px per frame from the bottom edge, 20 px per line. The first story has
			// 16 lines, so it restarts after frame (320 + 320) / 2 + 10 = 330.
			SpriteRenderer.draw(((byte)4), stories[GameCanvas.selectedCharacter][i], 55, GameCanvas.SCREEN_HEIGHT - frameCounter * 2 + i * 20, 20, 16251546, 12);
			++i;
		}

		++frameCounter;
		// Same scroll as the prologue, but it restarts from the bottom instead of leaving the
		// scene.
		if(frameCounter > (GameCanvas.SCREEN_HEIGHT + stories[GameCanvas.selectedCharacter].length * 20) / 2 + 10) {
			frameCounter = 0;
		}
	}
}
