/*
 * Predicate that tests a value of type D and answers true or false.
 */
package org.quatetix.tv.common;

public interface Checker<D> {
    boolean check(D data);
}
