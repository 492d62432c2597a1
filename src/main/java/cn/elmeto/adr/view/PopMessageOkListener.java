/*
 * Hides the dialog and then runs okAction if one is set; hiding first lets the action show the
 * dialog again with new content.
 */
package cn.elmeto.adr.view;

import android.view.View;

final class PopMessageOkListener implements View.OnClickListener {
    final PopMessageDialog dialog;

    PopMessageOkListener(PopMessageDialog dialogRef) {
        this.dialog = dialogRef;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.hide();
        if (this.dialog.okAction != null) {
            this.dialog.okAction.run();
        }
    }
}
