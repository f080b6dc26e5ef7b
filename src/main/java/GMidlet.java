/*
 * Entry point: the constructor publishes itself in instance, and startApp builds the GameCanvas
 * only once, shows it and runs it on a new thread, so resuming after a pause reuses it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GMidlet extends MIDlet
{
	static GMidlet instance;
	static GameCanvas canvas;
	public GMidlet()
	{
		instance = this;
	}
	public void startApp()
	{
		if (canvas == null)
		{
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			(new Thread(canvas)).start();
		}
	}
	public void pauseApp()
	{	 
		notifyPaused();		
	}
	public void destroyApp(boolean unconditional)
	{
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}
}
