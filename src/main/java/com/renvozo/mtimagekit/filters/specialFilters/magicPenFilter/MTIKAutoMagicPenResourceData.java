/*
 * Holds auto magic pen resources: a two-level, string-keyed map of booleans and a list of mask
 * strings.
 */
package com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter;

import java.util.ArrayList;
import java.util.HashMap;

public class MTIKAutoMagicPenResourceData {
    public HashMap<String , HashMap<String, Boolean>> configFolderPath;
    public ArrayList<String> maskData;
}
