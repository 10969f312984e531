/*
 * Generates Derby-specific DDL strings for adding and altering columns, and reads unique and
 * primary-key constraints from Derby's system catalog. A native type name is upper-cased and
 * looked up in ColumnSQLType so the right literal writer renders default values. To read
 * constraints, the catalog query is formatted with the escaped schema and table names. The nested
 * extractor then maps each row's index column positions onto the caller's ordered column list.
 * Index rebuilding is rejected.
 */
package com.im.df.core.derby;

import com.im.commons.db.AbstractDatabasePlatform;
import com.im.commons.db.datasource.BaseDataSource;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBConstraintInfo;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.db.util.SchemaQualifiedName;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.derby.catalog.IndexDescriptor;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public final class DerbyDatabasePlatform extends AbstractDatabasePlatform {

    private static final Logger LOG = Logger.getLogger(DerbyDatabasePlatform.class.getName());
    /**
     * Joins the tables, constraints, keys, conglomerates and schemas catalogs so that each row
     * pairs a unique ('U') or primary ('P') constraint with its backing conglomerate and
     * DESCRIPTOR. The two %s slots take the schema and then the table name, and both are compared
     * exactly, so they must match the stored case.
     */
    private static final String UQ_INDEXES_QUERY
            = "select t.TABLENAME, c.CONSTRAINTNAME, c.TYPE, g.CONGLOMERATENAME, g.DESCRIPTOR \n"
            + "from sys.SYSTABLES t, sys.SYSCONSTRAINTS c, sys.SYSKEYS k, sys.SYSCONGLOMERATES g, sys.SYSSCHEMAS s \n"
            + "where s.SCHEMANAME = '%s' \n"
            + "  and t.TABLENAME = '%s' \n"
            + "  and t.TABLEID = c.TABLEID \n"
            + "  and s.SCHEMAID = c.SCHEMAID \n"
            + "  and (c.TYPE = 'U' OR c.TYPE = 'P') \n"
            + "  and c.CONSTRAINTID = k.CONSTRAINTID \n"
            + "  and k.CONGLOMERATEID = g.CONGLOMERATEID \n"
            + " order by t.TABLENAME, c.CONSTRAINTNAME\n";

    public DerbyDatabasePlatform(BaseDataSource dds) {
        super(dds);
    }

    @Override
    protected DBDatabaseInfo createDatabaseInfo(String dbIdentifierQuoteString) {
        return new DerbyDBInfo(dbIdentifierQuoteString);
    }

    @Override
    protected void readPropertyTables(Set<String> tables, ResultSet rs) throws SQLException {
        readPropertyTablesWithSchema(tables, rs);
    }

    @Override
    public String sqlAddColumn(String schemaPlusTable, String colName, String colClass, String nativeType, String columnDefinition, String defaultValue, boolean isNotNull) {
        // Upper-casing lets "varchar" resolve to VARCHAR. valueOf throws IllegalArgumentException
        // for a name that matches no constant. The type is used only to choose how the default
        // literal is written.
        DBDatabaseInfo.ColumnSQLType colType = DBDatabaseInfo.ColumnSQLType.valueOf(nativeType.toUpperCase());
        assert colType != null : "Unsupported column type: " + nativeType;
        // Example: table "APP.T", column "NAME", definition "VARCHAR(20)", isNotNull true and a
        // non-null default give "ALTER TABLE APP.T ADD COLUMN NAME VARCHAR(20) NOT NULL DEFAULT "
        // followed by the converted literal.
        StringBuilder buf = new StringBuilder();
        buf.append("ALTER TABLE ");
        buf.append(schemaPlusTable);
        buf.append(" ADD COLUMN ");
        buf.append(colName);
        buf.append(" ");
        buf.append(columnDefinition);
        if (isNotNull) {
            buf.append(" NOT NULL");
        }
        if (defaultValue != null) {
            buf.append(" DEFAULT ");
            buf.append(getDBInfo().convertAndWriteVariable(colClass, colType, defaultValue));
        }
        return buf.toString();
    }

    @Override
    public String sqlFullColumnDefinition(String colClass, String nativeType, String columnDefinition, String defaultValue, boolean isNotNull) {
        DBDatabaseInfo.ColumnSQLType colType = DBDatabaseInfo.ColumnSQLType.valueOf(nativeType.toUpperCase());
        assert colType != null : "Unsupported column type: " + nativeType;
        StringBuilder buf = new StringBuilder();
        buf.append(columnDefinition);
        if (isNotNull) {
            buf.append(" NOT NULL");
        }
        if (defaultValue != null) {
            buf.append(" DEFAULT ");
            buf.append(getDBInfo().convertAndWriteVariable(colClass, colType, defaultValue));
        }
        return buf.toString();
    }

    @Override
    public String sqlAlterColumnDefault(SchemaQualifiedName schemaPlusTable, String columnName, Class colClass,
            String nativeType, String columnDefinition, String defaultValue, boolean required) {

        DBDatabaseInfo.ColumnSQLType colType = DBDatabaseInfo.ColumnSQLType.valueOf(nativeType.toUpperCase());
        assert colType != null : "Unsupported column type: " + nativeType;

        StringBuilder buf = new StringBuilder("ALTER TABLE ");
        buf.append(schemaPlusTable.toString());
        buf.append(" ALTER COLUMN ");
        buf.append(columnName).append(" ");
        buf.append(" DEFAULT ");
        if (defaultValue != null) {
            buf.append(getDBInfo().convertAndWriteVariable(colClass.getName(), colType, defaultValue));
        } else {
            buf.append("NULL");
        }
        return buf.toString();
    }

    @Override
    public String sqlAlterColumnDefault(String schemaPlusTable, String columnName, String nativeType, String columnDefinition, String defaultValue, boolean required) {
        StringBuilder buf = new StringBuilder("ALTER TABLE ");
        buf.append(schemaPlusTable);
        buf.append(" ALTER COLUMN ");
        buf.append(columnName).append(" ");
        buf.append(" DEFAULT ");
        if (defaultValue != null) {
            buf.append(defaultValue);
        } else {
            buf.append("NULL");
        }
        return buf.toString();
    }

    @Override
    public String sqlAlterColumnRequired(String schemaPlusTable, String columnName, String nativeType, String columnDefinition, String defaultValue, boolean required) {
        DBDatabaseInfo.ColumnSQLType colType = DBDatabaseInfo.ColumnSQLType.valueOf(nativeType.toUpperCase());
        assert colType != null : "Unsupported column type: " + nativeType;
        StringBuilder buf = new StringBuilder("ALTER TABLE ");
        buf.append(schemaPlusTable);
        buf.append(" ALTER COLUMN ");
        buf.append(columnName);
        if (required) {
            buf.append(" NOT NULL");
        } else {
            buf.append(" NULL");
        }
        return buf.toString();
    }

    @Override
    public String sqlNow() {
        return "CURRENT_TIMESTAMP";
    }

    @Override
    public List<DBConstraintInfo> buildConstraintInfosForTable(String schema, String tableName, List<DBColInfo> cols, boolean useCache) {
        String sql = String.format(UQ_INDEXES_QUERY, escapeLiteral(schema), escapeLiteral(tableName));
        return getJdbcTemplate().query(sql, new UQFindMapper(cols));
    }

    /** Doubles single quotes so the value can be embedded in an SQL string literal. */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Converts the catalog rows into one DBConstraintInfo per row, keeping the query's order by
     * table name and then constraint name.
     */
    private class UQFindMapper implements ResultSetExtractor<List<DBConstraintInfo>> {

        private List<DBColInfo> columns;

        public UQFindMapper(List<DBColInfo> cols) {
            columns = cols;
        }

        @Override
        public List<DBConstraintInfo> extractData(ResultSet rs) throws SQLException, DataAccessException {
            List<DBConstraintInfo> result = new ArrayList<DBConstraintInfo>();
            while (rs.next()) {
                IndexDescriptor desc = (IndexDescriptor) rs.getObject("DESCRIPTOR");
                // A single row without a descriptor makes the whole result null, and any
                // constraints collected before it are dropped.
                if (desc == null) {
                    return null;
                }
                String name = rs.getString("CONSTRAINTNAME");
                String indexName = rs.getString("CONGLOMERATENAME");
                String type = rs.getString("TYPE");
                // The positions are 1-based, so position 1 maps to columns.get(0). For example, a
                // constraint on the second and fourth columns gives [2, 4], which reads names from
                // indexes 1 and 3.
                int[] positions = desc.baseColumnPositions();
                List<String> cols = new ArrayList<String>(positions.length);
                for (int i = 0; i < positions.length; i++) {
                    cols.add(columns.get(positions[i] - 1).getColumnName());
                }
                // The TYPE value "U" or "P" must name a DBConstraintInfo.Type constant, because
                // valueOf throws for any other value.
                DBConstraintInfo uq = new DBConstraintInfo(name, DBConstraintInfo.Type.valueOf(type),
                        cols.toArray(new String[cols.size()]), indexName);
                result.add(uq);
                LOG.log(Level.FINE, "    UQ CONSTRAINT INFO: {0}", uq);
            }
            return result;
        }
    }

    @Override
    public String sqlRebuildIndex(String schemaPlusTable, String indexName) {
        throw new UnsupportedOperationException("sqlRebuildIndex - No support for Derby");
    }
}
