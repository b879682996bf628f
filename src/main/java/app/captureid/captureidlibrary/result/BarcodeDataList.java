/*
 * Typed list of BarcodeData that ResultObject.toJsonArray expands entry by entry.
 */
package app.captureid.captureidlibrary.result;

import java.io.Serializable;
import java.util.ArrayList;

public class BarcodeDataList extends ArrayList<BarcodeData> implements Serializable {
	
}
