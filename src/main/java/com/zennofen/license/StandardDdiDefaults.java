/*
 * Replaces an intercepted call by applying element defaults to its first argument, a direct debit
 * initiation; the intercepted method body does not run and null is returned.
 */
package com.zennofen.license;

import com.zennofen.domain.DirectDebitInitiation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class StandardDdiDefaults implements MethodInterceptor {
	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		DirectDebitInitiation ddi = (DirectDebitInitiation) invocation.getArguments()[0];
		StandardFeatureManager.setElementDefaultsInternal(ddi);
		return null;
	}
}
