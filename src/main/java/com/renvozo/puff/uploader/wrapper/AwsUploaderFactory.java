package com.renvozo.puff.uploader.wrapper;

import com.renvozo.puff.log.PLog;

import java.lang.reflect.Method;

public class AwsUploaderFactory {

    public final static String NAME = "oss";
    public final static String NAME_HWS3 = "hw-s3";

    private volatile static boolean hasLoadS3Class = false;
    private static Class awsUploaderImplClass;

    /**
     * Double-checked with a volatile flag so the class is looked up once. The flag is set once
     * loading has been attempted, so a failed load is not retried and the class stays null.
     */
    private static void tryLoadS3Class() throws Exception {
        if (!hasLoadS3Class) {
            synchronized (AwsUploaderFactory.class) {
                if (!hasLoadS3Class) {
                    try {
                        awsUploaderImplClass = Class.forName("com.renvozo.puff.uploader.wrapper.AwsUploaderFactoryImpl");
                    } finally {
                        hasLoadS3Class = true;
                    }
                }
            }
        }
    }

    /**
     * Returns null when the implementation class or its create method cannot be reached.
     */
    public static IPuffUploader create() {
        try {
            tryLoadS3Class();
            if (awsUploaderImplClass == null) {
                return null;
            }
            Method method = awsUploaderImplClass.getMethod("create");
            return (IPuffUploader) method.invoke(null);
        } catch (Exception e) {
            PLog.error(e, "aws uploader create failed");
            return null;
        }
    }

    public static boolean isSupportS3() {
        try {
            tryLoadS3Class();
            return awsUploaderImplClass != null;
        } catch (Exception e) {
            PLog.error(e, "aws uploader create failed");
            return false;
        }
    }
}
