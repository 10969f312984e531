/*
 * Adds a database kind to DBCP's pooled BasicDataSource, so code holding only the source can tell
 * which database it reaches.
 */
package com.im.commons.db.datasource;

import com.im.commons.db.DBType;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * A pooled data source that knows which kind of database it reaches.
 */
public class BaseDataSource extends BasicDataSource {

    /**
     * createDataSource does not set this, so it comes from the subclass's doCreateDataSource; the
     * embedded test expects DERBY.
     */
    private DBType dbType;

    public DBType getDbType() {
        return dbType;
    }

    public void setDbType(DBType dbType) {
        this.dbType = dbType;
    }
}
