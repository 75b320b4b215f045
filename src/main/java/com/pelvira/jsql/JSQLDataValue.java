/*
 * Holds one value together with its null flag, a type code and a valueType code taken from the
 * DATAVALUE_ constants (0 to 3); toString produces a one-line debug dump and prints "null" when
 * value itself is null.
 */
package com.pelvira.jsql;

public final class JSQLDataValue
{
  protected Object  value;
  protected boolean isNull;
  protected int     type;
  protected int     valueType;  
   
  protected static final int DATAVALUE_FETCH = 0;
  protected static final int DATAVALUE_IN = 1;
  protected static final int DATAVALUE_OUT = 2;
  protected static final int DATAVALUE_INOUT = 3;

  public String toString()
  {
    String val;
    if( value == null )
    {
        val = "null";
    }
    else
    {
         val = value.toString();
    }
    
    return( new StringBuffer("type ").append(type)
                                     .append(" null = ")
                                     .append(isNull)
                                     .append(" valueType ")
                                     .append(valueType)
                                     .append(" value ")
                                     .append(val).toString());
  }

 
}
