/*
 * Stand-in for the LitePal library (not served by any registry): the query built by
 * DataSupport.where(...), with order and limit, run by find. Written from this app's calls.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;
    private String order;
    private int limit = -1;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An ORDER BY clause as SQL, e.g. "id desc". */
    public ClusterQuery order(String column) {
        this.order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    /** The matching rows as new, saved objects of the model class. */
    public <T extends DataSupport> List<T> find(Class<T> modelClass) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ")
                .append(LitePalDb.quote(LitePalDb.table(modelClass).name))
                .append(LitePalDb.where(conditions));
        if (order != null && order.trim().length() > 0) {
            sql.append(" ORDER BY ").append(order);
        }
        List<Object> args = LitePalDb.args(conditions);
        if (limit >= 0) {
            sql.append(" LIMIT ?");
            args.add(limit);
        }
        return LitePalDb.find(modelClass, sql.toString(), args);
    }
}
