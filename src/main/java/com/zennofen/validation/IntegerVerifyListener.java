/*
 * Restricts SWT text edits to ASCII digits. Backspace, delete, arrow, Home and End keys pass
 * unchanged; for any other edit the inserted text is stripped of everything but 0-9, and the edit
 * is vetoed if any remaining character fails isAllowedChar.
 */
package com.zennofen.validation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class IntegerVerifyListener implements VerifyListener, ImportFilter {
	@Override
	public void verifyText(VerifyEvent e) {
		switch (e.keyCode) {
		case SWT.BS:
		case SWT.DEL:
			// Backspace or delete
			break;
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
		case SWT.HOME:
		case SWT.END:
			break;
		default:
			if (e.text != null) {
				e.text = (String) filter(e.text);
				for (char c: e.text.toCharArray()) {
					if (!isAllowedChar(c)) {
						e.doit = false;
						break;
					}
				}
			}
		}
	}

	protected boolean isAllowedChar(char c) {
		if (!Character.isDigit(c))
			return false;
		return true;
	}

	@Override
	public Object filter(Object object) {
		if (object instanceof String) {
			return ((String) object).replaceAll("[^0-9]","");
		} else 
			return object;
	}
}
