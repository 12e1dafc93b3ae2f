/*
 * Supplies a value of type T on demand through get.
 */
package org.quatetix.tv.common;

public interface DataSource<T> {
    T get();
}
