/*
 * A paged reply: value holds only this page's rows, while allRecords counts all rows.
 */
package com.jalrario.bean;

import com.jalrario.data.BaseReturnData;

import java.util.List;

/**
 * A page of the recommendation history; allRecords is the total count.
 */
public class RecommendHistoryBean extends BaseReturnData {
    /**
     * This count can exceed the size of value. For example, allRecords 45 with 10 rows on this
     * page.
     */
    private int allRecords;
    private List<ValueBean> value;

    public int getAllRecords() {
        return allRecords;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    /**
     * A single history entry: its time and content as text, plus an int type.
     */
    public static class ValueBean {
        private String datetime;
        private String content;
        private int type;

        public String getDatetime() {
            return datetime;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }
    }
}
