/*
 * Text view whose touch handling runs as usual but reports a touch as consumed only when a
 * ClickableSpan overlaps the current selection, so other touches reach parent views such as a list
 * item.
 */
package com.jalrario.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 自定义的一个TextView 就在于onTouchEvent方法中
 * 返回true或者false决定了是否将事件向上层传递：
 * 只有当前选中范围内存在ClickableSpan时才消费事件，
 * 否则将事件交给上层View（如ListView的OnItemClick）处理。
 */
public class AutoLinkTextView extends TextView {
    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        Spannable buffer = new SpannableString(getText());
        ClickableSpan[] links = buffer.getSpans(getSelectionStart(), getSelectionEnd(), ClickableSpan.class);
        // The result depends only on spans found in the selection range; whatever the superclass
        // returned is discarded.
        return links.length != 0;
    }
}
