/*
 * Drives a remote-control screen: it keeps one phone-number record in RealmDao, asks the server
 * for a target number, and builds a RemoteControl sender that buttons use to send command/value
 * pairs. onResume reloads the record and, on the main thread, either prefills the phone from the
 * device or fills the views and rebuilds the sender off the main thread through initSender. The
 * permission button saves the phone, requests the target number, stores it and rebuilds the sender
 * the same way. Sender state changes recolour imageSignal, and onPause closes the sender on an io
 * thread.
 */
package cn.com.telnoto.hecontroller;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.telnoto.hecontroller.entity.RemoteCfg;
import cn.com.telnoto.hecontroller.request.Request;
import cn.com.telnoto.hecontroller.util.CountDownUtil;
import cn.com.telnoto.hecontroller.util.HttpResultSubscriber;
import cn.com.telnoto.hecontroller.util.RealmDao;
import cn.com.telnoto.hecontroller.util.ServerAPI;
import cn.com.telnoto.hecontroller.util.ServerAPIFactory;
import cn.com.telnoto.hecontroller.util.StringUtil;
import cn.com.telnoto.hecontroller.util.SystemUtil;
import cn.com.telnoto.hecontroller.util.T;
import cn.com.telnoto.hecontroller.util.TransformUtils;
import cn.com.telnoto.hecontroller.util.log;
import cn.com.telnoto.hecontroller.util.remote.Info;
import cn.com.telnoto.hecontroller.util.remote.ProtocolBonjour;
import cn.com.telnoto.hecontroller.util.remote.RemoteControl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends AppCompatActivity {
    @Bind(R.id.activity_remote_imageSignal)
    ImageView imageSignal;
    @Bind(R.id.phone_val)
    EditText phoneVal;
    @Bind(R.id.box_iot_nbr)
    TextView iotNbr;
    @Bind(R.id.get_remote_control_permission)
    Button getRemotePower;
    @Bind(R.id.refresh_box_config)
    Button refreshBox;
    @Bind(R.id.btn1)
    Button bt1;
    @Bind(R.id.btn2)
    Button bt2;
    @Bind(R.id.btn3)
    Button bt3;
    @Bind(R.id.accept_call)
    Button accept;
    @Bind(R.id.decline_call)
    Button decline;
    @Bind(R.id.open_screen)
    Button oScreen;
    @Bind(R.id.close_screen)
    Button cScreen;
    /**
     * Null until the first initSender; replaced there, read on io threads by onClick and closed in
     * onPause.
     */
    RemoteControl sender;
    /**
     * Holds the phone used as the sender's key; initRemoteControlEnv also puts the device number
     * here.
     */
    private String key;
    /**
     * Target phone from the record; the sender is started with it after an R_ prefix.
     */
    private String target;
    /**
     * The single record, always stored under the fixed id RemoteCfg.pk.
     */
    private RemoteCfg cfg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 初始化注解
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Info.unsetupOn in onPause.
        Info.setupOn(this);
        // Uses cfg from an earlier resume or permission request (null on the first resume, so
        // nothing happens); the reload below may rebuild the sender again, and initSender closes
        // the older one.
        initViewAndSender();
        //在配置中获取遥控器ID 和中控 id
        try {
            // If the lookup throws, cfg keeps its earlier value and the setup below is skipped.
            cfg = RealmDao.getById(RemoteCfg.class, RemoteCfg.pk);
            // Setup runs later on the main thread (it writes views) and builds the sender on an io
            // thread, so onResume returns before the sender exists. Clicks made in that window
            // find a null sender and send nothing.
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        initRemoteControlEnv();
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        // Closing runs on an io thread, so onPause does not wait for it and unsetupOn runs at
        // once.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    if (null != sender) {
                        sender.close();
                    }
                });
        Info.unsetupOn(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * These ids match the eight listeners that call onClick.
     */
    @OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.decline_call, R.id.accept_call, R.id.open_screen, R.id.close_screen, R.id.refresh_box_config})
    public void onClick(View v) {
        // The send runs on an io-scheduler thread so the click handler returns at once.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                    }

                    @Override
                    public void onNext(String s) {
                        // With no sender yet, the click is dropped silently.
                        if (null != sender) {
                            // Each button maps to one command/value pair, e.g. btn2 sends call/2,
                            // accept sends phone/1 and decline sends phone/3.
                            switch (v.getId()) {
                                case R.id.btn1:
                                    sender.send("call", "1");
                                    break;
                                case R.id.btn2:
                                    sender.send("call", "2");
                                    break;
                                case R.id.btn3:
                                    sender.send("call", "3");
                                    break;
                                case R.id.accept_call:
                                    sender.send("phone", "1");
                                    break;
                                case R.id.decline_call:
                                    sender.send("phone", "3");
                                    break;
                                case R.id.open_screen:
                                    sender.send("screen", "open");
                                    break;
                                case R.id.close_screen:
                                    sender.send("screen", "close");
                                    break;
                                case R.id.refresh_box_config:
                                    sender.send("refresh", "1");
                                    break;
                            }
                        }
                        // Job done
                        onCompleted();
                    }
                });
    }


    @OnClick(R.id.get_remote_control_permission)
    public void getRemoteControlPermission(View v) {
        String phone = phoneVal.getText().toString();
        // With no usable entry, only a toast is shown; nothing is saved or requested.
        if (StringUtil.isNull(phone)) {
            T.showShort(this, "设备号或手机号为空");
        } else {
            try {
                // A fresh record replaces the stored one, dropping any saved target phone; a
                // failed save is only printed and the request still goes out.
                cfg = new RemoteCfg();
                cfg.setId(RemoteCfg.pk);
                cfg.setPhone(phone);
                RealmDao.save(cfg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //按钮倒计时
            startCountDownButton(v);
            //申请遥控器权限
            ServerAPIFactory.getInstance().createService(ServerAPI.class)
                    .getRemoteNumber(Request.getBody("getRemoteNumber"))
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribe(new HttpResultSubscriber() {
                        // Needs message and iotNbr in the response; getString throws if either is
                        // missing. The phone is read from the field again, so an edit made while
                        // waiting is what gets saved.
                        @Override
                        public void onSuccess(JSONObject res) throws Exception {
                            log.i(res);
                            T.showByRxBus(MainActivity.this, res.getString("message"));
                            cfg = RealmDao.getById(RemoteCfg.class, RemoteCfg.pk);
                            // The record may be absent if the earlier save failed, so a new one is
                            // made with the fixed id.
                            if (null == cfg) {
                                cfg = new RemoteCfg();
                                cfg.setId(RemoteCfg.pk);
                            }
                            cfg.setPhone(phoneVal.getText().toString());
                            cfg.setTargetPhone(res.getString("iotNbr"));
                            iotNbr.setText(cfg.getTargetPhone());
                            RealmDao.save(cfg);
                            // cfg is non-null here, so this goes straight to initViewAndSender and
                            // rebuilds the sender with the new target.
                            initRemoteControlEnv();
                            onCompleted();
                        }
                    });
        }
    }

    private void startCountDownButton(View v) {
        // 60000 ms in 1000 ms ticks, i.e. 60 ticks; v must be a Button for the cast.
        new CountDownUtil((Button) v, 60000, 1000).start();
    }


    // 初始化遥控器环境
    private void initRemoteControlEnv() {
        try {
            // With no record, a new one is made in memory only and not saved; no sender is built.
            if (null == cfg) {
                log.i("null");
                T.showByRxBus(this, "请先获取遥控权限");
                cfg = new RemoteCfg();
                cfg.setId(RemoteCfg.pk);
                key = SystemUtil.getPhoneNum();
                if (key.length() > 0) {
                    // A 14-character device number keeps its last 11 characters.
                    if (key.length() == 14) {
                        key = key.substring(3);
                    }
                    phoneVal.setText(key);
                    cfg.setPhone(key);
                }
            } else {
                initViewAndSender();
            }
        } catch (Exception e) {
            // Any failure here, including the device-number lookup, is shown through Info.show
            // instead of thrown.
            Info.show(e.getMessage());
        }
    }

    private void initViewAndSender() {
        //初始化配置完毕 可以配置Sender
        if (null != cfg) {
            phoneVal.setText(cfg.getPhone());
            iotNbr.setText(cfg.getTargetPhone());
            // initSender runs through the all_io transform, so this method returns before the
            // sender is replaced.
            Observable.just("")
                    .compose(TransformUtils.all_io())
                    .subscribe(s -> {
                        initSender();
                    });
        }
    }

    /**
     * Requires a non-null cfg. Each call closes the previous sender before replacing it.
     */
    private synchronized void initSender() {
        // Being synchronized, builds started from onResume and from the permission reply run one
        // after another, so each closes the sender built before it.
        key = cfg.getPhone();
        target = cfg.getTargetPhone();
        if (null != sender) {
            sender.close();
        }
        // Callbacks may arrive on any thread; each state is handed to the main thread before
        // imageSignal is touched.
        sender = new RemoteControl(key, new ProtocolBonjour(), new RemoteControl.State() {
            @Override
            public void stateChange(int state) {
                Observable.just(state)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            // States 0 and 2 give black, 1 red, 9 yellow and any other value blue,
                            // e.g. state 5 shows blue.
                            switch (state) {
                                case 0:
                                    imageSignal.setBackgroundColor(Color.BLACK);
                                    break;
                                case 1:
                                    imageSignal.setBackgroundColor(Color.RED);
                                    break;
                                case 2:
                                    imageSignal.setBackgroundColor(Color.BLACK);
                                    break;
                                case 9:
                                    imageSignal.setBackgroundColor(Color.YELLOW);
                                    break;
                                default:
                                    imageSignal.setBackgroundColor(Color.BLUE);
                                    break;
                            }
                        });
            }
        });
        // For target 123 the id is R_123; a null target becomes the text R_null.
        sender.initSender("R_" + target);
    }

    /**
     * Sends one command/value pair on an io-scheduler thread and returns before it is sent.
     */
    private void sendSignal(String command, String priv) {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        sender.send(command, priv);
                    }
                });
    }
}
