package app.captureid.captureidlibrary.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A custom string list object
 */
public class StringList extends ArrayList<String> implements Serializable {

}
