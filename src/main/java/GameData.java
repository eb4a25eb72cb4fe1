/**
 * Tables shared by the screens: the characters' names and the card pattern names from rd.bin.
 */
public final class GameData {
	/**
	 * Group 0 names the card patterns, indexed by GameState's pattern codes.
	 */
	static String[][] ruleData;
	/**
	 * Characters by id: the four stories, then the innkeeper and the scholar of the prologue.
	 */
	static String[] characterNames = new String[]{"貂蝉", "西施", "王昭君", "杨玉环", "佟湘玉", "秀才"};

	static int randomPlayerIndex() {
		return GameState.random.nextInt(GameState.players.length);
	}
}
