/*
 * Robolectric tests for the storage utility. They check where primary and secondary external
 * storage are found, whether each exists, their total, available and used sizes, and the debug
 * text and log entry that list these values. setUp builds two contexts over the same application:
 * phone, whose external files dirs list one entry, and withCard, which adds a second directory
 * standing for an SD card. Each test then compares the one-volume and two-volume answers. A
 * missing secondary volume gives an empty path and -1 for every size.
 */
package com.telsato.diskutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.io.File;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DiskUtilsTest {
    private Context phone;      // shared storage only
    private Context withCard;   // shared storage plus an SD card
    private String primaryPath;
    private File card;

    @Before
    public void setUp() {
        // The app's external files dir lies under the external storage directory, as on a device.
        Path emulated = ShadowEnvironment.addExternalDir("emulated").toPath();
        // Both storage roots point at the emulated dir, so the app's external files dir resolves
        // under it.
        ShadowEnvironment.setExternalStorageDirectory(emulated);
        ShadowEnvironment.setExternalStoragePublicDirectory(emulated);
        phone = RuntimeEnvironment.getApplication();
        // Read once and reused as the expected primary path for every context.
        primaryPath = phone.getExternalFilesDir(null).getAbsolutePath();
        // Robolectric lists only one external files dir, so the card's is added here.
        card = ShadowEnvironment.addExternalDir("sdcard");
        withCard = new ContextWrapper(phone) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                // The tests expect the first entry to be read as primary storage and the second as
                // secondary.
                return new File[] {getExternalFilesDir(type), card};
            }
        };
    }

    @Test
    public void findsPrimaryAndSecondaryStorage() {
        assertEquals(primaryPath, DiskUtils.getStoragePath(withCard, true));
        assertEquals(card.getAbsolutePath(), DiskUtils.getStoragePath(withCard, false));
        assertTrue(DiskUtils.hasStorage(withCard, true, true));
        assertTrue(DiskUtils.hasStorage(withCard, false, false));

        assertEquals(primaryPath, DiskUtils.getStoragePath(phone, true));
        // With only one entry, the secondary path is the empty string and hasStorage reports
        // false.
        assertEquals("", DiskUtils.getStoragePath(phone, false));
        assertFalse(DiskUtils.hasStorage(phone, false, false));
    }

    @Test
    public void passesOverUnmountedCard() {
        // An unmounted volume's entry is null in both arrays.
        Context ejected = new ContextWrapper(phone) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                // The card's slot is present but null, so the utility must skip it rather than
                // fail.
                return new File[] {getExternalFilesDir(type), null};
            }

            @Override
            public File[] getExternalCacheDirs() {
                return new File[] {getExternalCacheDir(), null};
            }
        };
        assertEquals(primaryPath, DiskUtils.getStoragePath(ejected, true));
        assertEquals("", DiskUtils.getStoragePath(ejected, false));
        // -1 marks a volume that has no path.
        assertEquals(-1, DiskUtils.totalSpace(ejected, false));
        String stats = DiskUtils.getDebugStats(ejected);
        // An empty secondary path prints as nothing before the newline, and the cache listing
        // holds only the primary cache dir.
        assertTrue(stats.contains("getStoragePath(secondary)=\n"));
        assertTrue(stats.contains("getExternalCacheDirs():\n\t" + phone.getExternalCacheDir().getAbsolutePath()));
    }

    @Test
    public void reportsSizes() {
        for (boolean primary : new boolean[] {true, false}) {
            long total = DiskUtils.totalSpace(withCard, primary);
            long available = DiskUtils.availableSpace(withCard, primary);
            // Available space may be 0; only total must be positive.
            assertTrue(total > 0 && available >= 0);
            // Read from the real disk in separate calls, so other writers may move it by a few MiB.
            assertEquals(total - available, DiskUtils.busySpace(withCard, primary), 8);
        }
        // 512 available blocks of 4 KiB make 2 MiB.
        ShadowStatFs.registerStats(card, 1024, 600, 512);
        // The overload that takes a path reads the registered stats, and the result 2 shows that
        // sizes come back in MiB.
        assertEquals(2, DiskUtils.availableSpace(withCard, card.getAbsolutePath()));

        // phone has no secondary volume, so each size call returns -1.
        assertEquals(-1, DiskUtils.totalSpace(phone, false));
        assertEquals(-1, DiskUtils.availableSpace(phone, false));
        assertEquals(-1, DiskUtils.busySpace(phone, false));
    }

    @Test
    public void printsDebugStats() {
        String stats = DiskUtils.getDebugStats(withCard);
        // Each debug entry is written as label=value followed by a newline.
        assertTrue(stats.contains("getStoragePath(primary)=" + primaryPath + "\n"));
        assertTrue(stats.contains("getStoragePath(secondary)=" + card.getAbsolutePath() + "\n"));
        assertTrue(DiskUtils.getDebugStats(phone).contains("totalSpace(secondary)=-1\n"));

        // DebugPrint writes the same text to the log at VERBOSE level under the tag DiskUtils.
        DiskUtils.DebugPrint(withCard);
        LogItem item = ShadowLog.getLogsForTag("DiskUtils").get(0);
        assertEquals(Log.VERBOSE, item.type);
        assertTrue(item.msg.contains("getStoragePath(secondary)=" + card.getAbsolutePath() + "\n"));
    }
}
