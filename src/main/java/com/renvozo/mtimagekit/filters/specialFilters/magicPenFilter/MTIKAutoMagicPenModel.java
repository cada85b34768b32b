/*
 * Groups an effect's stroke and alpha with its material resources and a list of per-material
 * settings.
 */
package com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter;

import java.util.ArrayList;

public class MTIKAutoMagicPenModel {
    public float effectStroke;
    public float effectAlpha;
    public MTIKAutoMagicPenResourceData materialResource;
    public ArrayList<MTIKAutoMagicPenData> materialData;
}
