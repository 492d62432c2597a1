/*
 * Shows one Quest as a list row and completes it on click. The button carries the translated
 * description, a check mark marks a running quest, and the progress number appears only above
 * zero. The info line shows the title, and a badge flags an unseen quest. The button and the whole
 * row share one click handler.
 */
package cn.elmeto.adr.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.tools.Translator;

import com.orhanobut.logger.Logger;
import com.readystatesoftware.viewbadger.BadgeView;

import org.zallatec.adr.R;

public class ActionItemView extends RelativeLayout implements View.OnClickListener {

    private Button actionButton;
    private TextView nameText;
    private TextView infoText;
    private View checkedView;
    private BadgeView badge;
    private Quest component;


    public ActionItemView(Context context, Quest component) {
        super(context);
        inflate(getContext(), R.layout.view_list_btn, this);
        this.actionButton = ((Button) findViewById(R.id.btn_act));
        this.nameText = ((TextView) findViewById(R.id.text));
        this.infoText = ((TextView) findViewById(R.id.info));
        this.checkedView = findViewById(R.id.checked);
        this.component = component;
        this.actionButton.setOnClickListener(this);
        this.setOnClickListener(this);
        // The badge hangs on the action button, and refresh at the end decides whether it shows.
        this.badge = new BadgeView(context, this.actionButton);
        this.badge.setText("0");
        this.badge.setTextColor(Color.RED);
        this.badge.toggle();
        this.badge.setTextSize(10);
        refresh();
    }

    private void refresh() {
        this.actionButton.setText(Translator.translate(this.component.description));
        if (this.component.running) {
            this.checkedView.setVisibility(View.VISIBLE);
        } else {
            this.checkedView.setVisibility(View.GONE);
        }
        if (this.component.progress > 0) {
            this.nameText.setVisibility(View.VISIBLE);
            this.nameText.setText(this.component.progress + "");
        } else {
            this.nameText.setVisibility(View.GONE);
        }
        this.infoText.setText(this.component.title + "");
        if (this.component.isUnseen()) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * Lets a row be rebound to another quest and redrawn.
     */
    public final void setComponent(Quest component) {
        this.component = component;
        refresh();
    }

    @Override
    public void onClick(View view) {
        Logger.v(this.component.description + " clicked");
        // Clicks on a running quest are ignored; otherwise the requirements are checked, and a
        // failure only plays the failed-button sound.
        if (!this.component.running) {
            if (this.component.checkRequirements()) {
                this.component.complete();
                // Redrawn after complete so the check mark and progress reflect the quest's new
                // state.
                refresh();
            } else {
                GameEngine.playButtonFailed();
            }
        }
    }

}
