package com.zennofen.gui.group;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets it be read by reflection; applies to types only.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DomainObjectLayout {

	/**
	 * how many columns should be used for grouping
	 */
	int columns() default 1;
}
