/*
 * Application entry point that stores itself as a static singleton and sets up the default Realm
 * configuration in onCreate, before any activity starts. DownLoadApp reads the singleton, and
 * RealmDao opens Realm through the default configuration.
 */
package cn.com.telnoto.hecontroller.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * 程序全局入口
 */

public class GlobalApp extends Application {
    private static GlobalApp mApp;


    private static final String realmName = "cn.com.telnoto.hecontroller.realm";

    public static GlobalApp getInstance() {
        return mApp;
    }


    @Override
    public void onCreate() {
        // Assigned first, so getInstance returns this app from here on; before onCreate it returns
        // null.
        mApp = this;
        super.onCreate();
        initRealm();

    }

    // 数据库初始化
    private void initRealm() {

        Realm.init(mApp);
        // A schema change deletes the stored data instead of migrating it, so saved rows such as
        // RemoteCfg are lost after such an update.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .name(realmName)
                .build();
        Realm.setDefaultConfiguration(configuration);

    }


    @Override
    public void onTerminate() {
        log.i("global app will terminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {    //系统资源不足的时候调用
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
    }

    /*
        获取当前版本号
        */
    public static String getCurrentVersion() {
        // Returns the versionCode as a string, e.g. versionCode 7 gives "7", or an empty string if
        // the package lookup fails.
        String s = "";
        PackageManager manager = GlobalApp.getInstance().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(GlobalApp.getInstance().getPackageName(), 0);
            s = s + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return s;
    }

    //返回桌面功能
    public static void onBackPress(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Starts the home screen in a new task instead of the caller's task, which moves the app
        // to the background.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }
}
