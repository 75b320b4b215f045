package com.pelvira.jsql;

/**
 * Class to allow the server to pass meta data to the client
 * side ResultSet.
 */

public final class ColumnMetaData
{

  /**
   * Plain public fields that the builder of the object fills in directly.
   */
  public String columnName;
  public String columnLabel;
  public int SQLType;
  public String columnTypeName;
  public int columnLength;
  public int columnDisplayLength;
  public int scale;
  public int precision;
  /**
   * Defaults: writable, case sensitive, not auto-increment, searchable, not currency, unsigned.
   * isNullAble starts false.
   */
  public boolean readonly = false;
  public boolean casesensitive = true;
  public boolean autoincrement = false;
  public boolean searchable = true;
  public boolean currency = false;
  public boolean signed = false;
  public boolean isNullAble;

  public ColumnMetaData()
  {

  }
}
