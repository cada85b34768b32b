/*
 * Wraps one MethodInfo and forwards each getter to it, so the joint reads the same receiver,
 * arguments and caller data that MethodInfo holds, while subclasses supply proceed.
 */
package com.renvozo.library.mtajx.runtime;

public abstract class AbsMethodJoint
{
    private MethodInfo methodInfo;

    /**
     * A null methodInfo is stored as is, and every forwarding getter then throws
     * NullPointerException.
     */
    public AbsMethodJoint(MethodInfo methodInfo)
    {
        this.methodInfo = methodInfo;
    }

    public MethodInfo getMethodInfo()
    {
        return methodInfo;
    }

    public Object getThat()
    {
        return methodInfo.getThat();
    }

    public Object[] getArgs()
    {
        return methodInfo.getArgs();
    }

    public String getMethodName()
    {
        return methodInfo.getMethodName();
    }

    public String getCallerMethod()
    {
        return methodInfo.getCallerMethod();
    }

    public String getCallerClass()
    {
        return methodInfo.getCallerClass();
    }

    public String getCallerPackage()
    {
        return methodInfo.getCallerPackage();
    }

    public abstract Object proceed()throws Throwable;
}
