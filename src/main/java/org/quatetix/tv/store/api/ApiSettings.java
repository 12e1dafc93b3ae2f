/*
 * Holds the page size queryAppList falls back to: 10,000 rows.
 */
package org.quatetix.tv.store.api;

public class ApiSettings {
    public static final int DEFAULT_PAGE_SIZE = 10_000;
}
