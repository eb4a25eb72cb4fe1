/**
 * One seat at the table: its character, points, role, cards, last play and skill gauge.
 */
public final class Player {
	int score;
	/**
	 * 1 for the landlord, 0 for a farmer, in the current hand.
	 */
	byte role;
	/**
	 * The seat: 0 the player at the bottom, 1 right, 2 left.
	 */
	byte seat;
	byte characterId;
	byte[] cards = new byte[20];
	int cardCount;
	/**
	 * The seat's last play, shown on the table with label: a pattern name or a callout.
	 */
	byte[] played = new byte[20];
	int playedCount;
	String label;
	int gauge;
	/**
	 * The points this seat won or lost in the last hand.
	 */
	int change;
}
