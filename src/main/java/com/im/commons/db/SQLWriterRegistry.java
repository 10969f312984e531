/*
 * Keeps at most one writer per column type. write uses that writer when one is set, and otherwise
 * quotes strings or prints the value plainly.
 */
package com.im.commons.db;

import com.im.commons.db.ddl.DBDatabaseInfo;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * Writes values as SQL literals, with the writer added for the column type or else plainly.
 */
public class SQLWriterRegistry {

    /** Writes one value as an SQL literal. */
    public interface SQLWriter {

        String write(Object value);
    }

    /** Formats a date with a date format and places the result into a MessageFormat pattern. */
    public static class SQLDateWriter implements SQLWriter {

        private final String pattern;
        private final String dateFormat;

        public SQLDateWriter(String pattern, String dateFormat) {
            this.pattern = pattern;
            this.dateFormat = dateFormat;
        }

        @Override
        public String write(Object value) {
            // A new SimpleDateFormat is made for each call. The value must be a Date, or the cast
            // throws ClassCastException. MessageFormat treats single quotes as escapes, so pattern
            // ''{0}'' with dateFormat yyyy-MM-dd gives the formatted date inside single quotes.
            return MessageFormat.format(pattern, new SimpleDateFormat(dateFormat).format((Date) value));
        }
    }

    /**
     * EnumMap keyed by column type; adding a second writer for a type replaces the first.
     */
    private final Map<DBDatabaseInfo.ColumnSQLType, SQLWriter> writers
            = new EnumMap<DBDatabaseInfo.ColumnSQLType, SQLWriter>(DBDatabaseInfo.ColumnSQLType.class);

    public void addSQLWriter(DBDatabaseInfo.ColumnSQLType colType, SQLWriter writer) {
        writers.put(colType, writer);
    }

    /** Writes a String in single quotes with its quotes doubled, and any other value as it prints. */
    public String write(DBDatabaseInfo.ColumnSQLType colType, Object value) {
        SQLWriter writer = writers.get(colType);
        if (writer != null) {
            return writer.write(value);
        }
        if (value instanceof String) {
            // Example: O'K becomes 'O''K'.
            return "'" + ((String) value).replace("'", "''") + "'";
        }
        // Numbers print bare, so Integer 42 gives 42; a null value gives the text null.
        return String.valueOf(value);
    }
}
