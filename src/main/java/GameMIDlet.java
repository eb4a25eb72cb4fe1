/*
 * Starts the game: the first startApp builds the canvas and opens the sound prompt, and a thread
 * repaints it about every 80 ms until pauseApp or destroyApp clears loop, after which a later
 * startApp starts a fresh thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start class: shows the GameCanvas and runs its frame loop.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
	/**
	 * Counts frames; drawEnding blinks with it.
	 */
	static int blinkTick;
	static GameMIDlet instance;
	private GameCanvas canvas;
	private Thread loop;

	protected void startApp() {
		GameMIDlet.instance = this;
		if(this.canvas == null) {
			this.canvas = new GameCanvas();
			GameCanvas.changeScene(GameCanvas.STATE_SOUND_PROMPT);
		}

		Display.getDisplay(this).setCurrent(this.canvas);
		if(this.loop == null) {
			this.loop = new Thread(this);
			this.loop.start();
		}
	}

	protected void pauseApp() {
		this.loop = null;
	}

	protected void destroyApp(boolean unconditional) {
		this.loop = null;
	}

	public void run() {
		// The loop runs only while loop still holds this thread, so clearing or replacing loop
		// stops it after the current frame.
		while(this.loop == Thread.currentThread()) {
			++GameMIDlet.blinkTick;
			this.canvas.repaint();
			this.canvas.serviceRepaints();
			try {
				Thread.sleep(80);
			}
			catch(InterruptedException e) {
			}
		}
	}

	static void quit() {
		GameMIDlet.instance.destroyApp(true);
		GameMIDlet.instance.notifyDestroyed();
	}
}
