/*
 * Maps one row of table t_app_log to a serializable bean through the Entity and Column
 * annotations. Besides the key, a row carries package, version and setup fields along with count,
 * retry and ctime columns. The bean has no behaviour of its own: annotations describe the mapping,
 * and getters and setters carry values to and from it.
 */
package org.quatetix.tv.store.entity;

import java.io.Serializable;

import org.quatetix.tv.common.database.DBVersion;
import org.quatetix.tv.common.database.annotation.Column;
import org.quatetix.tv.common.database.annotation.Entity;

@Entity(table = "t_app_log", version = DBVersion.INIT)
public class ApplogEntity implements Serializable {
    /**
     * appid and event_type are both marked PK, giving a composite key, so one appid can have a
     * separate row for each event_type value.
     */
    @Column(order = 1, value = "appid", PK = true, version = DBVersion.INIT)
    private Integer appid;
    @Column(order = 2, value = "event_type", PK = true, version = DBVersion.INIT)
    private Integer event_type;
    /**
     * setup_stats is stored as a raw Integer, and nothing here converts it to or from an enum.
     */
    @Column(order = 5, value = "setup_stats", version = DBVersion.INIT)
    private Integer setup_stats;
    /**
     * pkgid and version_name are the only String columns; the other columns are numeric wrappers
     * that stay null until set.
     */
    @Column(order = 10, value = "pkgid", version = DBVersion.INIT)
    private String pkgid;
    /**
     * version_id and version_code are Long, while the key columns and the counters are Integer.
     */
    @Column(order = 15, value = "version_id", version = DBVersion.INIT)
    private Long version_id;
    @Column(order = 20, value = "version_name", version = DBVersion.INIT)
    private String version_name;
    @Column(order = 25, value = "version_code", version = DBVersion.INIT)
    private Long version_code;
    /**
     * count, retry and ctime take the high order values 90, 95 and 99, after the package and
     * version columns at 10 to 25.
     */
    @Column(order = 90, value = "count", version = DBVersion.INIT)
    private Integer count;
    @Column(order = 95, value = "retry", version = DBVersion.INIT)
    private Integer retry;
    @Column(order = 99, value = "ctime", version = DBVersion.INIT)
    private Long ctime;

    public Integer getAppid() {
        return appid;
    }

    public void setAppid(Integer appid) {
        this.appid = appid;
    }

    public Integer getEvent_type() {
        return event_type;
    }

    public void setEvent_type(Integer event_type) {
        this.event_type = event_type;
    }

    public Integer getSetup_stats() {
        return setup_stats;
    }

    public void setSetup_stats(Integer setup_stats) {
        this.setup_stats = setup_stats;
    }

    public String getPkgid() {
        return pkgid;
    }

    public void setPkgid(String pkgid) {
        this.pkgid = pkgid;
    }

    public Long getVersion_id() {
        return version_id;
    }

    public void setVersion_id(Long version_id) {
        this.version_id = version_id;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public Long getVersion_code() {
        return version_code;
    }

    public void setVersion_code(Long version_code) {
        this.version_code = version_code;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getRetry() {
        return retry;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }
}
