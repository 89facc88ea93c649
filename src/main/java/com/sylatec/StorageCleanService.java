/*
 * Bound service that scans external storage for removable files and deletes the chosen ones, each
 * job on its own AsyncTask. A client binds, gets the service through LocalBinder, and calls
 * startScan with a function id. ScanTask sends that id to one scanner, which walks directories and
 * fills ScanGroup objects. As it goes, each found item and each visited path are sent through
 * publishProgress to ScanListener on the main thread. Many scanners take relative path specs from
 * database queries, append them to the external root, and expand `*` and `#` wildcards by listing
 * directories. Starting a scan or delete cancels the previous task of that kind, and DeleteTask
 * removes only items marked selected while reporting their sizes.
 */
package com.sylatec;

import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.StorageStatsObserver;
import app.cleanup.db.AppCleanPath;
import app.cleanup.db.AppCleanPathQuery;
import app.cleanup.db.UnstalledRubbishPath;
import app.cleanup.db.UnstalledRubbishQuery;
import app.cleanup.db.UselessApkPath;
import app.cleanup.db.UselessApkQuery;
import app.cleanup.db.WeChatCleanPath;
import app.cleanup.db.WeChatCleanQuery;
import app.scan.model.AppScanGroup;
import app.scan.model.CategorizedScanGroup;
import app.scan.model.ScanGroup;
import app.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

public class StorageCleanService extends Service {

  /**
   * Returned from every onBind, so bound clients reach this instance through getService.
   */
  public LocalBinder binder = new LocalBinder();
  /**
   * At most one scan and one delete are tracked here. The start methods cancel the previous task
   * first, while the clear methods only drop the reference without cancelling, which suits a task
   * that has already finished.
   */
  public ScanTask scanTask;
  public DeleteTask deleteTask;

  /**
   * The old task is cancelled with interruption, so AsyncTask runs onCancelled instead of
   * onPostExecute and its listener never gets onScanFinished. Unlike cancelScan, its listener is
   * not cleared, so only the isCancelled check in onProgressUpdate silences progress already
   * queued.
   */
  public void startScan(int functionId, ScanListener callback) {
    if (scanTask != null) {
      scanTask.cancel(true);
      scanTask = null;
    }
    scanTask = new ScanTask(this, callback);
    scanTask.execute(functionId);
  }

  /**
   * Clears the listener before cancelling, so no progress or completion callback from this task
   * reaches the caller after this returns.
   */
  public void cancelScan() {
    if (scanTask != null) {
      scanTask.clearListener();
      scanTask.cancel(true);
      scanTask = null;
    }
  }

  public void clearDeleteTask() {
    deleteTask = null;
  }

