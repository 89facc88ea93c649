/*
 * Returns the app's channel string by delegating straight to ChannelIdProvider.readChannel.
 */
package app.channel;

import android.content.Context;

import app.meta.ChannelIdProvider;

public class ChannelUtil {

    public static String getChannel(Context context) {
        return ChannelIdProvider.readChannel(context);
    }
}
