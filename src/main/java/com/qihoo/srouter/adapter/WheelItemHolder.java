/*
 * Holds the text and icon views of one diagnosis wheel row and draws a WheelItemData according to
 * its state. State 0 shows the warning text with a warning icon. State 1 shows the info text and
 * hides the icon while keeping its space, and state 2 shows the optimized text with its own icon.
 * Any other state changes neither view but still invalidates the wheel. reset clears only the
 * text.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.view.Resettable;
import com.qihoo.srouter.view.WheelItemView;

public class WheelItemHolder implements Resettable {
    final DiagnosisWheelAdapter adapter;

    public WheelItemView itemView;
    public TextView textView;
    public ImageView iconView;

    public WheelItemHolder(DiagnosisWheelAdapter adapter, WheelItemView itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.textView = (TextView)itemView.findViewById(R.id.text);
        this.iconView = (ImageView)itemView.findViewById(R.id.icon);
    }

    public void bind(WheelItemData data) {
        switch (data.state) {
            case 0:
                this.textView.setText(data.warningText);
                this.iconView.setImageResource(R.drawable.icon_warning);
                this.iconView.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.textView.setText(data.infoText);
                // INVISIBLE keeps the icon's space, so the text does not shift between states.
                this.iconView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                this.textView.setText(data.optimizeText);
                this.iconView.setImageResource(R.drawable.diagnosis_state_icon_optimization);
                this.iconView.setVisibility(View.VISIBLE);
                break;
        }
        // The wheel is invalidated after every bind, so a changed row gets redrawn.
        this.itemView.invalidateWheel();
    }

    @Override
    public void reset() {
        this.textView.setText("");
    }
}
