package com.pelvira.jsql;

import java.util.Vector;

/**
 * Class to manage a freelist of byte array buffers.  Manages allocation and
 * freeing of buffers.
 */
public final class BufferManager{

    /**
     * bufferList and inUseList are parallel: index i in both describes the same buffer. They only
     * ever grow.
     */
    private Vector bufferList;
    private Vector inUseList;
    private int increment; //used to allocate that many buffers each expansion
    private int size; //size of buffers
    /**
     * Marker objects compared with ==. Each inUseList slot holds one of the two.
     */
    private static final Object inUse = new Object();
    private static final Object unUsed = new Object();

    /**
     * Allocates inc buffers of size bytes up front, all marked free.
     */
    protected BufferManager(int inc,int size){
      increment = inc;
      this.size = size;
      bufferList =  new Vector(inc);
      inUseList =  new Vector(inc);
      for (int i=0;i<inc;i++)
      {
        byte[] b = new byte[size];
        bufferList.addElement(b);
        inUseList.addElement(unUsed);
      }
      if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_BUFFERMANAGER)!= 0)
      {
        JSQLConstants.writeDebugMessage("BufferManager: Init: buffers allocated : " +
        inc + " size : " + this.size);
      }
      return;
    }

    protected final synchronized byte[] getBuffer()
    {
      byte[] temp = null;
      int i = 0;
      // First fit: the lowest free index is handed out and marked in use before the loop breaks.
      for (i=0;i<bufferList.size();++i){
        if (inUseList.elementAt(i) == unUsed) {
          inUseList.setElementAt(inUse,i);
          temp = (byte[])bufferList.elementAt(i);
          break;
        }
      }

      //no free buffer found: add increment new buffers and hand out the first of them.
      if (i == bufferList.size()){
        if ((JSQLConstants.debugLevel & JSQLConstants.DEBUG_BUFFERMANAGER)!= 0)
          JSQLConstants.writeDebugMessage("BufferManager: Adding " + increment + " new buffers.");
        // Example: 5 buffers all in use with increment 5. Indices 5 to 9 are added and index 5 is
        // returned already marked in use.
        int first = i;
        for (int j = first;j < first+increment;j++){
          byte[] b = new byte[size];
          bufferList.addElement(b);
          inUseList.addElement(unUsed);
        }
        inUseList.setElementAt(inUse,first);
        return (byte []) bufferList.elementAt(first);
      }
      else
        return temp;
    }

    protected final synchronized void freeBuffer(byte[] inBuff)
    {
        for (int i = 0;i < bufferList.size();i++)
            if (((byte[])bufferList.elementAt(i)).equals(inBuff))
                inUseList.setElementAt(unUsed,i);
    }

}
