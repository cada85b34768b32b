package com.renvozo.mtee.query;

public class MTEEEffectControlData implements Cloneable {

    /**
     * This zero-length array is shared and used until the first load. clone compares against it by
     * reference to skip allocating.
     */
    private static final MTEEEffectControl[] EMPTY = new MTEEEffectControl[0];

    public MTEEEffectControl[] controls;
    private long nativeInstance;
    private long[] nativeControlInstances;

    public MTEEEffectControlData() {
        controls = EMPTY;
        nativeInstance = 0;
    }

    @Override
    public MTEEEffectControlData clone() throws CloneNotSupportedException {
        MTEEEffectControlData clone = (MTEEEffectControlData) super.clone();
        // Only the allocation is guarded. For EMPTY the loop runs zero times, so the clone keeps
        // sharing the same empty array.
        if (controls != EMPTY)
            clone.controls = new MTEEEffectControl[controls.length];
        for (int i=0; i<controls.length; i++) {
            clone.controls[i] = controls[i].clone();
        }
        if (nativeControlInstances != null) {
            clone.nativeControlInstances = new long[nativeControlInstances.length];
            System.arraycopy(nativeControlInstances, 0, clone.nativeControlInstances, 0, nativeControlInstances.length);
        }
        return clone;
    }

    public void load(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        long[] newNativeControlInstances = native_getEffectControlData(nativeInstance, nativeControlInstances);

        if (newNativeControlInstances != nativeControlInstances) {
            // Example: three old handles and five new ones give minLength 3. Controls 0 to 2 are
            // reused and reloaded, and controls 3 and 4 are created. With five old handles and
            // three new ones, the last two old controls are dropped. When there are no old handles
            // at all, every control is new.
            int minLength = nativeControlInstances == null ? 0 : Math.min(newNativeControlInstances.length, nativeControlInstances.length);
            MTEEEffectControl[] newControls = new MTEEEffectControl[newNativeControlInstances.length];
            for (int i=0; i<minLength; i++) {
                MTEEEffectControl control = controls[i];
                newControls[i] = control;
                control.load(newNativeControlInstances[i]);
            }
            for (int i = minLength; i < newNativeControlInstances.length; i++) {
                final MTEEEffectControl control = new MTEEEffectControl();
                newControls[i] = control;
                control.load(newNativeControlInstances[i]);
            }
            controls = newControls;
            nativeControlInstances = newNativeControlInstances;
        } else {
            // The same array reference means the lengths match, so each control reloads from the
            // handle at its own index.
            for (int i = 0; i < controls.length; i++) {
                MTEEEffectControl control = controls[i];
                control.load(newNativeControlInstances[i]);
            }
        }
    }

    /**
     * Resizes the same way as load but reads no values, so Java-side edits survive a change of
     * parent handle. The reused controls then push their edited fields to the new handles, and the
     * new ones push layer 0 and hide false.
     */
    private void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        long[] newNativeControlInstances = native_getEffectControlData(nativeInstance, nativeControlInstances);

        if (newNativeControlInstances != nativeControlInstances) {
            int minLength = nativeControlInstances == null ? 0 : Math.min(newNativeControlInstances.length, nativeControlInstances.length);
            MTEEEffectControl[] newControls = new MTEEEffectControl[newNativeControlInstances.length];
            for (int i=0; i<minLength; i++) {
                MTEEEffectControl control = controls[i];
                newControls[i] = control;
            }
            for (int i = minLength; i < newNativeControlInstances.length; i++) {
                final MTEEEffectControl control = new MTEEEffectControl();
                newControls[i] = control;
            }
            controls = newControls;
            nativeControlInstances = newNativeControlInstances;
        }
    }

    public void sync(long nativeInstance) {
        // Before the first load there are no handles, so nothing is written.
        if (controls == null || nativeControlInstances == null) {
            return;
        }
        if (controls.length != nativeControlInstances.length)
            throw new IllegalStateException();
        if (nativeInstance != this.nativeInstance)
            setNativeInstance(nativeInstance);

        for (int i=0; i<controls.length; i++) {
            MTEEEffectControl control = controls[i];
            control.sync(nativeControlInstances[i]);
        }

    }

    private native long[] native_getEffectControlData(long nativeInstance, long[] nativeControlInstances);

}
