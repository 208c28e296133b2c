import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts CookManMIDlet the way the phone does, in MicroEmulator's headless launcher, and drives it
 * by keys. One phone runs per test JVM; each test class gets a JVM of its own.
 */
class Phone {

    static CookManMIDlet midlet;
    static CookCanvas canvas;
    static GameLoop loop;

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
            sleep(end);
        }
        midlet = (CookManMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        loop = canvas.controller;
    }

    static void key(int code) {
        canvas.keyPressed(code);
    }

    /** Waits, at most 10 s, for paint's clock to move the game to the given state. */
    static void waitState(int state) {
        long end = System.currentTimeMillis() + 10000;
        while (loop.state != state) {
            sleep(end);
        }
    }

    private static void sleep(long end) {
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
