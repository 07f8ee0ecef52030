/*
 * Wraps an ArrayList as a List that tells observers about each change, passing the whole list plus
 * the items added and removed. Each mutating method changes the backing list first. It then builds
 * the added or removed lists and calls setChanged and notifyObservers, inherited from
 * AdvancedObservable. Inserts go through sortAndNotify, which re-sorts the whole list before
 * notifying when a comparator is set. Read methods go straight to the backing list.
 */
package com.apps.sdk.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AdvancedObserverableList<T> extends AdvancedObservable<List<T>> implements List<T> {
    
    /**
     * Backing store for all elements; every read and write goes through it.
     */
    private List<T> delegate = new ArrayList<>();
    /**
     * Optional ordering; while null, insertion order is kept.
     */
    private Comparator<T> comparator;
    
    public AdvancedObserverableList() {
        super();
    }
    
    public AdvancedObserverableList(Comparator<T> _comparator) {
        super();
        comparator = _comparator;
    }
    
    /**
     * Common tail of every insert path: sorting happens before observers run, so they see the
     * final order. Removals don't come through here, since removing cannot break an existing sort.
     */
    private void sortAndNotify(List<T> added, List<T> removed) {
        if (comparator != null) {
            Collections.sort(delegate, comparator);
        }
        setChanged();
        notifyObservers(this, added, removed);
    }
    
    /**
     * Notifies with only the list itself and no added or removed lists, so observers refresh even
     * when no element was inserted or removed.
     */
    public void forceNotifiy() {
        setChanged();
        notifyObservers(this);
    }
    
    @Override
    public boolean add(T object) {
        // ArrayList.add returns true for every element, so each call notifies with a one-item
        // added list, and the method reports true in any case.
        if (delegate.add(object)) {
            ArrayList<T> list = new ArrayList<>();
            list.add(object);
            sortAndNotify(list, null);
        }
        
        return true;
    }
    
    @Override
    public void add(int index, T object) {
        // With a comparator set, sortAndNotify re-sorts afterwards, so the element need not stay
        // at index.
        delegate.add(index, object);
        List<T> list = new ArrayList<>(1);
        list.add(object);
        sortAndNotify(list, null);
    }
    
    @Override
    public boolean addAll(Collection<? extends T> collection) {
        if (collection == null) {
            return false;
        }
        // New items are checked only against the list's current contents, so two equal new items
        // in one collection both pass. Example: list [a,b] and argument [b,c,c] give validInsert
        // [c,c].
        if (!delegate.isEmpty()) {
            if (!collection.isEmpty()) {
                // Remove duplicates
                ArrayList<T> validInsert = new ArrayList<>();
                ArrayList<T> toInsert = new ArrayList<>();
                toInsert.addAll(collection);
                for (int i = 0; i < toInsert.size(); i++) {
                    if (!delegate.contains(toInsert.get(i))) {
                        validInsert.add(toInsert.get(i));
                    }
                }
                if (!validInsert.isEmpty()) {
                    return addItems(validInsert);
                }
                return false;
            } else {
                return false;
            }
        } else {
            // An empty list takes the collection as is, duplicates included. For an empty
            // collection, addAll returns false and no one is notified.
            return addItems(collection);
        }
    }
    
    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        if (collection == null) {
            return false;
        }
        boolean success;
        // Unlike addAll(Collection), this overload does no duplicate filtering.
        success = delegate.addAll(index, collection);
        
        if (success) {
            List<T> list = new ArrayList<>();
            list.addAll(collection);
            sortAndNotify(list, null);
        }
        return success;
    }
    
    /**
     * Takes effect on the next insert; setting it does not re-sort the current contents.
     */
    public void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }
    
    @Override
    public void clear() {
        // An empty list still reaches notifyObservers, but setChanged is skipped and the removed
        // list is null.
        int size = size();
        
        List<T> list = null;
        if (size > 0) {
            // The removed list is a snapshot taken before clear, so observers get the old
            // elements.
            list = new ArrayList<>(size);
            list.addAll(delegate);
            delegate.clear();
            setChanged();
        }
        
        notifyObservers(this, null, list);
    }
    
    @Override
    public boolean contains(Object object) {
        return delegate.contains(object);
    }
    
    @Override
    public boolean containsAll(Collection<?> collection) {
        return delegate.containsAll(collection);
    }
    
    @Override
    public T get(int location) {
        return delegate.get(location);
    }
    
    @Override
    public int indexOf(Object object) {
        return delegate.indexOf(object);
    }
    
    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }
    
    @Override
    public Iterator<T> iterator() {
        // Changes made through iterators or subList go straight to the backing list and notify
        // nobody.
        return delegate.iterator();
    }
    
    @Override
    public int lastIndexOf(Object object) {
        return delegate.lastIndexOf(object);
    }
    
    @Override
    public ListIterator<T> listIterator() {
        return delegate.listIterator();
    }
    
    @NonNull
    @Override
    public ListIterator<T> listIterator(int location) {
        return delegate.listIterator(location);
    }
    
    @Override
    public T remove(int location) {
        T result;
        result = delegate.remove(location);

        List<T> list = null;
        // Removing a null element looks the same as removing nothing: setChanged is skipped and
        // the removed list is null.
        if (result != null) {
            list = new ArrayList<>();
            list.add(result);
            setChanged();
        }
        
        notifyObservers(this, null, list);
        return result;
    }
    
    @Override
    public boolean remove(Object object) {
        boolean changed;
        changed = delegate.remove(object);

        List<T> list = null;
        if (changed) {
            list = new ArrayList<>();
            // Unchecked cast: observers get the argument passed in, which equals the element found
            // but may be a different instance.
            list.add((T) object);
            setChanged();
        }
        
        notifyObservers(this, null, list);
        return changed;
    }
    
    @Override
    public boolean removeAll(Collection<?> collection) {
        if (collection == null) {
            return false;
        }
        // Works on a copy of the caller's collection, trimmed to items actually present.
        Collection<?> present = new ArrayList<Object>(collection);
        // Example: list [a,b,c] and argument [b,x,b] leave present as [b,b]; observers get both
        // copies, while removeAll drops every b from the list.
        present.retainAll(delegate);
        boolean changed;
        changed = delegate.removeAll(present);

        List<T> list = null;

        if (changed) {
            list = new ArrayList<>();
            Collection<? extends T> argList = (Collection<? extends T>) present;
            list.addAll(argList);
            setChanged();
        }
        
        notifyObservers(this, null, list);
        return changed;
    }
    
    @Override
    public boolean retainAll(Collection<?> collection) {
        if (collection == null) {
            return false;
        }
        boolean changed;
        // Snapshot taken before the retain, so the dropped items can be worked out afterwards.
        // Example: [1,2,3] retaining [2] reports removed [1,3].
        List<T> before = new ArrayList<>(delegate);
        changed = delegate.retainAll(collection);

        List<T> list = null;
        if (changed) {
            // Items dropped by the retain
            list = new ArrayList<>(before);
            list.removeAll(delegate);
            setChanged();
        }
        
        notifyObservers(this, null, list);
        return changed;
    }
    
    @Override
    public T set(int location, T object) {
        T result = delegate.set(location, object);

        ArrayList<T> removedList = null;
        ArrayList<T> newList = null;

        // Replacing a null element is reported as no change: setChanged is skipped and both lists
        // are null, though the new value is stored.
        if (result != null) {
            removedList = new ArrayList<>();
            removedList.add(result);
            newList = new ArrayList<>();
            newList.add(object);
            setChanged();
        }

        notifyObservers(this, newList, removedList);

        return result;
    }
    
    @Override
    public int size() {
        return delegate.size();
    }
    
    @Override
    public List<T> subList(int start, int end) {
        return delegate.subList(start, end);
    }
    
    @NonNull
    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }
    
    @NonNull
    @Override
    public <T1> T1[] toArray(T1[] array) {
        return delegate.toArray(array);
    }
    
    @Override
    public boolean equals(Object o) {
        // Equality and hash depend only on the elements, so this list equals any List holding the
        // same elements in the same order.
        return delegate.equals(o);
    }
    
    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
    
    /**
     * Used by addAll(Collection); the added list is filled only after the backing list accepted
     * the items.
     */
    private boolean addItems(Collection<? extends T> collection) {
        boolean success;
        List<T> list = new ArrayList<>();
        success = delegate.addAll(collection);
        
        if (success) {
            list.addAll(collection);
            sortAndNotify(list, null);
            return true;
        }
        return false;
    }
}
