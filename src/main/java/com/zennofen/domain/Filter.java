/*
 * Runtime annotation on methods that names the ImportFilter to apply to an input before it is set;
 * when no filter is given, the input is trimmed.
 */
package com.zennofen.domain;

import com.zennofen.validation.ImportFilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Filter applied to an input value before it is set to the bean.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Filter
{
	public Class<? extends ImportFilter> filter() default TrimFilter.class;

	public static class NoFilter implements ImportFilter
	{
		@Override
		public Object filter(Object input)
		{
			return input;
		}
	}

	public static class TrimFilter implements ImportFilter
	{
		@Override
		public Object filter(Object input)
		{
			// Only strings change, e.g. "  abc " becomes "abc"; null and other types pass through
			// unchanged.
			if (input instanceof String)
			{
				return ((String) input).trim();
			}
			return input;
		}
	}
}
