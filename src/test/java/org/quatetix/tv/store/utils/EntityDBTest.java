package org.quatetix.tv.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.database.DBColumn;
import org.quatetix.tv.common.database.DBDao;
import org.quatetix.tv.common.database.DBSql;
import org.quatetix.tv.common.database.DBTable;
import org.quatetix.tv.common.database.annotation.Column;
import org.quatetix.tv.common.database.annotation.Entity;
import org.quatetix.tv.store.entity.ApplogEntity;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.enums.ContactMethod;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SQLite 层：应用事件与入驻申请记录 */
@RunWith(RobolectricTestRunner.class)
public class EntityDBTest {

    private static EntityDB db() {
        return EntityDB.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ApplogEntity find(int appid) {
        List<ApplogEntity> all = db().getAllAppLogs(); // 没有行时为 null
        for (int i = 0; all != null && i < all.size(); i++) if (all.get(i).getAppid() == appid) return all.get(i);
        return null;
    }

    @Test
    public void appEventRowIsStoredUpdatedAndDeleted() {
        App app = new App();
        app.setId(9101);
        Appver v = new Appver();
        v.setId(5L);
        v.setPkgid("a.events");
        v.setName("1.0");
        v.setCode(10L);
        app.setVersion(v);
        assertTrue(db().insertOrUpdate(Models.newAppLog(AppEventType.DOWNLOAD, app)));
        v.setCode(11L);
        assertTrue(db().insertOrUpdate(Models.newAppLog(AppEventType.DOWNLOAD, app)));
        ApplogEntity row = find(9101);
        assertEquals("a.events", row.getPkgid());
        assertEquals(11L, (long) row.getVersion_code());
        assertEquals(AppEventType.DOWNLOAD.getCode(), (int) row.getEvent_type());

        assertTrue(db().delAppLogById(9101, AppEventType.DOWNLOAD.getCode()));
        assertNull(find(9101));
    }

    @Test
    public void applyKeepsThreeDistinctNumbersPerMethod() {
        int id = 9201;
        assertEquals(0, db().addApply(id, ContactMethod.EMAIL, "a@x.org"));
        assertEquals(1, db().addApply(id, ContactMethod.EMAIL, "a@x.org"));
        assertEquals(0, db().addApply(id, ContactMethod.EMAIL, "b@x.org"));
        assertEquals(0, db().addApply(id, ContactMethod.EMAIL, "c@x.org"));
        assertEquals(3, db().addApply(id, ContactMethod.EMAIL, "d@x.org"));
        assertEquals(0, db().addApply(id, ContactMethod.TEL, "555"));
        assertEquals(1, db().addApply(id, ContactMethod.TEL, "555"));

        db().delApply(id, ContactMethod.EMAIL, "b@x.org");
        assertEquals(0, db().addApply(id, ContactMethod.EMAIL, "d@x.org"));
        assertEquals(3, db().addApply(id, ContactMethod.EMAIL, "e@x.org"));
    }

    @Entity(table = "t_rule")
    public static class Rule {
        @Column(order = 1, value = "id", PK = true)
        public Integer id;
        @Column(order = 2, value = "level")
        public short level;
        @Column(order = 3, value = "tag")
        public String tag;
    }

    @Entity(table = "t_rule")
    public static class SubRule extends Rule {
        @Column(order = 3, value = "tag")
        public byte flag;
    }

    /** DAO 规则：short 列写入、不等于 null、子类同名列、无主键的更新 */
    @Test
    public void daoWritesShortsAndKeepsItsWhereRules() {
        SQLiteDatabase sql = SQLiteDatabase.create(null);
        DBTable table = DBSql.parse(Rule.class);
        assertTrue(DBDao.createTable(sql, table));
        Rule a = new Rule();
        a.id = 1;
        a.level = 7;
        a.tag = "a";
        Rule b = new Rule();
        b.id = 2;
        assertTrue(DBDao.insert(a, table, sql));
        assertTrue(DBDao.insert(b, table, sql));

        List<Rule> tagged = DBDao.query(Collections.<String, Object>singletonMap("tagNE", null), table, sql);
        assertEquals(1, tagged.size());
        assertEquals(7, tagged.get(0).level);

        assertEquals(byte.class, DBSql.parse(SubRule.class).getColumn("tag").getType());

        table.setKeys(new DBColumn[0]);
        assertThrows(IllegalArgumentException.class, () -> DBDao.update(a, table, sql));
    }
}
