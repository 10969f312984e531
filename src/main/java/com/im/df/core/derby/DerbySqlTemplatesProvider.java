/*
 * Supplies Derby's SQL templates by loading sql-derby.properties into a map through
 * SqlTemplatesSupport.
 */
package com.im.df.core.derby;

import com.chemaxon.spi.ijc.db.SqlTemplatesProvider;
import com.chemaxon.spi.ijc.db.SqlTemplatesSupport;

import java.io.IOException;
import java.util.Map;

public final class DerbySqlTemplatesProvider extends SqlTemplatesProvider {

    private static final String RESOURCE = "sql-derby.properties";

    @Override
    public Map<? extends String, ? extends String> getTemplates() throws IOException {
        return SqlTemplatesSupport.fromProperties(DerbySqlTemplatesProvider.class, RESOURCE);
    }

}
