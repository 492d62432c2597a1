/*
 * Cancel button handler: hides the dialog without running its okAction, so the dialog can be shown
 * again.
 */
package cn.elmeto.adr.view;

import android.view.View;

final class PopMessageCancelListener implements View.OnClickListener {
    final PopMessageDialog dialog;

    PopMessageCancelListener(PopMessageDialog dialogRef) {
        this.dialog = dialogRef;
    }

    public final void onClick(View view) {
        this.dialog.hide();
    }
}
