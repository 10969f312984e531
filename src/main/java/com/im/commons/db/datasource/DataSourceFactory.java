/*
 * Lets a subclass build the BaseDataSource in doCreateDataSource. createDataSource then sets the
 * driver from this factory and the url, username and password from the properties. Kind and
 * display name are fixed at construction, and the host picks a factory by kind.
 */
package com.im.commons.db.datasource;

import com.im.commons.db.DBType;

import java.util.Properties;

/**
 * Creates data sources of one database kind; the host finds its subclasses through the service
 * registry.
 */
public abstract class DataSourceFactory {

    private final DBType dbType;
    private final String driverClassName;
    private final String displayName;

    protected DataSourceFactory(DBType dbType, String driverClassName, String displayName) {
        this.dbType = dbType;
        this.driverClassName = driverClassName;
        this.displayName = displayName;
    }

    public DBType getDbType() {
        return dbType;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected abstract BaseDataSource doCreateDataSource(Properties p);

    /**
     * Creates the source and sets on it this factory's driver and the properties url, username and
     * password.
     */
    public BaseDataSource createDataSource(Properties p) {
        BaseDataSource ds = doCreateDataSource(p);
        ds.setDriverClassName(driverClassName);
        // Missing keys give null. These setters run after doCreateDataSource, so these four values
        // always come from here, whatever the subclass set.
        ds.setUrl(p.getProperty("url"));
        ds.setUsername(p.getProperty("username"));
        ds.setPassword(p.getProperty("password"));
        return ds;
    }
}
