import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays bytes as a MIDI clip, the way CookCanvas.loadSounds and playSound play the sound files.
 */
public class ClipPlayer {

    /**
     * Plays data from offset on, loopCount times. A failure is printed and ignored.
     */
    public void play(int offset, byte[] data, int loopCount) {
        try {
            Player player = Manager.createPlayer(new ByteArrayInputStream(data, offset, data.length - offset), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }
}
