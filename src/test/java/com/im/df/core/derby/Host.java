/*
 * Test helper that finds the factories through ServiceLoader, as the host does, and builds sources
 * and platforms from them. source fills only url, so username and password are null. platform uses
 * the first factory that supports the source's driver and URL.
 */
package com.im.df.core.derby;

import com.im.commons.db.DBType;
import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.DatabasePlatformFactory;
import com.im.commons.db.datasource.BaseDataSource;
import com.im.commons.db.datasource.DataSourceFactory;

import java.util.Properties;
import java.util.ServiceLoader;

/** Looks the factories up through the service registry, as the host does. */
final class Host {

    static DataSourceFactory sourceFactory() {
        for (DataSourceFactory f : ServiceLoader.load(DataSourceFactory.class)) {
            if (f.getDbType() == DBType.DERBY) {
                return f;
            }
        }
        // An AssertionError makes a missing registration fail the calling test at once.
        throw new AssertionError("no Derby DataSourceFactory registered");
    }

    static BaseDataSource source(String url) {
        Properties p = new Properties();
        p.setProperty("url", url);
        return sourceFactory().createDataSource(p);
    }

    static DatabasePlatformFactory platformFactory(String driver, String url) {
        for (DatabasePlatformFactory f : ServiceLoader.load(DatabasePlatformFactory.class)) {
            if (f.supports(driver, url)) {
                return f;
            }
        }
        // null means no factory matched, which picksPlatformForDerbyOnly asserts.
        return null;
    }

    static DatabasePlatform platform(BaseDataSource ds) {
        // Unlike the host, this takes the first supporting factory; the source must have one.
        return platformFactory(ds.getDriverClassName(), ds.getUrl()).create(ds);
    }
}
