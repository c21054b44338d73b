/*
 * Demo wiring. super.configure gates CheckFeature methods at DEMO, and FeatureManager resolves to
 * DemoFeatureManager. Intercept-annotated, non-synthetic methods of credit transfer DAO subclasses
 * go through StandardCtiDefaults, and those of direct debit DAO subclasses go through
 * StandardDdiDefaults.
 */
package com.zennofen.license;

import com.google.inject.matcher.Matchers;
import com.zennofen.dao.CreditTransferInitiationDao;
import com.zennofen.dao.DirectDebitInitiationDao;
import com.zennofen.domain.Intercept;

/**
 * Binds the demo feature manager and the interceptors that reset initiation defaults.
 */
public class DemoFeatureModule extends AbstractFeatureModule {
    @Override
    public void configure() {
        super.configure();

        bind(FeatureManager.class).to(DemoFeatureManager.class);
        bindInterceptor(Matchers.subclassesOf(CreditTransferInitiationDao.class),
            NoSyntheticMethodMatcher.INSTANCE.and(Matchers.annotatedWith(Intercept.class)),
            new StandardCtiDefaults());

        bindInterceptor(Matchers.subclassesOf(DirectDebitInitiationDao.class),
            NoSyntheticMethodMatcher.INSTANCE.and(Matchers.annotatedWith(Intercept.class)), 
            new StandardDdiDefaults());
    }

    @Override
    protected Product getProduct() {
        return Product.DEMO;
    }
}
