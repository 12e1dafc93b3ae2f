/*
 * Lazily creates one shared database handle for the store's log, contact and show entities,
 * registering the four entity classes with DBHelper before opening the database. Every other
 * method delegates to that DBHelper; the ones with try/catch log failures and return false, null
 * or -1 instead of throwing. Contact numbers for each method are handled as one ", "-separated
 * string per ApplyEntity row, which addApply and delApply split and rewrite.
 */
package org.quatetix.tv.store.utils;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.database.DBHelper;
import org.quatetix.tv.common.database.DBVersion;
import org.quatetix.tv.store.entity.AdvlogEntity;
import org.quatetix.tv.store.entity.ApplogEntity;
import org.quatetix.tv.store.entity.ApplyEntity;
import org.quatetix.tv.store.entity.ShowEntity;
import org.quatetix.tv.store.enums.ContactMethod;

public class EntityDB {

    private static final String TAG = "【EntityDB】";
    private static EntityDB INSTANCE;
    private DBHelper dbHelper;

    private static void addEntities(){
        DBHelper.add(ApplogEntity.class);
        DBHelper.add(AdvlogEntity.class);
        DBHelper.add(ApplyEntity.class);
        DBHelper.add(ShowEntity.class);
    }

    public static final String DATABASE_NAME = "aurora_tv_store.db";
    /**
     * Read once when the class loads; its code is the schema version handed to DBHelper.
     */
    private static final DBVersion DB_VERSION = DBVersion.getCurrentVersion();


    /**
     * Synchronized so concurrent first calls create only one instance; entities are registered
     * before the DBHelper is built, and the application context is kept so the singleton does not
     * hold on to the caller's context.
     */
    public static synchronized EntityDB getInstance(Context context) {
        if (INSTANCE == null) {
            addEntities();
            INSTANCE = new EntityDB();
            INSTANCE.dbHelper = new DBHelper(context.getApplicationContext(), DATABASE_NAME,
                    DB_VERSION.getCode());
        }
        return INSTANCE;
    }

    public boolean insert(final Object entity) {
        return Trys.runOk(TAG, "insert", () -> dbHelper.insert(entity));
    }

    public boolean update(final Object entity, final Map<String, Object> logicOrFieldMap) {
        return Trys.runOk(TAG, "update", () -> dbHelper.update(entity, logicOrFieldMap));
    }

    public <T> boolean updateByIds(final Class<T> clazz, final Map<String, Object> logicOrFieldMap,
                                   final Object ...ids){
        return Trys.runOk(TAG, "updateByIds",
                () -> dbHelper.updateByIds(clazz, logicOrFieldMap, ids));
    }

    public boolean insertOrUpdate(final ApplogEntity applogEntity) {
        try {
            return dbHelper.insertOrUpdate(applogEntity);
        } catch (Throwable e) {
            Logs.error(e, TAG, "insertOrUpdate(App)");
        }
        return false;
    }

    public List<ApplogEntity> getAllAppLogs() {
        try {
            // Returns null, not an empty list, when the query throws.
            return dbHelper.query(null, ApplogEntity.class);
        } catch (Throwable e) {
            Logs.error(e, TAG, "getAllAppLogs");
        }
        return null;
    }

    /**
     * Both ids are required; if either is null the database is not touched and false is returned.
     */
    public boolean delAppLogById(Integer mainid, Integer subid) {
        boolean ret = false;
        if (mainid != null && subid != null) {
            try {
                ret = dbHelper.delByIds(ApplogEntity.class, mainid, subid);
            } catch (Throwable e) {
                Logs.error(e, TAG, "delAppLogById");
            }
        }
        return ret;
    }

    public boolean insertOrUpdate(final AdvlogEntity advlogEntity) {
        try {
            return dbHelper.insertOrUpdate(advlogEntity);
        } catch (Throwable e) {
            Logs.error(e, TAG, "insertOrUpdate(Adv)");
        }
        return false;
    }

