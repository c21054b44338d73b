/*
 * Runtime-visible annotation naming a target class and a property, readable through reflection.
 */
package com.zennofen.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME )
public @interface ImportProfileTarget
{
	Class<?> clazz();
	String property();
}
