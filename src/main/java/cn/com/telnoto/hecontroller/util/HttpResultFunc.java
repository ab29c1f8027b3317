/*
 * RxJava flatMap step that turns a JSON reply into an Observable. Code 0 goes to the subclass's
 * onSuccess; any other code, or JSON that can't be read, becomes an error Observable after being
 * logged through _error.
 */
package cn.com.telnoto.hecontroller.util;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * Map函数应用
 */
public abstract class HttpResultFunc<T> implements Func1<JSONObject, Observable<T>> {
    @Override
    public Observable<T> call(JSONObject response) {
        Observable<T> obj = null;
        try {
            int code = response.getInt("code");
            if (code == 0) {
                obj = onSuccess(response);
            } else {
                // If message is missing, getString throws here, and the JSONException branch
                // builds the error instead.
                _error(response.getString("message"));
                obj = Observable.error(new Throwable(response.getString("message")));
            }
        } catch (JSONException e) {
            _error(e.getMessage());
            obj = Observable.error(e);
        }
        return obj;
    }

    protected abstract Observable<T> onSuccess(JSONObject obj);

    public void _error(String msg) {
        log.e(msg);
    }
}
