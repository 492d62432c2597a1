/*
 * Shows one EventButton as a button with its cost text below it. The button is enabled only while
 * the event is available, and a click hands the event to the GameCallbacks manager.
 */
package cn.elmeto.adr.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.contracts.GameCallbacks;
import cn.elmeto.adr.module.event.model.EventButton;
import cn.elmeto.tools.Translator;

import com.orhanobut.logger.Logger;

import org.zallatec.adr.R;

public final class StoryButtonView extends LinearLayout implements View.OnClickListener {
    private Button button;
    private TextView costText;
    private EventButton event;
    GameCallbacks manager;

    public StoryButtonView(Context context, EventButton eventButton, GameCallbacks dataManager) {
        super(context, null);
        inflate(getContext(), R.layout.view_story_btn, this);
        this.button = ((Button) findViewById(R.id.btn_act));
        this.costText = ((TextView) findViewById(R.id.info));
        this.event = eventButton;
        this.manager = dataManager;
        this.button.setOnClickListener(this);
        refresh();
    }

    private void refresh() {
        this.button.setText(Translator.translate(this.event.text));
        // Availability is read again on each refresh, so the enabled state changes only when
        // refresh runs.
        this.button.setEnabled(this.event.isAvailable());
        this.costText.setText(this.event.getCostStr());
    }

    public final void onClick(View view) {
        Logger.v(this.event.text + " clicked");
        // Checked again at click time; an unavailable event plays the failure sound and does
        // nothing else.
        if (!this.event.isAvailable()) {
            GameEngine.playActionFailed();
        } else {
            GameEngine.playButtonClick();
            this.manager.onButton(this.event);
            // Redrawn after onButton because handling the event may change its availability and
            // cost.
            refresh();
        }
    }
}
