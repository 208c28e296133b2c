/*
 * Runs in its own JVM: UP wraps to the last main-menu entry, and OK there ends the MIDlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitInTheMainMenuEndsTheMidlet() {
        Phone.toMenu();
        Phone.key(Phone.UP);
        Phone.key(Phone.OK);
        Phone.waitQuit();
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CookManMIDlet);
    }
}
