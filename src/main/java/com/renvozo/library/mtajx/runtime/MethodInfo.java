/*
 * Describes an intercepted method call: name, arguments, declared types, modifiers and
 * per-annotation data. init fills it, and BaseMethodJoint.obtain reuses pooled instances through
 * init and returns them with release, so one object may describe many calls in turn.
 */
package com.renvozo.library.mtajx.runtime;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MethodInfo extends AbsJointInfo
{
    // 目标方法部分
    private String methodName; // 方法名
    private Object[] args; // 方法参数
    private Class[] paramTypes; // 参数声明类型
    private Class returnType; // 返回类型
    private boolean isStatic; // 是否是静态
    private boolean isNative;
    private boolean isFinal;
    // 注解部分
    private Map<Class, AnnotationData> annotations = new HashMap<>();

    public MethodInfo()
    {

    }

    public MethodInfo(Object[] args, String methodName, Class[] paramTypes, Class returnType, boolean isStatic, boolean isNative, boolean isFinal)
    {
        _init(args, methodName, paramTypes, returnType, isStatic, isNative, isFinal);
    }

    private void _init(Object[] args, String methodName, Class[] paramTypes, Class returnType, boolean isStatic, boolean isNative, boolean isFinal)
    {
        this.args = args;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
        this.returnType = returnType;
        this.isStatic = isStatic;
        this.isNative = isNative;
        this.isFinal = isFinal;

        // 不是静态方法且不是构造方法（就是普通成员方法）。 调用者类的对象标识用that获取。
        if (!isStatic && !Objects.equals(methodName, "<init>"))
        {
            // 调用类对象保存到 that
            setThat(args[0]);

            /**
             * 去掉第一个参数之后，后面的参数向前移动
             */
            this.args = new Object[args.length - 1];
            // For an ordinary instance method the receiver arrives as args[0]: for foo called with
            // [obj, 1, "a"], that becomes obj and args becomes [1, "a"]. Static methods and
            // constructors ("<init>") keep args whole, and a null methodName counts as ordinary.
            // An empty args on this path throws ArrayIndexOutOfBoundsException at args[0].
            System.arraycopy(args, 1, this.args, 0, this.args.length);
        }
    }

    /**
     * Overwrites only the method fields and, for instance methods, that; annotations and other
     * inherited fields keep whatever an earlier use stored.
     */
    public void init(Object[] args, String methodName, Class[] paramTypes, Class returnType, boolean isStatic, boolean isNative, boolean isFinal)
    {
        _init(args, methodName, paramTypes, returnType, isStatic, isNative, isFinal);
    }

    public boolean isStatic()
    {
        return isStatic;
    }

    public boolean isFinal()
    {
        return isFinal;
    }

    public boolean isNative()
    {
        return isNative;
    }

    public Object[] getArgs()
    {
        return args;
    }

    public Class getReturnType()
    {
        return returnType;
    }

    public Class[] getParamTypes() {
        return paramTypes;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setAnnotation(Class annotationClass, AnnotationData data)
    {
        // The map is keyed by annotation class, so calling this again with the same class replaces
        // its data.
        annotations.put(annotationClass, data);
    }

    public Map<Class, AnnotationData> getAnnotations()
    {
        return annotations;
    }

    public AnnotationData getAnnotation(Class annotationClass)
    {
        return (AnnotationData) annotations.get(annotationClass);
    }
}
