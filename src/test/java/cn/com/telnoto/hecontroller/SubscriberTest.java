package cn.com.telnoto.hecontroller;

import cn.com.telnoto.hecontroller.entity.MEvent;
import cn.com.telnoto.hecontroller.util.HttpResultSubscriber;
import cn.com.telnoto.hecontroller.util.MEventSubcriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {

    @Test
    public void httpResultCallsOnSuccessOnlyForCodeZero() throws Exception {
        List<String> seen = new ArrayList<>();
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
        subscriber.onNext(new JSONObject("{\"code\":0,\"iotNbr\":\"1001\"}"));
        subscriber.onNext(new JSONObject("{\"code\":1,\"message\":\"unknown phone\"}"));
        assertEquals(List.of("success 1001", "error unknown phone"), seen);
    }

    @Test
    public void eventSubscriberPassesOnlyItsOwnCmd() {
        List<String> seen = new ArrayList<>();
        MEventSubcriber toasts = new MEventSubcriber("ToastShow") {
            @Override
            public void onSuccess(MEvent data) {
                seen.add("toast " + data.getData());
            }
        };
        MEventSubcriber all = new MEventSubcriber() {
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
        assertEquals(List.of("toast ToastShow", "all ToastShow", "all Other"), seen);
    }
}
