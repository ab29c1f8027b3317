/*
 * Bus subscriber that passes MEvent objects to the subclass's onSuccess. If a cmd was given at
 * construction, only events whose cmd equals it are passed on.
 */
package cn.com.telnoto.hecontroller.util;

import cn.com.telnoto.hecontroller.entity.MEvent;

import org.json.JSONException;

import rx.Subscriber;

/**
 * eventbus 确保接收到的消息是特定的
 */
public abstract class MEventSubscriber extends Subscriber<MEvent> {
    /**
     * Empty means no filter, so every event is delivered.
     */
    private String cmd = "";

    public MEventSubscriber() {
        super();
    }

    public MEventSubscriber(String cmd) {
        super();
        this.cmd = cmd;
    }

    @Override
    public void onCompleted() {
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        unsubscribe();
    }

    public abstract void onSuccess(MEvent data) throws JSONException;

    /**
     * in case of that cmd was distraction ,define a method for checking cmd
     *
     * @param data
     * @throws JSONException
     */
    public void onSuccessWithCmd(MEvent data) throws JSONException {
        // A nonempty cmd drops events whose getCmd differs, including events whose cmd is null.
        if (cmd.length() > 0 && cmd.equals(data.getCmd())) {
            onSuccess(data);
        } else if (cmd.length() == 0) {
            onSuccess(data);
        }
    }

    @Override
    public void onNext(MEvent data) {
        try {
            onSuccessWithCmd(data);
        } catch (Exception e) {
            // A failure in onSuccess is logged, and onError then unsubscribes, so this subscriber
            // receives no further events.
            log.e(e);
            T.showByRxBus(GlobalApp.getInstance().getApplicationContext(), e.toString());
            onError(e);
        }
    }
}
