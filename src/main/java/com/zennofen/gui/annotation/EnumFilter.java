package com.zennofen.gui.annotation;

import com.zennofen.license.FeatureManager;

import java.util.function.Predicate;

/**
 * Predicate deciding which values are offered for selection.
 *
 * @param <T> type of selection
 * @param <MonitoredType> in case of combo box, class of selection ... otherwise class of domain object
 */
public interface EnumFilter<T,MonitoredType> extends Predicate<T> {
	/**
	 * NoFilter ignores the feature manager and the monitored object and accepts every value.
	 */
	void init(FeatureManager fm, MonitoredType vi);
	
	static class NoFilter implements EnumFilter<Object,Object> {
		@Override
		public boolean test(Object t) {
			return true;
		}
		@Override
		public void init(FeatureManager fm, Object vi) {
		}
	}
}
