/*
 * Subscriber for JSON replies that calls the subclass's onSuccess for code 0. Nonzero codes,
 * unreadable JSON, exceptions thrown by onSuccess and stream errors all go to _onError.
 */
package cn.com.telnoto.hecontroller.util;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 订阅者
 */
public abstract class HttpResultSubscriber extends Subscriber<JSONObject> {
    @Override
    public void onCompleted() {
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        _onError(e);
    }

    @Override
    public void onNext(JSONObject res) {
        try {
            if (res.getInt("code") == 0) {
                onSuccess(res);
            } else {
                _onError(new Throwable(res.getString("message")));
            }
        } catch (JSONException e) {
            _onError(e);
        } catch (Exception e) {
            _onError(e);
        }

    }

    public abstract void onSuccess(JSONObject data) throws Exception;

    public void _onError(Throwable e) {
        log.e(e);
        e.printStackTrace();
        // Unsubscribing after any error means later replies from the same stream are not
        // delivered.
        unsubscribe();
    }
}
