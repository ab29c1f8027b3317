/*
 * Exercises RealmDao's static record helpers on RemoteCfg with string keys and on a small Counter
 * class with an int key. It covers save, add, getById, selectList with and without query
 * conditions, remove and dropTable.
 */
package cn.com.telnoto.hecontroller;

import cn.com.telnoto.hecontroller.entity.RemoteCfg;
import cn.com.telnoto.hecontroller.util.RealmDao;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RealmDaoTest {

    /**
     * Builds an unsaved config with only the id and phone set.
     */
    private static RemoteCfg cfg(String id, String phone) {
        RemoteCfg cfg = new RemoteCfg();
        cfg.setId(id);
        cfg.setPhone(phone);
        return cfg;
    }

    @Test
    public void storesOneRemoteCfgPerKey() throws Exception {
        // Starts from an empty table so the counts below are exact.
        RealmDao.dropTable(RemoteCfg.class);
        RealmDao.save(cfg("0", "13800138000"));
        RemoteCfg stored = RealmDao.getById(RemoteCfg.class, "0");
        assertEquals("13800138000", stored.getPhone());

        // A read copy is detached until saved again; saving again updates the one record.
        stored.setTargetPhone("1001");
        assertNull(RealmDao.getById(RemoteCfg.class, "0").getTargetPhone());
        // Saving under an existing key replaces that record instead of adding one.
        RealmDao.save(stored);
        assertEquals("1001", RealmDao.getById(RemoteCfg.class, "0").getTargetPhone());
        assertNull(RealmDao.getById(RemoteCfg.class, "1"));

        RealmDao.add(cfg("1", "13900000000"));
        // There are two records now, with keys 0 and 1.
        assertEquals(2, RealmDao.selectList(RemoteCfg.class).size());
        // A condition receives the query and returns its results; here it finds the record whose
        // phone is 13900000000.
        RealmDao.Conditions<RemoteCfg> byPhone = query -> query.equalTo("phone", "13900000000").findAll();
        assertEquals("1", RealmDao.selectList(RemoteCfg.class, byPhone).get(0).getId());

        RealmDao.remove(RemoteCfg.class, "1");
        assertNull(RealmDao.getById(RemoteCfg.class, "1"));
        assertEquals(1, RealmDao.selectList(RemoteCfg.class).size());
        RealmDao.dropTable(RemoteCfg.class);
        // After dropTable the class can still be queried and gives an empty list.
        assertEquals(0, RealmDao.selectList(RemoteCfg.class).size());
    }

    /**
     * The int primary key checks that getById and remove match a key passed as a boxed primitive,
     * as 7 is here.
     */
    public static class Counter extends RealmObject {
        @RealmDao.RunTime
        @PrimaryKey
        private int id;
    }

    @Test
    public void findsAndRemovesByAPrimitiveKey() throws Exception {
        Counter counter = new Counter();
        counter.id = 7;
        RealmDao.save(counter);
        assertNotNull(RealmDao.getById(Counter.class, 7));
        RealmDao.remove(Counter.class, 7);
        assertNull(RealmDao.getById(Counter.class, 7));
    }
}
