/*
 * Declares the HTTP endpoints as a Retrofit interface. Every method POSTs a JSON RequestBody to
 * the same URL_PATH under BASE_URL and returns an RxJava Observable of JSONObject, so on the wire
 * the request body is the only thing that tells the calls apart. BASE_URL is built from HOST,
 * which comes from the hecontroller.server system property if set. The UDP remote-control
 * protocols read the same HOST. ServerAPIFactory finds BASE_URL by reflection, so the field must
 * stay public and keep this exact name.
 */
package cn.com.telnoto.hecontroller.util;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 服务器Restful API接口定义
 */
public interface ServerAPI {

    // 服务器主机，系统属性 hecontroller.server 可改（遥控协议也用它）
    String HOST = System.getProperty("hecontroller.server", "203.0.113.10");

    // 服务器地址
    String BASE_URL = "http://" + HOST + ":9999/";

    String URL_PATH = "hephone/interface/invoke.action";

    /**
     * 提交一个RequestBody</br>
     * @param body
     * @return Observable<JSONObject>
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> getSmsCode(@Body RequestBody body);

    /**
     * Same headers and path as the other calls; with the plain RxJava call adapter, the request is
     * sent when the returned Observable is subscribed, not when this method is called.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> getServerAddress(@Body RequestBody body);

    /**
     * Only the caller-built body decides which server operation runs.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> getAppVersion(@Body RequestBody body);

    /**
     * Login body and reply format are whatever the caller and JsonConverterFactory produce; this
     * interface fixes only path and headers.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> login(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> register(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> getMyBox(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> getBoxConfig(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> setBoxConfig(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> getRemoteNumber(@Body RequestBody body);//远程关联号码查询(票据UID)

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> getMyCircle(@Body RequestBody body);//我的圈子

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> getCircleUser(@Body RequestBody body);//获取房间用户列表

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> joinBoxCircle(@Body RequestBody body);//绑定包房间

    /**
     * Same single endpoint again; adding a call means adding another method with these annotations
     * and a distinct body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST(URL_PATH)
    Observable<JSONObject> uploadException(@Body RequestBody body);//上传异常信息
}
