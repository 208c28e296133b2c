/*
 * Starts the app and waits, without pressing any key, through loading and the start screen to the
 * main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoLoadingAndStartImageLeadToTheMainMenuByThemselves() {
        Phone.start();
        long begin = System.currentTimeMillis();
        Phone.waitState(GameLoop.STATE_LOADING);
        Phone.waitState(GameLoop.STATE_START_SCREEN);
        Phone.waitState(GameLoop.STATE_MAIN_MENU);
        // The automatic screens must take at least three seconds in total before the main menu
        // appears.
        assertTrue(System.currentTimeMillis() - begin >= 3000);
        assertEquals(0, Phone.canvas.mainMenuCursor);
    }
}
