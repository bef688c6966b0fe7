/*
 * MIDlet entry point. startApp builds the main canvas, makes it the current display and runs it on
 * a new thread. destroyApp tells the platform that the MIDlet has ended.
 */
package zenrovio;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ZenroVio extends MIDlet {
	private MainCanvas canvas;

	private Thread gameThread;

	protected void startApp() throws MIDletStateChangeException {
		canvas = new MainCanvas(this);
		switchDisplay(canvas);
		gameThread = new Thread(canvas);
		gameThread.start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean flag) {
		try {
			notifyDestroyed();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void switchDisplay(Displayable displayable) {
		Display.getDisplay(this).setCurrent(displayable);
	}
}
