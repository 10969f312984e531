/*
 * Declares what a dialect reports: NOT NULL rules, schema support, parsing of column defaults read
 * from metadata, writing of typed literals, and which operations it lacks.
 */
package com.im.commons.db.ddl;

/**
 * The dialect rules of one database kind.
 */
public interface DBDatabaseInfo {

    /** Operations that a database may lack. */
    enum DatabaseOperation {
        RENAME_COLUMN,
        SELECT_DISTINCT_WITH_ORDER_BY_WHEN_COLUMN_NOT_AMONG_SELECT_COLS,
        REBUILD_INDEX,
        SEQUENCES
    }

    /** The column types, named as the database names them. */
    enum ColumnSQLType {
        /**
         * The names must equal JDBC TYPE_NAME values exactly, since the host maps them with
         * valueOf.
         */
        CHAR, VARCHAR, CLOB, SMALLINT, INTEGER, BIGINT, DECIMAL, REAL, DOUBLE, BOOLEAN, DATE, TIME, TIMESTAMP, BLOB
    }

    boolean requiresNotNullDefault();

    boolean requiresNotNullUnique();

    boolean isSupportsSchemas();

    /**
     * The host passes COLUMN_DEF unchanged, and string defaults arrive quoted, as 'it''s' in the
     * Derby test.
     */
    String prepareDefaultFromDatabaseMetadata(String value, ColumnSQLType colType);

    /** Turns the text value into an instance of the named Java class and writes it as an SQL literal. */
    String convertAndWriteVariable(String colClass, ColumnSQLType colType, String value);

    /** Callers check this before they generate SQL for the operation. */
    boolean isDatabaseOperationSupported(DatabaseOperation operation);
}
