/*
 * Callback that receives two values, of types D1 and D2, together.
 */
package org.quatetix.tv.common;

public interface Callback2<D1, D2> {
    void doWith(D1 data, D2 data2);
}
