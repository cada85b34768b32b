// Stand-in for KOOM's ForkStripHeapDumper (com.kwai.koom:java-oom, not served): it forks the process
// in native code to write a stripped hprof, which this host cannot do. dump() writes nothing and
// returns false, as the real one does when its native part is missing.
package com.kwai.koom.javaoom.hprof;

public class ForkStripHeapDumper {

    private static final ForkStripHeapDumper INSTANCE = new ForkStripHeapDumper();

    public static ForkStripHeapDumper getInstance() {
        return INSTANCE;
    }

    public void setEnableCrop(boolean enableCrop) {
    }

    public boolean dump(String path) {
        return false;
    }
}
