/*
 * A reusable message dialog with a title, a message, and OK and cancel buttons. showMessage fills
 * it, and the listeners hide it rather than dismiss it, so the same instance can be shown again.
 */
package cn.elmeto.adr.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.zallatec.adr.R;

public final class PopMessageDialog extends Dialog {
    private Button cancelButton;
    private Button okButton;
    private TextView messageText;
    private TextView titleText;
    protected Runnable okAction;
    protected Runnable cancelAction;

    public PopMessageDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dlg_pop_msg);
        this.titleText = ((TextView) findViewById(R.id.tv_dlg_title));
        this.messageText = ((TextView) findViewById(R.id.tv_dlg_msg));
        this.okButton = ((Button) findViewById(R.id.btn_dlg_ok));
        this.cancelButton = ((Button) findViewById(R.id.btn_dlg_cancel));
        this.okButton.setOnClickListener(new PopMessageOkListener(this));
        this.cancelButton.setOnClickListener(new PopMessageCancelListener(this));
        // A transparent window background, so only the layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key cannot close it; only the buttons can.
        setCancelable(false);
        this.okAction = null;
        this.cancelAction = null;
    }

    public final void showMessage(String title, String message, Runnable okAction) {
        this.titleText.setText(title);
        this.messageText.setText(message);
        // The previous okAction is replaced on every call, so a null here clears an older action.
        this.okAction = okAction;
        // A cancel choice is offered only when OK has an action to decline, so plain messages show
        // OK alone.
        if (this.okAction != null) {
            this.cancelButton.setVisibility(View.VISIBLE);
        } else {
            this.cancelButton.setVisibility(View.GONE);
        }
        show();
    }
}
