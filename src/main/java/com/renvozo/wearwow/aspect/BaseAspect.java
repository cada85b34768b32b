/*
 * Wraps intercepted method calls with a consent check and a short-lived result cache shared by the
 * whole process. aroundResult reads the user-agreement flag from PreferenceManager. It then either
 * calls through directly or uses proceedByCacheUtilsValid, whose key comes from mapFunction and
 * falls back to genJointCacheKey. Values and thrown errors are both stored with a timestamp in
 * sCaches, so a failure is replayed like a value until it expires.
 */
package com.renvozo.wearwow.aspect;

import android.util.Log;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.mtajx.runtime.AbsMethodJoint;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.wearwow.utils.PreferenceManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseAspect {
    /**
     * Shared by every handler in subclasses; keys are strings from genJointCacheKey or
     * genMethodCacheKey, and entries stay until they are replaced or clearCache runs.
     */
    protected static final Map<String, Result> sCaches = new ConcurrentHashMap<>(20);
    /**
     * 45,000 ms, so a cached value or error lives 45 seconds.
     */
    private static final long OVER_TIME = 45000L;
    public static final String TAG = "MethodAspect";

    /**
     * One cache entry: either data or err is set, and time is the System.currentTimeMillis value
     * when it was stored.
     */
    private static final class Result {
        Object data;
        long time;
        Throwable err;

        public Result(Object data, long time, Throwable err) {
            this.data = data;
            this.time = time;
            this.err = err;
        }
    }

    public static Object aroundResult(AbsMethodJoint joint, boolean agreeResult, Object defaultValue, boolean isEnable) throws Throwable {
        Log.i(TAG, "aroundResult==" + joint);
        return  aroundResult(joint, agreeResult, defaultValue, isEnable, false);
    }

    // Only proceeds with the real call once the user agreement has been accepted; otherwise the default is returned.
    public static Object aroundResult(AbsMethodJoint joint, boolean agreeResult, Object defaultValue, boolean isEnable, boolean asEnumeration) throws Throwable {
        if (PreferenceManager.Companion.getInstance(BaseApplication.getApplication()).hasUserAgreementAccepted()) {
            if(joint == null) {
                return defaultValue;
            }
            try {
                // The key is used only for the log line below; if building it throws, the catch
                // ends in defaultValue.
                String key = BaseAspect.genJointCacheKey(joint);

                // agreeResult false logs and skips the real call; isEnable false calls through
                // every time with no cache.
                if (agreeResult) {
                    if(isEnable) {
                        return proceedByCacheUtilsValid(joint, asEnumeration);
                    } else {
                        return aroundOldResult(joint, defaultValue);
                    }
                } else {
                    Log.d(TAG, key + " disabled");
                }

            } catch (Throwable e) {
            }
        }
        // Reached before agreement, when agreeResult is false, and when anything in the try
        // throws, including an error rethrown from the cache.
        return defaultValue;
    }

    public static Object aroundOldResult(AbsMethodJoint joint) {
        try {
            return joint.proceed();
        } catch (Throwable ignore) {
        }
        return null;
    }

    public  static  Object aroundOldResult(AbsMethodJoint joint,  Object defaultValue){
        try{
            return joint.proceed();
        }catch (Throwable ignore) {
        }
        return defaultValue;
    }

    /**
     * Returns null for a null joint, null args or an index at or past the end; a negative index is
     * not checked and throws.
     */
    public static Object getArg(AbsMethodJoint joint, int index) {
        if (joint != null && joint.getArgs() != null) {
            if (joint.getArgs().length > index) {
                return joint.getArgs()[index];
            }
        }
        return null;
    }

    /**
     * Keyed by genJointCacheKey; an entry is refreshed only once its age is strictly above
     * overTime, so with 45000 an entry stored at t=0 is still served at t=45000 and replaced at
     * t=45001.
     */
    public static Object proceedByCache(AbsMethodJoint joint, long overTime) throws Throwable {
        String key = genJointCacheKey(joint);
        Map<String, Result> caches = sCaches;
        Result r = caches.get(key);
        if (r != null) {
            if (System.currentTimeMillis() - r.time > overTime) {
                try {
                    Object data = joint.proceed();
                    caches.put(key, new Result(data, System.currentTimeMillis(), null));
                    return data;
                } catch (Throwable e) {
                    sCaches.put(key, new Result(null, System.currentTimeMillis(), e));
                    throw e;
                }
            } else {
                // A stored failure is rethrown until it expires, without calling through again.
                if (r.err != null) {
                    throw r.err;
                }
                return r.data;
            }
        } else {
            try {
                Object data = joint.proceed();
                caches.put(key, new Result(data, System.currentTimeMillis(), null));
                return data;
            } catch (Throwable e) {
                sCaches.put(key, new Result(null, System.currentTimeMillis(), e));
                throw e;
            }
        }
    }

    public static Object proceedByCacheUtilsValid(AbsMethodJoint joint, boolean asEnumeration) throws Throwable {
        String key = mapFunction(joint);
        Map<String, Result> caches = sCaches;
        Result r = caches.get(key);
        if (r != null) {
            // Unlike proceedByCache, the entry must be younger than 45,000 ms: stored at t=0, it
            // is served at t=44999 and recomputed at t=45000.
            if (System.currentTimeMillis() - r.time < OVER_TIME) {
                if (r.err != null) {
                    throw r.err;
                }
                // A list cached from an Enumeration result is handed out as a new Enumeration each
                // time, so every caller can walk it.
                if (asEnumeration && (r.data instanceof List)) {
                    return Collections.enumeration((List<?>) r.data);
                }
                return r.data;
            }
        }
        try {
            Object data = joint.proceed();
            if (asEnumeration) {
                // An Enumeration can only be walked once, so a list copy is cached instead.
                if (data instanceof Enumeration) {
                    List<?> list = Collections.list((Enumeration<?>) data);
                    caches.put(key, new Result(list, System.currentTimeMillis(), null));
                    return Collections.enumeration(list);
                }
                // With asEnumeration set, a result that is not an Enumeration is returned without
                // being cached.
                return data;
            } else {
                caches.put(key, new Result(data, System.currentTimeMillis(), null));
                return data;
            }
        } catch (Throwable e) {
            // Failures are cached too, so the next calls within 45 s rethrow this same throwable.
            sCaches.put(key, new Result(null, System.currentTimeMillis(), e));
            throw e;
        }
    }

    /**
     * Applies when the target is a reflective Method and the args look like Method.invoke's
     * (receiver, argument array). The key then comes from that Method and the inner arguments and
     * leaves out the receiver; a single arg gives an empty array with hash 1.
     */
    public static String mapFunction(AbsMethodJoint joint) {
        Object that = joint.getThat();
        Object[] args = joint.getArgs();
        if (that instanceof Method &&
                args != null && args.length > 0) {
            Method method = (Method) that;
            if (args.length == 1) {
                return genMethodCacheKey(method, new Object[0]);
            } else if (args.length == 2 && args[1] instanceof Object[]) {
                return genMethodCacheKey(method, (Object[]) args[1]);
            }
        }
        return genJointCacheKey(joint);
    }

    public static Object proceedByCache(AbsMethodJoint joint) throws Throwable {
        return proceedByCache(joint, OVER_TIME);
    }

    /**
     * Example: no args on a method with no parameters gives "<class>-[]-<name>_1", since
     * deepHashCode of an empty array is 1; a null args array hashes to 0.
     */
    public static String genJointCacheKey(AbsMethodJoint joint) {
        Object[] args = joint.getArgs();
        int hash = Arrays.deepHashCode(args);
        MethodInfo methodInfo = joint.getMethodInfo();
        return String.format("%s-%s-%s", methodInfo.getMethodDeclaredClass(), Arrays.toString(methodInfo.getParamTypes()), methodInfo.getMethodName()) + "_" + hash;
    }

    public static String genMethodCacheKey(Method method, Object[] args) {
        int hash = Arrays.deepHashCode(args);
        return String.format("%s-%s-%s", method.getDeclaringClass().getName(), Arrays.toString(method.getParameterTypes()), method.getName()) + "_" + hash;
    }

    /**
     * Empties every entry at once, so the next call of each method goes through again.
     */
    public synchronized static void clearCache() {
        sCaches.clear();
    }
}
