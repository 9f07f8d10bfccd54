/*
 * Hands out cycling transaction numbers from one synchronized counter: at maxtransNum it resets to
 * 1 before incrementing, so results run from 2 to maxtransNum and 1 is never returned.
 */
package sdk.manger;

import android.util.SparseArray;

import sdk.model.TransItem;

public class BLETransManger extends TransManger {

	private static int TransNumber = 1;
	public static SparseArray<TransItem> TransArray= new SparseArray<TransItem>();
	public static int maxtransNum = 200;
 
	public synchronized static int GetTransNum() 
	{
		if(TransNumber>=maxtransNum)
		{
			TransNumber=1;		
	    }
		TransNumber++;
		return TransNumber;
	}
}
