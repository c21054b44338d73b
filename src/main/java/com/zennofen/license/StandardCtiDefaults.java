/*
 * Replaces an intercepted call by applying element defaults to its first argument, a credit
 * transfer initiation; the intercepted method is not invoked and null is returned.
 */
package com.zennofen.license;

import com.zennofen.domain.CreditTransferInitiation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class StandardCtiDefaults implements MethodInterceptor {
	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		CreditTransferInitiation cti = (CreditTransferInitiation) invocation.getArguments()[0];
		StandardFeatureManager.setElementDefaultsInternal(cti);
		return null;
	}

}
