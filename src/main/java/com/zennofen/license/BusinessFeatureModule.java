/*
 * Business Guice wiring. super.configure adds the CheckFeature gate for BUSINESS, FeatureManager
 * is bound to BusinessFeatureManager, and Intercept-annotated methods of DirectDebitInitiationDao
 * subclasses go through BusinessDdiDefaults. Credit transfer DAOs get no interceptor here.
 */
package com.zennofen.license;

import com.google.inject.matcher.Matchers;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.domain.Intercept;

public class BusinessFeatureModule extends AbstractFeatureModule {
	@Override
	public void configure() {
		super.configure();
		bind(FeatureManager.class).to(BusinessFeatureManager.class);
		bindInterceptor(Matchers.subclassesOf(DirectDebitInitiationDao.class),
            NoSyntheticMethodMatcher.INSTANCE.and(Matchers.annotatedWith(Intercept.class)), 
            new BusinessDdiDefaults());
	}

	@Override
	protected Product getProduct() {
		return Product.BUSINESS;
	}

}
