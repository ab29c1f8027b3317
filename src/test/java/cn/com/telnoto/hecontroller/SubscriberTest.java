/*
 * Checks the app's RxJava helpers that turn server replies and bus events into callbacks. Server
 * replies are JSON objects whose code field decides the path: 0 goes to success handling, and
 * anything else becomes an error carrying the reply's message. Event subscribers filter MEvent by
 * command name, or take every event when built without one. Each check calls onNext directly or
 * uses a synchronous Observable, so the list order is the call order.
 */
package cn.com.telnoto.hecontroller;

import cn.com.telnoto.hecontroller.entity.MEvent;
import cn.com.telnoto.hecontroller.util.HttpResultFunc;
import cn.com.telnoto.hecontroller.util.HttpResultFuncMap;
import cn.com.telnoto.hecontroller.util.HttpResultSubscriber;
import cn.com.telnoto.hecontroller.util.MEventSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {

    @Test
    public void httpResultCallsOnSuccessOnlyForCodeZero() throws Exception {
        List<String> seen = new ArrayList<>();
        // Feeding onNext directly skips any scheduler, so the callbacks run before the assertion.
        HttpResultSubscriber subscriber = new HttpResultSubscriber() {
            @Override
            public void onSuccess(JSONObject data) {
                seen.add("success " + data.optString("iotNbr"));
            }

            @Override
            public void _onError(Throwable e) {
                seen.add("error " + e.getMessage());
            }
        };
        // Code 0 passes the whole reply to onSuccess, so iotNbr 1001 is read from it.
        subscriber.onNext(new JSONObject("{\"code\":0,\"iotNbr\":\"1001\"}"));
        // Code 1 passes to _onError an exception whose message is the reply's message field.
        subscriber.onNext(new JSONObject("{\"code\":1,\"message\":\"unknown phone\"}"));
        assertEquals(List.of("success 1001", "error unknown phone"), seen);
    }

    @Test
    public void httpResultFunctionsPassTheServerErrorOn() throws Exception {
        JSONObject refused = new JSONObject("{\"code\":1,\"message\":\"unknown phone\"}");
        TestSubscriber<Object> flat = new TestSubscriber<>();
        // flatMap with HttpResultFunc and map with HttpResultFuncMap must both turn the refused
        // reply into an error, never a value.
        Observable.just(refused).flatMap(new HttpResultFunc<Object>() {
            @Override
            protected Observable<Object> onSuccess(JSONObject obj) {
                return Observable.just(obj);
            }
        }).subscribe(flat);
        TestSubscriber<Object> mapped = new TestSubscriber<>();
        Observable.just(refused).map(new HttpResultFuncMap<Object>() {
            @Override
            public Object onSuccess(JSONObject obj) {
                return obj;
            }
        }).subscribe(mapped);
        for (TestSubscriber<Object> subscriber : List.of(flat, mapped)) {
            // onSuccess never ran, since no value came through.
            subscriber.assertNoValues();
            assertEquals("unknown phone", subscriber.getOnErrorEvents().get(0).getMessage());
        }
    }

    @Test
    public void eventSubscriberPassesOnlyItsOwnCmd() {
        List<String> seen = new ArrayList<>();
        // Built with a command, it passes only events whose cmd equals ToastShow.
        MEventSubscriber toasts = new MEventSubscriber("ToastShow") {
            @Override
            public void onSuccess(MEvent data) {
                seen.add("toast " + data.getData());
            }
        };
        // Built without a command, it passes every event.
        MEventSubscriber all = new MEventSubscriber() {
            @Override
            public void onSuccess(MEvent data) {
                seen.add("all " + data.getData());
            }
        };
        for (String cmd : new String[]{"ToastShow", "Other"}) {
            MEvent<String> event = new MEvent<>();
            event.setCmd(cmd);
            event.setData(cmd);
            toasts.onNext(event);
            all.onNext(event);
        }
        // ToastShow reaches both subscribers, and Other reaches only the unfiltered one.
        assertEquals(List.of("toast ToastShow", "all ToastShow", "all Other"), seen);
    }
}
