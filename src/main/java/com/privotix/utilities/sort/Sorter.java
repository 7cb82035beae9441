package com.privotix.utilities.sort;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Interface for classes that implement a specific
 * sorting algorithm. Every implementation must be
 * able to sort an Object[] array in both ascending
 * and descending order. Of course, the "sort order"
 * is defined by the objects in question or in the
 * Comparator implementor.
 */
public interface Sorter
{
    /**
     * These are the normalized comparison results. AbstractSorter.compare and comparableComparator
     * map every comparator result onto exactly one of these three values, so sorters can test
     * results with ==. ExchangeSorter swaps on COMP_GRTR (1) for ascending order and on COMP_LESS
     * (-1) for descending, so a raw result such as 3 must never reach that test unmapped.
     */
    public static final int COMP_LESS  = -1;
    /**
     * Equal items yield this value. It matches neither sort direction, so they are never swapped.
     */
    public static final int COMP_EQUAL = 0;
    /**
     * ExchangeSorter writes 1 and -1 as literals for its sort direction, so these values must stay
     * 1 and -1 for its swap test to match.
     */
    public static final int COMP_GRTR  = 1;


    /**
     * Given an <code>Object[]</code> array, this method
     * will sort the array according to a user-specified
     * <code>Comparator</code> object.
     * @param obj the <code>Object[]</code> array to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @see #sort(Object[],Comparator,boolean)
     */
    public void sort(Object[] obj,Comparator comp);


    /**
     * Given an <code>Object[]</code> array, this method
     * will sort the array according to a user-specified
     * <code>Comparator</code> object.
     * @param obj the <code>Object[]</code> array to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @param ascending specifies whether to sort in ascending or descending order.
     */
    public void sort(Object[] obj,Comparator comp,boolean ascending);


    /**
     * Sort using ordering defined by <code>Comparable</code> interface.
     * @param obj the <code>Object[]</code> array to be sorted.
     * @see #sort(Object[],Comparator,boolean)
     */
    public void sort(Object[] obj);


    /**
     * Sort using ordering defined by <code>Comparable</code> interface.
     * @param obj the <code>Object[]</code> array to be sorted.
     * @param ascending specifies whether to sort in ascending or descending order.
     * @see #sort(Object[],Comparator,boolean)
     */
    public void sort(Object[] obj,boolean ascending);


    /**
     * Given an <code>ArrayList</code> array, this method
     * will sort the array according to a user-specified
     * <code>Comparator</code> object.
     * @param list the <code>ArrayList</code> array to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @see #sort(ArrayList,Comparator,boolean)
     */
    public void sort(ArrayList list,Comparator comp);


    /**
     * Given an <code>ArrayList</code> array, this method
     * will sort the array according to a user-specified
     * <code>Comparator</code> object.
     * @param list the <code>ArrayList</code> array to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @param ascending specifies whether to sort in ascending or descending order.
     */
    public void sort(ArrayList list,Comparator comp,boolean ascending);


    /**
     * Sort using ordering defined by <code>Comparable</code> interface.
     * @param list the <code>ArrayList</code> array to be sorted.
     * @see #sort(ArrayList,Comparator,boolean)
     */
    public void sort(ArrayList list);


    /**
     * Sort using ordering defined by <code>Comparable</code> interface.
     * @param list the <code>ArrayList</code> array to be sorted.
     * @param ascending specifies whether to sort in ascending or descending order.
     * @see #sort(ArrayList,Comparator,boolean)
     */
    public void sort(ArrayList list,boolean ascending);
}
