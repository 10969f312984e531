/*
 * Describes Derby's DDL and literal-value rules to the shared database-info layer. The constructor
 * marks four operations as unsupported and registers quoted writers for DATE and TIMESTAMP
 * columns. prepareDefaultFromDatabaseMetadata turns default values read from database metadata
 * back into plain values. DerbyDatabasePlatform builds one instance per identifier quote string in
 * its createDatabaseInfo method.
 */
package com.im.df.core.derby;

import com.im.commons.db.DBType;
import com.im.commons.db.SQLWriterRegistry;
import com.im.commons.db.ddl.AbstractDBInfo;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.util.DBUtils;

import java.util.logging.Logger;

public class DerbyDBInfo extends AbstractDBInfo {

    private static final Logger LOG = Logger.getLogger(DerbyDBInfo.class.getName());

    public DerbyDBInfo(String dbIdentifierQuoteString) {
        super(DBType.DERBY, dbIdentifierQuoteString);
        unsupportedDatabaseOperations.add(DBDatabaseInfo.DatabaseOperation.RENAME_COLUMN);
        unsupportedDatabaseOperations.add(DBDatabaseInfo.DatabaseOperation.SELECT_DISTINCT_WITH_ORDER_BY_WHEN_COLUMN_NOT_AMONG_SELECT_COLS);
        unsupportedDatabaseOperations.add(DBDatabaseInfo.DatabaseOperation.REBUILD_INDEX);
        unsupportedDatabaseOperations.add(DBDatabaseInfo.DatabaseOperation.SEQUENCES);

        // Both writers share the same quoted pattern and differ only in the date format: DATE
        // keeps the day only, while TIMESTAMP keeps precision down to seconds.
        addSQLWriter(DBDatabaseInfo.ColumnSQLType.DATE, new SQLWriterRegistry.SQLDateWriter("''{0}''", "yyyy-MM-dd"));
        addSQLWriter(DBDatabaseInfo.ColumnSQLType.TIMESTAMP, new SQLWriterRegistry.SQLDateWriter("''{0}''", "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public boolean requiresNotNullDefault() {
        return true;
    }

    @Override
    public boolean requiresNotNullUnique() {
        return false;
    }

    @Override
    public String prepareDefaultFromDatabaseMetadata(String value, DBDatabaseInfo.ColumnSQLType colType) {
        if (value != null) {
            if ("GENERATED_BY_DEFAULT".equalsIgnoreCase(value)) {
                return null;
            } else {
                if (colType == null) {
                    LOG.warning("Unrecognised column type - default value may be incorrect");
                    return value.trim();
                }
                // These checks match prefixes, so TIMESTAMP matches through "TIME" and any VARCHAR
                // variant matches before the CHAR check is reached.
                if (colType.toString().startsWith("VARCHAR")
                        || colType.toString().startsWith("CHAR")
                        || colType.toString().startsWith("DATE")
                        || colType.toString().startsWith("TIME")) {
                    return DBUtils.stripQuotes(value);
                }
            }
        }
        return value;
    }

    @Override
    public boolean isSupportsSchemas() {
        return true;
    }

}
