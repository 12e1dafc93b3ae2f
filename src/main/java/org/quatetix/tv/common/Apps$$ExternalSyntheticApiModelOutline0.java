/*
 * Declares an empty final class with no fields or methods.
 */
package org.quatetix.tv.common;

public final class Apps$$ExternalSyntheticApiModelOutline0 {}
