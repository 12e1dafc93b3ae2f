/*
 * Carries the outcome of an operation: a success flag, an integer code, a message and a payload of
 * type D, each set through methods that return the same instance. A new Result is not ok until
 * asOk is called. The fail overloads clear the flag and record a code; the I18n overload always
 * uses code 6 with the enum's text.
 */
package org.quatetix.tv.common;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.quatetix.tv.common.enums.I18n;

public class Result<D> implements Serializable {
    @Getter
    private int code;
    @Getter
    @Setter
    private String msg;
    @Getter
    @Setter
    private D data;
    @Getter
    private boolean ok;

    public static <D> Result<D> newOk() {
        return new Result<D>().asOk();
    }

    public boolean isOk() {
        return ok;
    }

    public boolean notOk() {
        return !isOk();
    }

    public Result<D> asOk() {
        this.ok = true;
        return this;
    }

    /**
     * Leaves msg unchanged, so a message set earlier is kept.
     */
    public Result<D> fail(int code) {
        this.ok = false;
        this.code = code;
        return this;
    }

    public Result<D> fail(I18n i18n) {
        return fail(6, i18n.getValue());
    }

    public Result<D> fail(int code, String msg) {
        this.ok = false;
        this.code = code;
        this.msg = msg;
        return this;
    }

    public Result<D> data(D data) {
        this.data = data;
        return this;
    }
}
