/*
 * Custom lookup that picks the next context from the candidate list.
 */
package org.quatetix.tv.common.event;

import java.util.List;

public interface KeyNavOutFinder {

    EventContext next(int keycode, List<EventContext> views);
}
