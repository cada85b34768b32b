/*
 * Holds caller-side context for an intercepted call as plain mutable fields with getters and
 * setters and no checks, so every value starts null until it is set. MethodInfo and
 * FieldJointPoint extend it, and MethodInfo's init sets that from the first argument of instance
 * calls.
 */
package com.renvozo.library.mtajx.runtime;

public abstract class AbsJointInfo
{
    // 切面信息
    private String callerMethod; // 调用方法名
    private String callerPackage; // 调用方法所在的包名
    private String callerClass; // 调用方法所在的类名
    private String declaredClass; // 调用方法所在的类声明
    private Object that; // 调用方的实例

    private Object caller;
    private String sign; // 签名

    // 切面信息
    public String getCallerMethod() {
        return callerMethod;
    }

    public void setCallerMethod(String callerMethod) {
        this.callerMethod = callerMethod;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public String getCallerClass() {
        return callerClass;
    }

    public void setCallerClass(String callerClass) {
        this.callerClass = callerClass;
    }

    public String getDeclaredClass() {
        return declaredClass;
    }

    public void setDeclaredClass(String declaredClass) {
        this.declaredClass = declaredClass;
    }

    public String getCallerPackage() {
        return callerPackage;
    }

    public Object getThat() {
        return that;
    }

    public void setThat(Object that) {
        this.that = that;
    }

    public void setCaller(Object caller) {
        this.caller = caller;
    }

    public Object getCaller(){
        return caller;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign(){
        return sign;
    }

    /**
     * Reads the same field as getDeclaredClass, so the two getter and setter pairs are aliases and
     * whichever setter runs last decides what both getters return.
     */
    public String getMethodDeclaredClass() {
        return this.declaredClass;
    }

    public void setMethodDeclaredClass(String declaredClass) {
        this.declaredClass = declaredClass;
    }
}
