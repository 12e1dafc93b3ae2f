package org.quatetix.tv.store.activity.binding;

import org.quatetix.tv.common.ViewBinding;

/**
 * Declares no bound views of its own. It has only what ViewBinding gives it.
 */
public class SearchBinding extends ViewBinding
{
}
