/*
 * Decides whether a key should use the context's custom exit finder.
 */
package org.quatetix.tv.common.event;

public interface KeyNavOutRequest {

    boolean ifLeaveBy(int keycode);
}
