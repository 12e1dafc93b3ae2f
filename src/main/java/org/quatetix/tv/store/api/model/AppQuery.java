/*
 * Carries app list filters (install setup, type, excluded type and name) both as typed fields and
 * as entries in the inherited parameter map. The fluent setters write to both places, while the
 * getters prefer the field and fall back to the map, so filters that were set only in the map are
 * still read. isQueryAll tells whether the query asks for the whole unfiltered list.
 */
package org.quatetix.tv.store.api.model;

import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Strs;

/**
 * 应用查询的定制
 */
public class AppQuery extends Query {
    private static final String SETUP = "setup";// 安装环境类型
    private static final String TYPE = "type";// 应用类型
    private static final String TYPES_NOT = "typesNOT";// 排除的应用类型
    private static final String NAME = "name";// 应用名称
    private Integer type;
    private Integer typesNOT;
    private Integer setup;
    private String name;

    public Integer getType() {
        // A null field falls back to the map value, so a type added only through add is still
        // seen.
        return type == null ? getInteger(TYPE) : type;
    }

    public Integer getTypesNOT() {
        return typesNOT == null ? getInteger(TYPES_NOT) : typesNOT;
    }

    public Integer getSetup() {
        return setup == null ? getInteger(SETUP) : setup;
    }

    public String getName() {
        return name == null ? getString(NAME) : name;
    }

    public AppQuery type(Integer type) {
        this.type = type;
        // The value is also stored in the param map because the request body is built from
        // getParams, not from these fields.
        add(TYPE, type);
        return this;
    }

    public AppQuery typesNOT(Integer typesNOT) {
        this.typesNOT = typesNOT;
        add(TYPES_NOT, typesNOT);
        return this;
    }

    public AppQuery setup(Integer setup) {
        this.setup = setup;
        add(SETUP, setup);
        return this;
    }

    public AppQuery name(String name) {
        this.name = name;
        add(NAME, name);
        return this;
    }

    /**
     * True only for an unfiltered first page. For example, type 0, typesNOT null, setup 0, a blank
     * name and pageNum 1 gives true, while any nonzero filter, a non-blank name, pageNum 2 or any
     * pageSize at all gives false.
     */
    public boolean isQueryAll() {
        Integer type = getType();
        Integer typesNOT = getTypesNOT();
        Integer setup = getSetup();
        String name = getName();
        return (type == null || type == 0) && (typesNOT == null || typesNOT == 0) && (setup == null || setup == 0) && Strs.isBlank(name)
                && (getPageNum() == null || getPageNum() == 1) && getPageSize() == null;
    }
}
