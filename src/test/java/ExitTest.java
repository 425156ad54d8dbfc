import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 19: EXIT writes the highscores and unlocked missions to "chopper", releases the sound and ends; the next start reads them back. */
public class ExitTest {

    @Test
    public void exitSavesProgressReleasesTheSoundAndTheNextStartReadsItBack() throws Exception {
        // the host's file record store, under a new home, outlives a start
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone.start("--rms", "file");
        Phone.waitForState(Phone.MENU);
        assertArrayEquals("created on first start", new byte[6], record());

        ChopperCanvas.highscores = new byte[]{9, 7, 5, 3, 1, 0};
        ChopperCanvas.unlockedMissions = 4;
        Phone.press(Phone.UP); // EXIT, with the menu sound
        assertNotNull(SoundManager.player);
        Phone.press(Phone.FIRE);
        // The player goes back to null only as the MIDlet ends, so this wait marks the end.
        Phone.waitFor("the MIDlet to end", () -> SoundManager.player == null);
        assertEquals(Phone.ENDED, Phone.state());
        assertArrayEquals(new byte[]{9, 7, 5, 3, 1, 4}, record());

        // Cleared so that the checks below can pass only by reading the record back.
        ChopperCanvas.highscores = new byte[6];
        ChopperCanvas.unlockedMissions = 0;
        Phone.start("--rms", "file");
        Phone.waitFor("the saved progress", () -> ChopperCanvas.unlockedMissions == 4);
        assertArrayEquals(new byte[]{9, 7, 5, 3, 1, 4}, ChopperCanvas.highscores);
    }

    private static byte[] record() throws Exception {
        // false: the store has to exist already and is never created here.
        RecordStore store = RecordStore.openRecordStore("chopper", false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }
}
