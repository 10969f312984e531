/*
 * Carries a column name, the only thing buildConstraintInfosForTable receives about each column.
 */
package com.im.commons.db.ddl;

public class DBColInfo {

    private final String columnName;

    public DBColInfo(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }
}
