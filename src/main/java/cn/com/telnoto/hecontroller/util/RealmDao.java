/*
 * Static helpers that each run one Realm operation against the default configuration: insert,
 * upsert, delete by key, fetch by key, list with an optional query filter, and clear a class. Each
 * call opens its own instance and closes it in finally. Reads return detached copies made with
 * copyFromRealm, so callers hold no live objects after the call. Key lookups find the key field by
 * reflection through the RunTime annotation and choose the query overload from that field's type.
 */
package cn.com.telnoto.hecontroller.util;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * realmDao
 */

public class RealmDao {


    /**
     * 增加
     *
     * @param realmObject
     * @throws Exception
     */
    public static void add(RealmObject realmObject) throws Exception {
        // Uses the default configuration that GlobalApp.initRealm sets.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // insert stores the object without returning a managed copy; an existing primary key
            // makes the insert fail, and the exception is rethrown.
            realm.insert(realmObject);
            realm.commitTransaction();
        } catch (Exception e) {
            throw e;
        } finally {
            realm.close();
        }
    }

    /**
     * 删除(根据ID)
     *
     * @param clazz
     * @param key
     * @throws Exception
     */
    public static void remove(Class<? extends RealmObject> clazz, Object key) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        try {
            // The lookup opens and closes its own instance on this thread while this one stays
            // open, so the returned object is still valid for deleteFromRealm; a missing key does
            // nothing.
            RealmObject realmObject = (RealmObject) getByPrimaryKey(clazz, key);
            if (realmObject != null) {
                realm.beginTransaction();
                realmObject.deleteFromRealm();
                realm.commitTransaction();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            realm.close();
        }
    }


    /**
     * 如果存在就更新，不存在就插入
     *
     * @param realmObject
     * @throws Exception
     */
    public static void save(RealmObject realmObject) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // Inserts or overwrites by primary key, so the model class must declare @PrimaryKey.
            realm.copyToRealmOrUpdate(realmObject);
            log.i((realm==null)?"realm null":"realm not null");
            realm.commitTransaction();
        } catch (Exception e) {
            throw e;
        } finally {
            realm.close();
        }
    }

    // 根据ID查出单个对象
    public static <T extends RealmObject> T getById(Class<T> clazz, Object key) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmModel resObj = getByPrimaryKey(clazz, key);
            if (resObj == null) {
                return null;//资源没拿到，就不new了。
            }
            // Detaches the result before the finally closes the instance, so the caller gets a
            // plain object that stays readable afterwards; changing it does not touch the database
            // until it is saved again.
            return (T) realm.copyFromRealm(resObj);
        } catch (Exception e) {
            throw e;
        } finally {
            realm.close();
        }
    }
    // 选择结果集(无条件)
    public static <T extends RealmObject> List<T> selectList(Class<T> clazz) throws Exception {
        return selectList(clazz, new Conditions() {
            @Override
            public RealmResults filter(RealmQuery realmQuery) {
                // No filter: returns every stored object of the class.
                return realmQuery.findAll();
            }
        });

    }
    // 选择结果集(有条件)
    // RealmDao.Conditions是一个工具接口
    public static <T extends RealmObject> List<T> selectList(Class<T> clazz, RealmDao.Conditions conditions) throws Exception {
        List<T> resArray = null;
        Realm realm = Realm.getDefaultInstance();
        try {
            // The callback gets a fresh query on clazz and must return its results. Each element
            // is copied out, and an empty result gives an empty list, not null.
            RealmResults<T> collection = conditions.filter(realm.where(clazz));
            resArray = new ArrayList<>();
            for (T el : collection) {
                el = realm.copyFromRealm(el);
                resArray.add(el);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            realm.close();
        }
        return resArray;
    }
    // 删除表
    public static void dropTable(Class<? extends RealmObject> clazz) throws Exception {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // Removes every object of the class but keeps the table in the schema.
            realm.delete(clazz);
            realm.commitTransaction();
        }catch (Exception e){
            throw e;
        }finally {
            realm.close();
        }
    }


    // 内部根据ID查询的接口
    private static <T extends RealmObject> RealmModel getByPrimaryKey(Class<T> clazz, Object key) throws Exception {
        RealmModel resObj = null;
        Realm realm = Realm.getDefaultInstance();
        try {
            // Throws when no field carries RunTime, before any query runs.
            Field field = getPrimaryKeyField(clazz);
            // fieldClass 代表在类T中标注为RunTime注解的成员类型
            // fieldClass.equals(byte[].class),当fieldClass和目标类型相等时为true。
            Class<?> fieldClass = field.getType();
            RealmQuery realmQuery = realm.where(clazz);
            // The key is cast to the field's type, so a key of the wrong type, e.g. an Integer for
            // the String id, throws ClassCastException. Field types not listed, including
            // primitive boolean, float and double, match no branch and give null.
            if (fieldClass.equals(byte[].class)) {
                resObj = realmQuery.equalTo(field.getName(), (byte[]) key).findFirst();
            }else if (fieldClass.equals(Byte.class) || fieldClass.equals(byte.class)) {
                resObj = realmQuery.equalTo(field.getName(), (Byte) key).findFirst();
            }else if (fieldClass.equals(Boolean.class)) {
                resObj = realmQuery.equalTo(field.getName(), (Boolean) key).findFirst();
            }else if (fieldClass.equals(Short.class) || fieldClass.equals(short.class)) {
                resObj = realmQuery.equalTo(field.getName(), (Short) key).findFirst();
            } else if (fieldClass.equals(Integer.class) || fieldClass.equals(int.class)) {
                resObj = realmQuery.equalTo(field.getName(), (Integer) key).findFirst();
            } else if (fieldClass.equals(Long.class) || fieldClass.equals(long.class)) {
                resObj = realmQuery.equalTo(field.getName(), (Long) key).findFirst();
            } else if (fieldClass.equals(Float.class)) {
                resObj = realmQuery.equalTo(field.getName(), (Float) key).findFirst();
            }else if (fieldClass.equals(Double.class)) {
                resObj = realmQuery.equalTo(field.getName(), (Double) key).findFirst();
            }else if (fieldClass.equals(String.class)) {
                resObj = realmQuery.equalTo(field.getName(), (String) key).findFirst();
            }else if (fieldClass.equals(Date.class)) {
                resObj = realmQuery.equalTo(field.getName(), (Date) key).findFirst();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The managed result outlives this close only because callers keep their own instance
            // open on the same thread.
            realm.close();
        }
        return resObj;
    }
    // 内部接口，获取ID
    private static <T extends RealmObject> Field getPrimaryKeyField(Class<T> clazz) throws Exception {
        // clazz指的是泛型T的类
        // RealmObjectProxy.class.isAssignableFrom(clazz)指的是判断RealmObjectProxy是否为clazz的父类或接口。
        // 若clazz是realm代理类，字段声明在其父类中
        Field[] fields = (RealmObjectProxy.class.isAssignableFrom(clazz) ? clazz.getSuperclass() : clazz).getDeclaredFields();
        for (Field field : fields) {
            // getDeclaredFields has no guaranteed order, so if more than one field carries
            // RunTime, which one is picked is unspecified.
            if (field.isAnnotationPresent(RunTime.class)) {
                return field;
            }
        }
        throw new Exception("@RunTime is Required for Using @PrimaryKey.(e.g. @PrimaryKey@RealmDao.RunTime private String id;)");
    }

    /**
     * Kept at runtime so that reflection in getPrimaryKeyField can see it; only fields may carry
     * it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface RunTime {}

    /**
     *
     * RealmDao.Conditions是一个工具接口
     */
    public static interface Conditions<E extends RealmModel> {
        /**
         * Receives a query already scoped to the model class and returns the matching results,
         * e.g. realmQuery.equalTo("phone", value).findAll().
         */
        RealmResults<E> filter(RealmQuery<E> realmQuery);
    }
}
