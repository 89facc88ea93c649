/*
 * Builds fake cache files under one app's data directory on the test storage root, opens the junk
 * cache scan (type 3) in FunctionActivity and drives its result views. Both tests call
 * openJunkScan first, which installs the package, starts the service, grants permissions and waits
 * for the result list, and stores the activity in a field so started intents can be read from it
 * later. png writes real solid-colour images so Glide has something to decode. find walks the
 * whole view tree to collect every view with one id, so the tiles can be found wherever they are
 * laid out.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.fragment.ScanFragment;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** File previews and voice playback, on the result list of the junk cache scan (type 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanListMediaTest {
    /**
     * The package passed to AppHost.install; CACHE is its cache directory relative to the storage
     * root, where every test file is placed.
     */
    private static final String PKG = "com.example.media";
    private static final String CACHE = "Android/data/" + PKG + "/cache/";

    /**
     * Set only by openJunkScan, so a test must open the scan before reading started activities
     * from it.
     */
    private FunctionActivity activity;

    @Test
    public void imageGridLoadsThumbnailsOpensPagerAndVideoViewer() throws Exception {
        File root = AppHost.storageRoot();
        long now = System.currentTimeMillis();
        // The files get different ages: a.png is 1000 ms old and b.png 2000 ms old. The red check
        // below expects the newer red file in the first image tile, and the blue one second.
        png(new File(root, CACHE + "a.png"), Color.RED).setLastModified(now - 1000);
        png(new File(root, CACHE + "b.png"), Color.BLUE).setLastModified(now - 2000);
        // No video data is written; the video tile is told apart below only by its visible
        // video_icon.
        AppHost.file(root, CACHE + "clip.mp4", 300);
        View screen = openJunkScan();

        // Both image tiles get their file's bitmap through Glide; the video tile has its icon.
        List<View> tiles = new ArrayList<>();
        List<View> images = new ArrayList<>();
        // Glide loads asynchronously, so the tree is polled for up to 10 s, with both lists
        // cleared on each pass so they reflect only the latest scan. The expected state is 3
        // tiles, of which the one with a visible video icon is left out, leaving 2 images that
        // both already show a BitmapDrawable.
        AppHost.runUntil(() -> {
            tiles.clear();
            find(screen, R.id.img_item_layout, tiles);
            images.clear();
            tiles.stream().filter(t -> t.findViewById(R.id.video_icon).getVisibility() != View.VISIBLE).forEach(images::add);
            return tiles.size() == 3 && images.size() == 2 && images.stream().allMatch(
                    t -> ((ImageView) t.findViewById(R.id.recycler_img_view)).getDrawable() instanceof BitmapDrawable);
        }, 10_000);

        // Sampling the centre pixel works even if the bitmap was scaled, because the source image
        // is one solid colour.
        Bitmap first = ((BitmapDrawable) ((ImageView) images.get(0).findViewById(R.id.recycler_img_view)).getDrawable()).getBitmap();
        assertEquals(Color.RED, first.getPixel(first.getWidth() / 2, first.getHeight() / 2));

        // The second image opens the pager at 2/2; its back button closes it.
        AppHost.click(images.get(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_img_layout).getVisibility());
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.view_pager_index)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.img_pager);
        // A ViewPager keeps neighbouring pages as children too, so any child whose bitmap is blue
        // counts as the opened image; pixel (0, 0) suffices for a solid image.
        AppHost.runUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                Drawable d = ((GestureImageView) pager.getChildAt(i)).getDrawable();
                if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == Color.BLUE) {
                    return true;
                }
            }
            return false;
        }, 10_000);
        AppHost.click(screen.findViewById(R.id.view_pager_back));
        assertEquals(View.GONE, screen.findViewById(R.id.view_img_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_finished_layout).getVisibility());

        // The video tile sends a view intent with a FileProvider uri.
        tiles.removeAll(images);
        AppHost.click(tiles.get(0));
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked once.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals("content", sent.getData().getScheme());
        assertEquals("com.sylatec.fileprovider", sent.getData().getAuthority());
        assertTrue(sent.getData().getPath().endsWith("/clip.mp4"));
        // The read grant lets the receiving viewer open the content uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void audioPlaysAndStopsOtherFilesOpenInViewer() throws Exception {
        File root = AppHost.storageRoot();
        File song = AppHost.file(root, CACHE + "song.mp3", 500);
        AppHost.file(root, CACHE + "notes.txt", 200);
        // Gives the shadow player a 60 s duration for this exact path, so the app can set it as a
        // data source and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app constructs; players.get(0) is the first one, made on
        // the first tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        View screen = openJunkScan();
        ExpandableListView list = screen.findViewById(R.id.scan_select_list);

        // First tap starts playback and swaps the row icon to pause; the second tap leaves the
        // same player in END, the state a released player reaches, with the play icon back.
        AppHost.tapChild(list, "song.mp3");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(R.drawable.ic_pause_black, AppHost.icon(list, "song.mp3"));
        AppHost.tapChild(list, "song.mp3");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(R.drawable.ic_play_arrow_black, AppHost.icon(list, "song.mp3"));

        // A non-media file is not played but handed to another app through a view intent typed
        // text/plain.
        AppHost.tapChild(list, "notes.txt");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("content", sent.getData().getScheme());
        assertTrue(sent.getData().getPath().endsWith("/notes.txt"));
        assertEquals("text/plain", sent.getType());
    }

    /**
     * The package, service and permissions are set up before the activity is built, so they exist
     * when the scan starts.
     */
    private View openJunkScan() throws Exception {
        AppHost.install(PKG, "Media");
        AppHost.service();
        AppHost.grantAll();
        activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // As the function card does: the type goes on the activity intent, then the scan opens.
        activity.getIntent().putExtra("scan_type", 3);
        activity.showScanFragment(3);
        // Polls up to 20 s until the scan fragment exists with type 3 and its child
        // SelectListFragment is resumed, i.e. the result list is on screen.
        AppHost.runUntil(() -> {
            ScanFragment scan = activity.getScanFragment();
            return scan != null && scan.getScanType() == 3
                    && scan.getChildFragmentManager().findFragmentByTag("SelectListFragment") != null
                    && scan.getChildFragmentManager().findFragmentByTag("SelectListFragment").isResumed();
        }, 20_000);
        return activity.getScanFragment().getView();
    }

    /**
     * Creates the parent directories, then writes a 16x16 ARGB bitmap filled with one colour as
     * PNG; the quality 100 does not matter for the lossless PNG format. Returning the file lets
     * callers chain setLastModified.
     */
    private static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void find(View view, int id, List<T> out) {
        if (view.getId() == id) {
            out.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
