import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays bytes as a MIDI clip, the way CookCanvas.loadSounds and playSound play the sound files.
 */
public class DataWriter {

    /**
     * Plays data from offset on, loopCount times. A failure is printed and ignored.
     */
    public void write(int offset, byte[] data, int loopCount) {
        try {
            Player clipPlayer = Manager.createPlayer(new ByteArrayInputStream(data, offset, data.length - offset), "audio/midi");
            clipPlayer.setLoopCount(loopCount);
            clipPlayer.start();
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }
}
