import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The draw queue: GameCanvas queues what a frame draws, then flushDrawQueue sorts the entries by
 * z and draws each with drawEntry. An entry is a slot in the parallel arrays below; the slots serve
 * again once flushDrawQueue sets queueCount back to 0.
 */
public final class SpriteRenderer {
	/**
	 * Entry kinds: 0 a round rectangle, 1 a rectangle, 2 an image region, 4 text.
	 */
	static final byte KIND_IMAGE = 2;
	static final int MAX_ENTRIES = 512;
	static int[] drawQueue = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] zOrder = new int[SpriteRenderer.MAX_ENTRIES];
	static int queueCount = 0;
	static byte[] kinds = new byte[SpriteRenderer.MAX_ENTRIES];
	static int[] images = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] xs = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] ys = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] srcXs = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] srcYs = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] widths = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] heights = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] anchors = new int[SpriteRenderer.MAX_ENTRIES];
	static byte[] transforms = new byte[SpriteRenderer.MAX_ENTRIES];
	static int[] colors = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] arcWidths = new int[SpriteRenderer.MAX_ENTRIES];
	static int[] arcHeights = new int[SpriteRenderer.MAX_ENTRIES];
	static boolean[] fills = new boolean[SpriteRenderer.MAX_ENTRIES];
	static String[] texts = new String[SpriteRenderer.MAX_ENTRIES];
	static Image[] imageCache = new Image[64];

	/**
	 * Takes the next free slot, puts it at the end of the queue with its z and kind, and returns it.
	 */
	private static int queue(byte kind, int x, int y, int anchor, int color, int z) {
		int entry = SpriteRenderer.queueCount++;
		SpriteRenderer.drawQueue[entry] = entry;
		SpriteRenderer.zOrder[entry] = z;
		SpriteRenderer.kinds[entry] = kind;
		SpriteRenderer.xs[entry] = x;
		SpriteRenderer.ys[entry] = y;
		SpriteRenderer.anchors[entry] = anchor;
		SpriteRenderer.colors[entry] = color;
		return entry;
	}

	private static void setBox(int entry, int w, int h, boolean fill) {
		SpriteRenderer.widths[entry] = w;
		SpriteRenderer.heights[entry] = h;
		SpriteRenderer.fills[entry] = fill;
	}

	public static void draw(int image, int x, int y, int srcX, int srcY, int w, int h, int anchor, byte transform, int z) {
		int entry = SpriteRenderer.queue(SpriteRenderer.KIND_IMAGE, x, y, anchor, 0, z);
		SpriteRenderer.images[entry] = image;
		SpriteRenderer.srcXs[entry] = srcX;
		SpriteRenderer.srcYs[entry] = srcY;
		SpriteRenderer.setBox(entry, w, h, false);
		SpriteRenderer.transforms[entry] = transform;
	}

	/**
	 * rect holds srcX, srcY, width and height.
	 */
	public static void draw(int image, int x, int y, byte[] rect, int anchor, byte transform, int z) {
		SpriteRenderer.draw(image, x, y, rect[0], rect[1], rect[2], rect[3], anchor, transform, z);
	}

	/**
	 * Queues the whole image.
	 */
	public static void draw(int image, int x, int y, int anchor, byte transform, int z) {
		Image img = SpriteRenderer.getImage(image);
		SpriteRenderer.draw(image, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor, transform, z);
	}

	/**
	 * Kind 1: a rectangle, placed by the anchor on its own box.
	 */
	public static void draw(byte kind, int x, int y, int w, int h, boolean fill, int anchor, int color, int z) {
		SpriteRenderer.draw(kind, x, y, w, h, 0, 0, fill, anchor, color, z);
	}

	/**
	 * Kind 0: a round rectangle, placed by the anchor on its own box.
	 */
	public static void draw(byte kind, int x, int y, int w, int h, int arcW, int arcH, boolean fill, int anchor, int color, int z) {
		int entry = SpriteRenderer.queue(kind, x, y, anchor, color, z);
		SpriteRenderer.setBox(entry, w, h, fill);
		SpriteRenderer.arcWidths[entry] = arcW;
		SpriteRenderer.arcHeights[entry] = arcH;
	}

	/**
	 * Kind 4: text in the current font.
	 */
	public static void draw(byte kind, String text, int x, int y, int anchor, int color, int z) {
		int entry = SpriteRenderer.queue(kind, x, y, anchor, color, z);
		SpriteRenderer.texts[entry] = text;
	}

	public static void draw(Graphics g, int image, int x, int y, int srcX, int srcY, int w, int h, int anchor, int transform) {
		g.drawRegion(SpriteRenderer.getImage(image), srcX, srcY, w, h, transform, x, y, anchor);
	}

	public static void drawString(Graphics g, String text, int x, int y, int anchor, int color) {
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	public static void drawEntry(Graphics g, int entry) {
		int x = SpriteRenderer.xs[entry];
		int y = SpriteRenderer.ys[entry];
		int w = SpriteRenderer.widths[entry];
		int h = SpriteRenderer.heights[entry];
		int anchor = SpriteRenderer.anchors[entry];
		switch(SpriteRenderer.kinds[entry]) {
		case SpriteRenderer.KIND_IMAGE: {
			SpriteRenderer.draw(g, SpriteRenderer.images[entry], x, y, SpriteRenderer.srcXs[entry], SpriteRenderer.srcYs[entry], w, h, anchor, SpriteRenderer.transforms[entry]);
			break;
		}
		case 4: {
			SpriteRenderer.drawString(g, SpriteRenderer.texts[entry], x, y, anchor, SpriteRenderer.colors[entry]);
			break;
		}
		default: {
			// Rectangles: HCENTER and RIGHT, VCENTER and BOTTOM move the box.
			if((anchor & Graphics.HCENTER) != 0) {
				x -= w / 2;
			}
			else if((anchor & Graphics.RIGHT) != 0) {
				x -= w;
			}

			if((anchor & Graphics.VCENTER) != 0) {
				y -= h / 2;
			}
			else if((anchor & Graphics.BOTTOM) != 0) {
				y -= h;
			}

			g.setColor(SpriteRenderer.colors[entry]);
			int arcW = SpriteRenderer.arcWidths[entry];
			int arcH = SpriteRenderer.arcHeights[entry];
			if(SpriteRenderer.fills[entry]) {
				g.fillRoundRect(x, y, w, h, arcW, arcH);
			}
			else {
				g.drawRoundRect(x, y, w, h, arcW, arcH);
			}
		}
		}
	}

	/**
	 * Loads /id.png once and keeps it.
	 */
	static Image getImage(int id) {
		if(SpriteRenderer.imageCache[id] == null) {
			try {
				SpriteRenderer.imageCache[id] = Image.createImage(new StringBuffer().append("/").append(id).append(".png").toString());
			}
			catch(java.io.IOException e) {
				throw new RuntimeException(e.toString());
			}
		}

		return SpriteRenderer.imageCache[id];
	}

	/**
	 * Plays /id.mid when sound is on; a machine without sound only prints the exception.
	 */
	static void playSound(int id) {
		if(!SoundSettings.soundOn) {
			return;
		}

		try {
			javax.microedition.media.Player player = Manager.createPlayer(SpriteRenderer.class.getResourceAsStream(new StringBuffer().append("/").append(id).append(".mid").toString()), "audio/midi");
			player.start();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
