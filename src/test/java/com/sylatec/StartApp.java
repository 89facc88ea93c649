/*
 * Drives a full app start under Robolectric: storage root and service are prepared, the launcher
 * activity is launched, and its last permission request is answered as granted. The test then
 * waits for that activity to finish and follows to FunctionActivity, waiting until its function
 * fragment is resumed. The decor view's texts are printed, and it is drawn into a bitmap at the
 * configured 360x640dp xhdpi size and saved as a PNG under the working directory. NATIVE graphics
 * mode is what makes draw produce real pixels rather than a blank bitmap.
 */
package com.sylatec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a phone does (README: the start command): the launcher activity, the
 * permissions granted, until the function list shows; prints its texts and writes
 * target/screenshots/function.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.storageRoot();
        AppHost.service();
        Activity splash = AppHost.launch().get();
        AppHost.grantAll();
        // A new int array holds zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted; the length comes from the same shadow
        // request passed on the next line.
        int[] granted = new int[org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions.length];
        splash.onRequestPermissionsResult(1024,
                org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions, granted);
        AppHost.runUntil(splash::isFinishing, 10_000);
        FunctionActivity activity = AppHost.follow(FunctionActivity.class).get();
        AppHost.runUntil(() -> activity.getFunctionFragment() != null && activity.getFunctionFragment().isResumed(), 30_000);
        View decor = activity.getWindow().getDecorView();
        System.out.println("---- function screen ----\n" + AppHost.texts(decor));
        // createBitmap throws on a zero width or height, so this step needs the decor to have been
        // laid out, which the wait for the resumed fragment provides.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("user.dir"), "target/screenshots/function.png");
        // The result of mkdirs is ignored; if the folder cannot be made, the stream below throws
        // instead.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // compress returns false when writing fails; for PNG the quality 100 has no effect,
            // since PNG is lossless.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot: " + out);
    }
}
