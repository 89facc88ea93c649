/*
 * A Handler that holds its MessageListener only through a weak reference, so queued messages don't
 * keep the listener reachable. handleMessage forwards each message while the listener is alive and
 * drops it once the listener has been collected.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @Description: 弱引用消息处理
 */
public class WeakHandler extends Handler {

    public final WeakReference<MessageListener> listenerRef;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * created on a thread that has one.
     */
    public WeakHandler(MessageListener messageListener) {
        listenerRef = new WeakReference<>(messageListener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message message);
    }
}
