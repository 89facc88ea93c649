/*
 * On each animation frame, formats the current animated byte count and splits it into a number and
 * a unit for the scan fragment's two text views, logging the value next to the total scanned size.
 */
package app.clean.listener;

import android.animation.ValueAnimator;
import android.util.Log;

import com.sylatec.fragment.ScanFragment;

import app.util.StorageUtil;

public class ScanAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScanFragment fragment;
    public ScanAnimatorUpdateListener(ScanFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires the animator to produce Long values.
        long animatedValue = (Long) valueAnimator.getAnimatedValue();
        Log.d("ScanFragment" , "onAnimationUpdate " + valueAnimator.getAnimatedValue().toString()
                + " totalScanSize = " + ScanFragment.getScannedSize(fragment)
                + " size = " + animatedValue);
        // The formatted text is split on a space, so it must contain one; otherwise sizeArray[1]
        // throws.
        String[] sizeArray = StorageUtil.formatSize(animatedValue).split(" ");
        ScanFragment.getDigitalText(fragment).setText(sizeArray[0]);
        ScanFragment.getUnitText(fragment).setText(sizeArray[1]);
    }
}
