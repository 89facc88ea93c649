/*
 * Shows messages through one shared Toast cached in a static field, so a new message replaces the
 * text of the previous one instead of queuing another toast. getToast lazily creates that Toast
 * from the application context, and showToast falls back to logging when none exists.
 */
package app.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ToastUtil {

    public static Toast toast;


    public static void showToast( Context context , String msg , int duration ) {

        // A null context yields the cached Toast, which is still null if no earlier call created
        // it, and that sends the message to the log.
        Toast toast = getToast( context );

        if( toast != null ){

            toast.setDuration( duration );
            // String.valueOf turns a null msg into the text "null" rather than failing.
            toast.setText( String.valueOf(msg) );
            toast.show();
        }
        else{
            Log.i( "TToast" , "toast msg: " + msg );
        }
    }

    @SuppressLint( "ShowToast" )
    public static Toast getToast( Context context ){

        if( context == null ){
            return toast;
        }

        if ( toast == null ) {

            synchronized ( ToastUtil.class ) {

                if ( toast == null ) {
                    // Built from the application context so the cached Toast holds no Activity;
                    // the second null check inside the lock keeps two racing callers from creating
                    // two toasts.
                    toast = Toast.makeText( context.getApplicationContext() , "" , Toast.LENGTH_SHORT );
                }
            }
        }

        return toast;
    }
}
