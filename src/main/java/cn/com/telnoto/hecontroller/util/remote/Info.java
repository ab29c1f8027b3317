/*
 * Shows toasts through RxBus. show and showLong post an Info that carries the text and a Toast
 * duration. setupOn subscribes a Context to those posts on the main thread, and unsetupOn drops
 * that subscription. Subscriptions are stored by the Context's class name, so a second instance of
 * the same class replaces the first one's subscription.
 */
package cn.com.telnoto.hecontroller.util.remote;

import android.content.Context;
import android.widget.Toast;

import cn.com.telnoto.hecontroller.util.RxBus;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Info {
    /**
     * Key is a Context class name and value is its live bus subscription; created lazily by map().
     */
    private static HashMap<String, Subscription> map;

    private String message;
    /**
     * Holds Toast.LENGTH_SHORT or Toast.LENGTH_LONG, passed straight to makeText as the duration.
     */
    private int level;

    @Override
    public String toString() {
        return "Info{" +
                "message='" + message + '\'' +
                ", level=" + level +
                '}';
    }

    private Info(String message, int level) {
        this.message = message;
        this.level = level;
    }

    /**
     * Double-checked creation: the lock is taken only while the map is still null.
     */
    private static HashMap<String, Subscription> map() {
        if (null == map) {
            synchronized (Info.class) {
                if (null == map) {
                    map = new HashMap<>();
                }
            }
        }
        return map;
    }

    public static Subscription setupOn(final Context context) {
        // Any earlier subscription under this class name is unsubscribed first, so one Context
        // class never shows each Info twice.
        Subscription subscription = map().get(context.getClass().getName());
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RxBus.getDefault().toObservable(Info.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Info>() {
                    @Override
                    public void call(Info info) {
                        Toast.makeText(context, info.message, info.level).show();
                    }
                });
        map().put(context.getClass().getName(), subscription);

        return subscription;
    }

    public static void unsetupOn(Context context) {
        // Removing and unsubscribing is a no-op when setupOn was never called for this class.
        Subscription subscription = map().remove(context.getClass().getName());
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public static void show(String message) {
        RxBus.getDefault().post(new Info(message, Toast.LENGTH_SHORT));
    }

    public static void showLong(String message) {
        RxBus.getDefault().post(new Info(message, Toast.LENGTH_LONG));
    }
}
