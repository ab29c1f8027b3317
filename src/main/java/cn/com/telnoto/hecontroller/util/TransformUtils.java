/*
 * Reusable scheduler pairs meant for Observable.compose: the upstream always subscribes on the io
 * pool, and only the delivery thread differs.
 */
package cn.com.telnoto.hecontroller.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线程调度
 */
public class TransformUtils {

    // io 线程执行，主线程接收
    public static <T> Observable.Transformer<T, T> defaultSchedulers() {
        // Delivering on the main thread lets subscribers touch views.
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 执行和接收都在 io 线程
    public static <T> Observable.Transformer<T, T> all_io() {
        // Both steps stay off the main thread, so subscribers here must not touch views.
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }
}
