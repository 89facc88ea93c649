// Stand-in for the GDT ad SDK's NativeExpressADView: a blank FrameLayout; render reports success on
// the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final AdData boundData;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, AdData boundData, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.boundData = boundData;
        this.listener = listener;
    }

    public AdData getBoundData() {
        return boundData;
    }

    /**
     * The blank ad has no video, so the media listener is never called.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    /**
     * Rendering always succeeds here, so onRenderFail is never called.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    /**
     * The blank ad holds nothing to release.
     */
    public void destroy() {
    }
}
