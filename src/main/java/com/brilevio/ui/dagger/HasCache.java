/*
 * Dagger qualifier that separates the cache-backed OkHttpClient binding from the plain binding of
 * the same type.
 */
package com.brilevio.ui.dagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HasCache {
    boolean value() default true;
}
