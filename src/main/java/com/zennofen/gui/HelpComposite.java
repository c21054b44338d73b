/*
 * Lays out a column of links, each tied to a URL supplier that runs only when the link is clicked,
 * plus a read-only text field at the bottom. Every click goes through openUrl, which writes the
 * address into that field and hands it to the system browser when the platform offers one.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.UiLanguage;
import com.zennofen.license.update.URLFactory;
import com.zennofen.service.SupportService;

import java.awt.Desktop;
import java.net.URL;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The support view: the support form, the manual and the remote support tool, each a link to the
 * web site.
 */
public class HelpComposite extends Composite {
	private static final Logger log = LoggerFactory.getLogger(HelpComposite.class);

	protected final Controller controller;
	private final URLFactory urlFactory;
	private final Text urlText;

	public HelpComposite(Composite parent, Controller controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		urlFactory = controller.getInjector().getInstance(URLFactory.class);
		setLayout(new GridLayout(1, false));
		// The support URL is looked up on every click, not once at construction.
		addLink(Messages.MainWindow_supportUrl_text,
				() -> controller.getInjector().getInstance(SupportService.class).getSupportURL());
		addLink(Messages.ShortcutPanel_linkManual_text, this::getManualUrl);
		new Label(this, SWT.WRAP).setText(Messages.HelpComposite_RemoteAssistance);
		addLink(Messages.HelpComposite_DownloadQuickSupport_text, urlFactory::getGenericQuickSupportUrl);
		// Assigned after the links are added; their listeners read the field only when clicked, by
		// which time it is set.
		urlText = new Text(this, SWT.READ_ONLY | SWT.WRAP);
		urlText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}

	private URL getManualUrl() {
		return urlFactory.getManualUrl(UiLanguage.getLanguage());
	}

	/**
	 * Opens the manual, as the Manual link of the shortcut panel asks.
	 */
	public void openManual() {
		openUrl(controller, getManualUrl(), urlText);
	}

	private void addLink(String text, Supplier<URL> url) {
		Link link = new Link(this, SWT.WRAP);
		link.setText("<a>" + text + "</a>");
		link.addListener(SWT.Selection, e -> openUrl(controller, url.get(), urlText));
	}

	/**
	 * Shows the address in the text field, and opens it in the browser where there is a desktop.
	 */
	static void openUrl(Controller controller, URL url, Text shownIn) {
		// The address is shown even when no browser can be opened, so the user can still copy it.
		shownIn.setText(url.toExternalForm());
		// Lays out the parent again so the wrapping field grows to fit the new text.
		shownIn.getParent().layout();
		Desktop desktop = controller.getDesktop();
		// Without a desktop or BROWSE support nothing more happens; a failed browse, such as a URL
		// that is no valid URI, is only logged.
		if (null != desktop && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(url.toURI());
			} catch (Exception e) {
				log.error("Cannot open " + url, e);
			}
		}
	}
}
