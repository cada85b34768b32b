// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, published on JitPack only, not served):
// only the members the app calls, written from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** The mark under the selected title of a CommonNavigator. */
public interface IPagerIndicator {
    /** The titles, in order, so that the indicator can place itself under one of them. */
    void onTitlesLaidOut(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
