/*
 * Sorts an ArrayList of QSortInterface items into ascending order in place by recursive quicksort,
 * taking the middle element as pivot and swapping from both ends until the indices cross.
 */
package tq.utils;

import java.util.ArrayList;

/**
 * Quick sort of a list of QSortInterface items, ascending, in place.
 */
public class QSortAlgorithm
{
	public static void sort(ArrayList alItems)
	{
		// An empty list gives sort(0,-1), which returns at once.
		sort(alItems,0,alItems.size()-1);
	}

	private static void sort(ArrayList alItems,int iLow,int iHigh)
	{
		if(iLow >= iHigh) {return;}
		QSortInterface qsPivot = (QSortInterface)alItems.get((iLow+iHigh)/2);
		int iLeft = iLow;
		int iRight = iHigh;
		while(iLeft <= iRight)
		{
			while(0 > ((QSortInterface)alItems.get(iLeft)).compare(qsPivot)) {iLeft++;}
			while(0 < ((QSortInterface)alItems.get(iRight)).compare(qsPivot)) {iRight--;}
			if(iLeft <= iRight)
			{
				Object oTemp = alItems.get(iLeft);
				alItems.set(iLeft,alItems.get(iRight));
				alItems.set(iRight,oTemp);
				iLeft++;
				iRight--;
			}
		}
		sort(alItems,iLow,iRight);
		sort(alItems,iLeft,iHigh);
	}
}
