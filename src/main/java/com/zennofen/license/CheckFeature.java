/*
 * Method marker kept at run time and read by AbstractFeatureModule's interceptor. supportedFrom
 * names the lowest Product, by declaration order, that may run the method.
 */
package com.zennofen.license;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })

public @interface CheckFeature {
	Product supportedFrom() default Product.DEMO;
}