  public void clearScanTask() {
    scanTask = null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // Starting the service does no work by itself, and the system does not recreate it after the
    // process is killed; all work comes from bound clients.
    return START_NOT_STICKY;
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override public boolean onUnbind(Intent intent) {
    // Returning false means onRebind is never called; later binds go through onBind again.
    return false;
  }

  @Override public void onCreate() {
    super.onCreate();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  /**
   * The false flag tells DeleteTask that the second argument is already a list of item lists.
   */
  public void startDeleteLists(List<List<ScanGroup.FileItem>> deleteList, DeleteListener callback) {
    if (deleteTask != null) {
      deleteTask.cancel(true);
      deleteTask = null;
    }
    deleteTask = new DeleteTask(callback);
    deleteTask.execute(false, deleteList);
  }

  /**
   * The true flag makes DeleteTask take the group apart, deleting its secondary items before its
   * primary ones.
   */
  public void startDeleteResult(ScanGroup result, DeleteListener callback) {
    if (deleteTask != null) {
      deleteTask.cancel(true);
      deleteTask = null;
    }
    deleteTask = new DeleteTask(callback);
    deleteTask.execute(true, result);
  }

  public void cancelDelete() {
    if (deleteTask != null) {
      deleteTask.clearCallback();
      deleteTask.cancel(true);
      deleteTask = null;
    }
  }

  /**
   * Runs deletion off the main thread, reporting each deleted item's size through onProgressUpdate
   * and the end through onPostExecute, both on the main thread.
   */
  private static class DeleteTask extends AsyncTask<Object, Object, Void> {

    public DeleteListener callback;

    public DeleteTask(DeleteListener callback) {
      this.callback = callback;
    }

    public void clearCallback() {
      this.callback = null;
    }

    @Override public void onPreExecute() {
      Log.d("StorageCleanService", "delete started");
    }

    @Override public void onProgressUpdate(Object... values) {
      if (isCancelled()) return;
      // values[0] is the boxed item.size published in doInBackground, and the cast unboxes it;
      // each call carries one item's size, so a listener sums them for a running total.
      if (callback != null) callback.onProgress((long) values[0]);
    }

    @Override public void onPostExecute(final Void v) {
      Log.d("StorageCleanService", "delete completed");
      // Runs only when the task ends without being cancelled, so a cancelled delete never reports
      // onFinished.
      if (callback != null) callback.onFinished();
    }

    @Override public Void doInBackground(Object... params) {
      long t1 = System.currentTimeMillis();
      List<List<ScanGroup.FileItem>> lists;
      // params is positional: index 0 is the mode flag and index 1 is either a ScanGroup or a List
      // of item lists, as the two start methods pass them.
      Boolean isResult = (Boolean) params[0];
      if (isResult) {
        lists = new ArrayList<>();
        ScanGroup result = (ScanGroup) params[1];
        lists.add(result.getSecondaryItems());
        lists.add(result.getItems());
      } else {
        lists = (List<List<ScanGroup.FileItem>>) params[1];
      }
      if (isCancelled()) return null;
      // Cancellation is checked before every list and every item, so a cancel stops deletion after
      // at most one more deleteRecursively call.
      for (List<ScanGroup.FileItem> list : lists) {
        if (isCancelled()) return null;
        for (ScanGroup.FileItem item : list) {
          if (isCancelled()) return null;
          // Unselected items are skipped and publish nothing, so the progress total counts only
          // selected items.
          if (item.selected) {
            StorageUtil.deleteRecursively(new File(item.path));
            publishProgress(item.size);
          }
        }
      }
      if (isCancelled()) return null;
      long t2 = System.currentTimeMillis();
      // Pads the run to at least 3000 ms. For example, if deletion took 1200 ms, the thread sleeps
      // 3000 - 1200 = 1800 ms. cancel(true) interrupts the sleep, and the exception is only
      // printed.
      if ((t2 - t1) < 3000) {
        try {
          Thread.sleep(3000 - t2 + t1);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      return null;
    }
  }

  public interface DeleteListener {
    void onFinished();

    void onProgress(long size);
  }

  /**
   * onItemFound gets a null item when a whole AppScanGroup is reported. onScanFinished may receive
   * null, because several function ids produce no list.
   */
  public interface ScanListener {
    void onItemFound(ScanGroup.FileItem item, ScanGroup group);

    void onPathScanned(String path);

    void onScanFinished(List<ScanGroup> results);
  }

  public class LocalBinder extends Binder {
    public StorageCleanService getService() {
      return StorageCleanService.this;
    }
  }

  /**
   * Runs one scan, chosen by the function id passed to execute, and returns the ScanGroups to
   * onPostExecute. Every scanner writes items straight into the group it is given and publishes
   * them as it goes.
   */
  public static class ScanTask extends AsyncTask<Integer, Object, List<ScanGroup>> {

    /**
     * External storage prefix; relative spec paths are appended to it with no separator inserted.
     */
    public String rootPath;
    public ScanListener listener;
    public CleanMonsterApplication app;
    /**
     * Set by doInBackground for each run and read by the directory walkers: empty folders get type
     * 8 instead of 4, and the flag is passed on to detectMediaType.
     */
    public boolean isDeepScan;

    public ScanTask(Context context, ScanListener listener) {
      this.rootPath = StorageUtil.getExternalPrefix(context);
      // The cast requires the application object to be a CleanMonsterApplication; otherwise the
      // constructor throws ClassCastException.
      this.app = (CleanMonsterApplication) context.getApplicationContext();
      this.listener = listener;
    }

    public void clearListener() {
      this.listener = null;
    }

    @Override public void onPreExecute() {}

    /**
     * Progress comes in three shapes. A String is a path just visited, a lone AppScanGroup is a
     * whole app entry, and a FileItem comes paired with the group it was added to in values[1].
     */
    @Override public void onProgressUpdate(Object... values) {
      if (isCancelled()) return;
      if (listener != null) {
        if (values[0] instanceof String) listener.onPathScanned((String) values[0]);
        else if (values[0] instanceof AppScanGroup) {
          listener.onItemFound(null, (AppScanGroup) values[0]);
        } else if (values[0] instanceof ScanGroup.FileItem) {
          listener.onItemFound((ScanGroup.FileItem) (values[0]), (ScanGroup) (values[1]));
        }
      }
    }

    /**
     * AsyncTask skips this for a cancelled task, so onScanFinished fires only for scans that ran
     * to the end; result may still be null.
     */
    @Override public void onPostExecute(List<ScanGroup> result) {
      Log.d("StorageCleanService", "onPostExecute result = " + result);
      if (listener != null) {
        listener.onScanFinished(result);
      }
    }

    /**
     * Maps function ids to scanners: 3 and 6 scan app caches (6 in careful mode), 4 scans
     * leftovers of removed apps, and 5 scans paths from UselessApkQuery. 0 scans the fixed package
     * with deep scan on, 1 finds empty files, 2 empty folders, 7 large files and 8 per-app storage
     * stats. Ids 9 and any other id return null. isDeepScan is reset first because only the id 0
     * branch turns it on.
     */
    @Override public List<ScanGroup> doInBackground(Integer... params) {
      isDeepScan = false;
      int functionId = params[0];
      if (functionId == 9) {
        return null;
      } else if (functionId == 3 || functionId == 6) {
        return scanPackageCaches(functionId);
      } else if (functionId == 4) {
        return scanUninstalledPackages();
      } else if (functionId == 5) {
        return scanUselessFiles();
      } else if (functionId == 0) {
        isDeepScan = true;
        ScanGroup result = scanWechatCache();
        if (result == null) return null;
        List<ScanGroup> results = new ArrayList<>();
        results.add(result);
        return results;
      } else if (functionId == 1) {
        String label = app.getString(R.string.function_empty_file_title);
        ScanGroup result = new ScanGroup(label, label, null);
        scanEmptyFiles(rootPath, result);
        List<ScanGroup> results = new ArrayList<>();
        results.add(result);
        return results;
      } else if (functionId == 2) {
        String label = app.getString(R.string.function_empty_folder_title);
        ScanGroup result = new ScanGroup(label, label, null);
        scanEmptyFolders(rootPath, result);
        List<ScanGroup> results = new ArrayList<>();
        results.add(result);
        return results;
      } else if (functionId == 8) {
        List<ScanGroup> results = scanAppStorage();
        // An empty list from scanAppStorage falls through to the final return null, so the
        // listener then receives null rather than an empty list.
        if (results.size() > 0) return results;
      } else if (functionId == 7) {
        String label = app.getString(R.string.large_file);
        ScanGroup result = new ScanGroup(label, label, null);
        scanLargeFiles(rootPath, result);
        List<ScanGroup> results = new ArrayList<>();
        results.add(result);
        return results;
      }
      return null;
    }

    /**
     * Builds one AppScanGroup per installed non-system app other than this one and publishes each
     * as soon as it is filled, so the listener can show apps before the loop ends. A package whose
     * label, icon or stats lookup throws is skipped.
     */
    public final List<ScanGroup> scanAppStorage() {
      PackageManager pm = app.getPackageManager();
      List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
      List<ScanGroup> results = new ArrayList<>();

      for (ApplicationInfo info : packages) {
        // skip system packages
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
          continue;
        }
        // skip self
        if (info.packageName.equals(app.getPackageName())) {
          continue;
        }
        // Checked after the two skips, so a cancel returns the groups gathered so far.
        if (isCancelled()) return results;
        // From API 26 the sizes come from StorageStatsManager for the current user on the default
        // volume: app bytes go into cleanedSize, cache bytes into residualSize and data bytes into
        // junkSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          try {
            StorageStatsManager m =
                (StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats ss = m.queryStatsForPackage(StorageManager.UUID_DEFAULT, info.packageName,
                android.os.Process.myUserHandle());
            AppScanGroup result = new AppScanGroup(info.packageName,
                pm.getApplicationLabel(pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA)).toString(),
                pm.getApplicationIcon(info.packageName));
            result.setCleanedSize(ss.getAppBytes());
            result.setResidualSize(ss.getCacheBytes());
            result.setJunkSize(ss.getDataBytes());
            results.add(result);
            publishProgress(result);
          } catch (IOException e) {
            e.printStackTrace();
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
        } else {
          // On older releases the sizes are filled by fetchAppCacheSize, which blocks this thread
          // on its latch.
          try {
            AppScanGroup result = new AppScanGroup(info.packageName,
                pm.getApplicationLabel(pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA)).toString(),
                pm.getApplicationIcon(info.packageName));
            fetchAppCacheSize(result);
            results.add(result);
            publishProgress(result);
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
        }
      }

      return results;
    }

    /**
     * Walks the leftover-path records and treats each record's path as a package name. A name the
     * PackageManager does not know marks the app as removed, and every record for that name is
     * then scanned into one group as secondary items with type 4. The packages list is used only
     * for the log line.
     */
    public final List<ScanGroup> scanUninstalledPackages() {
      PackageManager pm = app.getPackageManager();
      final List<ApplicationInfo> packages =
          pm.getInstalledApplications(PackageManager.GET_META_DATA);
      List<UnstalledRubbishPath> allPaths = UnstalledRubbishQuery.loadAllUnstalledRubbish(app);
      List<ScanGroup> results = new ArrayList<>();
      Log.d("StorageCleanService", "scanUninstalled packages = " + packages.size());
      String lastPackage = null;
      for (UnstalledRubbishPath srcPath : allPaths) {
        if (isCancelled()) {
          return results;
        }
        try {
          pm.getPackageInfo(srcPath.getPath(), 0);
        } catch (PackageManager.NameNotFoundException e) {
          // Skips a record whose name equals the one just handled, so records of one package that
          // come together are scanned once. A group is kept only if its files total more than zero
          // bytes.
          if (srcPath.getPath().equals(lastPackage)) continue;
          lastPackage = srcPath.getPath();
          List<UnstalledRubbishPath> paths =
              UnstalledRubbishQuery.findUnstalledRubbish(app, lastPackage);
          ScanGroup result =
              new ScanGroup(srcPath.getPath(), srcPath.getTitle(), null, 0, 0);
          long size = 0;
          for (UnstalledRubbishPath path : paths) {
            if (isCancelled()) {
              return results;
            }
            // The record's description holds the relative path spec that is resolved against
            // rootPath.
            size += scanPathSpec(rootPath, path.getDescription(), result, true, 4);
          }
          if (size > 0) {
            results.add(result);
          }
        }
      }
      return new ArrayList<>(results);
    }

    /**
     * Creates one group per record, named by the record's name, and scans its path spec as
     * secondary items with type 4. Groups whose spec matched no bytes are dropped.
     */
    public final List<ScanGroup> scanUselessFiles() {
      List<UselessApkPath> allPaths = UselessApkQuery.loadAllUselessApks(app);
      List<ScanGroup> results = new ArrayList<>();
      Log.d("StorageCleanService", "scanUseless");
      for (UselessApkPath srcPath : allPaths) {
        if (isCancelled()) {
          return results;
        }
        ScanGroup result = new ScanGroup(srcPath.getName(), srcPath.getName(), null, 0, 0);
        long expSize =
            scanPathSpec(rootPath, srcPath.getPath(), result, true, 4);
        if (expSize > 0) {
          results.add(result);
        }
      }
      return new ArrayList<>(results);
    }

    /**
     * Builds one CategorizedScanGroup for the hard-coded package and returns null when that
     * package is not installed. Record types 0 and 1 are stored as secondary items and every other
     * type as a primary item, with the record type passed on as the item type. The group is
     * returned only if the total found is above zero.
     */
    public final ScanGroup scanWechatCache() {
      List<WeChatCleanPath> allPaths = WeChatCleanQuery.loadAllWeChatCleanPaths(app);
      CategorizedScanGroup result;
      Log.d("StorageCleanService", "scanWechat");
      try {
        result = new CategorizedScanGroup("com.tencent.mm",
            app.getPackageManager()
                .getApplicationLabel(app.getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA))
                .toString(), app.getPackageManager().getApplicationIcon("com.tencent.mm"));
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        return null;
      }
      // A cancelled run returns the partly filled group, but AsyncTask then skips onPostExecute,
      // so it is never delivered.
      if (isCancelled()) {
        return result;
      }
      long size = 0;
      for (WeChatCleanPath srcPath : allPaths) {
        if (isCancelled()) {
          return result;
        }
        boolean isMetaFile = srcPath.getType() == 0 || srcPath.getType() == 1;

        size += scanPathSpec(rootPath, srcPath.getPath(), result, isMetaFile, srcPath.getType());
      }
      return (size > 0) ? result : null;
    }

    /**
     * For each installed app, looks up its recorded paths and scans them into one ScanGroup,
     * keeping the group if either size total is above zero. Apps whose label or icon lookup fails
     * are skipped. Id 6 sets careful mode; id 3 also sweeps the app's whole cache directory.
     */
    public final List<ScanGroup> scanPackageCaches(int functionId) {
      boolean isCareful = functionId == 6;
      PackageManager pm = app.getPackageManager();
      final List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
      List<ScanGroup> results = new ArrayList<>();
      Log.d("StorageCleanService", "packages = " + packages.size() + " beCare = " + isCareful);

      for (ApplicationInfo info : packages) {
        if (isCancelled()) return results;
        List<AppCleanPath> appPaths = AppCleanPathQuery.findAppCleanPaths(app, info.packageName);
        ScanGroup result;
        try {
          result = new ScanGroup(info.packageName,
              pm.getApplicationLabel(pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA)).toString(),
              pm.getApplicationIcon(info.packageName));
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          continue;
        }
        long expSize = 0;
        // Normal mode only: records under Android/data/<package>/cache with fileSize 0 become
        // exclusion patterns, and the rest of that cache directory is scanned as secondary items
        // with type 4. For example, a record "Android/data/p/cache/img" with fileSize 0 becomes
        // rootPath + that label, so the sweep skips that entry.
        if (!isCareful) {
          List<String> exceptionPaths = new ArrayList<>();
          for (AppCleanPath srcPath : appPaths) {
            if (isCancelled()) return results;
            if (srcPath.getLabel().startsWith("Android/data/" + info.packageName + "/cache")
                && srcPath.getFileSize() == 0) {
              exceptionPaths.add(rootPath + srcPath.getLabel());
            }
          }
          if (isCancelled()) return results;
          expSize += scanPathWithExcludes(rootPath + "Android/data/" + info.packageName + "/cache",
              exceptionPaths, result, true, 4);
          if (isCancelled()) return results;
        }
        long expMetaSize = 0;
        for (AppCleanPath srcPath : appPaths) {
          if (isCancelled()) return results;
          // In normal mode this scans records whose fileSize is not 0, except fileSize 1 under the
          // cache directory, which the sweep already covered. Careful mode scans every record
          // whose fileSize is not 1. So a fileSize 0 record is left out of the normal sweep but
          // scanned on its own in careful mode.
          if ((srcPath.getLabel().startsWith("Android/data/" + info.packageName + "/cache") &&
              srcPath.getFileSize() == 1) ||
              (!isCareful && srcPath.getFileSize() == 0) ||
              (isCareful && srcPath.getFileSize() == 1)) {
            continue;
          }
          // fileSize doubles as the secondary flag (non-zero means secondary), and fileCount is
          // passed as the item type. Sizes from fileSize 0 records go into expMetaSize and the
          // rest into expSize; both totals only decide whether the group is kept.
          long size = scanPathSpec(rootPath, srcPath.getLabel(), result, srcPath.getFileSize() != 0,
              srcPath.getFileCount());
          if (srcPath.getFileSize() == 0) {
            expMetaSize += size;
          } else {
            expSize += size;
          }
        }
        if (expMetaSize > 0 || expSize > 0) {
          results.add(result);
        }
      }
      return results;
    }

    /**
     * Resolves one relative spec against rootPath, adds what it finds to group and returns the
     * bytes added. A spec containing `*.` or `#.` names files by extension: its last segment is
     * the name pattern and the part before it is the directory, expanded through scanWildcardFiles
     * when it still holds `*`. Any other `*` names directories, handled by scanWildcardDirs. A
     * plain path adds one file, even an empty one, or walks a directory.
     */
    public final long scanPathSpec(String rootPath, String path, ScanGroup group, boolean isMetaFile,
        int type) {
      if (isCancelled()) return 0;
      String[] data = path.split("/");
      String lastPart = data[data.length - 1];
      String fullPath = rootPath + path;
      if (fullPath.contains("*") || fullPath.contains("#.")) {
        if (fullPath.contains("*.") || fullPath.contains("#.")) {
          String toParentPath = StorageUtil.getParentPath(fullPath, lastPart);
          if (!toParentPath.contains("*")) {
            return scanFilesByPattern(toParentPath, lastPart, group, isMetaFile, type);
          }
          return scanWildcardFiles(toParentPath, lastPart, group, isMetaFile, type);
        }
        return scanWildcardDirs(fullPath, group, isMetaFile, type);
      }
      File file = new File(fullPath);
      // A missing path is reported to the listener as scanned and adds zero.
      if (!file.exists()) {
        publishProgress(fullPath);
        return 0;
      }
      long expSize = 0;
      if (file.isDirectory()) {
        expSize += scanDirectory(file, group, isMetaFile, type);
      }
      if (file.isFile()) {
        long fileLen = file.length();
        expSize += fileLen;
        ScanGroup.FileItem fi =
            new ScanGroup.FileItem(file.getAbsolutePath(), fileLen, file.lastModified(), isMetaFile,
                type);
        if (isMetaFile) {
          group.addSecondaryItem(fi);
        } else {
          group.addItem(fi);
        }
        publishProgress(fi, group);
      }
      return expSize;
    }

    /**
     * Recursively adds every non-empty file under dir, typing each through
     * StorageUtil.detectMediaType, and returns their total length. An empty directory, or one that
     * cannot be listed, is added as a single item sized dir.length() * 2, with type 8 in deep scan
     * and 4 otherwise, regardless of the type argument. Cancellation is checked only on entry to
     * each directory, and any exception returns the bytes counted so far in this call.
     */
    public final long scanDirectory(File dir, ScanGroup result, boolean isMetaFile, int type) {
      if (isCancelled()) return 0;
      if (!dir.exists()) {
        publishProgress(dir.getAbsolutePath());
        return 0;
      }
      long expSize = 0;
      try {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
          // empty folder
          ScanGroup.FileItem fi = new ScanGroup.FileItem(dir.getAbsolutePath(), dir.length()*2,
              dir.lastModified(), isMetaFile, isDeepScan ? 8 : 4);
          if (isMetaFile) {
            result.addSecondaryItem(fi);
          } else {
            result.addItem(fi);
          }
          publishProgress(fi, result);
          return dir.length() * 2;
        }
        for (int i = 0; i < files.length; i++) {
          if (files[i].isDirectory()) {
            expSize += scanDirectory(files[i], result, isMetaFile, type);
          } else {
            long fileLen = files[i].length();
            // Zero-length files are left out here, unlike the single-file case in scanPathSpec.
            if (fileLen == 0) continue;
            expSize += fileLen;
            ScanGroup.FileItem fi = new ScanGroup.FileItem(files[i].getAbsolutePath(), fileLen,
                files[i].lastModified(), isMetaFile, StorageUtil.detectMediaType(files[i].getName(), type, isDeepScan));
            if (isMetaFile) {
              result.addSecondaryItem(fi);
            } else {
              result.addItem(fi);
            }
            publishProgress(fi, result);
          }
        }
        return expSize;
      } catch (Exception e) {
        e.printStackTrace();
        return expSize;
      }
    }

