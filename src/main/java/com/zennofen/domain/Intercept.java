package com.zennofen.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * add to a method, which should be intercepted
 */
@Retention(RetentionPolicy.RUNTIME )
@Target({ ElementType.METHOD })
public @interface Intercept
{

}
