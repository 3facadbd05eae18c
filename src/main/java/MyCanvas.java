import javax.microedition.lcdui.Canvas;

/**
 * The game's canvas: ScreenManager draws every screen on it and takes its keys from it.
 */
public abstract class MyCanvas extends Canvas {
}
