/*
 * Builds a SpannableStringBuilder over a text with a foreground colour span on each keyword found
 * in it; construct, call highlight(), then read getHighlightedText(), which stays null if
 * highlight() returned early on no keywords or empty text.
 */
package com.jalrario.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * 对字符串中的关键字部分进行高亮显示
 */
public class KeywordHighlighter {

    private List<String> keywords;
    private String text;
    private Context context;
    private int color;

    private SpannableStringBuilder highlightedText;

    //关键字高亮显示的起始索引值和终止索引值
    private int start = 0;
    private int end = 0;


    public KeywordHighlighter(Context context_, String text_, List<String> keywords_, int color) {
        context = context_;
        text = text_;
        keywords = keywords_;
        this.color = color;
    }

    public KeywordHighlighter highlight() {

            if (keywords == null || keywords.size() <= 0 || TextUtils.isEmpty(text)) {
                return this;
            }

            highlightedText = new SpannableStringBuilder(text);
            //需要高亮的关键字颜色
            color = context.getResources().getColor(color);

            ForegroundColorSpan span;
            //循环遍历关键字集合，对符合的关键字进行高亮显示
            for (String keyword : keywords) {
                if (!TextUtils.isEmpty(keyword) && text.contains(keyword)) {
                    //设置后再次重置Span才有效，不然会重复利用上次的结果
                    span = new ForegroundColorSpan(color);

                    // indexOf marks only the first occurrence: in "abcab" the keyword "ab" spans
                    // [0, 2) and the later "ab" stays plain; overlapping keywords each get their
                    // own span.
                    start = text.indexOf(keyword);
                    end = start + keyword.length();

                    //SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE  前后都不包括
                    highlightedText.setSpan(span, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            return this;
    }

    public SpannableStringBuilder getHighlightedText() {
        return highlightedText != null ? highlightedText : null;
    }
}
