/*
 * Stores app and ad events as rows in a local database and later uploads them together in one
 * batch. addAppEvent and addAdvEvent write ApplogEntity and AdvlogEntity rows, and ad events also
 * update a per-ad show record. sendAllEvents runs on a background task: it reads both tables,
 * keeps only the app logs that match the current installed-package map, and sends the batch. After
 * the reply it deletes the sent rows on success, or only the rows older than 30 days on failure.
 * The static SENDING flag allows one upload at a time, and LAST_SEND_TIME limits unforced uploads
 * to one per 15 minutes.
 */
package org.quatetix.tv.store.activity.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Maps;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.PKGInfo;
import org.quatetix.tv.common.Tasks;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.entity.AdvlogEntity;
import org.quatetix.tv.store.entity.ApplogEntity;
import org.quatetix.tv.store.entity.ShowEntity;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.AppEvent;
import org.quatetix.tv.store.utils.EntityDB;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.Models;

public class AppEventService {
    private static final String TAG = "【Event】";
    /**
     * Claimed by compareAndSet in sendAllEvents. Each path that claimed it sets it back to false;
     * if any path skipped that, no later upload could ever start.
     */
    private static final AtomicBoolean SENDING = new AtomicBoolean(false);

    /**
     * Epoch millis when the last upload task began. It is set before anything is loaded, so a
     * failed or empty attempt still counts toward the 15 minute throttle.
     */
    private static long LAST_SEND_TIME = 0L;

    public static void addAppEvent(Context context, AppEventType type, App app) {
        try {
            // A null type or app, or an app without a valid version, is dropped silently and
            // nothing is stored.
            if (type != null && app != null && app.isValidVersion()) {
                ApplogEntity log = Models.newAppLog(type, app);
                boolean add = EntityDB.getInstance(context).insertOrUpdate(log);
                Logs.debug(TAG, "addAppLog: add: %b, appId: %d, type: %d, setup: %d, pkgId: %s, versionName: %s, versionCode: %d, retry: %s, time: %d", //
                        add, log.getAppid(), log.getEvent_type(), log.getSetup_stats(), log.getPkgid(), log.getVersion_name(), log.getVersion_code(), log.getRetry(), log.getCtime());
            }
        } catch (Throwable e) {
            // Throwable is caught so that a database or logging failure never reaches the calling
            // screen.
            Logs.error(e, TAG, "addAppEvent");
        }
    }

    public static void addAdvEvent(Context context, AppEventType type, Adv adv) {
        try {
            // Only CLICK and SHOW are recorded. Any other type is ignored.
            if (type != null && adv != null && (type == AppEventType.CLICK || type == AppEventType.SHOW)) {
                // An existing row for the same ad id and event code is reused and its count is
                // increased, so a stored count of 2 becomes 3.
                AdvlogEntity log = EntityDB.getInstance(context).getAdvLogById(adv.getId(), type.getCode());
                if (log == null) {
                    log = Models.newAdvLog(type, adv);
                } else {
                    log.setCount(Numbers.def(log.getCount()) + 1);
                }
                ShowEntity show = EntityDB.getInstance(context).getShowById(adv.getId());
                // The first time an ad has no show record, the log gets fst=1 and a new show
                // record is created. The loads counter is not increased on this path.
                if (show == null) {
                    log.setFst(1);
                    show = Models.newShow(adv);
                    EntityDB.getInstance(context).addShow(show);
                } else {
                    // 累计广告展示次数
                    if (type == AppEventType.SHOW) {
                        // Only SHOW increases loads, and only the loads and mtime columns are
                        // written back. CLICK leaves the show record unchanged.
                        show.setLoads(Numbers.def(show.getLoads()) + 1L);
                        show.setMtime(System.currentTimeMillis());
                        EntityDB.getInstance(context).update(show, Maps.of("loads", show.getLoads(), "mtime", show.getMtime()));
                    }
                }
                // Written after the show handling so that the fst flag set above is saved with the
                // log.
                boolean add = EntityDB.getInstance(context).insertOrUpdate(log);
                Logs.debug(TAG, "addAdvLog: add: %b, advId: %d, type: %d, count: %d, retry: %s, fst: %d, time: %d", //
                        add, log.getAdvid(), log.getEvent_type(), log.getCount(), log.getRetry(), log.getFst(), log.getCtime());
            }
        } catch (Throwable e) {
            Logs.error(e, TAG, "addAdvEvent");
        }
    }

