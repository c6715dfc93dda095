/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a WHERE clause of
 * "column op ?" terms joined by AND / OR. Values never enter the SQL text; they are kept as
 * bind arguments.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(clause.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append(clause.length() == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    public int getWhereItemSize() {
        return args.size();
    }

    /** The clause with '?' placeholders, without the WHERE keyword. */
    public String toString() {
        return clause.toString();
    }

    /** The bind arguments in placeholder order. */
    public List<Object> getArgs() {
        return Collections.unmodifiableList(args);
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            clause.append(' ').append(conj).append(' ');
        }
        String operator = op.trim();
        clause.append('"').append(columnName).append('"');
        if (value == null) {
            // SQL compares with NULL through IS / IS NOT only
            if ("=".equals(operator)) {
                clause.append(" IS NULL");
                return;
            } else if ("!=".equals(operator) || "<>".equals(operator)) {
                clause.append(" IS NOT NULL");
                return;
            }
        }
        // IN and BETWEEN also get a single '?' and one argument here, while xUtils 2 expands their
        // collection into a value list.
        clause.append(' ').append(operator).append(" ?");
        args.add(value);
    }
}
