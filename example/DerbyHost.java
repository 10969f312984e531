/*
 * Runs the host's work against the Derby database at the JDBC URL in args[0]. It takes the Derby
 * data source factory and a supporting platform factory from the service registry, builds the
 * source and the platform, and executes the platform's generated DDL to create and alter APP.ITEM.
 * It then evaluates the platform's current-time expression and reads the table's columns from JDBC
 * metadata to print each parsed default and the key constraints. Finally it lists the matching
 * tables and every provider's templates, then closes the source.
 */
import com.chemaxon.spi.ijc.db.SqlTemplatesProvider;
import com.im.commons.db.DBType;
import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.DatabasePlatformFactory;
import com.im.commons.db.datasource.BaseDataSource;
import com.im.commons.db.datasource.DataSourceFactory;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.util.SchemaQualifiedName;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Does the host's part on the JDBC URL given as the argument: finds the registered factories,
 * opens the source, runs the platform's SQL on it and prints what the database gives back.
 */
public class DerbyHost {

    public static void main(String[] args) throws Exception {
        DataSourceFactory sourceFactory = null;
        // When several Derby factories are registered, the loop keeps the last one. At least one
        // must be registered, since the result is used unchecked right after.
        for (DataSourceFactory f : ServiceLoader.load(DataSourceFactory.class)) {
            if (f.getDbType() == DBType.DERBY) {
                sourceFactory = f;
            }
        }
        System.out.println("Data source: " + sourceFactory.getDisplayName());
        Properties props = new Properties();
        // Only url is set, so createDataSource sets username and password to null.
        props.setProperty("url", args[0]);
        BaseDataSource ds = sourceFactory.createDataSource(props);

        DatabasePlatform platform = null;
        for (DatabasePlatformFactory f : ServiceLoader.load(DatabasePlatformFactory.class)) {
            // The platform is chosen by the driver and URL that createDataSource put on the
            // source, so the source must be built first. The last supporting factory wins.
            if (f.supports(ds.getDriverClassName(), ds.getUrl())) {
                platform = f.create(ds);
            }
        }
        System.out.println("Platform: " + platform.getClass().getSimpleName());

        JdbcTemplate jdbc = new JdbcTemplate(ds);
        // Order matters: the CREATE must run first, because the three later statements alter
        // APP.ITEM. The quote in the NAME default is left to the platform to escape.
        String[] statements = {
            "CREATE TABLE APP.ITEM (ID INTEGER NOT NULL PRIMARY KEY, CODE VARCHAR(20), "
            + "NAME " + platform.sqlFullColumnDefinition("java.lang.String", "VARCHAR", "VARCHAR(40)", "it's new", true)
            + ", CONSTRAINT ITEM_UQ UNIQUE (NAME, CODE))",
            platform.sqlAddColumn("APP.ITEM", "ADDED", "java.util.Date", "DATE", "DATE", "2024-01-31", false),
            platform.sqlAlterColumnDefault(new SchemaQualifiedName("APP", "ITEM"), "CODE", String.class, "VARCHAR", "VARCHAR(20)", "none", false),
            platform.sqlAlterColumnRequired("APP.ITEM", "CODE", "VARCHAR", "VARCHAR(20)", "none", true)
        };
        for (String sql : statements) {
            System.out.println("SQL: " + sql);
            jdbc.execute(sql);
        }
        System.out.println("SQL: VALUES " + platform.sqlNow() + " -> "
                + jdbc.queryForObject("VALUES " + platform.sqlNow(), java.sql.Timestamp.class));

        // The names gathered here are the only column input buildConstraintInfosForTable gets, so
        // this loop must run before that call.
        List<DBColInfo> cols = new ArrayList<DBColInfo>();
        try (Connection con = ds.getConnection();
                ResultSet rs = con.getMetaData().getColumns(null, "APP", "ITEM", null)) {
            while (rs.next()) {
                cols.add(new DBColInfo(rs.getString("COLUMN_NAME")));
                String type = rs.getString("TYPE_NAME");
                System.out.println("Column " + rs.getString("COLUMN_NAME") + " " + type + " default: "
                        + platform.getDBInfo().prepareDefaultFromDatabaseMetadata(rs.getString("COLUMN_DEF"),
                                DBDatabaseInfo.ColumnSQLType.valueOf(type)));
            }
        }
        System.out.println("Constraints: " + platform.buildConstraintInfosForTable("APP", "ITEM", cols, false));
        System.out.println("Tables: " + platform.findPropertyTables("%"));

        for (SqlTemplatesProvider p : ServiceLoader.load(SqlTemplatesProvider.class)) {
            System.out.println("Templates: " + p.getTemplates());
        }
        // Closing the pooled source ends the program's use of the database; the platform holds a
        // template over this same source.
        ds.close();
        System.out.println("Closed " + ds.getUrl());
    }
}
