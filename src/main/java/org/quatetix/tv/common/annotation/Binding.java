/*
 * Declares an annotation, kept at runtime so reflection can read it, that marks a field or method
 * with binding settings. Every attribute has a default, so an annotation may set any subset of
 * them or none.
 */
package org.quatetix.tv.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.common.enums.ResId;

/**
 * Binding control
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Binding {
    I18n i18n() default I18n.NULL;

    /**
     * control id
     *
     * @return id
     */
    int id() default 0;

    String setter() default "";

    String title() default "";

    ResId type() default ResId.AUTO;

    String value() default "";
}
