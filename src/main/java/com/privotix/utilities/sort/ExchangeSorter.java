package com.privotix.utilities.sort;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * This class implements the Ripple Sort algorithm.
 * The Ripple Sort will order a list of items either
 * ascending or descending depending on how the item
 * comparison is performed.
 */
public class ExchangeSorter extends AbstractSorter
{
    /**
     * Sort elements in a <code>Object[]</code> list in
     * ascending or descending order.
     * @param obj the <code>Object[]</code> to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @param ascending specifies whether to sort in ascending or descending order.
     */
    public void sort(Object[] obj,Comparator comp,boolean ascending)
    {
        // Help the list grow upwards by sorting on each pass,
        // like a ripple moving from left to right in a pond
        int j, k,comp_type;
        boolean sorted;

        // Starts false so that at least one pass runs when there are two or more elements.
        sorted = false;

        // Sort order is either ascending or descending
        comp_type = ascending ? 1 : -1;

        // Use this loop to help count through the array
        k = obj.length - 1;
        // k is never decreased, so every pass compares all adjacent pairs, and the loop stops only
        // after a full pass with no swap. Empty or one-element input gives k <= 0 and is left as
        // is. Ascending [3,1,2]: pass one gives [1,3,2] then [1,2,3]; pass two swaps nothing.
        while((k > 0) && !sorted)
        {
            // Assume the list is sorted unless set otherwise.
            sorted = true;

            // Pass through the array
            for(j = 0; j <= k - 1; j++)
            {
                // The current item is out of order relative to the next item
                if(compare(comp,obj[j],obj[j+1]) == comp_type)
                {
                    // Swap items
                    swap(obj,j,j+1);

                    // Set flag to indicate items were swapped
                    sorted = false;
                }
            }
        }
    }


    /**
     * Sort items contained in a <code>ArrayList</code>
     * using a ripple-like sort.
     * @param list the <code>ArrayList</code> to be sorted.
     * @param comp a user-supplied <code>Comparator</code> implementor.
     * @param ascending specifies whether to sort in ascending or descending order.
     */
    public void sort(ArrayList list,Comparator comp,boolean ascending)
    {
        // Help the list grow upwards by sorting on each pass,
        // like a ripple moving from left to right in a pond
        int j, k,comp_type;
        boolean sorted;

        sorted = false;

        // Sort order is either ascending or descending
        comp_type = ascending ? 1 : -1;

        // Use this loop to help count through the array
        k = list.size() - 1;
        // Equal items compare as 0 and never match comp_type, so they are never swapped and keep
        // their original relative order.
        while((k > 0) && !sorted)
        {
            // Assume the list is sorted unless set otherwise.
            sorted = true;

            // Pass through the array
            for(j = 0; j <= k - 1; j++)
            {
                // The current item is out of order relative to the next item
                if(compare(comp,list.get(j),list.get(j+1)) == comp_type)
                {
                    // Swap items
                    swap(list,j,j+1);

                    // Set flag to indicate items were swapped
                    sorted = false;
                }
            }
        }
    }
}
