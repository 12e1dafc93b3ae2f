/*
 * Maps one row of table t_adv_log to a serializable bean through the project's Entity and Column
 * annotations. The class holds no logic: the mapping layer reads the annotations, and callers move
 * values in and out through plain getters and setters.
 */
package org.quatetix.tv.store.entity;

import java.io.Serializable;

import org.quatetix.tv.common.database.DBVersion;
import org.quatetix.tv.common.database.annotation.Column;
import org.quatetix.tv.common.database.annotation.Entity;

@Entity(table = "t_adv_log", version = DBVersion.INIT)
public class AdvlogEntity implements Serializable {
    /**
     * advid and event_type are both marked PK, so a row is keyed by the pair rather than by advid
     * alone.
     */
    @Column(order = 1, value = "advid", PK = true, version = DBVersion.INIT)
    private Integer advid;
    @Column(order = 2, value = "event_type", PK = true, version = DBVersion.INIT)
    private Integer event_type;
    /**
     * Every field is a wrapper type, so any column stays null until its setter is called.
     */
    @Column(order = 5, value = "count", version = DBVersion.INIT)
    private Integer count;
    @Column(order = 10, value = "fst", version = DBVersion.INIT)
    private Integer fst;
    /**
     * Every column and the table carry DBVersion.INIT.
     */
    @Column(order = 95, value = "retry", version = DBVersion.INIT)
    private Integer retry;
    @Column(order = 99, value = "ctime", version = DBVersion.INIT)
    private Long ctime;

    public Integer getAdvid() {
        return advid;
    }

    public void setAdvid(Integer advid) {
        this.advid = advid;
    }

    public Integer getEvent_type() {
        return event_type;
    }

    public void setEvent_type(Integer event_type) {
        this.event_type = event_type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getFst() {
        return fst;
    }

    public void setFst(Integer fst) {
        this.fst = fst;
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
