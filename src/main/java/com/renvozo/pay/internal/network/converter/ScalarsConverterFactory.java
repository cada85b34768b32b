/*
 * A Retrofit converter factory that handles only the exact type String: request bodies are sent as
 * UTF-8 plain text and response bodies are read whole into a string. Returning null for any other
 * type, including a generic or a subclass, lets Retrofit try the next registered factory.
 */
package com.renvozo.pay.internal.network.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把 String 类型的请求体和返回体按纯文本转换，其余类型交给后面的 Converter
 */
public final class ScalarsConverterFactory extends Converter.Factory {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    public static ScalarsConverterFactory create() {
        return new ScalarsConverterFactory();
    }

    private ScalarsConverterFactory() {
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            // Each String is wrapped as a request body tagged with the plain-text media type.
            return (Converter<String, RequestBody>) value -> RequestBody.create(value, TEXT);
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            // ResponseBody.string reads the entire body into memory and decodes it with the
            // charset of its content type, UTF-8 when none is given.
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        return null;
    }
}
