/*
 * Hook run with the key code before a context's exit is resolved.
 */
package org.quatetix.tv.common.event;

public interface KeyNavOutBefore {

    void onOut(int keyCode);
}
