/*
 * Vetoes SWT text edits that insert anything other than letters or digits once whitespace is
 * stripped, while leaving navigation and deletion keys alone. It accepts letters and digits of any
 * script and keeps their case.
 */
package com.zennofen.validation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class AlphaNumericVerifyListener implements VerifyListener
{

	@Override
	public void verifyText(VerifyEvent event)
	{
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
			// all whitespace is removed
			event.text = event.text.replaceAll("\\s", "");

			for (char ch : event.text.toCharArray())
			{
				if(!(Character.isDigit(ch) || Character.isAlphabetic(ch)))
				{
					// The loop keeps going after a veto, but one bad character is enough to cancel
					// the whole insertion.
					event.doit = false;
				}
			}
		}
	}
}
