/*
 * Holds elements at the front of one array in insertion order and doubles the array when it is
 * full. removeAt closes the gap by shifting later elements left. AbstractCollection builds its
 * other methods on size and iterator.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/** A collection kept in one array, in insertion order. */
public final class ArrayBackedList extends AbstractCollection {
    public Object[] elements;
    public int size;

    public ArrayBackedList(int capacity) {
        // There is always at least one slot, so doubling in add never works on a zero length.
        elements = new Object[Math.max(capacity, 1)];
    }

    @Override
    public boolean add(Object element) {
        if (size == elements.length) {
            elements = Arrays.copyOf(elements, size * 2);
        }
        elements[size++] = element;
        return true;
    }

    public Object removeAt(int index) {
        Object removed = elements[index];
        // Example: size 4 and removeAt(1) move elements 2 and 3 to slots 1 and 2, and slot 3 is
        // then cleared.
        System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        elements[--size] = null;
        return removed;
    }

    @Override
    public Iterator iterator() {
        return new IndexedCollectionIterator(this);
    }

    @Override
    public int size() {
        return size;
    }
}
