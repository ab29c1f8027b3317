/*
 * Builds Retrofit service proxies from a lazily created singleton. createService reads the target
 * interface's static BASE_URL by reflection, then builds a Retrofit instance with a fresh OkHttp
 * client, the JSON converter and the RxJava call adapter. If building fails, it posts a
 * "ToastShow" MEvent on RxBus and returns null, so callers must check the result. The `response`
 * field is not touched by these methods.
 */
package cn.com.telnoto.hecontroller.util;

import cn.com.telnoto.hecontroller.entity.MEvent;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * ServerAPI工厂类单例模式
 */
public class ServerAPIFactory {

    // 请求超时
    private static final long DEFAULT_TIMEOUT = 10;

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final ServerAPIFactory INSTANCE = new ServerAPIFactory();
    }

    private ServerAPIFactory() {
    }

    public static ServerAPIFactory getInstance() {
        return ServerAPIFactory.SingletonHolder.INSTANCE;
    }

    JSONObject response;

    /**
     * 创建指定的服务对象
     * <p>
     * 根据给定的服务类型，创建出符合条件的服务实例
     *
     * @param clz （Class<S>）          服务类型
     * @param <S> （Class<S>）          服务类型
     * @return （S）                    服务对象
     */
    public <S> S createService(Class<S> clz) {

        // Stays empty if BASE_URL is missing or unreadable; the builder then throws on the empty
        // URL, and the catch below turns that into a toast event and a null result.
        String baseUrl = "";

        try {
            // getField finds public fields, including interface constants; because the field is
            // static, the argument passed to get is ignored.
            Field baseUrlField = clz.getField("BASE_URL");
            baseUrl = (String) baseUrlField.get(clz);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.getMessage();
            e.printStackTrace();
        }

        S result = null;
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(JsonConverterFactory.create()) // 应用jsonResolve转换器
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            // Retrofit.create accepts only interfaces; passing a class throws here and is handled
            // by the catch below.
            result = retrofit.create(clz);
        } catch (Exception e) {
            // Errors are reported as a ToastShow event carrying the exception message, the same
            // command T.showByRxBus listens for.
            MEvent<String> event = new MEvent<>();
            event.setData(e.getMessage());
            event.setCmd("ToastShow");
            RxBus.getDefault().post(event);
        }
        return result;
    }

    /**
     * 创建OkHttpClient<br/>
     * 使用固定超时时间
     *
     * @return (OkHttpClient)            OkHttpClient实例
     */
    private OkHttpClient getOkHttpClient() {

        // Each createService call builds its own client, so services created separately share no
        // connection pool.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // DEFAULT_TIMEOUT of 10 means each of connect, write and read may take up to 10 seconds on
        // its own.
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        return httpClientBuilder.build();
    }
}
