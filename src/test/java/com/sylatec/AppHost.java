/*
 * Test helpers that play the device and the user under Robolectric: they lay out storage, create
 * and register the service, grant permissions, install packages and start activities, and they
 * drive the main looper so posted work runs. startToFunctionList shows the order the setup needs:
 * storage root, then service, then permissions, all before launch. runUntil is the shared wait
 * loop; click, tapChild and tapCard use it or the looper directly to run what a tap posts, and row
 * and texts read back what the UI shows.
 */
package com.sylatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatec.fragment.FunctionFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.StorageUtil;

/**
 * The host's part, done for the tests the way a phone does it: external storage laid out as
 * <root>/Android/data/..., the app's own service created for its bind, apps installed through the
 * package manager, the launcher intent resolved and started, time and background work run.
 */
public final class AppHost {
    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lays out external storage like a phone's and returns the root that the app scans. */
    public static File storageRoot() throws IOException {
        // A new temporary directory on every call, so files from one test never appear in another
        // test's scan.
        File root = Files.createTempDirectory("sdcard").toFile();
        File data = new File(root, "Android/data");
        data.mkdirs();
        // The shadow's storage directory is the Android/data folder, not the root; the returned
        // File comes from StorageUtil.getExternalPrefix, so tests write where the app looks.
        ShadowEnvironment.setExternalStorageDirectory(data.toPath());
        // Must come after the storage change, or a root cached in an earlier test would still
        // point at that test's temporary folder.
        forgetFileProviderRoots();
        return new File(StorageUtil.getExternalPrefix(app()));
    }

    /** FileProvider keeps the roots it resolved in a static cache that outlives a test's storage. */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            // Clears under the map's own monitor, so a lookup running at the same time does not
            // see it half cleared.
            synchronized (cache.get(null)) {
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once rather than leaving a stale cache in place.
            throw new AssertionError(e);
        }
    }

    /** Writes a file of the given size under the root, making its folders. */
    public static File file(File root, String path, int size) throws IOException {
        File f = new File(root, path);
        // mkdirs returns false when the folders already exist; that is harmless, so its result is
        // ignored.
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            // Writes size bytes, all zero; the scans measure only length, and size 0 gives an
            // empty file.
            os.write(new byte[size]);
        }
        return f;
    }

    /** Installs a user app with the given package name and label, with an icon as a phone has. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel supplies the label directly, with no string resource behind it.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // A plain ColorDrawable, so code that loads the app's icon gets a drawable.
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
    }

    /** Creates StorageCleanService and hands its binder to whoever binds it, as the system does. */
    public static StorageCleanService service() {
        Intent intent = new Intent(app(), StorageCleanService.class);
        // create() runs onCreate before onBind is called below, the same order the system uses.
        StorageCleanService service = Robolectric.buildService(StorageCleanService.class, intent).create().get();
        // Registers the binder under the service's component, so a bindService call from the app
        // connects to this very instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), StorageCleanService.class), service.onBind(intent));
        return service;
    }

    /** Grants the runtime permissions the app asks for (the user's part). */
    public static void grantAll() {
        // Only these four are granted; any other permission stays denied.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        // setPackage limits the query to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match; List.get throws IndexOutOfBoundsException when no launcher
        // activity resolves.
        String name = found.get(0).activityInfo.name;
        main.setClassName(app(), name);
        // setup() takes the activity through create, start, postCreate, resume and visible, so it
        // is already resumed when returned.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(name), main).setup();
    }

    /** Starts the activity that the app last asked to start, as the system does. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // activity can be followed only once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        // The failure message carries the intent that did start, if any, showing where the app
        // went instead.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Starts the app with its permissions granted and runs it to the function list (online: after
     * the first WeChat scan, which finds nothing here); the storage root and service are set up.
     */
    public static FunctionActivity startToFunctionList() throws Exception {
        // All three are set before launch, so the first activity already finds storage, the bound
        // service and the permissions.
        storageRoot();
        service();
        grantAll();
        Activity splash = launch().get();
        // Waits up to ten seconds of wall time for the splash to finish, which is when it has
        // asked for the next activity.
        runUntil(splash::isFinishing, 10_000);
        FunctionActivity activity = follow(FunctionActivity.class).get();
        // The fragment may still be null right after setup, hence the null check before isResumed;
        // the 30-second limit gives the start its first scan.
        runUntil(() -> activity.getFunctionFragment() != null && activity.getFunctionFragment().isResumed(), 30_000);
        return activity;
    }

    /** Runs the main looper and its clock, letting background work finish, until done() holds. */
    public static void runUntil(BooleanSupplier done, long timeoutMs) {
        // The deadline is wall-clock time while the looper's clock moves 100 ms per turn, so a
        // 10_000 ms timeout can cover far more than 10 s of app time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the paused looper's clock by 100 ms, running tasks that come due, so
            // delayed posts and timeouts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives background threads time to post their results back to
                // the main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever the step that made done() true has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and runs what the click posted. */
    public static void click(View view) {
        view.performClick();
        // An always-true condition skips the loop, so this only idles the main looper once,
        // running what the click posted.
        runUntil(() -> true, 0);
    }

    /** The list row whose TextView textId shows text. */
    public static View row(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // contentEquals compares characters, so styled text matches as plain text.
            if (t != null && text.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every visible text in the list, to show what was there instead.
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** Taps the file row with that name in a result list. */
    public static void tapChild(ExpandableListView list, String name) {
        View row = row(list, R.id.file_name, name);
        // An ExpandableListView item click needs the flat position and its id, both taken from the
        // row's current place.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        runUntil(() -> true, 0);
    }

    /** The drawable resource the file row with that name shows as its icon. */
    public static int icon(ExpandableListView list, String name) {
        ImageView icon = row(list, R.id.file_name, name).findViewById(R.id.file_icon);
        // Works only for drawables created from a resource, whose id the shadow returns.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The texts shown in a view tree, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view is skipped with its whole subtree, so texts shows only what a user
        // sees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, not even a newline, so callers can match neighbouring texts
        // joined by \n, such as "Big\n40.0MB\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Connects or disconnects the phone's active network (Wi-Fi). */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Sets a Wi-Fi active network whose detailed and plain states are both CONNECTED or both
        // DISCONNECTED; 0 is the subtype and true marks it available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Taps the function list's card of the given function type, as the user does. */
    public static void tapCard(FunctionActivity activity, int type) {
        RecyclerView list = FunctionFragment.getRecyclerView(activity.getFunctionFragment());
        // itemTypes holds one function type per adapter position, so indexOf gives the card's
        // position.
        int position = ((FunctionAdapter) list.getAdapter()).itemTypes.indexOf(type);
        // Scrolling and then idling 100 ms lets RecyclerView lay the card out, since
        // findViewHolderForAdapterPosition finds only attached rows.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs what the click posted before the caller looks at the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
