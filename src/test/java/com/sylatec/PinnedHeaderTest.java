/*
 * Verifies the pinned group header on the junk-cache result list. The header must show the title
 * of the group whose files are at the top, and it must take taps on its check box. The screen size
 * is fixed so 24 file rows overflow it. The check box position is measured while the group's own
 * row is at the top. After scrolling, drawnTexts captures what the list paints, and tap sends a
 * finger to that same position. The clean button's total then shows which group was selected.
 */
package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sylatec.view.PinnedHeaderExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The junk cache result list pins the top group's header, and its check box selects that group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PinnedHeaderTest {
    @Test
    public void pinnedHeaderFollowsScrollAndChecksItsGroup() throws Exception {
        File root = AppHost.storageRoot();
        AppHost.install("com.example.alpha", "Alpha");
        AppHost.install("com.example.beta", "Beta");
        // Twelve files per app, Alpha's at 100 bytes and Beta's at 512, are enough rows to
        // overflow the fixed 360x640 dp screen.
        for (int i = 10; i < 22; i++) {
            AppHost.file(root, "Android/data/com.example.alpha/cache/a" + i + ".bin", 100);
            AppHost.file(root, "Android/data/com.example.beta/cache/b" + i + ".bin", 512);
        }
        AppHost.service();
        AppHost.grantAll();
        // scan_type 3 opens the junk-cache scan directly.
        Intent intent = new Intent(AppHost.app(), FunctionActivity.class).putExtra("scan_type", 3);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        View screen = activity.getScanFragment().getView();
        AppHost.runUntil(() -> screen.findViewById(R.id.scan_finished_layout).getVisibility() == View.VISIBLE, 20_000);
        PinnedHeaderExpandableListView list = screen.findViewById(R.id.scan_select_list);
        // Nothing checked, and the list is longer than the screen.
        screen.findViewById(R.id.finished_all_check).performClick();
        AppHost.runUntil(() -> true, 0);
        // Every row starts checked, so the click clears all of them and the total reads 0B.
        assertEquals("清理 0B", text(screen, R.id.start_clean));
        assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);
        // The top row is Alpha's group row; the pinned header takes its place, so its check box is where the row's is.
        View box = list.getChildAt(0).findViewById(R.id.all_check);
        // Takes the centre of the check box, then adds each ancestor's left and top up to the
        // list, giving list coordinates for the later tap.
        float x = box.getWidth() / 2f, y = box.getHeight() / 2f;
        for (View v = box; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }

        // Scrolled into Beta's files: the pinned header shows Beta's title over them.
        list.setSelectedChild(1, 3, true);
        AppHost.runUntil(() -> true, 0);
        // Packed position of the first visible row. It must be a child row of group 1, so Beta's
        // own group row has scrolled off and only the pinned header can show its title.
        long top = list.getExpandableListPosition(list.getFirstVisiblePosition());
        assertEquals(1, ExpandableListView.getPackedPositionGroup(top));
        assertEquals(ExpandableListView.PACKED_POSITION_TYPE_CHILD, ExpandableListView.getPackedPositionType(top));
        String drawn = drawnTexts(list);
        assertTrue(drawn, drawn.contains("Beta-文档") && !drawn.contains("Alpha-文档"));

        // A finger on the header's check box selects all of Beta's files, and only those.
        tap(list, x, y);
        // Beta's twelve 512-byte files total 6144 bytes, shown as 6.0KB; Alpha's 1200 bytes stay
        // unchecked.
        assertEquals("清理 6.0KB", text(screen, R.id.start_clean));
        // Row 0 is a Beta file under the header; its checked box proves the group selection
        // reached the rows.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.file_check)).isChecked());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View list, float x, float y) {
        // DOWN and UP at the same point 50 ms apart form a tap. Both go through the list's
        // dispatchTouchEvent, so the header drawn over the rows receives them.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        AppHost.runUntil(() -> true, 0);
    }

    /** Draws the view on a canvas that keeps the texts drawn, the pinned header's among them. */
    private static String drawnTexts(View view) {
        StringBuilder sb = new StringBuilder();
        // The bitmap is only a drawing target. The overridden text calls record each drawn string
        // on its own line instead of painting it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                sb.append(text, start, end).append('\n');
            }

            @Override
            public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y,
                                    boolean isRtl, Paint paint) {
                sb.append(text, index, count).append('\n');
            }
        };
        view.draw(canvas);
        return sb.toString();
    }
}
