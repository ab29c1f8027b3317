/*
 * Process-wide event bus: one shared subject takes serialized posts from any thread, and each
 * subscriber picks out one event class.
 */
package cn.com.telnoto.hecontroller.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线
 */
public class RxBus {
    // 延迟发送的时间，让刚在 io 线程上订阅的接收者先准备好
    private static final long DELAY_MILLIS = 200;

    private static final RxBus INSTANCE = new RxBus();

    /**
     * A PublishSubject delivers only to subscribers present at the moment of onNext, so a post
     * made before subscribing is lost.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public void postDelay(final Object o) {
        // The timer runs on RxJava's computation scheduler, so the delayed post is made there; the
        // subscription is not kept and cannot be cancelled.
        Observable.timer(DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .subscribe(t -> post(o));
    }

    // 只接收该类型的事件
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
