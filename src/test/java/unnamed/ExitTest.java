/*
 * Checks that leaving from the menu writes sound, level and best score to the record store, and
 * that the next launch reads them back. Two launches share a file-backed store kept in a temporary
 * home folder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import src.CMIDLET;

public class ExitTest {

    @Test
    public void exitSavesSoundLevelAndRecordAndTheNextLaunchRestoresThem() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // The file-backed record store lives under user.home. A new temporary folder makes this
        // launch find no store.
        System.setProperty("user.home", home.getPath());
        // As a first launch would find it: no store, so the defaults stay
        Host.toMenu(0, "file");
        assertEquals(0, CMIDLET.level);
        assertEquals(MenuCanvas.menuStart, Host.menu().mainMenu.selectedIndex);
        CMIDLET first = CMIDLET.instance;

        // A level and a record as a won level leaves them; sound on from the menu
        CMIDLET.level = 3;
        CMIDLET.bestScore = 123456789012L;
        Host.choose(MenuCanvas.menuSound);
        Host.choose(MenuCanvas.menuExit);
        // The menu thread clears once exit is done. The extra pause gives the store time to be
        // written.
        Host.await("the exit", 5000, () -> Host.menu().thread == null);
        Host.pause(1000);

        // The static values are zeroed here, so any restored value can only come from the store.
        CMIDLET.soundOn = 0;
        CMIDLET.level = 0;
        CMIDLET.bestScore = 0;
        Host.launch("file");
        // The next launch is a new CMIDLET instance, so waiting until the instance changes shows
        // the relaunch.
        Host.await("the next launch", 10000, () -> CMIDLET.instance != first);
        Host.awaitMenu();
        assertNotSame(first, CMIDLET.instance);
        assertEquals(1, CMIDLET.soundOn);
        assertEquals(3, CMIDLET.level);
        assertEquals(123456789012L, CMIDLET.bestScore);

        RecordStore store = RecordStore.openRecordStore("/settings", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // The 16 bytes are two ints and a long: sound, level and record, 4 + 4 + 8.
        assertEquals(16, record.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        assertEquals(1, in.readInt());
        assertEquals(3, in.readInt());
        assertEquals(123456789012L, in.readLong());
        // A saved level enables ПРОДОЛЖИТЬ and highlights it. UP wraps to the last item, and DOWN
        // comes back to it.
        assertEquals(MenuCanvas.menuContinue, Host.menu().mainMenu.selectedIndex);
        Host.menuKey(Host.UP);
        assertEquals(MenuCanvas.menuExit, Host.menu().mainMenu.selectedIndex);
        Host.menuKey(Host.DOWN);
        assertEquals("ПРОДОЛЖИТЬ is enabled", MenuCanvas.menuContinue, Host.menu().mainMenu.selectedIndex);
    }
}
