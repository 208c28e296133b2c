/*
 * Starts the game once: startApp builds a GameLoop and a CookCanvas, links each to the other, adds
 * the OK and Back commands with the canvas as their listener, shows the canvas and starts the
 * loop. Later startApp calls find canvas set and reuse all of it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CookManMIDlet extends MIDlet {

    private static CookManMIDlet instance;
    CookCanvas canvas = null;
    private GameLoop gameLoop = null;
    // The OK and Back soft commands. CookCanvas.commandAction hands them on as the keys -6 and -7.
    static Command confirmCommand = new Command("OK", Command.OK, 1);
    static Command cancelCommand = new Command("Back", Command.BACK, 1);

    public CookManMIDlet() {
        instance = this;
    }

    public void startApp() {
        if (canvas == null) {
            gameLoop = new GameLoop();
            canvas = new CookCanvas();
            canvas.setController(gameLoop);
            canvas.setMidlet(instance);
            gameLoop.setCanvas(canvas);
            canvas.addCommand(confirmCommand);
            canvas.addCommand(cancelCommand);
            canvas.setCommandListener(canvas);
            Display.getDisplay(this).setCurrent(canvas);
            gameLoop.start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * quit relies on the instance stored by the constructor and clears it after notifyDestroyed,
     * so it must run at most once.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
