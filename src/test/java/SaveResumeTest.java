/*
 * Checks that quitting from the pause menu saves the game and that resuming it in the next run
 * restores the values. A game is started at difficulty 1, and cash and reputation are set inside
 * Phone.onPhone. Then the key sequence quits the game. The test then reads the "cook_2" record
 * store directly, resumes from the main menu, and checks the restored fields.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveResumeTest {

    @Test
    public void quitInThePauseMenuSavesAndResumeGameInTheNextRunPlaysOn() throws Exception {
        Phone.toMenu();
        Phone.newGame(1);
        Phone.key(Phone.OK);
        Phone.onPhone(new Runnable() {
            public void run() {
                Phone.canvas.cash = 2345;
                Phone.canvas.reputation = 61;
            }
        });
        // OK, UP, OK walks the pause menu to its quit entry, and waitQuit blocks until the run has
        // ended.
        Phone.key(Phone.OK);
        Phone.key(Phone.UP);
        Phone.key(Phone.OK);
        Phone.waitQuit();

        RecordStore store = RecordStore.openRecordStore("cook_2", false);
        // Record 1 is compared as the exact string "12345", not just the cash value set above.
        assertEquals("12345", new String(store.getRecord(1)));
        assertEquals("61", new String(store.getRecord(2)));
        store.closeRecordStore();

        Phone.toMenu();
        Phone.choose(1);
        assertEquals(GameLoop.STATE_ORDER_DIALOG, Phone.loop.state);
        assertEquals(1, Phone.canvas.difficulty);
        assertEquals(2345, Phone.canvas.cash);
        assertEquals(61, Phone.canvas.reputation);
        // Going through a cooking round and back shows that the resumed game keeps playing rather
        // than only showing its first dialog.
        Phone.waitState(GameLoop.STATE_COOKING);
        Phone.waitState(GameLoop.STATE_ORDER_DIALOG);
    }
}
