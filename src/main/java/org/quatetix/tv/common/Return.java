/*
 * Supplies a value of type D from a call to run, which takes no arguments.
 */
package org.quatetix.tv.common;

public interface Return<D> {
    public D run();
}
