/*
 * Builds a request description through chained calls: a URL, parameter and header maps created on
 * first use, an optional positive page number and size, and an async flag that starts true. Values
 * are read back through getParam, getHeader, getInteger and getString, which return null when the
 * map was never created or the key is absent.
 */
package org.quatetix.tv.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class Query implements Serializable {
    @Getter
    private Map<String, Object> params;
    @Getter
    private Map<String, String> headers;
    @Getter
    private Integer pageNum;
    @Getter
    private Integer pageSize;
    @Getter
    private String url;
    @Getter
    private boolean async = true;

    public Query async(boolean async) {
        this.async = async;
        return this;
    }

    public Query url(String url) {
        this.url = url;
        return this;
    }

    public Query add(String k, Object v) {
        if (params == null) params = new HashMap<>();
        params.put(k, v);
        return this;
    }

    public Query head(String k, String v) {
        if (headers == null) headers = new HashMap<>();
        headers.put(k, v);
        return this;
    }

    public Object getParam(String key) {
        return params == null ? null : params.get(key);
    }

    public String getHeader(String key) {
        return headers == null ? null : headers.get(key);
    }

    /**
     * Returns an Integer as is and parses a non-blank String in base 10, so "12" gives 12 while
     * "1a" throws NumberFormatException. Any other type, such as a Long, gives null.
     */
    public Integer getInteger(String key) {
        Object object = getParam(key);
        if (object instanceof Integer) {
            return (Integer) object;
        } else if (object instanceof String && Strs.isNotBlank((String) object)) {
            return Integer.parseInt(object.toString());
        }
        return null;
    }

    public String getString(String key) {
        Object object = getParam(key);
        return object == null ? null : object.toString();
    }

    /**
     * Null clears the value, and zero or a negative number throws, so a page number set here is at
     * least 1.
     */
    public Query setPageNum(Integer pageNum) {
        if (pageNum != null && pageNum <= 0) {
            throw new IllegalArgumentException("Invalid pageNum: " + pageNum);
        }
        this.pageNum = pageNum;
        return this;
    }

    /**
     * Same rule as the page number: null is allowed and anything below 1 throws.
     */
    public Query setPageSize(Integer pageSize) {
        if (pageSize != null && pageSize <= 0) {
            throw new IllegalArgumentException("Invalid pageSize: " + pageSize);
        }
        this.pageSize = pageSize;
        return this;
    }
}
