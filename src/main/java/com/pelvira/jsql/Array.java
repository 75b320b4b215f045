package com.pelvira.jsql;

/**
 * Lightweight com.pelvira.jsql.Array object which is not synchronized.
 */
public final class Array {

    /**
     * Components live in slots 0 to elementCount-1. Slots from elementCount up are null, or still
     * hold old references after clearSize.
     */
    private Object[] elementData;
    private int elementCount;
    /**
     * A value of zero or less means the capacity doubles on each growth instead of growing by a
     * fixed step.
     */
    private int capacityIncrement;

    /**
     * Constructs an empty vector so that its internal data array
     * has size <code>initialCapacity</code> and its standard capacity
     * increment is <code>capacityIncrement</code>.
     * 
     * @param initialCapacity the initial capacity of the vector.
     * @param capacityIncrement the standard capacity increment of the vector.
     *
     */
    public Array(int initialCapacity,int capacityIncrement) {
        this.elementData = new Object[initialCapacity];
        this.capacityIncrement = capacityIncrement;
    }

    /**
     * Constructs an empty vector so that its internal data array
     * has size <code>initialCapacity</code> and its standard capacity
     * increment is zero.
     *
     * @param initialCapacity the initial capacity of the vector.
     */
    public Array(int initialCapacity) {
        this(initialCapacity,0);
    }

    /**
     * Constructs an empty vector so that its internal data array
     * has size 10 and its standard capacity increment is
     * zero.
     */
    public Array() {
        this(10);
    }

    /**
     * Increases the capacity of this Array object so that it can hold
     * at least the number of components specified by the minimum
     * capacity argument.
     * <p>
     * If the <code>capacityIncrement</code> of this vector
     * is zero, the capacity of the vector is doubled each time it needs
     * to grow; otherwise, the capacity is increased by the
     * amount of <code>capacityIncrement</code>. If that is still less than
     * <code>minCapacity</code>, the capacity becomes <code>minCapacity</code>.
     */
    private void ensureCapacityHelper(int minCapacity) {
        // Example: with capacity 10, increment 0 gives 20 and increment 5 gives 15. A minCapacity
        // of 25 overrides both. Capacity 0 doubles to 0, so minCapacity is used.
        int oldCapacity = elementData.length;
        Object[] oldData = elementData;
        int newCapacity = (capacityIncrement > 0) ?
            (oldCapacity + capacityIncrement) : (oldCapacity * 2);
        if (newCapacity < minCapacity) {
            newCapacity = minCapacity;
        }
        elementData = new Object[newCapacity];
        // Only the first elementCount slots are copied. Every slot after them starts out null in
        // the new array.
        System.arraycopy(oldData,0,elementData,0,elementCount);
    }

    /**
     * Returns the number of components in this vector.
     *
     */
    public final int size() {
        return elementCount;
    }

    /**Returns the current capacity of this vector.
     *
     */
    public final int capacity() {
        return elementData.length;
    }

    /**
     * Returns the component at the specified index.
     *
     * @param index an index into this vector
     * @return     the component at the specified index, or <code>null</code>
     *             if the index is greater than or equal to the current size
     * @exception ArrayIndexOutOfBoundsException
     *                if the index value is negative.
     */
    public final Object elementAt(int index) {
        // Any index at or past the size returns null rather than throwing, even if it is below the
        // capacity.
        if (index >= elementCount) return null;
        try{
          return elementData[index];
        }catch(ArrayIndexOutOfBoundsException e){
          // Only a negative index can reach this catch, so the message always reports the index as
          // below zero.
          throw new ArrayIndexOutOfBoundsException(String.valueOf(index)+" < 0");
        }
    }

    /**
     * Returns the live backing array, which may be longer than the size.
     */
    private Object[] getArray() {
    	return elementData;
    }

    /**
     * Adds the specified component to the end of this vector,
     * increasing its size by one.
     *
     * @param   obj   the component to be added.
     */
    public final void addElement(Object obj) {
        int newcount = elementCount + 1;
        // Growth happens only when the new count passes the capacity, not on every add.
        if (newcount > elementData.length)
            ensureCapacityHelper(newcount);
        elementData[elementCount++] = obj;
    }

    /**
     * Removes all elements from Array object.
     * 
     */
    public final void removeAllElements() {
    	// Nulls every live slot so the references are released. clearSize does not do this.
    	int i = 0;
    	while (i < elementCount) {
        	elementData[i] = null;
        	i++;
    	}
    	elementCount = 0;
    }

    /**
     * Clears array size to 0.
     * 
     */
    public final void clearSize() {
        // Only the count is reset. Old references stay in the array until they are overwritten.
        elementCount = 0;
    }

    /**
     * Sets the size of this vector. If the new size is greater
     * than the current size, new <code>null</code> items are added
     * to the end of the Array object. If the new size is less than the current size, all components at
     * index newSize and greater are discarded.
     *
     * @param   newSize   the new size of this vector.
     */
    public final void setSize(int newSize) {
        // When the array shrinks, slots from newSize up are nulled. When it grows within the
        // current capacity, no slot is touched.
        if (newSize > elementCount && newSize > elementData.length) {
            ensureCapacityHelper(newSize);
        } else {
            for (int i = newSize ; i < elementCount ; i++) {
                elementData[i] = null;
            }
        }
        elementCount = newSize;
    }

    /**
     * Appends all of the elements in the specified Array to the
     * end of this Array.
     *
     * @param vector the elements to be appended.
     */
    public final void addElements(Array vector) {
        int newcount = elementCount + vector.elementCount;
        if (newcount > elementData.length)
            ensureCapacityHelper(newcount);
        // Copies only the source's first elementCount items from its backing array, not its spare
        // capacity.
        System.arraycopy(vector.getArray(), 0, elementData, elementCount, vector.elementCount);
        elementCount = newcount;
    }

    /**
     * Sets the component of this array at the
     * specified index to be the specified
     * object. The previous component at that position is discarded.
     *
     * @param obj what the component is to be set to.
     * @param index the specified index.
     * @exception ArrayIndexOutOfBoundsException
     *                if the index value is negative, or greater 
     *                than or equal to the capacity of the array.
     */
    public final void setElement(Object obj,int index) {
        // There is no size check and the size is left unchanged. An index past size() stays
        // invisible to elementAt, which returns null there.
        elementData[index] = obj;
    }
}
