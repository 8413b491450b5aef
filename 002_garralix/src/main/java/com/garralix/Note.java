/*
 * Source-only annotation carrying a free-text note; the compiler discards it, so reflection never
 * sees it.
 */
package com.garralix;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Note
{
	String text ();
}
