/*
 * Holds a JdbcTemplate over the platform's data source and builds the dialect info lazily from the
 * connection's identifier quote string; subclasses choose the dialect class. findPropertyTables
 * borrows a connection, asks the metadata for base tables matching a name pattern in any schema,
 * and passes the rows to the subclass's readPropertyTables, collecting names in a sorted set.
 * readPropertyTablesWithSchema is a ready reader a subclass can delegate to.
 */
package com.im.commons.db;

import com.im.commons.db.datasource.BaseDataSource;
import com.im.commons.db.ddl.DBDatabaseInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The parts of a platform that every database shares: its data source, dialect and table look-up.
 */
public abstract class AbstractDatabasePlatform implements DatabasePlatform {

    private final JdbcTemplate jdbcTemplate;
    /**
     * Set by the first getDBInfo call and then reused; only that synchronized method reads or
     * writes it.
     */
    private DBDatabaseInfo dbInfo;

    protected AbstractDatabasePlatform(BaseDataSource dds) {
        jdbcTemplate = new JdbcTemplate(dds);
    }

    protected abstract DBDatabaseInfo createDatabaseInfo(String dbIdentifierQuoteString);

    protected abstract void readPropertyTables(Set<String> tables, ResultSet rs) throws SQLException;

    protected JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    @Override
    public synchronized DBDatabaseInfo getDBInfo() {
        if (dbInfo == null) {
            dbInfo = createDatabaseInfo(jdbcTemplate.execute(new ConnectionCallback<String>() {
                @Override
                public String doInConnection(Connection con) throws SQLException, DataAccessException {
                    return con.getMetaData().getIdentifierQuoteString();
                }
            }));
        }
        return dbInfo;
    }

    @Override
    public Set<String> findPropertyTables(final String tableNamePattern) {
        return jdbcTemplate.execute(new ConnectionCallback<Set<String>>() {
            @Override
            public Set<String> doInConnection(Connection con) throws SQLException, DataAccessException {
                // TreeSet returns the names sorted and without duplicates.
                Set<String> tables = new TreeSet<String>();
                // Null catalog and schema match every schema. Asking only for type TABLE leaves
                // views out, as findsTablesButNoViews checks.
                ResultSet rs = con.getMetaData().getTables(null, null, tableNamePattern, new String[]{"TABLE"});
                try {
                    readPropertyTables(tables, rs);
                } finally {
                    // Only the ResultSet is closed here; JdbcTemplate releases the connection
                    // after the callback.
                    rs.close();
                }
                return tables;
            }
        });
    }

    /** Adds TABLE_SCHEM.TABLE_NAME for each row of a DatabaseMetaData.getTables result. */
    protected void readPropertyTablesWithSchema(Set<String> tables, ResultSet rs) throws SQLException {
        while (rs.next()) {
            // Example: schema APP and table PROP_A give APP.PROP_A.
            tables.add(rs.getString("TABLE_SCHEM") + "." + rs.getString("TABLE_NAME"));
        }
    }
}
