/*
 * Maps one row of table t_adv_show, keyed by advid alone, to a serializable bean. It holds two
 * second-valued bounds, loads and slides values, and mtime and ctime, all as Long. Annotations
 * describe the mapping, and getters and setters carry the values.
 */
package org.quatetix.tv.store.entity;

import java.io.Serializable;

import org.quatetix.tv.common.database.DBVersion;
import org.quatetix.tv.common.database.annotation.Column;
import org.quatetix.tv.common.database.annotation.Entity;

@Entity(table = "t_adv_show", version = DBVersion.INIT)
public class ShowEntity implements Serializable {
    /**
     * advid is the only PK here, so each advid has at most one row, unlike AdvlogEntity, which
     * keys advid together with event_type.
     */
    @Column(order = 1, value = "advid", PK = true, version = DBVersion.INIT)
    private Integer advid;
    /**
     * fm_secs and to_secs are both nullable Long, and no check here ties one to the other.
     */
    @Column(order = 5, value = "fm_secs", version = DBVersion.INIT)
    private Long fm_secs;
    @Column(order = 10, value = "to_secs", version = DBVersion.INIT)
    private Long to_secs;
    @Column(order = 15, value = "loads", version = DBVersion.INIT)
    private Long loads;
    @Column(order = 20, value = "slides", version = DBVersion.INIT)
    private Long slides;
    /**
     * mtime and ctime sit at orders 98 and 99, the same pair used by ApplyEntity.
     */
    @Column(order = 98, value = "mtime", version = DBVersion.INIT)
    private Long mtime;
    @Column(order = 99, value = "ctime", version = DBVersion.INIT)
    private Long ctime;

    public Integer getAdvid() {
        return advid;
    }

    public void setAdvid(Integer advid) {
        this.advid = advid;
    }

    public Long getFm_secs() {
        return fm_secs;
    }

    public void setFm_secs(Long fm_secs) {
        this.fm_secs = fm_secs;
    }

    public Long getTo_secs() {
        return to_secs;
    }

    public void setTo_secs(Long to_secs) {
        this.to_secs = to_secs;
    }

    public Long getLoads() {
        return loads;
    }

    public void setLoads(Long loads) {
        this.loads = loads;
    }

    public Long getSlides() {
        return slides;
    }

    public void setSlides(Long slides) {
        this.slides = slides;
    }

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(Long mtime) {
        this.mtime = mtime;
    }

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }
}
