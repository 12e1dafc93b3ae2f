package org.quatetix.tv.common;

/**
 * 排序：列名与顺序（偶数降序）
 */
public class Sort {
    private final String name;
    private final int order;

    public Sort(String name, int order) {
        this.name = name;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
