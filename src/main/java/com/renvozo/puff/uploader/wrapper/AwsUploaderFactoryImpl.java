/*
 * Loaded by name and called through reflection by AwsUploaderFactory; each create returns a new
 * S3UploaderImpl.
 */
package com.renvozo.puff.uploader.wrapper;

public class AwsUploaderFactoryImpl {
    public static IPuffUploader create() {
        return new S3UploaderImpl();
    }
}
