/*
 * A predicate: is returns true when the given element passes.
 */
package org.quatetix.tv.common;

public interface Filter<E> {
    boolean is(E dt);
}
