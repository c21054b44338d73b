/*
 * Restricts SWT text input to uppercase ASCII letters and digits, both while typing and when
 * imported values are filtered. verifyText first runs inserted text through filter, which
 * upper-cases it and strips other characters. It then vetoes the edit if anything disallowed
 * remains.
 */
package com.zennofen.validation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class AlphaNumericUpperCaseVerifyListener implements VerifyListener, ImportFilter
{

	@Override
	public void verifyText(VerifyEvent event)
	{
		// Navigation and deletion keys pass through untouched so the user can still edit.
		switch (event.keyCode)
		{
		case SWT.BS: // Backspace
		case SWT.DEL: // Delete
		case SWT.HOME: // Home
		case SWT.END: // End
		case SWT.ARROW_LEFT: // Left arrow
		case SWT.ARROW_RIGHT: // Right arrow
			return;
		}

		if(event.text!=null)
		{
			//filter it
			event.text = (String) filter(event.text);

			for (char ch : event.text.toCharArray())
			{
				// Once filtering has run, only A-Z and 0-9 remain, so this check only bites when a
				// subclass narrows isAllowedChar.
				if(!isAllowedChar(ch) )
				{
					event.doit = false;
					return;
				}
			}
		}
	}

	protected boolean isAllowedChar(char ch)
	{
		if( !(Character.isDigit(ch) || Character.isAlphabetic(ch)))
			return false;

		return true;
	}

	@Override
	public Object filter(Object input)
	{
		if(input instanceof String)
		{
			String s = (String) input;
			// Upper-casing happens before stripping, so lowercase letters are kept: "ab-1" becomes
			// "AB1". Accented letters fall outside A-Z and are removed.
			return s.toUpperCase().replaceAll("[^A-Z0-9]", "");
		}
		else
		{
			return input;
		}
	}
}
