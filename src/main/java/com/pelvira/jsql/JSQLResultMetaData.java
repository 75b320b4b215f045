/*
 * Describes the columns of one result for JDBC callers, answering each question from a list of
 * column descriptors passed in at construction. The constructor also builds a case-insensitive map
 * from column name to zero-based position, which getColumnIndex turns into a one-based JDBC index.
 * Per-column methods take one-based indexes and subtract one before reading the list. Several
 * answers are fixed constants rather than drawn from the descriptors. The isOracle flag changes
 * only the type names reported by getColumnTypeName.
 */
package com.pelvira.jsql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

public class JSQLResultMetaData implements ResultSetMetaData, JSQLMessages {

/**
 * Set at construction; selects the Oracle-style names in getColumnTypeName instead of the other
 * set.
 */
private boolean isOracleConnection = false;
private Array vResultColumns;
/**
 * Keys are upper-cased column names and values are zero-based positions held as Integer objects.
 */
private Hashtable stringToIndex;
/**
 * Size of the column list, taken once in the constructor.
 */
private int nColumnCount;

protected JSQLResultMetaData(Array v, boolean isOracle) {
    isOracleConnection = isOracle;
    vResultColumns = v;
    nColumnCount = vResultColumns.size();
    stringToIndex = new Hashtable(nColumnCount);
    for (int nIndex = 0; nIndex < nColumnCount; nIndex++) {
    ColumnMetaData column = (ColumnMetaData)vResultColumns.elementAt(nIndex);
    // Only the first column with a given name, ignoring case, is recorded, so for two columns both
    // named "ID" a lookup of "id" resolves to the earlier one.
    if (!stringToIndex.containsKey(column.columnName.toUpperCase()))
    stringToIndex.put(column.columnName.toUpperCase(), new Integer(nIndex));
    }
}

protected final Array getResultColumns() {
    return vResultColumns;
}

public final int getColumnCount() throws SQLException {
    return nColumnCount;
}

/**
 * The label is upper-cased before lookup, so "name", "Name" and "NAME" all match. One is added to
 * the stored position, so the column at list position 0 is reported as index 1. Unknown labels
 * throw with SQLState S0022.
 */
public final int getColumnIndex(String columnlabel) throws SQLException {
    Integer index = (Integer)stringToIndex.get(columnlabel.toUpperCase());
    if (index != null)
    return index.intValue() + 1;
    else
    throw new SQLException("Invalid column name " + columnlabel, "S0022");
}

public final boolean isAutoIncrement(int column) throws SQLException {
    return false;
}

public final boolean isCaseSensitive(int column) throws SQLException {
    return true;
}

public final boolean isSearchable(int column) throws SQLException {
    return true;
}

public final boolean isCurrency(int column) throws SQLException {
    // Reports currency only for DECIMAL with precision exactly 12 and scale exactly 2, so
    // DECIMAL(12,3) and NUMERIC(12,2) both return false.
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    if (c.SQLType == java.sql.Types.DECIMAL
     && c.precision == 12
     && c.scale == 2)
    return true;
    else
    return false;
}

public final int isNullable(int column) throws SQLException {
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    // Only two of the three JDBC nullability answers can come back; columnNullableUnknown is never
    // returned.
    if (c.isNullAble)
    return ResultSetMetaData.columnNullable;
    else
    return ResultSetMetaData.columnNoNulls;
}

public final boolean isSigned(int column) throws SQLException {
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    // The numeric type codes listed below, BIT included, count as signed; every other code, such
    // as CHAR or DATE, falls through to false.
    switch (c.SQLType) {
    case java.sql.Types.BIT :
    case java.sql.Types.TINYINT :
    case java.sql.Types.BIGINT :
    case java.sql.Types.SMALLINT :
    case java.sql.Types.INTEGER :
    case java.sql.Types.REAL :
    case java.sql.Types.DOUBLE :
    case java.sql.Types.FLOAT :
    case java.sql.Types.NUMERIC :
    case java.sql.Types.DECIMAL :
        return true;
    default :
    }
    return false;
}

public final int getColumnDisplaySize(int column) throws SQLException {
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    // Returns the larger of the name length and the stored display length. A column named
    // "DESCRIPTION" (11 characters) with display length 5 reports 11, so a header is never cut
    // short.
    if (c.columnName.length() < c.columnDisplayLength)
    return c.columnDisplayLength;
    else
    return c.columnName.length();
}

public final String getColumnLabel(int column) throws SQLException {
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    return c.columnName;
}

public final String getColumnName(int column) throws SQLException {
    return getColumnLabel(column);
}

public final String getSchemaName(int column) throws SQLException {
    return "";
}

public final int getPrecision(int column) throws SQLException {
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    return c.precision;
}

public final int getScale(int column) throws SQLException {
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    return c.scale;
}

public final String getTableName(int column) throws SQLException {
    return "";
}

public final String getCatalogName(int column) throws SQLException {
    return "";
}

public final int getColumnType(int column) throws SQLException {
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    return c.SQLType;
}

public final String getColumnTypeName(int column) throws SQLException {
    ColumnMetaData c = (ColumnMetaData)vResultColumns.elementAt(column - 1);
    // The two switches map the same JDBC type codes to different server type names; any code not
    // listed in the chosen switch throws with SQLState S1105 instead of returning a name.
    if (isOracleConnection) {
    switch (c.SQLType) {
    case java.sql.Types.CHAR :
        return "CHAR";
    case java.sql.Types.VARCHAR :
        return "VARCHAR2";
    case java.sql.Types.LONGVARCHAR :
        return "LONG";
    // All integer and floating types collapse to NUMBER on the Oracle side.
    case java.sql.Types.NUMERIC:
    case java.sql.Types.DECIMAL:
    case java.sql.Types.BIT :
    case java.sql.Types.TINYINT :
    case java.sql.Types.SMALLINT :
    case java.sql.Types.INTEGER :
    case java.sql.Types.FLOAT :
    case java.sql.Types.DOUBLE :
        return "NUMBER";
    case java.sql.Types.BINARY :
        return "RAW";
    case java.sql.Types.VARBINARY :
        return "RAW";
    case java.sql.Types.LONGVARBINARY :
        return "LONG RAW";
    // DATE, TIME and TIMESTAMP report one shared name in both branches.
    case java.sql.Types.DATE :
    case java.sql.Types.TIME :
    case java.sql.Types.TIMESTAMP :
        return "DATE";
    default:
        throw new SQLException("Invalid type " + c.SQLType, "S1105");
    }
    }
    else {
    switch (c.SQLType) {
    case java.sql.Types.CHAR :
        return "char";
    case java.sql.Types.VARCHAR :
        return "varchar";
    case java.sql.Types.LONGVARCHAR :
        return "long varchar";
    case java.sql.Types.DECIMAL:
    case java.sql.Types.NUMERIC:
        return "decimal";
    case java.sql.Types.BIT :
    case java.sql.Types.TINYINT :
        return "int1";
    case java.sql.Types.SMALLINT :
        return "int2";
    case java.sql.Types.INTEGER :
        return "integer";
    case java.sql.Types.FLOAT :
        return "float4";
    case java.sql.Types.DOUBLE :
        return "float";
    case java.sql.Types.BINARY :
        return "byte";
    case java.sql.Types.VARBINARY :
        return "byte varying";
    case java.sql.Types.LONGVARBINARY :
        return "long byte";
    case java.sql.Types.DATE :
    case java.sql.Types.TIME :
    case java.sql.Types.TIMESTAMP :
        return "date";
    default:
        throw new SQLException("Invalid type " + c.SQLType, "S1105");
    }
    }
}

/**
 * These three answers are constants and never consult the column.
 */
public final boolean isReadOnly(int column) throws SQLException {
    return false;
}

public final boolean isWritable(int column) throws SQLException {
    return true;
}

public final boolean isDefinitelyWritable(int column) throws SQLException {
    return true;
}

/**
 * Unsupported calls throw with SQLState IM001.
 */
public String getColumnClassName(int column) throws SQLException {
    throw new SQLException("getColumnClassName not available.", "IM001");
}

public <T> T unwrap(java.lang.Class<T> iface) throws java.sql.SQLException {
    throw new SQLException("unwrap not available.", "IM001");
}

public boolean isWrapperFor(java.lang.Class<?> iface) throws java.sql.SQLException {
    throw new SQLException("isWrapperFor not available.", "IM001");
}
}
