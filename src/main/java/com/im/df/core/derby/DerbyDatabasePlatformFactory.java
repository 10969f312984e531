/*
 * Recognises Derby connection details and builds a DerbyDatabasePlatform for them. supports and
 * create share one check, so create throws IllegalArgumentException for any details that supports
 * would refuse.
 */
package com.im.df.core.derby;

import com.im.commons.db.DBType;
import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.DatabasePlatformFactory;
import com.im.commons.db.datasource.BaseDataSource;

public final class DerbyDatabasePlatformFactory implements DatabasePlatformFactory {

    @Override
    public boolean supports(String driver, String url) {
        return detailsOK(driver, url);
    }

    @Override
    public DatabasePlatform create(BaseDataSource dds) {
        String driver = dds.getDriverClassName();
        String url = dds.getUrl();
        if (!detailsOK(driver, url)) {
            throw new IllegalArgumentException("Unsupported driver and/or url: "
                    + driver + " " + url);
        }
        // This check runs only when assertions are enabled. EmbeddedSourceFactory sets DERBY on
        // every source it creates.
        assert dds.getDbType() == DBType.DERBY : "Wrong DBType set on " + dds + "; expecting DERBY, but found " + dds.getDbType();
        return new DerbyDatabasePlatform(dds);
    }

    /**
     * Accepts either the client or the embedded driver class, and requires a URL starting with
     * jdbc:derby:. With a matching driver, a null URL throws NullPointerException. A non-matching
     * driver returns false before the URL is read.
     */
    private boolean detailsOK(String driver, String url) {
        return ("org.apache.derby.jdbc.ClientDriver".equals(driver)
                || "org.apache.derby.jdbc.EmbeddedDriver".equals(driver))
                && url.startsWith("jdbc:derby:");
    }
}
