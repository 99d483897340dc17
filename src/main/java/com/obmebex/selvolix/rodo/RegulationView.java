/*
 * Builds a vertical card for one Regulation: a switch titled with the regulation, and below it an
 * HTML-rendered text when the regulation has content. The switch starts from isConfirmed, so an
 * unanswered (null) regulation shows as off. Each toggle writes the answer into the shared
 * Regulation object before calling RodoHelper, so any holder of that object sees the new answer.
 */
package com.obmebex.selvolix.rodo;

import android.content.Context;
import android.text.Html;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A regulation with a switch: turning it on or off sends the answer (RodoHelper).
 */
public class RegulationView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private final Regulation _regulation;
    private final Switch _switch;

    public RegulationView(Context context, Regulation regulation) {
        super(context);
        _regulation = regulation;
        setOrientation(VERTICAL);
        // 8 dp converted to pixels; at density 2.0 each side gets 16 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        _switch = new Switch(context);
        _switch.setText(regulation.title == null ? "" : regulation.title);
        // The checked state is set before the listener is attached, so the initial value sends no
        // agreement.
        _switch.setChecked(regulation.isConfirmed());
        _switch.setOnCheckedChangeListener(this);
        addView(_switch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (regulation.content != null) {
            TextView content = new TextView(context);
            content.setText(Html.fromHtml(regulation.content));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public Switch getSwitch() {
        return _switch;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        _regulation.confirmStatus = isChecked;
        RodoHelper.setRegulationAgreement(_regulation.regulationId, isChecked);
    }
}