    /**
     * Same as the four-argument form, with no completion callback.
     */
    public static void sendAllEvents(Context context, boolean reloadAppLogs, boolean forceMode) {
        sendAllEvents(context, reloadAppLogs, forceMode, null);
    }

    /**
     * afterSent runs on every path once the attempt ends: already sending, throttled, empty batch,
     * thrown error, or after the server replies.
     */
    public static void sendAllEvents(Context context, boolean reloadAppLogs, boolean forceMode, Runnable afterSent) {
        // If another upload holds the flag, this call does nothing except run afterSent. The other
        // upload keeps ownership of the flag.
        if (SENDING.compareAndSet(false, true)) {
            // 900000 ms is 15 minutes. With a last send at 10:00, an unforced call at 10:10 is
            // skipped and a call at 10:15 proceeds.
            if (forceMode || System.currentTimeMillis() - LAST_SEND_TIME >= 900000L) {
                // The loading and sending run on the Tasks queue, so the caller returns at once.
                Tasks.add(() -> {
                    try {
                        LAST_SEND_TIME = System.currentTimeMillis();
                        List<AppEvent> appEvents = new ArrayList<>(200);
                        // 先加载已安装应用列表
                        Map<String, PKGInfo> appPackages = reloadAppLogs ? GlobalCache.reloadAllInstallApps(context) : GlobalCache.getAllInstallApps();
                        // 加载应用事件
                        loadAllAppLogs(context, appEvents, appPackages);
                        // 加载广告事件
                        loadAllAdvLogs(context, appEvents);
                        // With nothing to send, the network call is skipped but the flag is still
                        // released.
                        if (!Lists.isEmpty(appEvents)) {
                            // The flag stays set until this reply callback runs, which covers the
                            // whole network round trip.
                            ApiService.getInstance().sendEvent(ApiParams.event(context, appEvents), r -> {
                                Logs.debug(TAG, "sendAppEvents(%d): ok: %b, msg: %s", Lists.size(appEvents), r.isOk(), r.getMsg());
                                if (r.isOk()) {
                                    cleanAllEvents(appEvents, context);
                                } else {
                                    // On failure the events stay in the database for the next
                                    // attempt; only expired ones are removed.
                                    retryAllEvents(appEvents, context);
                                }
                                SENDING.set(false);
                                Trys.run(afterSent);
                            });
                        } else {
                            SENDING.set(false);
                            Trys.run(afterSent);
                        }
                    } catch (Throwable e) {
                        // An error during loading also releases the flag, so later uploads are not
                        // blocked.
                        Logs.error(e, TAG, "sendAllEvents");
                        SENDING.set(false);
                        Trys.run(afterSent);
                    }
                });
            } else {
                SENDING.set(false);
                Trys.run(afterSent);
            }
        } else {
            Trys.run(afterSent);
        }
    }

    /**
     * 上传成功后清除事件
     */
    private static void cleanAllEvents(List<AppEvent> appEvents, Context context) {
        if (Lists.isNotEmpty(appEvents)) {
            EntityDB db = EntityDB.getInstance(context);
            // Each event is deleted by its id and type. An event whose type is neither app nor
            // advert stays in the database.
            for (AppEvent appEvent : appEvents) {
                if (AppEventType.isApp(appEvent.getType())) {
                    db.delAppLogById(appEvent.getId(), appEvent.getType());
                } else if (AppEventType.isAdvert(appEvent.getType())) {
                    db.delAdvLogById(appEvent.getId(), appEvent.getType());
                }
            }
        }
    }

