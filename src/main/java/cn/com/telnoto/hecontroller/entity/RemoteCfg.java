/*
 * Realm-stored record holding a phone number, a target and a target phone, keyed by the string id.
 * getRemoteNumber reads the row whose id equals pk, and RealmDao finds the key field through the
 * RunTime annotation.
 */
package cn.com.telnoto.hecontroller.entity;

import cn.com.telnoto.hecontroller.util.RealmDao;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class RemoteCfg extends RealmObject {
    @Ignore
    public static String pk="0";

    @RealmDao.RunTime
    @PrimaryKey
    private String id;
    private String phone;
    private String target;        //目标
    private String targetPhone;

    public RemoteCfg() {}

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetPhone() {
        return targetPhone;
    }

    public void setTargetPhone(String targetPhone) {
        this.targetPhone = targetPhone;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return "RemoteCfg{" +
                "id='" + id + '\'' +
                ", target='" + target + '\'' +
                ", targetPhone='" + targetPhone + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
