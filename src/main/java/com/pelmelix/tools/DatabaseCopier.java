package com.pelmelix.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's database files into a folder a developer can read, then tells its listener
 * the folder.
 */
public class DatabaseCopier {

    private final Context context;
    private final DatabaseCopyListener listener;
    private boolean overwrite = false;

    public DatabaseCopier(Context context, DatabaseCopyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Whether a copy already in the folder is replaced; otherwise it is kept. */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Copies every database file of the app into the folder at path, or into DatabaseCopy on the
     * external storage when path is empty. The listener hears of the folder only when every copy
     * succeeded.
     */
    public void copyDatabase(String path) {
        File folder = path.length() > 0 ? new File(path) : new File(Environment.getExternalStorageDirectory(), "DatabaseCopy");
        folder.mkdirs();
        try {
            for (String name : context.databaseList()) {
                File target = new File(folder, name);
                if (target.exists() && !overwrite) continue;
                copy(context.getDatabasePath(name), target);
            }
        } catch (IOException e) {
            Log.e("DatabaseCopier", "copy to " + folder + " failed", e);
            return;
        }
        listener.onDatabaseCopied(folder.getAbsolutePath());
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
        } finally {
            in.close();
            out.close();
        }
    }
}
