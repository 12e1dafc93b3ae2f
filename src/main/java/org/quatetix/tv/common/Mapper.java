/*
 * Converts one value of type F to T; helpers here take it as a lambda.
 */
package org.quatetix.tv.common;

public interface Mapper<F, T> {
    T map(F from);
}
