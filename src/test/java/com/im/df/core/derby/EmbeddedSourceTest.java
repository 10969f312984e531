/*
 * Tests the embedded Derby source from the registered factory: its kind and driver, a round trip
 * of SQL, and how close shuts down the named file or in-memory database while leaving others alone
 * when the URL names none.
 */
package com.im.df.core.derby;

import com.im.commons.db.DBType;
import com.im.commons.db.datasource.BaseDataSource;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.Assert.*;

public class EmbeddedSourceTest {

    /** Gives the SQLState of shutting the database down: 08006 while booted, XJ004 when not. */
    private static String shutdownState(String url) {
        try {
            // Success returns null; Derby reports shutdown outcomes as SQLException, so the state
            // is read from it.
            DriverManager.getConnection(url + ";shutdown=true");
            return null;
        } catch (SQLException ex) {
            return ex.getSQLState();
        }
    }

    @Test
    public void opensEmbeddedSource() throws Exception {
        assertEquals("Derby (embedded)", Host.sourceFactory().getDisplayName());
        BaseDataSource ds = Host.source("jdbc:derby:memory:open;create=true");
        assertEquals(DBType.DERBY, ds.getDbType());
        assertEquals("org.apache.derby.jdbc.EmbeddedDriver", ds.getDriverClassName());
        JdbcTemplate jdbc = new JdbcTemplate(ds);
        jdbc.execute("CREATE TABLE T (A INT)");
        jdbc.update("INSERT INTO T VALUES (?)", 7);
        assertEquals(Integer.valueOf(7), jdbc.queryForObject("SELECT A FROM T", Integer.class));
        ds.close();
    }

    @Test
    public void closeShutsFileDatabaseDown() throws Exception {
        BaseDataSource ds = Host.source("jdbc:derby:target/closedb;create=true");
        new JdbcTemplate(ds).queryForObject("VALUES 1", Integer.class);
        // The lock file exists while the file database is booted; its removal after close proves
        // the shutdown.
        assertTrue(new File("target/closedb/db.lck").exists());
        ds.close();
        assertFalse(new File("target/closedb/db.lck").exists());
    }

    @Test
    public void closeShutsMemoryDatabaseDownWithoutCreate() throws Exception {
        BaseDataSource ds = Host.source("jdbc:derby:memory:closemem;create=true");
        new JdbcTemplate(ds).queryForObject("VALUES 1", Integer.class);
        ds.close();
        // The check uses the database URL without create=true; the state shows that close already
        // shut closemem down.
        assertEquals("XJ004", shutdownState("jdbc:derby:memory:closemem"));
    }

    @Test
    public void closeLeavesBareUrlAlone() throws Exception {
        // Booted straight through DriverManager, with no pooled source involved.
        DriverManager.getConnection("jdbc:derby:memory:other;create=true").close();
        // The URL names no database, so this close must leave other booted.
        Host.source("jdbc:derby:").close();
        assertEquals("08006", shutdownState("jdbc:derby:memory:other"));
    }
}
