/*
 * Marker annotation for fields that is kept only in source and discarded by the compiler, so
 * reflection cannot read it at run time.
 */
package com.garralix;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value={ElementType.FIELD}) 
public @interface Nullable { }
