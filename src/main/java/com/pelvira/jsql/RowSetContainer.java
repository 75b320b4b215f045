/*
 * Keeps an ordered list of RowSet objects plus a cursor index. next() hands out the row set at the
 * cursor and advances it, returning null once past the end, and moveBeforeFirst rewinds the cursor
 * to zero so the list can be walked again.
 */
package com.pelvira.jsql;

class RowSetContainer
{
  Array rowSets;
  Array rowSetMetaData;
  int currentRowSetIndex;

  RowSetContainer()
  {
    rowSets = new Array();
  }

  final RowSet next()
  {
    if( currentRowSetIndex >= rowSets.size() )
      return null;
    RowSet rowSet = (RowSet)rowSets.elementAt( currentRowSetIndex );
    currentRowSetIndex++;
    return rowSet;
  }

  final void moveBeforeFirst()
  {
    currentRowSetIndex = 0;
  }

  final RowSet getRowSet()
  {
    // Reads at the cursor without advancing it, so right after next() this returns the row set
    // following the one next() just returned.
    return (RowSet)rowSets.elementAt( currentRowSetIndex );
  }

  final RowSet getRowSet( int index )
  {
    return (RowSet)rowSets.elementAt( index );
  }

  final int getRowSetCount()
  {
    return rowSets.size();
  }

  final void addRowSet( RowSet rowSet )
  {
    rowSets.addElement( rowSet );
  }

  final void setRowSet( RowSet rowSet, int index )
  {
    rowSets.setElement( rowSet, index );
  }

  final void clearRowSetData()
  {
    for( int i = 0; i < rowSets.size(); i++ )
    {
      Array rowSetData = ( (RowSet)rowSets.elementAt( i ) ).rowSetData;
      // Row sets without data are skipped, and only each row set's data is emptied while the row
      // sets themselves stay in the list.
      if( rowSetData != null )
        rowSetData.clearSize();
    }
  }
}
