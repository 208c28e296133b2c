/*
 * Checks that serving a dish starts exactly one sound player while sound is on and starts none
 * after sound is switched off in the menu. Each half places an ordered dish and presses '9'. Then
 * started() counts the players in the STARTED state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    /**
     * Counts every player in Phone.canvas.soundPlayers whose state is STARTED, so 0 means silence
     * and 1 means a single sound is playing.
     */
    private static int started() {
        int count = 0;
        for (int i = 0; i < Phone.canvas.soundPlayers.length; i++) {
            if (Phone.canvas.soundPlayers[i].getState() == Player.STARTED) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void withSoundOnAServeStartsItsPlayerAndWithSoundOffNoneStarts() {
        Phone.toMenu();
        // All seven players already exist at the main menu, before any game has been started.
        for (int i = 0; i < 7; i++) {
            assertNotNull(Phone.canvas.soundPlayers[i]);
        }
        Phone.newGame(0);
        Phone.key(Phone.OK);
        Phone.placeOrdered();
        Phone.key('9');
        assertEquals(Player.STARTED, Phone.canvas.soundPlayers[3].getState());
        assertEquals(1, started());

        Phone.menu();
        Phone.choose(2);
        Phone.choose(1);
        // Deallocating player 3 takes it out of STARTED, so that the final count of 0 reflects
        // only the serve made with sound off.
        Phone.canvas.soundPlayers[3].deallocate();
        Phone.newGame(0);
        Phone.key(Phone.OK);
        Phone.placeOrdered();
        Phone.key('9');
        assertEquals(0, started());
    }
}
