/*
 * Rewrites the pager index label each time a page is selected; scroll callbacks are ignored.
 */
package app.clean.listener;

import androidx.viewpager.widget.ViewPager;

import com.sylatec.R;
import com.sylatec.fragment.ScanFragment;

public class ScanPageChangeListener implements ViewPager.OnPageChangeListener{
    public final ScanFragment fragment;

    public ScanPageChangeListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so the label gets position + 1 and the adapter's page count;
        // e.g. position 0 of 3 pages passes 1 and 3 to pager_title.
        ScanFragment.getPagerIndexText(fragment).setText(fragment.getString(R.string.pager_title, position + 1, ScanFragment.getPagerAdapter(fragment).getCount()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
