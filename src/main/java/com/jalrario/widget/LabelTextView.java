/*
 * Compound view that inflates a label-and-text layout into itself and fills its two TextViews from
 * the two styled attributes given in XML.
 */
package com.jalrario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrario.AppResources;
import com.jalrario.R;

public class LabelTextView extends LinearLayout {

    TextView labelView;
    TextView textView;

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is read as the label and index 1 as the text, so this order must match the
        // styleable array; both strings are read before the array is recycled.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.LabelTextView);
        String label = ta.getString(0);
        String text = ta.getString(1);
        ta.recycle();

        View.inflate(context, R.layout.labeltextview, this);
        labelView = (TextView) this.findViewById(com.jalrario.R.id.lable);
        textView = (TextView) this.findViewById(com.jalrario.R.id.text);

        setLabel(label);
        setText(text);
    }

    public void setLabel(String text) {
        labelView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
