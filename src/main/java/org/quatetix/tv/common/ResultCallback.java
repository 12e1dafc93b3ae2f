/*
 * Receives a finished Result, so deferred work can report its outcome.
 */
package org.quatetix.tv.common;

public interface ResultCallback<D> {
    void onResult(Result<D> result);
}
