/*
 * Stand-in for shawnlin's NumberPicker (not served by the registry here): a small vertical picker showing
 * the value before, the value and the value after (each as its displayed text when displayed values are
 * set). Tapping the value before or after moves one step (wrapping round at the ends) and tells the
 * listener; setValue does not tell it.
 */
package com.shawnlin.numberpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final TextView previousView;
    private final TextView currentView;
    private final TextView nextView;

    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private OnValueChangeListener onValueChangeListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes such as np_min, np_max and np_value are ignored here, unlike the real picker,
     * which reads them.
     */
    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        previousView = addRow(14, Color.GRAY);
        currentView = addRow(20, Color.BLACK);
        nextView = addRow(14, Color.GRAY);
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        showValue();
    }

    private TextView addRow(float textSizeSp, int color) {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        row.setTextColor(color);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        value = clamp(value);
        showValue();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        value = clamp(value);
        showValue();
    }

    /** Sets the value (kept within min and max); the listener is not told. */
    public void setValue(int value) {
        this.value = clamp(value);
        showValue();
    }

    public int getValue() {
        return value;
    }

    /** The texts shown for min, min + 1, ...; a value with no text is shown as its number. */
    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        showValue();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        this.onValueChangeListener = onValueChangedListener;
    }

    /** Moves by delta, wrapping round at the ends, as a user's tap on the value before or after does. */
    private void step(int delta) {
        if (maxValue == minValue) {
            return;
        }
        int oldValue = value;
        value = wrap(value + delta);
        showValue();
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, value);
        }
    }

    private int clamp(int v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private int wrap(int v) {
        int count = maxValue - minValue + 1;
        return minValue + Math.floorMod(v - minValue, count);
    }

    private void showValue() {
        boolean several = maxValue > minValue;
        previousView.setText(several ? textOf(wrap(value - 1)) : "");
        currentView.setText(textOf(value));
        nextView.setText(several ? textOf(wrap(value + 1)) : "");
    }

    private String textOf(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }
}
