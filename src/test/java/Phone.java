import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts CookManMIDlet the way the phone does, in MicroEmulator's headless launcher, and plays it
 * by keys. One phone runs per test JVM; each test class gets a JVM of its own.
 */
class Phone {

    static final int OK = -6;
    static final int BACK = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    static CookManMIDlet midlet;
    static CookCanvas canvas;
    static GameLoop loop;

    /** Starts the MIDlet, or starts it again once it has quit. */
    static void start() {
        System.setProperty("java.awt.headless", "true");
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "CookManMIDlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        long end = System.currentTimeMillis() + 10000;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof CookManMIDlet)
                || ((CookManMIDlet) MIDletBridge.getCurrentMIDlet()).canvas == null) {
            pause(end);
        }
        midlet = (CookManMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        loop = canvas.controller;
    }

    /** Starts the MIDlet and skips logo and loading by keys; the start image ends by its clock. */
    static void toMenu() {
        start();
        key(OK);
        assertEquals(GameLoop.STATE_LOADING, loop.state);
        key(OK);
        assertEquals(GameLoop.STATE_START_SCREEN, loop.state);
        canvas.phaseStartTime = 0;
        waitState(GameLoop.STATE_MAIN_MENU);
    }

    /** Puts the game back on the main menu, as To Main Menu in the pause menu does. */
    static void menu() {
        onPhone(new Runnable() {
            public void run() {
                canvas.initLevel();
                canvas.resetGameState();
                canvas.loadMenuImages();
                canvas.mainMenuCursor = 0;
                canvas.menuActive = true;
                loop.state = GameLoop.STATE_MAIN_MENU;
            }
        });
    }

    /** Waits until the MIDlet has quit and the phone shows its launcher. */
    static void waitQuit() {
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == midlet) {
            pause(end);
        }
    }

    /** From the main menu: New Game on the given difficulty, up to the first customer's order. */
    static void newGame(int difficulty) {
        canvas.mainMenuCursor = 0;
        key(OK);
        canvas.difficultyCursor = 0;
        for (int i = 0; i < difficulty; i++) {
            key(DOWN);
        }
        key(OK);
        canvas.phaseStartTime = 0;
        waitState(GameLoop.STATE_COOKING);
        waitState(GameLoop.STATE_ORDER_DIALOG);
    }

    /** From cooking: takes the first food still ordered from the shelf. */
    static void placeOrdered() {
        key('*');
        moveShelfTo(canvas.ingredient1 != -1 ? canvas.ingredient1 : canvas.ingredient2);
        key(OK);
        assertEquals(GameLoop.STATE_COOKING, loop.state);
    }

    /** Moves a menu cursor down the given number of entries and confirms. */
    static void choose(int down) {
        for (int i = 0; i < down; i++) {
            key(DOWN);
        }
        key(OK);
    }

    static void moveShelfTo(int food) {
        while (canvas.cursorIndex != food) {
            key(RIGHT);
        }
    }

    /** Presses a key on the phone's event thread, between two paints, as the phone delivers keys. */
    static void key(final int code) {
        onPhone(new Runnable() {
            public void run() {
                canvas.keyPressed(code);
            }
        });
    }

    /** Runs the given change on the phone's event thread, so that no paint sees it half done. */
    static void onPhone(final Runnable change) {
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    change.run();
                } finally {
                    done[0] = true;
                }
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!done[0]) {
            pause(end);
        }
    }

    /** Waits, at most 10 s, for paint's clock to move the game to the given state. */
    static void waitState(int state) {
        long end = System.currentTimeMillis() + 10000;
        while (loop.state != state) {
            pause(end);
        }
    }

    /** Lets the phone run, its paints included, for the given time. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pause(end + 1000);
        }
    }

    static void pause(long end) {
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out in state " + (loop == null ? -1 : loop.state));
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
