/*
 * Declares a method annotation holding one integer priority, kept at run time so reflection can
 * read it.
 */
package com.jalvetra.infohub.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Priority {
    int priority();
}
