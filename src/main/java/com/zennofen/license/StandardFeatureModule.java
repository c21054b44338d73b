/*
 * Guice module for the Standard edition: after the shared configuration it binds FeatureManager to
 * StandardFeatureManager and attaches the default-setting interceptors to the credit transfer and
 * direct debit DAOs.
 */
package com.zennofen.license;

import com.google.inject.matcher.Matchers;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.domain.Intercept;

import org.aopalliance.intercept.MethodInterceptor;

public class StandardFeatureModule extends AbstractFeatureModule {

	@Override
	public void configure() {
		super.configure();
		bind(FeatureManager.class).to(StandardFeatureManager.class);
		// Matches non-synthetic methods marked @Intercept on any subclass of the DAO; such a
		// method's first argument must be the entity, because the interceptor casts it.
		bindInterceptor(Matchers.subclassesOf(CreditTransferInitiationDao.class), //
				NoSyntheticMethodMatcher.INSTANCE.and(Matchers.annotatedWith(Intercept.class)), //
				new MethodInterceptor[] { new StandardCtiDefaults() });
		bindInterceptor(Matchers.subclassesOf(DirectDebitInitiationDao.class), //
				NoSyntheticMethodMatcher.INSTANCE.and(Matchers.annotatedWith(Intercept.class)), //
				new MethodInterceptor[] { new StandardDdiDefaults() });
	}

	@Override
	protected Product getProduct() {
		return Product.STANDARD;
	}

}
