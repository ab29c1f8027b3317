/*
 * Toast helpers. showByRxBus logs the message, subscribes to MEvents on RxBus that show a long
 * toast for the command "ToastShow", and then posts its own event with postDelay. showShort and
 * showLong build a toast through the shared static field and clear it right after showing.
 */
package cn.com.telnoto.hecontroller.util;

import android.content.Context;
import android.widget.Toast;

import cn.com.telnoto.hecontroller.entity.MEvent;

public class T {

    public static void showByRxBus( final Context context, final String message) {
        MEvent<String> event = new MEvent<>();
        event.setData(message);
        event.setCmd("ToastShow");
        log.i(message);
        // Subscribing before posting lets the event posted below reach this subscriber; it also
        // reacts to any other ToastShow MEvent on the bus, such as those from ServerAPIFactory.
        RxBus.getDefault().toObservable(MEvent.class)
                .compose(TransformUtils.<MEvent>defaultSchedulers())
                .subscribe(new MEventSubscriber() {
                    @Override
                    public void onSuccess(MEvent event) {
                        if (event.getCmd().equals("ToastShow")) {
                            T.showLong(context, event.getData().toString());
                            onCompleted();
                        }
                    }
                });
        RxBus.getDefault().postDelay(event);
    }


    private static Toast instance;

    public static void showShort(final Context context, CharSequence message) {

        // Both show methods set instance back to null after showing, so normally a new Toast with
        // this context and message is built on each call.
        if (instance == null) {
            instance = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        instance.show();
        instance = null;
    }

    public static void showLong(final Context context, CharSequence message) {

        if (instance == null)
            instance = Toast.makeText(context, message, Toast.LENGTH_LONG);

        instance.show();
        instance = null;
    }

    public static void hideToast() {
        if (instance != null)
            instance.cancel();
    }
}
