/*
 * Holds one URL's dispatch state: its error count, last positive speed, streak of consecutive slow
 * reads and its own speed tool; toString shows only the error count.
 */
package com.renvozo.chaos.reporter;

import com.renvozo.chaos.utils.NetSpeedTool;

public class QualityData {

    public int errorCount = 0;
    public int speed = 0;
    public int lowSpeedCount = 0;
    public NetSpeedTool netSpeedTool = new NetSpeedTool();

    @Override
    public String toString() {
        return "QualityData{" +
                "errorCount=" + errorCount +
                '}';
    }
}
