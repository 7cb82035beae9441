package com.privotix.utilities.sort;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Utility class that encapsulates the algorithm
 * required to sort a Java <code>Object[]</code>
 * array. The only method of this class that sub-
 * classes must implement is <code>sort</code>.
 */
public abstract class AbstractSorter implements Sorter
{
    /**
     * A default comparator for all <code>Comparable</code>
     * implementors. It simply calls the <code>compareTo</code>
     * method of the <code>Comparable</code> interface and
     * normalizes the result to -1, 0 or 1.
     */
    protected static Comparator comparableComparator = new Comparator()
    {
        // Compare obj1 to obj2. Both must implement Comparable!!!
        public int compare(Object obj1, Object obj2)
        {
            // Force the arguments to be of the type Comparable
            int c;

            // Get compare result
            c = ((Comparable) obj1).compareTo(obj2);

            // Collapse any negative or positive compareTo result to exactly COMP_LESS or
            // COMP_GRTR, so a raw result such as 7 or -42 becomes 1 or -1.
            if(c < COMP_EQUAL)
                c = COMP_LESS;
            else if(c > COMP_EQUAL)
                c = COMP_GRTR;

            // Return the result
            return(c);
        }
    };


    /**
     * Given an <code>Object[]</code> array, this method
     * will sort the array according to a user-specified
     * <code>Comparator</code> object.
     * @param obj the <code>Object[]</code> array to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @see #sort(Object[],Comparator,boolean)
     */
    public void sort(Object[] obj,Comparator comp)
    {
        // Sort using ascending order by default
        sort(obj,comp,true);
    }


    /**
     * Given an <code>Object[]</code> array, this method
     * will sort the array according to a user-specified
     * <code>Comparator</code> object.
     * @param obj the <code>Object[]</code> array to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @param ascending specifies whether to sort in ascending or descending order.
     */
    public abstract void sort(Object[] obj,Comparator comp,boolean ascending);


    /**
     * Sort using ordering defined by <code>Comparable</code> interface.
     * @param obj the <code>Object[]</code> array to be sorted.
     * @see #sort(Object[],Comparator,boolean)
     */
    public void sort(Object[] obj)
    {
        // Defaults to ascending order, using the Comparable ordering of the elements.
        sort(obj,true);
    }


    /**
     * Sort using ordering defined by <code>Comparable</code> interface.
     * @param obj the <code>Object[]</code> array to be sorted.
     * @param ascending specifies whether to sort in ascending or descending order.
     * @see #sort(Object[],Comparator,boolean)
     */
    public void sort(Object[] obj,boolean ascending)
    {
        // With no comparator given, every element must implement Comparable, or the cast in
        // comparableComparator throws ClassCastException; a null first element throws
        // NullPointerException.
        sort(obj,comparableComparator,ascending);
    }


    /**
     * Given a <code>Comparator</code> object compare two
     * objects that are known to be either <code>Comparable</code>
     * implementors or work with the supplied comparator.
     * @param comp the <code>Comparator</code> object to use to compare <code>obj1</code> and <code>obj2</code>.
     * @param obj1 first object to compare.
     * @param obj2 second object to compare.
     * @return -1 if <code>obj1</code> is "less than" <code>obj2</code>, 0 if equal and 1 if greater.
     */
    protected static int compare(Comparator comp,Object obj1,Object obj2)
    {
        int c;

        // Get compare result
        c = comp.compare(obj1,obj2);

        // Sorters test this result for equality with 1 or -1, so any other size from a user
        // comparator, such as 5, must be mapped to COMP_GRTR here or it would never cause a swap.
        if(c < COMP_EQUAL)
            c = COMP_LESS;
        else if(c > COMP_EQUAL)
            c = COMP_GRTR;

        // Return the result
        return(c);
    }


    /**
     * Swap two elements in an <code>Object[]</code> array using their index values.
     * @param obj the <code>Object[]</code> array containing the items to be swapped.
     * @param a index of the first object.
     * @param b index of the second object.
     */
    protected static void swap(Object[] obj, int a, int b)
    {
        // Both indexes must lie inside the array or ArrayIndexOutOfBoundsException is thrown;
        // swapping an index with itself leaves the array unchanged.
        Object tmp;

        // Swap the elements
        tmp = obj[a];
        obj[a] = obj[b];
        obj[b] = tmp;
    }


    /**
     * Given an <code>ArrayList</code> array, this method
     * will sort the array according to a user-specified
     * <code>Comparator</code> object.
     * @param list the <code>ArrayList</code> to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @see #sort(ArrayList,Comparator,boolean)
     */
    public void sort(ArrayList list,Comparator comp)
    {
        // Sort using ascending order by default
        sort(list,comp,true);
    }


    /**
     * Given an <code>ArrayList</code> array, this method
     * will sort the array according to a user-specified
     * <code>Comparator</code> object.
     * @param list the <code>ArrayList</code> to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @param ascending specifies whether to sort in ascending or descending order.
     */
    public abstract void sort(ArrayList list,Comparator comp,boolean ascending);


    /**
     * Sort using ordering defined by <code>Comparable</code> interface.
     * @param list the <code>ArrayList</code> to be sorted.
     * @see #sort(ArrayList,Comparator,boolean)
     */
    public void sort(ArrayList list)
    {
        // Defaults to ascending order, the same as the array overload.
        sort(list,true);
    }


    /**
     * Sort using ordering defined by <code>Comparable</code> interface.
     * @param list the <code>ArrayList</code> to be sorted.
     * @param ascending specifies whether to sort in ascending or descending order.
     * @see #sort(ArrayList,Comparator,boolean)
     */
    public void sort(ArrayList list,boolean ascending)
    {
        // Same rule as the array overload: each element of the list must implement Comparable.
        sort(list,comparableComparator,ascending);
    }


    /**
     * Swap two elements in an <code>ArrayList</code> array using their index values.
     * @param list the <code>ArrayList</code> array containing the items to be swapped.
     * @param a index of the first object.
     * @param b index of the second object.
     */
     protected static void swap(ArrayList list, int a, int b)
    {
        // Indexes must be from 0 to size() - 1; only set is used, so the list size never changes.
        Object tmp;

        // Swap the elements
        tmp = list.get(a);
        list.set(a,list.get(b));
        list.set(b,tmp);
    }
}
