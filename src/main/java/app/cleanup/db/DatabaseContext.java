/*
 * Redirects database opens so that each one starts from a fresh copy of a database bundled as a
 * raw resource. getDatabasePath deletes any existing file at the base context's database path and
 * copies R.raw.clean over it. Both openOrCreateDatabase overrides go through getDatabasePath and
 * ignore the mode and error handler they are given.
 */
package app.cleanup.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylatec.R;

import app.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseContext extends ContextWrapper {
    public Context context;

    public DatabaseContext(Context base) {
        super(base);
        this.context = base;
    }

    // Copies the bundled database from the raw resources to filePath
    public final void copyRawDatabase(String filePath) {
        Log.d("GreenDao", "buildDatabase");
        // Copies in 1024-byte chunks. Any failure is only logged, so the file can be left empty or
        // partly written.
        try (InputStream is = context.getResources().openRawResource(R.raw.clean);
             FileOutputStream fos = new FileOutputStream(filePath)) {
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces any existing database file with a fresh copy of the bundled one
    @Override
    public File getDatabasePath(String name) {
        String dbPath = context.getDatabasePath(name).getAbsolutePath();
        String dir = StorageUtil.getParentPath(context.getCacheDir().getAbsolutePath(),
                "cache");
        // dbPath comes from the base context, not from this directory.
        File dbDir = new File(dir + "databases");
        if (!dbDir.exists()) {
            dbDir.mkdir();
        }
        File result = new File(dbPath);
        if (result.exists()) {
            result.delete();
        }
        // If the delete failed, the old file stays and no copy is made.
        if (!result.exists()) {
            try {
                // An empty file is created first, then overwritten by the copy.
                result.createNewFile();
                copyRawDatabase(dbPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        Log.d("GreenDao", "openOrCreateDatabase");
        // Opening here re-runs getDatabasePath, so rows written during an earlier open are
        // discarded.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        Log.d("GreenDao", "openOrCreateDatabase");
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
