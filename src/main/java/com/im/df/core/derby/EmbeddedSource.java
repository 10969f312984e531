/*
 * A data source for embedded Derby that first closes its normal resources and then shuts the
 * database down. It does this by connecting to its URL with ";shutdown=true" appended.
 */
package com.im.df.core.derby;

import com.im.commons.db.datasource.BaseDataSource;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

final class EmbeddedSource extends BaseDataSource {

    private static final Logger LOG = Logger.getLogger(EmbeddedSource.class.getName());

    @Override
    public void close() throws SQLException {
        //Override close to ensure the database is correctly shutdown
        super.close();

        LOG.log(Level.INFO, "Shutting down Derby database {0}", getUrl());

        String shutdownurl = getUrl();

        // The bare "jdbc:derby:" URL is closed without attempting any shutdown.
        if ("jdbc:derby:".equals(shutdownurl)) {
            return;
        } else {
            // For in-memory URLs, everything from ";restoreFrom" or ";create" onward is cut off
            // first, so "jdbc:derby:memory:db;create=true" becomes
            // "jdbc:derby:memory:db;shutdown=true". Other URLs keep their attributes.
            if (shutdownurl.startsWith("jdbc:derby:memory:")) {
                int idx = shutdownurl.indexOf(";restoreFrom");
                if (idx != -1) {
                    shutdownurl = shutdownurl.substring(0, idx);
                }
                idx = shutdownurl.indexOf(";create");
                if (idx != -1) {
                    shutdownurl = shutdownurl.substring(0, idx);
                }
            }
        }

        shutdownurl = shutdownurl + ";shutdown=true";

        try {
            // Derby reports a successful shutdown by throwing, so reaching the next line means the
            // database did not shut down.
            DriverManager.getConnection(shutdownurl);
            System.err.println("Error occurred shutting down database");
        } catch (SQLException ex) {
            // Only SQLState 08006 means the database was shut down
            if (!"08006".equals(ex.getSQLState())) {
                LOG.log(Level.WARNING, "Error occurred shutting down database", ex);
            }
        }
    }

}
