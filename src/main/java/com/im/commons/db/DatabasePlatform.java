/*
 * Declares the per-database contract: dialect info, table lookup, builders of DDL text for adding
 * and altering columns, the current-time expression, a table's key constraints and index
 * rebuilding. The sql methods only return text; callers such as the host execute it.
 */
package com.im.commons.db;

import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBConstraintInfo;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.util.SchemaQualifiedName;

import java.util.List;
import java.util.Set;

/**
 * The SQL and catalog reading of one database kind.
 */
public interface DatabasePlatform {

    DBDatabaseInfo getDBInfo();

    /** Gives the SCHEMA.TABLE names of the tables whose name matches the pattern. */
    Set<String> findPropertyTables(String tableNamePattern);

    /**
     * schemaPlusTable is dotted SCHEMA.TABLE text. colClass names the Java class the default text
     * is converted to, as java.util.Date for a DATE column in the tests.
     */
    String sqlAddColumn(String schemaPlusTable, String colName, String colClass, String nativeType, String columnDefinition, String defaultValue, boolean isNotNull);

    String sqlFullColumnDefinition(String colClass, String nativeType, String columnDefinition, String defaultValue, boolean isNotNull);

    /**
     * Takes the table as a SchemaQualifiedName and the value's Class; the overload below takes
     * dotted text and no class.
     */
    String sqlAlterColumnDefault(SchemaQualifiedName schemaPlusTable, String columnName, Class colClass,
            String nativeType, String columnDefinition, String defaultValue, boolean required);

    String sqlAlterColumnDefault(String schemaPlusTable, String columnName, String nativeType, String columnDefinition, String defaultValue, boolean required);

    /**
     * In the Derby test, required true gives NOT NULL and false makes the column nullable again.
     */
    String sqlAlterColumnRequired(String schemaPlusTable, String columnName, String nativeType, String columnDefinition, String defaultValue, boolean required);

    String sqlNow();

    /**
     * The host and the tests always pass false for useCache.
     */
    List<DBConstraintInfo> buildConstraintInfosForTable(String schema, String tableName, List<DBColInfo> cols, boolean useCache);

    /**
     * The Derby platform throws UnsupportedOperationException here, as its test expects.
     */
    String sqlRebuildIndex(String schemaPlusTable, String indexName);
}
