/*
 * Pairs a metadata Array and a data Array with two independent flags: an exhaustion status, read
 * through both rowSetExhausted and getStatus, and an empty marker that can only be set.
 */
package com.pelvira.jsql;

class RowSet 
{

    Array rowSetMetaData;
    Array rowSetData;
    // Exhaustion flag, reported by rowSetExhausted()
    boolean rowSetStatus;

    boolean empty  = false;

    RowSet() {
	rowSetStatus = false;
	empty = false;
    }

    final boolean rowSetExhausted() {
	return rowSetStatus;
    }  

    final boolean isEmpty() {
	return empty;
    }

    final void markEmpty() {
	empty = true;
    }

    final void setRowSetMetaData(Array metadata) {
	rowSetMetaData = metadata;
    }
	
    final Array getRowSetMetaData() {
	return rowSetMetaData;
    }

    final void setRowSetData(Array data) {
	rowSetData = data;
    }

    final Array getRowSetData() {
	return rowSetData;
    }
	
    /**
     * Writes the same field that rowSetExhausted reports.
     */
    final void setStatus(boolean status) {
	rowSetStatus = status;
    }

    final boolean getStatus() {
	return rowSetStatus;
    }
}
