package com.zennofen.gui.scheduledtasks;

import com.google.common.collect.Maps;
import com.zennofen.domain.ScheduledTaskFrequency;
import com.zennofen.domain.ScheduledTaskTemplate;
import com.zennofen.gui.annotation.CustomAction;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Text;

public class ScheduledTaskTemplateCustomAction implements CustomAction<ScheduledTaskTemplate> {

	
	/**
	 * Map with the properties of the {@link ScheduledTaskTemplate}, indexed with the property name.
	 */
	private Map<String, DomainObjectProperties<ScheduledTaskTemplate>> properties = null;
	
	/**
	 * If the frequency of a scheduled task template is set to "Once", then do not allow multiple tasks
	 * by setting the number of repeats to 1 and disabling the corresponding field.
	 */
	@Override
	public void performAction(final ScheduledTaskTemplate scheduledTaskTemplate) {
		// setDomainObjectProperties must run before this; until then the property map is null and
		// every call throws.
		if (null == properties) throw new IllegalStateException("Properties not defined");
		// Needs a property named "numberOfRepeats" whose control is a Text. Otherwise this line
		// throws a NullPointerException or a ClassCastException.
		Text numberOfRepeatsControl = (Text)properties.get("numberOfRepeats").control;
		if (scheduledTaskTemplate.getFrequency()==ScheduledTaskFrequency.ONCE) {
			numberOfRepeatsControl.setText("1");
			numberOfRepeatsControl.setEnabled(false);
		} else {
			numberOfRepeatsControl.setEnabled(true);
		}
	}

	@Override
	public void setDomainObjectProperties(final List<DomainObjectProperties<ScheduledTaskTemplate>> props) {
		// Maps.uniqueIndex rejects duplicate property names with IllegalArgumentException and
		// returns an immutable map.
		properties = Maps.uniqueIndex(props, input -> input.property);
	}

}
