/*
 * RxJava map step that returns the subclass's onSuccess result for code 0 and otherwise throws, so
 * the stream ends with an error.
 */
package cn.com.telnoto.hecontroller.util;

import org.json.JSONObject;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Map函数应用
 */
public abstract class HttpResultFuncMap<T> implements Func1<JSONObject, T> {
    @Override
    public T call(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 0) {
                return onSuccess(response);
            }
            throw new RuntimeException(response.getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
            _error(e.getMessage());
            throw Exceptions.propagate(e);
        }
    }

    public abstract T onSuccess(JSONObject obj) throws Exception;

    public void _error(String msg) {
        log.e(msg);
    }
}
