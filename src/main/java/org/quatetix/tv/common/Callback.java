/*
 * Single-method callback that receives one value of type D.
 */
package org.quatetix.tv.common;

public interface Callback<D> {
    void doWith(D data);
}
