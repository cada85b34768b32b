/*
 * One process-wide job engine running on a preloaded handler thread. It reports setup ready only
 * once the shared DataFinderContext is initialized.
 */
package com.bradalin.datafinder;

import com.renvozo.library.analytics.base.job.BaseJobEngine;
import com.renvozo.library.analytics.base.job.PreloadHandlerThread;

public final class DataFinderJobEngine extends BaseJobEngine {

    public static final DataFinderJobEngine engine = new DataFinderJobEngine();

    public DataFinderJobEngine() {
        super(new PreloadHandlerThread("MTDFinder-Thread"));
    }

    @Override
    public boolean isSetupReady() {
        return DataFinderContext.instance.isInitialized();
    }
}
