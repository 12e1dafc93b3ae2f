/*
 * Maps one row of table t_adv_apply, keyed by id, holding one contact string for each
 * ContactMethod along with mtime and ctime. Callers can reach a contact column through its own
 * accessor or through getNumber and setNumber, which pick the column from a ContactMethod. Only
 * setNumber trims the stored value.
 */
package org.quatetix.tv.store.entity;

import java.io.Serializable;

import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.database.DBVersion;
import org.quatetix.tv.common.database.annotation.Column;
import org.quatetix.tv.common.database.annotation.Entity;
import org.quatetix.tv.store.enums.ContactMethod;

@Entity(table = "t_adv_apply", version = DBVersion.INIT)
public class ApplyEntity implements Serializable {
    /**
     * Separator for several entries held in one contact string; getNumber and setNumber neither
     * split nor join on it.
     */
    public static final String DELIMITER = ", ";

    @Column(order = 1, value = "id", PK = true, version = DBVersion.INIT)
    private Integer id;
    /**
     * The three contact columns all use order 5.
     */
    @Column(order = 5, value = "email_list", version = DBVersion.INIT)
    private String email_list;
    @Column(order = 5, value = "phone_numbers", version = DBVersion.INIT)
    private String phone_numbers;
    @Column(order = 5, value = "whats_apps", version = DBVersion.INIT)
    private String whats_apps;
    @Column(order = 98, value = "mtime", version = DBVersion.INIT)
    private Long mtime;
    @Column(order = 99, value = "ctime", version = DBVersion.INIT)
    private Long ctime;

    /**
     * Selects the column matching the contact method; a null method, or a constant without a
     * branch here, returns null.
     */
    public String getNumber(final ContactMethod contact) {
        if (contact == ContactMethod.EMAIL) {
            return email_list;
        } else if (contact == ContactMethod.TEL) {
            return phone_numbers;
        } else if (contact == ContactMethod.WHATSAPP) {
            return whats_apps;
        }
        return null;
    }

    /**
     * Stores the value through Strs.trim in the column matching the method; a null or unmatched
     * method leaves every field unchanged.
     */
    public void setNumber(final ContactMethod contact, String numbers) {
        if (contact == ContactMethod.EMAIL) {
            email_list = Strs.trim(numbers);
        } else if (contact == ContactMethod.TEL) {
            phone_numbers = Strs.trim(numbers);
        } else if (contact == ContactMethod.WHATSAPP) {
            whats_apps = Strs.trim(numbers);
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail_list() {
        return email_list;
    }

    /**
     * Unlike setNumber, this setter and the other two contact setters store the value as given,
     * without trimming.
     */
    public void setEmail_list(String email_list) {
        this.email_list = email_list;
    }

    public String getPhone_numbers() {
        return phone_numbers;
    }

    public void setPhone_numbers(String phone_numbers) {
        this.phone_numbers = phone_numbers;
    }

    public String getWhats_apps() {
        return whats_apps;
    }

    public void setWhats_apps(String whats_apps) {
        this.whats_apps = whats_apps;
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
