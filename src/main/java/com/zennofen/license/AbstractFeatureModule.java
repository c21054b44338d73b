/*
 * Base Guice module that puts a method interceptor on every method annotated with CheckFeature,
 * gated on the product the concrete module reports. Subclasses call super.configure, then bind
 * their FeatureManager and any DAO interceptors, using NoSyntheticMethodMatcher to leave out
 * synthetic methods.
 */
package com.zennofen.license;

import com.google.inject.AbstractModule;
import com.google.inject.matcher.Matcher;
import com.google.inject.matcher.Matchers;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFeatureModule extends AbstractModule {
    
    protected Logger log = LoggerFactory.getLogger(getClass());

    protected void configure() {
        bindInterceptor(Matchers.any(), Matchers.annotatedWith(CheckFeature.class),
                new MethodInterceptor() {
                    
                    @Override
                    public Object invoke(MethodInvocation invocation) throws Throwable {
                        CheckFeature checkFeature = invocation.getMethod().getAnnotation(CheckFeature.class);

                        // The check relies on the declaration order of Product. A method marked
                        // supportedFrom BUSINESS runs for BUSINESS and any product declared after
                        // it; for products declared earlier it returns null without running.
                        if (getProduct().ordinal() < checkFeature.supportedFrom().ordinal()) {
                            log.debug("Feature " + invocation.getMethod().getName() + " is not allowed");
                            return null;
                        } else {
                            return invocation.proceed();
                        }

                    }
                });
    }

    protected abstract Product getProduct();

    public static final class NoSyntheticMethodMatcher implements Matcher<Method>
    {
       public static final NoSyntheticMethodMatcher INSTANCE = new NoSyntheticMethodMatcher();

       private NoSyntheticMethodMatcher() { }

       @Override
       public boolean matches(Method m) {
          return !m.isSynthetic();
       }
    }
}
