/*
 * Plugs into Retrofit so that every response body is read whole and parsed as one JSONObject,
 * whatever return type the service method declares.
 */
package cn.com.telnoto.hecontroller.util;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把响应体转换成 JSONObject
 */
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                // A body that is not a JSON object is rethrown as IOException, so Retrofit reports
                // it as a failed call; the finally closes the body on both paths.
                return new JSONObject(body.string());
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                body.close();
            }
        };
    }
}