    public List<AdvlogEntity> getAllAdvLogs() {
        try {
            return dbHelper.query(null, AdvlogEntity.class);
        } catch (Throwable e) {
            Logs.error(e, TAG, "getAllAdvLogs");
        }
        return null;
    }

    /**
     * No catch here, so an exception from DBHelper reaches the caller; null ids short-circuit to
     * null.
     */
    public AdvlogEntity getAdvLogById(final Integer mainid, final Integer subid){
        return mainid == null || subid == null ? null : dbHelper.getByIds(AdvlogEntity.class, mainid,
                subid);
    }

    public boolean delAdvLogById(final Integer mainid, final Integer subid){
        return Trys.runOk(TAG, "delAdvLogById",
                () -> mainid != null && subid != null && dbHelper.delByIds(AdvlogEntity.class,
                        mainid, subid));
    }

    /**
     * Not wrapped like the other reads, so DBHelper exceptions propagate to the caller.
     */
    public ShowEntity getShowById(final Integer id){
        return dbHelper.getById(id, ShowEntity.class);
    }

    public boolean addShow(final ShowEntity entity){
        return Trys.runOk(TAG, "addShow", () -> dbHelper.insert(entity));
    }

    /***
     * 添加一个联系方式<br>
     * 如果存在, 直接修改; 如果不存在, 再插入; <br>
     * 每次最多存Number3条.
     * @param id ID
     * @param method 方式
     * @param number 号码
     */
    public int addApply(final Integer id, final ContactMethod method, final String number) {
        // Return codes: 0 when the row was inserted or updated, 1 when the number is already
        // listed, the list size (3 or more) when the list is full, -1 on any exception. Example:
        // stored "a, b, c" with new number "d" returns 3 and writes nothing.
        try {
            final ApplyEntity applyEntity = dbHelper.getById(id, ApplyEntity.class);
            if (applyEntity == null) {
                final ApplyEntity newEntity = Models.setApplyValues(new ApplyEntity(), id, method, number);
                dbHelper.insert(newEntity);
            } else {
                final String old = applyEntity.getNumber(method);
                if (Strs.isNotBlank(old)){
                    // The duplicate check runs before the size check, so re-adding an existing
                    // number returns 1 even when the list is full.
                    final String[] nums = old.split(", ");
                    for (String p : nums){
                        if (p.equals(number)){
                            return 1;
                        }
                    }
                    if (nums.length >= 3){
                        return nums.length;
                    }
                }
                // How the number is merged into the row is up to Models.setApplyValues; the row is
                // updated only after both checks pass.
                Models.setApplyValues(applyEntity, id, method, number);
                dbHelper.update(applyEntity);
            }
            return 0;
        } catch (Throwable th) {
            Logs.error(th, TAG, "addApply");
            return -1;
        }
    }

    /**
     * Removes every occurrence of the number for the given method and saves the rest; a missing
     * row or a blank list leaves the database unchanged.
     */
    public void delApply(final Integer id, final ContactMethod method, final String number) {
        try {
            final ApplyEntity applyEntity = dbHelper.getById(id, ApplyEntity.class);
            if (applyEntity != null) {
                final String old = applyEntity.getNumber(method);
                if (Strs.isNotBlank(old)){
                    final String[] nums = old.split(", ");
                    final StringBuilder builder = new StringBuilder(old.length());
                    for (final String num : nums){
                        if (!num.equals(number)){
                            builder.append(num).append(", ");
                        }
                    }
                    // Drops the trailing ", "; example: "a, b, c" minus "b" becomes "a, c", and
                    // removing the only number saves an empty string.
                    if (builder.length() >= 2) {
                        builder.setLength(builder.length() - 2);
                    }
                    applyEntity.setNumber(method, builder.toString());
                    dbHelper.update(applyEntity);
                }
            }
        }catch (Throwable th){
            Logs.error(th, TAG, "delApply");
        }
    }
}
