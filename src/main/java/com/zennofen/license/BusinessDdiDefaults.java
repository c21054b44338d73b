/*
 * Interceptor that casts the first argument to DirectDebitInitiation and applies
 * BusinessFeatureManager's mandate rules to it. It then returns null without calling proceed, so
 * the intercepted method body never runs.
 */
package com.zennofen.license;

import com.zennofen.domain.DirectDebitInitiation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class BusinessDdiDefaults implements MethodInterceptor {

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		DirectDebitInitiation ddi=(DirectDebitInitiation) invocation.getArguments()[0];
		BusinessFeatureManager.setElementDefaultsInternal(ddi);
		return null;
	}
}
