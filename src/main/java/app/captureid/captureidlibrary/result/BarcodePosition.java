/*
 * Pairs a BarcodeData with an int array of on-screen coordinates and a caller-given index. All
 * three are stored as passed, so later changes to the caller's array show through getPositions.
 */
package app.captureid.captureidlibrary.result;

import java.io.Serializable;

/**
 * Contains data for a barcode including its on-screen coordinates
 */
public class BarcodePosition implements Serializable {

    public BarcodeData barcodeData;
    public int[] positions;
    public int index;
	
	public BarcodePosition(BarcodeData barcodeData,int[] positions,int index) {
		this.barcodeData = barcodeData;
		this.positions = positions;
		this.index = index;
	}
	
	public BarcodeData getBarcodeData(){
		return barcodeData;
	}
	
	public int getIndex(){
		return index;
	}
	
	public int[] getPositions(){
		return positions;
	}
	
}
