/*
 * Records one field access: the value involved, whether the field is static and the isReader flag,
 * on top of the caller context from AbsJointInfo. The overloaded constructors accept each
 * primitive type and box it into value.
 */
package com.renvozo.library.mtajx.runtime;

public class FieldJointPoint extends AbsJointInfo
{
    /**
     * These fields are package-private, so other classes in this package can change them after
     * construction.
     */
    Object value;
    boolean isStatic;
    boolean isReader;

    public FieldJointPoint(Object value, boolean isStatic, boolean isReader) {
       this.value = value;
       this.isStatic = isStatic;
       this.isReader = isReader;
    }

    /**
     * There is no char overload, so a char argument widens to this int constructor and 'a' is
     * stored as Integer 97.
     */
    public FieldJointPoint(int value, boolean isStatic, boolean isReader) {
        this.value = value;
        this.isStatic = isStatic;
        this.isReader = isReader;
    }
    public FieldJointPoint(short value, boolean isStatic, boolean isReader) {
        this.value = value;
        this.isStatic = isStatic;
        this.isReader = isReader;
    }
    public FieldJointPoint(byte value, boolean isStatic, boolean isReader) {
        this.value = value;
        this.isStatic = isStatic;
        this.isReader = isReader;
    }
    public FieldJointPoint(long value, boolean isStatic, boolean isReader) {
        this.value = value;
        this.isStatic = isStatic;
        this.isReader = isReader;
    }
    public FieldJointPoint(double value, boolean isStatic, boolean isReader) {
        this.value = value;
        this.isStatic = isStatic;
        this.isReader = isReader;
    }
    public FieldJointPoint(float value, boolean isStatic, boolean isReader) {
        this.value = value;
        this.isStatic = isStatic;
        this.isReader = isReader;
    }
    public FieldJointPoint(boolean value, boolean isStatic, boolean isReader) {
        this.value = value;
        this.isStatic = isStatic;
        this.isReader = isReader;
    }

    /**
     * Primitive values come back boxed, so a long field yields a Long.
     */
    public Object getValue() {
        return value;
    }

    public boolean isReader() {
        return isReader;
    }

    public boolean isStatic() {
        return isStatic;
    }
}
