/*
 * Converts source data S into D, given a Result<D> delegate; may throw.
 */
package org.quatetix.tv.common;

public interface Parser<S, D> {

    D parse(S data, Result<D> delegate) throws Exception;

}
