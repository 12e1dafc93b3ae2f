/*
 * Step that takes a value of type S and returns the next one.
 */
package org.quatetix.tv.common;

public interface Chain<S> {
    S next(S source);
}
