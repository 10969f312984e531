/*
 * Registers embedded Derby as a data source type, using the embedded driver class and the display
 * name from the bundle key NAME_DerbyDataSource. It creates EmbeddedSource instances tagged as
 * DERBY, so their close also shuts the database down.
 */
package com.im.df.core.derby;

import com.im.commons.db.DBType;
import com.im.commons.db.datasource.BaseDataSource;
import com.im.commons.db.datasource.DataSourceFactory;

import java.util.Properties;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.openide.util.NbBundle;

/**
 * Creates a DataSource instance for Derby in embedded mode
 */
public final class EmbeddedSourceFactory extends DataSourceFactory {

    public EmbeddedSourceFactory() {
        super(DBType.DERBY, EmbeddedDriver.class.getName(),
                NbBundle.getMessage(EmbeddedSourceFactory.class, "NAME_DerbyDataSource"));
    }

    @Override
    protected BaseDataSource doCreateDataSource(Properties p) {
        EmbeddedSource ds = new EmbeddedSource();
        ds.setDbType(DBType.DERBY);
        return ds;
    }
}
