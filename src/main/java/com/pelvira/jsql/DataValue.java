/*
 * Carries one value with its null flag, a type code and a direction code from the DATAVALUE
 * constants, and formats all four as text.
 */
package com.pelvira.jsql;

public  final class DataValue
{
	    protected Object value;
	    protected boolean isNull;    
	    protected int type;
	
	    protected int valueType;
        protected static final int DATAVALUE_FETCH =  0;
        protected static final int DATAVALUE_IN =  1;
        protected static final int DATAVALUE_OUT =  2;
        protected static final int DATAVALUE_INOUT =  3;
	    
	    /**
	     * String conversion method
	     */
	    public String toString()
	    {
	    	String strValue;
	    	// A null value prints as the word null rather than calling toString on it.
	    	if(value == null)
	    		strValue = "null";
	    	else
	    		strValue = value.toString();
	    	
	      return ("type " + type    
	                + " null = " + isNull
	                + " valueType " + valueType
                    + " value " + strValue);
	    }
	    
	    
}
