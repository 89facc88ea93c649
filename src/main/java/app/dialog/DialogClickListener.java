/*
 * Handles the confirm-button click for CustomDialog by dismissing the builder's dialog, then
 * passing the same view to the listener given to setConfirmButton.
 */
package app.dialog;

import android.view.View;

public class DialogClickListener implements View.OnClickListener{

    public final CustomDialog.Builder builder;

    public DialogClickListener(CustomDialog.Builder builder) {
        this.builder = builder;
    }

    /**
     * Dismissal comes first, so the caller's listener runs with the dialog already closed.
     */
    @Override
    public void onClick(View v) {
        // 点击后，dialog消失
        CustomDialog.Builder.getDialog(builder).dismiss();
        // 接着处理用户实现的单击事件
        CustomDialog.Builder.getClickListener(builder).onClick(v);
    }

}
