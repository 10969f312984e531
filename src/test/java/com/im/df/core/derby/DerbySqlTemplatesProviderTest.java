/*
 * Checks that exactly one templates provider is registered and that its templates run on Derby.
 * select.first.rows is formatted with a table name and takes the row limit as its only parameter.
 * select.last.identity must return the identity given by the latest insert.
 */
package com.im.df.core.derby;

import com.chemaxon.spi.ijc.db.SqlTemplatesProvider;
import com.im.commons.db.datasource.BaseDataSource;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.Assert.*;

public class DerbySqlTemplatesProviderTest {

    @Test
    public void templatesRunOnDerby() throws Exception {
        Iterator<SqlTemplatesProvider> providers = ServiceLoader.load(SqlTemplatesProvider.class).iterator();
        Map<? extends String, ? extends String> templates = providers.next().getTemplates();
        // A second provider would make the choice of the first one arbitrary.
        assertFalse(providers.hasNext());
        BaseDataSource ds = Host.source("jdbc:derby:memory:templates;create=true");
        // One connection, so that the last identity value is this insert's.
        ds.setMaxTotal(1);
        JdbcTemplate jdbc = new JdbcTemplate(ds);
        // IDs start at 3, so the three rows get 3, 4 and 5; the single-row insert after it
        // receives 5.
        jdbc.execute("CREATE TABLE ROWS_T (ID INT GENERATED ALWAYS AS IDENTITY (START WITH 3), A INT)");
        jdbc.update("INSERT INTO ROWS_T (A) VALUES (1), (2)");
        jdbc.update("INSERT INTO ROWS_T (A) VALUES (3)");
        String first = MessageFormat.format(templates.get("select.first.rows"), "ROWS_T");
        // Three rows exist, so a size of 2 shows that the limit parameter is applied.
        assertEquals(2, jdbc.queryForList(first, 2).size());
        assertEquals(Integer.valueOf(5), jdbc.queryForObject(templates.get("select.last.identity"), Integer.class));
        ds.close();
    }
}
