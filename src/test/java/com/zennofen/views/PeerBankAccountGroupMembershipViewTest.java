/*
 * Builds the column properties that a table would take from each of the two membership views,
 * created without constructor arguments, and checks that each view yields a "name" column.
 */
package com.zennofen.views;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.BeanGui;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PeerBankAccountGroupMembershipViewTest {

	/**
	 * A table builds its columns from a view made with the no-argument constructor; its getters
	 * threw, so the member tables had no columns.
	 */
	@Test
	void viewsMadeWithoutArgumentsGiveTheirColumns() {
		for (AbstractModelObject view : List.of(new PeerBankAccountGroupMembershipPbaView(),
				new PeerBankAccountGroupMembershipGroupView())) {
			List<DomainObjectProperties<AbstractModelObject>> props = new ArrayList<>();
			// BeanGui is created with null and fills the given list with one entry for each
			// property found on the view.
			new BeanGui<AbstractModelObject>(null).getDomainObjectProperties(view, props);
			// The view's simple class name is the failure message, so a failure shows which of the
			// two views gave no "name" column.
			assertTrue(props.stream().anyMatch(p -> p.property.equals("name")), view.getClass().getSimpleName());
		}
	}
}
