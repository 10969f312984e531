/*
 * Holds one key constraint; toString shows its name, type code, columns and the index behind it.
 */
package com.im.commons.db.ddl;

import java.util.Arrays;

/**
 * A unique or primary key constraint of a table, its columns in index order.
 */
public class DBConstraintInfo {

    /** The codes of Derby's SYSCONSTRAINTS.TYPE. */
    public enum Type {
        /** unique */
        U,
        /** primary key */
        P
    }

    private final String name;
    private final Type type;
    private final String[] columns;
    private final String indexName;

    public DBConstraintInfo(String name, Type type, String[] columns, String indexName) {
        this.name = name;
        this.type = type;
        this.columns = columns;
        this.indexName = indexName;
    }

    @Override
    public String toString() {
        // Example: name OK_UQ, type U, columns C and A, index IDX give OK_UQ U [C, A] index IDX.
        // The Derby test matches this form.
        return name + " " + type + " " + Arrays.toString(columns) + " index " + indexName;
    }
}
