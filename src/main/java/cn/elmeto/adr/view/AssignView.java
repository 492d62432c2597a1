/*
 * Row control for one BoundedCounter: a label button, a count, and buttons that step the value by
 * one or as far as possible in either direction. Every button and the count view send their clicks
 * to onClick here, which changes the counter and then calls refresh to redraw the label and value.
 * The label button and the count view open a help dialog built from the counter's lines instead.
 */
package cn.elmeto.adr.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.component.BoundedCounter;
import cn.elmeto.tools.Translator;

import java.util.List;

import org.zallatec.adr.R;

public final class AssignView extends LinearLayout implements View.OnClickListener {

    protected Activity activity;
    protected BoundedCounter model;
    private Button helpButton;
    private Button subButton;
    private Button addButton;
    private Button maxButton;
    private Button minButton;
    private TextView countView;

    public AssignView(final Activity a, final BoundedCounter boundedSlot) {
        super(a);
        activity = a;
        model = boundedSlot;

        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below search among them.
        inflate(getContext(), R.layout.view_assign_btn, this);
        // The layer is set unclickable; only the buttons and the count view wired below get click
        // listeners.
        findViewById(R.id.assign_btn_layer).setClickable(false);

        helpButton = (Button) findViewById(R.id.btn_help);
        subButton = (Button) findViewById(R.id.btn_sub);
        addButton = (Button) findViewById(R.id.btn_add);
        maxButton = (Button) findViewById(R.id.btn_max);
        minButton = (Button) findViewById(R.id.btn_min);
        countView = (TextView) findViewById(R.id.tv_count);

        helpButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        minButton.setOnClickListener(this);
        maxButton.setOnClickListener(this);
        countView.setOnClickListener(this);

        // Draws the first label and value; later changes arrive through setModel or onClick.
        refresh();
    }

    private void refresh() {
        helpButton.setText(Translator.translate(model.label));
        countView.setText("" + model.value);
    }

    private void showHelp() {
        GameEngine.playButtonClick();
        AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(activity);
        StringBuilder msg = new StringBuilder();

        // Null or empty lines fall back to a translated placeholder. Otherwise each line is
        // followed by CRLF, so lines a and b become a, CRLF, b, CRLF.
        List<String> lines = model.getLines();
        if (lines != null && lines.size() > 0) {
            for (String str : lines) {
                msg.append(str);
                msg.append("\r\n");
            }
        } else {
            msg.append(Translator.translate("no help info"));
        }
        alertDlgBuilder.setMessage(msg.toString());
        alertDlgBuilder.setCancelable(true);
        AlertDialog dlg = alertDlgBuilder.create();
        // The dialog closes on back or on a tap outside it.
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Swapping the counter redraws at once, so the view never shows the old counter's value.
     */
    public void setModel(final BoundedCounter boundedSlot) {
        model = boundedSlot;
        refresh();
    }

    @Override
    public void onClick(final View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.btn_help:
                    showHelp();
                    break;
                case R.id.btn_sub:
                    model.decrease(1);
                    refresh();
                    break;
                case R.id.btn_add:
                    model.increase(1);
                    refresh();
                    break;
                case R.id.btn_max:
                    // Integer.MAX_VALUE is the largest step an int can hold; where the value ends
                    // up is decided by BoundedCounter's increase and decrease.
                    model.increase(Integer.MAX_VALUE);
                    refresh();
                    break;
                case R.id.btn_min:
                    model.decrease(Integer.MAX_VALUE);
                    refresh();
                    break;
                // Tapping the count opens the same help as the label button.
                case R.id.tv_count:
                    showHelp();
                    break;
                default:
                    break;
            }
        }
    }
}
