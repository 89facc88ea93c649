/*
 * Builds a single-button dialog from an inflated layout. The Builder constructor inflates the view
 * and looks up its title, message and confirm button, the setters write into those views, and
 * create wires the button and returns the dialog. A click goes through DialogClickListener, which
 * reads the dialog and the stored listener back through the Builder's static accessors, dismisses,
 * then forwards the click. setConfirmButton has to be called before the button is clicked, because
 * the forwarded listener is invoked without a null check.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.R;

import app.util.AppUtils;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        public View.OnClickListener clickListener;
        public CustomDialog dialog;
        public View contentView;
        public TextView titleView;
        public TextView messageView;
        public Button confirmButton;

        public Builder(Context context) {
            // The dialog exists from construction on, so every setter and create act on this one
            // instance, and calling create twice returns the same dialog.
            dialog = new CustomDialog(context, R.style.Theme_AppCompat_Dialog);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root's layout params come from the addContentView
            // call below.
            contentView = inflater.inflate(com.sylatec.R.layout.custom_dialog, null,false);

            dialog.addContentView( contentView ,
                    new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT ) );
            titleView  = contentView.findViewById( com.sylatec.R.id.dialog_title );
            messageView  = contentView.findViewById( com.sylatec.R.id.dialog_message );
            confirmButton = contentView.findViewById( com.sylatec.R.id.dialog_start_clean );
        }

        /**
         * These static accessors let DialogClickListener reach the dialog and the listener stored
         * by setConfirmButton.
         */
        public static CustomDialog getDialog(Builder builder) {
            return builder.dialog;
        }

        public static View.OnClickListener getClickListener(Builder builder) {
            return builder.clickListener;
        }

        /**
         * 设置标题.
         */
        public Builder setTitle( @NonNull String title ) {
            titleView.setText(title);
            // Besides setting the text, this forces the title view visible.
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * 设置对话框说明
         */
        public Builder setMessage(@NonNull SpannableString sequence) {
            messageView.setText( sequence );
            return this;
        }

        /**
         * 设置确认按钮提示文字和点击事件.
         */
        public Builder setConfirmButton(@NonNull String text, View.OnClickListener listener) {
            confirmButton.setText(text);
            AppUtils.preventFastClick(confirmButton, 500L);
            // The listener is only stored here; create attaches it to the button later, wrapped so
            // the dialog dismisses first.
            this.clickListener = listener;
            return this;
        }

        /**
         * 最终创建Dialog.
         */
        public CustomDialog create() {

            // 设置按钮点击事件，点击后关闭Dialog
            confirmButton.setOnClickListener(new DialogClickListener(this));

            // The window background is made transparent so only the inflated layout's own
            // background is drawn.
            Window window = dialog.getWindow();
            window.setContentView( contentView );
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Cancelable lets the back key close the dialog too, which does not run the confirm
            // listener.
            dialog.setCancelable( true );
            return dialog;
        }

    }
}