    /**
     * Walks the tree depth first and adds each zero-length regular file, except files named
     * .nomedia, as a secondary item of size 0 and type 0. Every other file is published as a
     * scanned path, and so is a directory with no entries. A root that is a regular file adds
     * nothing.
     */
    public final void scanEmptyFiles(String rootPath, ScanGroup result) {
      if (isCancelled()) return;
      File file = new File(rootPath);
      if (!file.exists()) {
        publishProgress(file.getAbsolutePath());
        return;
      }
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
          for (int i = 0; i < files.length; i++) {
            if (isCancelled()) return;
            if (!files[i].isDirectory() && files[i].length() ==0
                && !files[i].getName().equals(".nomedia")) {
              // empty file
              ScanGroup.FileItem fi =
                  new ScanGroup.FileItem(files[i].getAbsolutePath(), 0, files[i].lastModified(), true,
                      0);
              result.addSecondaryItem(fi);
              publishProgress(fi, result);
            } else if (files[i].isDirectory()) {
              scanEmptyFiles(files[i].getAbsolutePath(), result);
            } else {
              publishProgress(files[i].getAbsolutePath());
            }
          }
        } else {
          publishProgress(file.getAbsolutePath());
        }
      }
    }

    /**
     * Adds each directory that has no entries, or cannot be listed, as a secondary item of size 0
     * and type 0. A directory holding only empty subdirectories is not added itself; only those
     * leaves are. For each file child it publishes the enclosing directory's path, once per file.
     */
    public final void scanEmptyFolders(String rootPath, ScanGroup result) {
      if (isCancelled()) return;
      File file = new File(rootPath);
      if (!file.exists()) {
        publishProgress(file.getAbsolutePath());
        return;
      }
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
          // empty folder
          ScanGroup.FileItem fi =
              new ScanGroup.FileItem(file.getAbsolutePath(), 0, file.lastModified(), true,
                  0);
          result.addSecondaryItem(fi);
          publishProgress(fi, result);
        } else {
          for (int i = 0; i < files.length; i++) {
            if (isCancelled()) return;
            if (!files[i].isDirectory()) {
              publishProgress(file.getAbsolutePath());
            } else if (files[i].isDirectory()) {
              scanEmptyFolders(files[i].getAbsolutePath(), result);
            }
          }
        }
      }
    }

    /**
     * Walks the tree depth first and adds each file of at least 1024*1024*10 = 10,485,760 bytes as
     * a primary item, typed by detectMediaType with type 4 and no deep scan. Smaller files and
     * empty directories are published as scanned paths.
     */
    public final void scanLargeFiles(String rootPath, ScanGroup result) {
      if (isCancelled()) return;
      File file = new File(rootPath);
      if (!file.exists()) {
        publishProgress(file.getAbsolutePath());
        return;
      }
      if (file.isDirectory()) {
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
          for (int i = 0; i < files.length; i++) {
            if (isCancelled()) return;
            if (!files[i].isDirectory() && files[i].length() >= 1024*1024*10) {
              // large file
              ScanGroup.FileItem fi = new ScanGroup.FileItem(files[i].getAbsolutePath(),
                  files[i].length(), files[i].lastModified(), false, StorageUtil.detectMediaType(files[i].getName(), 4, false));
              result.addItem(fi);
              publishProgress(fi, result);
            } else if (files[i].isDirectory()) {
              scanLargeFiles(files[i].getAbsolutePath(), result);
            } else {
              publishProgress(files[i].getAbsolutePath());
            }
          }
        } else {
          publishProgress(file.getAbsolutePath());
        }
      }
    }

    /**
     * Matches the direct children of toParentPath by extension without descending into
     * subdirectories. The name is split at dots and needs at least two parts. The first part must
     * contain `*` or `#`, and only the second part is used, as the regex .+\.<ext> matched against
     * the whole name. For example, "*.log" gives .+\.log, which accepts "a.log" but not ".log",
     * and "*.tar.gz" gives .+\.tar, which accepts "a.tar" but not "a.tar.gz". Zero-length matches
     * are skipped.
     */
    public final long scanFilesByPattern(String toParentPath, String filename, ScanGroup result,
        boolean isMetaFile, int type) {
      if (isCancelled()) return 0;
      File root = new File(toParentPath);
      File[] files = root.listFiles();
      // A null listing means toParentPath is missing, not a directory or unreadable, so nothing is
      // added.
      if (files == null) return 0;
      String[] data = filename.split("\\.");
      if (data.length < 2) return 0;
      String matchPattern;
      if (data[0].contains("*")) {
        matchPattern = ".+\\." + data[1];
      } else if (data[0].contains("#")) {
        matchPattern = ".+\\." + data[1];
      } else {
        return 0;
      }
      long expSize = 0;
      for (int i = 0; i < files.length; i++) {
        if (Pattern.matches(matchPattern, files[i].getName())) {
          if (files[i].length() > 0) {
            expSize += files[i].length();
            ScanGroup.FileItem fi =
                new ScanGroup.FileItem(files[i].getAbsolutePath(), files[i].length(),
                    files[i].lastModified(), isMetaFile, StorageUtil.detectMediaType(files[i].getName(), type, isDeepScan));
            if (isMetaFile) {
              result.addSecondaryItem(fi);
            } else {
              result.addItem(fi);
            }
            publishProgress(fi, result);
          }
        }
      }
      return expSize;
    }

    public final long scanWildcardFiles(String fullPath, String filename, ScanGroup result,
        boolean isMetaFile, int type) {
      if (isCancelled()) return 0;
      int index = fullPath.indexOf("*");
      if (index < 0 || index >= fullPath.length()) {
        return scanFilesByPattern(fullPath, filename, result, isMetaFile, type);
      }
      String wildcardPath = null, suffix = null;
      if (index > 0) {
        wildcardPath = fullPath.substring(0, index);
        // suffix keeps everything from the first slash after `*`, so any text between `*` and that
        // slash is dropped. A `*` in the last segment leaves suffix null.
        suffix = fullPath.substring(index);
        int slashIndex = suffix.indexOf("/");
        if (slashIndex < 0 || slashIndex >= fullPath.length()) {
          suffix = null;
        } else {
          suffix = suffix.substring(slashIndex);
        }
      }
      File wildcardDir = new File(wildcardPath);
      File[] subDirs = wildcardDir.listFiles();
      if (subDirs == null) return 0;
      long expSize = 0;
      for (int i = 0; i < subDirs.length; i++) {
        if (subDirs[i].isDirectory()) {
          expSize +=
              scanWildcardFiles(wildcardPath + subDirs[i].getName() + (suffix != null ? suffix : ""), filename, result,
                  isMetaFile, type);
        }
      }
      return expSize;
    }

    public final long scanWildcardDirs(String fullPath, ScanGroup result, boolean isMetaFile, int type) {
      if (isCancelled()) return 0;
      int index = fullPath.indexOf("*");
      if (index < 0 || index >= fullPath.length()) {
        return scanDirectory(new File(fullPath), result, isMetaFile, type);
      }
      String wildcardPath = null, suffix = null;
      if (index > 0) {
        wildcardPath = fullPath.substring(0, index);
        suffix = fullPath.substring(index);
        int slashIndex = suffix.indexOf("/");
        if (slashIndex < 0 || slashIndex >= fullPath.length()) {
          suffix = null;
        } else {
          suffix = suffix.substring(slashIndex);
        }
      }
      File wildcardDir = new File(wildcardPath);
      File[] subDirs = wildcardDir.listFiles();
      if (subDirs == null) return 0;
      long expSize = 0;
      for (int i = 0; i < subDirs.length; i++) {
        if (subDirs[i].isDirectory()) {
          String nextPath = wildcardPath + subDirs[i].getName();
          if (suffix != null) {
            nextPath += suffix;
          }
          expSize += scanWildcardDirs(nextPath, result, isMetaFile, type);
        }
      }
      return expSize;
    }

    public final boolean matchesAnyPattern(String path, List<String> exceptionPaths) {
      boolean matched = false;
      for (String exceptionPath : exceptionPaths) {
        String matchPattern =
            exceptionPath.replaceAll("\\*+", ".+").replaceAll("#+", ".+");
        matched = Pattern.matches(matchPattern, path);
        if (matched) break;
      }
      return matched;
    }

    /**
     * A missing root is published as scanned and adds zero. The root itself is never tested
     * against the exclusions.
     */
    public final long scanPathWithExcludes(String rootPath, List<String> exceptionPaths,
        ScanGroup result, boolean isMetaFile, int type) {
      if (isCancelled()) return 0;
      File dir = new File(rootPath);
      if (!dir.exists()) {
        publishProgress(rootPath);
        return 0;
      }
      return scanDirectoryWithExcludes(dir, exceptionPaths, result, isMetaFile, type);
    }

    /**
     * Mirrors scanDirectory, but each child whose absolute path matches an exclusion is skipped
     * first, so an excluded directory is not descended into and adds nothing.
     */
    public final long scanDirectoryWithExcludes(File dir, List<String> exceptionPaths,
        ScanGroup result, boolean isMetaFile, int type) {
      if (isCancelled()) return 0;
      if (!dir.exists()) {
        publishProgress(dir.getAbsolutePath());
        return 0;
      }
      long expSize = 0;
      try {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
          // empty folder
          ScanGroup.FileItem fi = new ScanGroup.FileItem(dir.getAbsolutePath(), dir.length() * 2,
              dir.lastModified(), isMetaFile, isDeepScan ? 8 : 4);
          if (isMetaFile) {
            result.addSecondaryItem(fi);
          } else {
            result.addItem(fi);
          }
          publishProgress(fi, result);
          return dir.length() * 2;
        }
        for (int i = 0; i < files.length; i++) {
          if (matchesAnyPattern(files[i].getAbsolutePath(), exceptionPaths)) continue;
          if (files[i].isDirectory()) {
            expSize += scanDirectoryWithExcludes(files[i], exceptionPaths, result, isMetaFile, type);
          } else {
            if (files[i].length() == 0) continue;
            expSize += files[i].length();
            ScanGroup.FileItem fi = new ScanGroup.FileItem(files[i].getAbsolutePath(),
                files[i].length(), files[i].lastModified(), isMetaFile, StorageUtil.detectMediaType(files[i].getName(), type, isDeepScan));
            if (isMetaFile) {
              result.addSecondaryItem(fi);
            } else {
              result.addItem(fi);
            }
            publishProgress(fi, result);
          }
        }
        return expSize;
      } catch (Exception e) {
        e.printStackTrace();
        return expSize;
      }
    }

    /**
     * Fills the sizes of result through the package-size observer and returns only after the latch
     * is released or the wait fails.
     */
    public final void fetchAppCacheSize(final AppScanGroup result) {
      if (result == null) return;
      final PackageManager pm = app.getPackageManager();
      try {
        CountDownLatch signal = new CountDownLatch(1);
        // Looks up PackageManager.getPackageSizeInfo(String, IPackageStatsObserver) by reflection, because
        // it is not part of the public API. Any failure is logged under the same message, whatever
        // its real type.
        Method getPackageSizeInfo =
            pm.getClass().getMethod("getPackageSizeInfo", String.class,
                IPackageStatsObserver.class);
        getPackageSizeInfo.invoke(pm, result.getPackageName(),
            new StorageStatsObserver(this, result, signal));
        // await returns only when the count reaches zero, and signal is handed only to the
        // StorageStatsObserver, so that observer must count it down or this thread waits with no
        // timeout. cancel(true) interrupts the wait, which lands in the catch below.
        signal.await();
      } catch (Exception e) {
        Log.e("StorageCleanService", "NoSuchMethodException");
        e.printStackTrace();
      }
    }
  }
}
