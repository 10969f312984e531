/*
 * Tests the Derby platform against one in-memory database that all tests of the class share,
 * created on first connect and closed after the last test. Tables live in the default APP schema
 * and are never dropped, so each test uses its own names. refusesUnknownTypeAndRebuildIndex only
 * builds SQL, so it does not need the DDL table to exist.
 */
package com.im.df.core.derby;

import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.datasource.BaseDataSource;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.util.SchemaQualifiedName;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.Assert.*;

public class DerbyDatabasePlatformTest {

    private static BaseDataSource ds;
    private static DatabasePlatform platform;
    private static JdbcTemplate jdbc;

    @BeforeClass
    public static void open() {
        // create=true makes Derby create the in-memory database on first connect.
        ds = Host.source("jdbc:derby:memory:platform;create=true");
        platform = Host.platform(ds);
        jdbc = new JdbcTemplate(ds);
    }

    @AfterClass
    public static void close() throws SQLException {
        ds.close();
    }

    /** Gives each column of the table as NAME DEFAULT NULLABLE, in column order. */
    private static List<String> columns(String table) throws SQLException {
        List<String> result = new ArrayList<String>();
        try (Connection con = ds.getConnection();
                ResultSet rs = con.getMetaData().getColumns(null, "APP", table, null)) {
            while (rs.next()) {
                result.add(rs.getString("COLUMN_NAME") + " " + rs.getString("COLUMN_DEF") + " " + rs.getString("IS_NULLABLE"));
            }
        }
        return result;
    }

    @Test
    public void picksPlatformForDerbyOnly() {
        assertTrue(platform instanceof DerbyDatabasePlatform);
        // supports must check both values: a Derby URL with another driver, and the Derby driver
        // with another URL, are both refused.
        assertNull(Host.platformFactory("org.h2.Driver", "jdbc:derby:memory:x"));
        assertNull(Host.platformFactory("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:h2:mem:x"));
        // The Derby source factory sets its own driver whatever the URL, so this source pairs that
        // driver with an H2 URL, and create must reject it.
        BaseDataSource other = Host.source("jdbc:h2:mem:x");
        try {
            new DerbyDatabasePlatformFactory().create(other);
            fail("created for " + other.getUrl());
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void columnDdlRunsOnDerby() throws SQLException {
        // The default contains a quote, so the definition must double it; metadata later shows it
        // as 'it''s'.
        jdbc.execute("CREATE TABLE DDL (ID INT, NAME "
                + platform.sqlFullColumnDefinition("java.lang.String", "VARCHAR", "VARCHAR(20)", "it's", true) + ")");
        // The native type is given in lower case here.
        jdbc.execute(platform.sqlAddColumn("APP.DDL", "D", "java.util.Date", "date", "DATE", "2012-02-29", true));
        jdbc.execute(platform.sqlAddColumn("APP.DDL", "TS", "java.sql.Timestamp", "TIMESTAMP", "TIMESTAMP", "2012-02-29 23:59:58", false));
        jdbc.execute(platform.sqlAddColumn("APP.DDL", "N", "java.lang.Integer", "INTEGER", "INTEGER", "42", false));
        jdbc.execute(platform.sqlAlterColumnDefault(new SchemaQualifiedName("APP", "DDL"), "ID", Integer.class, "INTEGER", "INTEGER", "5", false));
        // A null default must remove N's default, as the expected N null shows.
        jdbc.execute(platform.sqlAlterColumnDefault("APP.DDL", "N", "INTEGER", "INTEGER", null, false));
        // ID becomes NOT NULL (NO); NAME becomes nullable again (YES), undoing the NOT NULL of its
        // full definition.
        jdbc.execute(platform.sqlAlterColumnRequired("APP.DDL", "ID", "INTEGER", "INTEGER", null, true));
        jdbc.execute(platform.sqlAlterColumnRequired("APP.DDL", "NAME", "VARCHAR", "VARCHAR(20)", null, false));
        // Columns come in creation order. String and date defaults keep their quotes, while
        // INTEGER 5 is bare.
        assertEquals(Arrays.asList("ID 5 NO", "NAME 'it''s' YES", "D '2012-02-29' NO",
                "TS '2012-02-29 23:59:58' YES", "N null YES"), columns("DDL"));
        assertNotNull(jdbc.queryForObject("VALUES " + platform.sqlNow(), java.sql.Timestamp.class));
    }

    @Test
    public void refusesUnknownTypeAndRebuildIndex() {
        try {
            // NUMBER is not a ColumnSQLType name, so building the SQL must fail before anything
            // runs.
            platform.sqlAlterColumnRequired("APP.DDL", "ID", "NUMBER", "NUMBER", null, true);
            fail("accepted NUMBER");
        } catch (IllegalArgumentException expected) {
        }
        try {
            platform.sqlRebuildIndex("APP.DDL", "IDX");
            fail("rebuilt an index");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void readsKeyConstraintsInIndexOrder() {
        // The quoted name O'K keeps its quote and case, so the platform's catalog lookup must cope
        // with a quote. The unique key lists C before A, the reverse of table order.
        jdbc.execute("CREATE TABLE \"O'K\" (A INT NOT NULL, B INT NOT NULL, C INT, "
                + "CONSTRAINT OK_PK PRIMARY KEY (B), CONSTRAINT OK_UQ UNIQUE (C, A))");
        List<DBColInfo> cols = Arrays.asList(new DBColInfo("A"), new DBColInfo("B"), new DBColInfo("C"));
        String constraints = platform.buildConstraintInfosForTable("APP", "O'K", cols, false).toString();
        // Derby generates the index names, so any word characters are accepted. Each constraint's
        // columns follow its key, not the table.
        assertTrue(constraints, constraints.matches("\\[OK_PK P \\[B\\] index \\w+, OK_UQ U \\[C, A\\] index \\w+\\]"));
    }

    @Test
    public void findsTablesButNoViews() {
        jdbc.execute("CREATE TABLE PROP_A (A INT)");
        jdbc.execute("CREATE VIEW PROP_V AS SELECT A FROM PROP_A");
        // The view PROP_V matches the pattern but is left out, and the table name comes
        // schema-qualified.
        assertEquals("[APP.PROP_A]", platform.findPropertyTables("PROP%").toString());
    }
}
