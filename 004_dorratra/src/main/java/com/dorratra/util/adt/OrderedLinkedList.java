/*
 * Keeps elements in a linked list sorted ascending by the given Comparator, placing each new one
 * after all elements that compare less or equal; the other methods pass straight to the list.
 */
package com.dorratra.util.adt;

import java.io.Serializable;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class OrderedLinkedList implements Serializable {

    private static final long serialVersionUID = -2680265363656023911L;

    private final LinkedList fLinkedList = new LinkedList();
    private final Comparator fComparator;
    
    public OrderedLinkedList(Comparator comparator) {
        this.fComparator = comparator;
    }

    public boolean add(Object element) {
        ListIterator it = fLinkedList.listIterator();
        // insertion index: counts the elements that sort before or equal to element
        int x = 0;
        // The scan always walks the whole list, so each add costs one comparison per stored
        // element.
        while (it.hasNext()) {

            Object o = it.next();
            // The comparison result is reduced to its sign, so any negative or positive value
            // is handled as -1 or 1.
            int comp = fComparator.compare(element, o);
            switch (Integer.signum(comp)) {
                case -1:
                break;
                // Equal rank alone does not reject: an element that compares 0 but is not equals
                // goes after its ties; only an equals match returns false and leaves the list
                // unchanged.
                case 0:
                    if (element.equals(o)){
                        return false;
                    }
                    x++;
                    break;
                case 1:
                    x++;
                break;
            }
        }
        // For list [1, 3, 5] and element 4, x ends at 2, so 4 lands between 3 and 5.
        fLinkedList.add(x, element);
        return true;
    }

    public void clear() {
        fLinkedList.clear();
    }

    public Object get(int index) {
        return fLinkedList.get(index);
    }

    public Object getLast(){
        return fLinkedList.getLast();
    }

    public ListIterator listIterator(int index) {
        return fLinkedList.listIterator(index);
    }

    public Object remove(int index) {
        return fLinkedList.remove(index);
    }

    public boolean remove(Object o) {
        return fLinkedList.remove( o);
    }

    /**
     * An empty list raises NoSuchElementException here rather than the IndexOutOfBoundsException
     * that get(0) would throw.
     */
    public Object first() throws NoSuchElementException{
        if (fLinkedList.size() == 0){
            throw new NoSuchElementException();
        }
        return fLinkedList.get(0);
    }

    public Object removeFirst(){
        return fLinkedList.removeFirst();
    }

    public Object removeLast(){
        return fLinkedList.removeLast();
    }

    public int size(){
        return fLinkedList.size();
    }

     public Object[] toArray(){
         return fLinkedList.toArray();
     }

    public Object[] toArray(Object[] a){
        return fLinkedList.toArray(a);
    }

    public String toString(){
        return fLinkedList.toString();
    }
}