    /**
     * 上传失败时，删除超过30天仍未发出去的事件
     */
    private static void retryAllEvents(List<AppEvent> appEvents, Context context) {
        if (Lists.isNotEmpty(appEvents)) {
            EntityDB db = EntityDB.getInstance(context);
            // Events younger than 30 days are kept, so the next sendAllEvents picks them up again.
            for (AppEvent appEvent : appEvents) {
                if (isTimeout(appEvent.getTime())) {
                    // 删除30天都没发出去的事件
                    if (AppEventType.isApp(appEvent.getType())) {
                        db.delAppLogById(appEvent.getId(), appEvent.getType());
                    } else if (AppEventType.isAdvert(appEvent.getType())) {
                        db.delAdvLogById(appEvent.getId(), appEvent.getType());
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the package is installed and its versionCode equals the logged one.
     * With a logged 12 and an installed 12 it is true; with an installed 13 it is false, and the
     * upgrade log waits. A null map gives false.
     */
    private static boolean equalsLogVersion(ApplogEntity log, Map<String, PKGInfo> appPackages) {
        PKGInfo appPackage = appPackages == null ? null : appPackages.get(log.getPkgid());
        return appPackage != null && Numbers.def(appPackage.getVersionCode()) == Numbers.def(log.getVersion_code());
    }

    private static boolean isTimeout(Long time) {
        // 2592000000 ms is 30 × 24 × 3600 × 1000, which is 30 days.
        return System.currentTimeMillis() - Numbers.def(time) >= 2592000000L; // 超过30天
    }

    /**
     * 加载所有的应用日志<br>
     * 1. 安装事件：本地已安装此应用<br>
     * 2. 升级事件：本地已安装版本与日志版本一致<br>
     * 3. 卸载事件：安装列表里面不存在此应用<br>
     * 4. 下载事件必发<br>
     * 其他日志超过30天则删除
     */
    private static void loadAllAppLogs(Context context, List<AppEvent> appEvents, Map<String, PKGInfo> appPackages) {
        // 加载所有的应用日志
        List<ApplogEntity> logs = EntityDB.getInstance(context).getAllAppLogs();
        // When the installed-package map is empty, no app log is queued or expired, downloads
        // included.
        if (Lists.isNotEmpty(logs) && Maps.isNotEmpty(appPackages)) {
            for (ApplogEntity log : logs) {
                int type = Numbers.def(log.getEvent_type());
                // 已安装
                boolean install = type == AppEventType.INSTALL.getCode() && appPackages.containsKey(log.getPkgid());
                // 已安装版本与日志版本一致
                boolean upgrade = type == AppEventType.UPGRADE.getCode() && equalsLogVersion(log, appPackages);
                // 已卸载
                boolean uninstall = type == AppEventType.UNINSTALL.getCode() && !appPackages.containsKey(log.getPkgid());
                // 下载必发
                boolean download = type == AppEventType.DOWNLOAD.getCode();
                // Logs that fail their check are kept for a later pass. For example, an INSTALL
                // log whose package is not yet in the map stays until the check passes or it is 30
                // days old.
                if (install || upgrade || uninstall || download) {
                    appEvents.add(Models.toAppEvent(log));
                } else {
                    boolean timeout = isTimeout(log.getCtime());
                    boolean deleted = false;
                    if (timeout) {
                        // Deletion uses the app id and event type as the key.
                        deleted = EntityDB.getInstance(context).delAppLogById(log.getAppid(), log.getEvent_type());
                    }
                    Logs.debug(TAG, "loadAllAppLogs: timeout: %b, del: %b, appId: %d, type: %d, setup: %d, pkgId: %s, versionId: %d, versionName: %s, versionCode: %d, count: %d", //
                            timeout, deleted, log.getAppid(), log.getEvent_type(), log.getSetup_stats(), log.getPkgid(), log.getVersion_id(), log.getVersion_name(), log.getVersion_code(), log.getCount());
                }
            }
        }
    }

    private static void loadAllAdvLogs(Context context, List<AppEvent> appEvents) {
        // 广告事件，都发出去
        List<AdvlogEntity> advlogs = EntityDB.getInstance(context).getAllAdvLogs();
        if (Lists.isNotEmpty(advlogs)) {
            for (AdvlogEntity log : advlogs) {
                int type = Numbers.def(log.getEvent_type());
                // SHOW and CLICK logs are always queued. Any other type is deleted right away
                // instead of waiting 30 days.
                if (type == AppEventType.SHOW.getCode()) {
                    // 展示必发
                    appEvents.add(Models.toAdvEvent(log));
                } else if (type == AppEventType.CLICK.getCode()) {
                    // 点击必发
                    appEvents.add(Models.toAdvEvent(log));
                } else { //删除 其他事件
                    EntityDB.getInstance(context).delAdvLogById(log.getAdvid(), log.getEvent_type());
                }

            }
        }
    }
}
