/*
 * Holds the GUI preference for which main window view opens first, starting at the direct debit
 * view. The nested filter limits the choices offered for that field to the credit transfer and
 * direct debit views.
 */
package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.MainWindowView;
import com.zennofen.gui.annotation.EnumFilter;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.license.FeatureManager;

public class GuiPreferencesView extends AbstractModelObject{
	
	private MainWindowView defaultView = MainWindowView.DIRECTDEBIT;
	
	@Visualize(sortOrder = 50, enumFilter = MainWindowViewFilter.class)
	public MainWindowView getDefaultView() {
		return defaultView;
	}
	
	public void setDefaultView(MainWindowView defaultView) {
		// The old value is saved before the assignment so that the "defaultView" change event
		// carries both old and new values.
		MainWindowView defaultView1 = this.defaultView;
		this.defaultView = defaultView;
		firePropertyChange("defaultView", defaultView1, defaultView);
	}
	
	@Override
	public Long getId() {
		return null;
	}

	public static class MainWindowViewFilter implements EnumFilter<MainWindowView, Object>{

		@Override
		public void init(FeatureManager featureManager, Object index) {
			// nothing to see here - move along
		}

		@Override
		public boolean test(MainWindowView t) {
			return (t == MainWindowView.CREDITTRANSFER || t== MainWindowView.DIRECTDEBIT);
		}
	}

}
