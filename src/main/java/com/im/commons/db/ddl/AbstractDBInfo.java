/*
 * Base dialect info holding the database kind, the identifier quote string from JDBC metadata, a
 * set of unsupported operations that starts empty, and a registry of literal writers. Subclasses
 * fill the set and register writers through addSQLWriter. convertAndWriteVariable turns text into
 * a Java object by reflection and renders it through those writers.
 */
package com.im.commons.db.ddl;

import com.im.commons.db.DBType;
import com.im.commons.db.SQLWriterRegistry;

import java.sql.Timestamp;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * The dialect rules that every database shares: the unsupported operations and the literal writers.
 */
public abstract class AbstractDBInfo implements DBDatabaseInfo {

    protected final DBType dbType;
    protected final String dbIdentifierQuoteString;
    protected final Set<DatabaseOperation> unsupportedDatabaseOperations = EnumSet.noneOf(DatabaseOperation.class);
    private final SQLWriterRegistry writers = new SQLWriterRegistry();

    protected AbstractDBInfo(DBType dbType, String dbIdentifierQuoteString) {
        this.dbType = dbType;
        this.dbIdentifierQuoteString = dbIdentifierQuoteString;
    }

    protected void addSQLWriter(ColumnSQLType colType, SQLWriterRegistry.SQLWriter writer) {
        writers.addSQLWriter(colType, writer);
    }

    @Override
    public boolean isDatabaseOperationSupported(DatabaseOperation operation) {
        // An operation counts as supported unless a subclass has put it in the set.
        return !unsupportedDatabaseOperations.contains(operation);
    }

    /**
     * Dates are read from the JDBC escape forms yyyy-mm-dd and yyyy-mm-dd hh:mm:ss, other classes
     * through their String constructor.
     */
    @Override
    public String convertAndWriteVariable(String colClass, ColumnSQLType colType, String value) {
        Object var;
        try {
            Class<?> clazz = Class.forName(colClass);
            if (Date.class.isAssignableFrom(clazz)) {
                // A space picks the form: text without one goes to java.sql.Date.valueOf, text
                // with one to Timestamp.valueOf. Both throw IllegalArgumentException for other
                // layouts, and value must not be null.
                String trimmed = value.trim();
                Date date = trimmed.indexOf(' ') < 0 ? java.sql.Date.valueOf(trimmed) : Timestamp.valueOf(trimmed);
                // The target class needs a public long constructor, as java.util.Date,
                // java.sql.Date and Timestamp have; the time carries over in milliseconds.
                var = clazz.getConstructor(long.class).newInstance(date.getTime());
            } else {
                // Other classes need a public String constructor, e.g. java.lang.Integer with 42.
                var = clazz.getConstructor(String.class).newInstance(value);
            }
        } catch (ReflectiveOperationException ex) {
            // An unknown class, a missing constructor or a constructor that throws all end up as
            // IllegalArgumentException. A throwing constructor arrives wrapped as
            // InvocationTargetException.
            throw new IllegalArgumentException("Cannot convert " + value + " to " + colClass, ex);
        }
        // The literal depends on the writer registered for colType; without one, Integer 42 gives
        // 42.
        return writers.write(colType, var);
    }
}
