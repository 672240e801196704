/*
 * Reports on an Android app's external storage volumes. getStorageFile picks a primary or a
 * secondary app-specific files directory from Context.getExternalFilesDirs. The public path, size
 * and access methods each derive their answer from that single File. Sizes are whole mebibytes,
 * truncated by integer division. A missing volume yields -1, an empty path or false instead of an
 * exception. getDebugStats joins these results with raw Environment and File queries into one
 * multi-line report, and DebugPrint sends that report to the verbose log.
 */
package com.telsato.diskutils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class DiskUtils {
    private final static String TAG = "DiskUtils";
    /**
     * Divisor for every byte count, so 5,767,168 bytes divided by 1,048,576 gives 5 and the
     * leftover half MiB is dropped.
     */
    private final static long MEGA_BYTE = 1024*1024;

    public static boolean hasStorage(Context context, boolean primary, boolean requireWriteAccess) {
        File file = getStorageFile(context, primary);

        // Any matched volume counts when write access is not required; requireWriteAccess adds a
        // File.canWrite check on the chosen directory.
        return ((file != null) ? (requireWriteAccess ? file.canWrite() : true) : false);
    }

    public static long totalSpace(Context context, boolean primary) {
        File file = getStorageFile(context, primary);

        // A result of -1 means that no volume matched, so callers must check the sign before
        // treating the value as a size.
        return (file != null ? (file.getTotalSpace() / MEGA_BYTE) : -1);
    }

    public static long availableSpace(Context context, boolean primary) {
        File file = getStorageFile(context, primary);

        return (file != null ? (file.getUsableSpace() / MEGA_BYTE) : -1);
    }

    /**
     * Unlike the other size methods, this queries the given path through StatFs and ignores
     * context, so it has no -1 case for an unmatched volume.
     */
    public static long availableSpace(Context context, String storagePath) {
        StatFs statFs = new StatFs(storagePath);
        return statFs.getAvailableBytes() / MEGA_BYTE;
    }

    /**
     * Used space, total less available in truncated MiB; -1 when no matching storage is found, as
     * in the other size methods.
     */
    public static long busySpace(Context context, boolean primary) {
        File file = getStorageFile(context, primary);
        // Each term is truncated before the subtraction, so 10.9 MiB total and 3.2 MiB usable give
        // 10 - 3 = 7.
        return (file != null ? (file.getTotalSpace() / MEGA_BYTE - file.getUsableSpace() / MEGA_BYTE) : -1);
    }

    public static String getStoragePath(Context context, boolean primary) {
        File file = getStorageFile(context, primary);

        // Returns an empty string, not null, when no volume matched.
        return (file != null ? file.getAbsolutePath() : "");
    }

    // Primary storage is the app dir under the main external storage path; secondary is the first one outside it
    private static File getStorageFile(Context context, boolean primary) {
        File return_file = null;

        // Matching is a substring test on absolute paths rather than a prefix test, so any path
        // that contains this root anywhere counts as primary.
        String mainStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

        File[] storageArray = context.getExternalFilesDirs(null);

        // Array order decides the result because the first match breaks the loop, so with two
        // secondary volumes only the earlier one is reported.
        for (File file : storageArray) {
            // An unmounted volume's entry is null and is passed over.
            if (file == null) {
                continue;
            }
            if (primary) {
                if (file.getAbsolutePath().contains(mainStorage)) {
                    return_file = file;
                    break;
                }
            } else {
                if (!file.getAbsolutePath().contains(mainStorage)) {
                    return_file = file;
                    break;
                }
            }
        }

        return return_file;
    }

    public static String getDebugStats(Context context)
    {
        String output = "===========================================================================\nDiskUtils Debug Print\n";

        output += "\nEnvironment.getExternalStorageDirectory().getAbsolutePath()=" + Environment.getExternalStorageDirectory().getAbsolutePath();
        output += "\nEnvironment.getRootDirectory().getAbsolutePath()=" + Environment.getRootDirectory().getAbsolutePath();
        output += "\nisExternalStorageEmulated()=" + Environment.isExternalStorageEmulated();
        output += "\nisExternalStorageRemovable()=" + Environment.isExternalStorageRemovable();

        output += "\n";
        // Every line below calls a public method, and each of those calls repeats the storage
        // lookup on its own.
        output += "\ngetStoragePath(primary)=" + getStoragePath(context, true);
        output += "\ntotalSpace(primary)=" + totalSpace(context, true);
        output += "\navailableSpace(primary)=" + availableSpace(context, true);
        output += "\nhasStorage(primary,writeAccess)=" + hasStorage(context, true, true);

        output += "\ngetStoragePath(secondary)=" + getStoragePath(context, false);
        output += "\ntotalSpace(secondary)=" + totalSpace(context, false);
        output += "\navailableSpace(secondary)=" + availableSpace(context, false);
        output += "\nhasStorage(secondary,writeAccess)=" + hasStorage(context, false, true);

        output += "\n";

        // The internal files directory is passed external=false, so the per-path Environment state
        // lines are left out for it.
        File file = context.getFilesDir();
        output = getFileInfo(output + "\ngetFilesDir():",file,false);

        output += "\n";

        File[] fileArray = context.getExternalFilesDirs(null);
        output += "\ngetExternalFilesDirs(null):";
        // Null entries for unmounted volumes are skipped inside getFileInfo, so this loop needs no
        // null check of its own.
        for (File item : fileArray) {
            output = getFileInfo(output,item,true);
        }

        output += "\n";

        fileArray = context.getExternalCacheDirs();
        output += "\ngetExternalCacheDirs():";
        for (File item : fileArray) {
            output = getFileInfo(output,item,true);
        }

        output += "\n\n\n";

        return output;
    }

    /**
     * Strings are immutable, so this returns the extended text and each caller must reassign it.
     * An unmounted volume's null entry adds nothing.
     */
    private static String getFileInfo(String output, File item, boolean external) {
        if (item == null) {
            return output;
        }
        output += "\n\t" + item.getAbsolutePath();
        output += "\n\t\tgetName()=" + item.getName();
        output += "\n\t\tcanRead()=" + item.canRead();
        output += "\n\t\tcanWrite()=" + item.canWrite();
        output += "\n\t\tgetTotalSpace()" + item.getTotalSpace()/MEGA_BYTE;
        output += "\n\t\tgetFreeSpace()=" + item.getFreeSpace()/MEGA_BYTE;
        output += "\n\t\tgetUsableSpace()=" + item.getUsableSpace()/MEGA_BYTE;

        if (external) {
            output += "\n\t\tgetExternalStorageState=" + Environment.getExternalStorageState(item);
            output += "\n\t\tisExternalStorageEmulated=" + Environment.isExternalStorageEmulated(item);
            output += "\n\t\tisExternalStorageRemovable=" + Environment.isExternalStorageRemovable(item);
        }

        return output;
    }

    public static void DebugPrint(Context context)
    {
        // The whole report goes out as a single verbose message under TAG.
        Log.v(TAG,DiskUtils.getDebugStats(context));
    }
}
