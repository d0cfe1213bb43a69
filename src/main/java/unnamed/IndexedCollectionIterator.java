/*
 * Walks a SimpleArrayMap's keys or values, or an ArrayBackedList's elements, by position. It can
 * remove the element it last returned through the source's removeAt. size is taken at construction
 * and only shrinks through remove(), so changes that other code makes to the source are not
 * tracked.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import androidx.collection.SimpleArrayMap;

// Loopt over de sleutels (kind 0) of waarden (kind 1) van een SimpleArrayMap,
// of over de elementen van een ArrayBackedList (kind 2).
public final class IndexedCollectionIterator implements Iterator {

    public int size;
    public int index;

    public boolean canRemove;
    public Object source;

    public IndexedCollectionIterator(int size) {
        this.size = size;
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        int kind = this.kind;
        int current = index;
        Object source = this.source;
        Object v = switch (kind) {
            case 0 -> ((SimpleArrayMap) source).keyAt(current);
            case 1 -> ((SimpleArrayMap) source).valueAt(current);
            default -> ((ArrayBackedList) source).elements[current];
        };
        index = index + 1;
        canRemove = true;
        return v;
    }

    @Override
    public final void remove() {
        if (canRemove) {
            // Steps back onto the element just returned, removes it there and shrinks size. For a
            // SimpleArrayMap, removeAt moves the next entry into that slot, so that entry is read
            // next. Example: with size 3, one next() leaves index at 1, and remove() then leaves
            // index 0 and size 2.
            index = index - 1;
            int kind = this.kind;
            int current = index;
            Object source = this.source;
            switch (kind) {
                case 0 -> ((SimpleArrayMap) source).removeAt(current);
                case 1 -> ((SimpleArrayMap) source).removeAt(current);
                default -> ((ArrayBackedList) source).removeAt(current);
            }
            size = size - 1;
            // Cleared so that a second remove() without a fresh next() reaches Diagnostics.fail.
            canRemove = false;
        } else {
            Diagnostics.fail("Call next() before removing an element.");
        }
    }

    public IndexedCollectionIterator(SimpleArrayMap map, int kind) {
        this(map.size());
        this.kind = kind;
        // Kinds 0 and 1 both keep the map; only next() tells keys from values, by kind.
        switch (kind) {
            case 0 -> this.source = map;
            default -> this.source = map;
        }
    }

    public IndexedCollectionIterator(ArrayBackedList arrayBackedList) {
        this(arrayBackedList.size);
        this.kind = 2;
        this.source = arrayBackedList;
    }
    public int kind;
}
