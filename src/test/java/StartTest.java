import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoLoadingAndStartImageLeadToTheMainMenuByThemselves() {
        Phone.start();
        long begin = System.currentTimeMillis();
        Phone.waitState(1);
        Phone.waitState(2);
        Phone.waitState(3);
        assertTrue(System.currentTimeMillis() - begin >= 3000);
        assertEquals(0, Phone.canvas.mainMenuCursor);
    }
}
