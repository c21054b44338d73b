/*
 * Runtime-retained annotation on methods that carries the GUI settings of a domain property,
 * readable by reflection. Its class-valued members default to no-op implementations: NoFilter
 * passes lists through, EnumFilter.NoFilter accepts every value and NoAction does nothing.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.FeatureIndicator;
import com.zennofen.gui.domainobject.DomainObjectFieldWidget;
import com.zennofen.gui.fieldwidget.NoLookup;
import com.zennofen.gui.group.GuiGroup;
import com.zennofen.gui.group.NoGroup;
import com.zennofen.license.NoProductArrayProvider;
import com.zennofen.license.ProductArrayProvider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Visualize {
	public boolean alwaysEditable() default false;
	public int sortOrder() default -1;
	public String guiText() default "";
	public boolean guiHint() default false;
	public Class<? extends GuiGroup> group() default NoGroup.class;
	public Class<? extends DomainObjectFieldWidget<? extends AbstractModelObject>> lookup() default NoLookup.class;
	// Class that narrows the selectable list of domain objects, such as SctGroupFilter keeping
	// credit-transfer groups.
	public Class<? extends Filter<? extends AbstractModelObject>> filter() default Filter.NoFilter.class;
	public Class<? extends EnumFilter<? extends Object, ? extends Object>> enumFilter() default EnumFilter.NoFilter.class;
	// Read by HideBankAccountFieldsBase: a control whose country supports it is enabled only when
	// this is true.
	public boolean enabled() default true;
	public Class<? extends FeatureIndicator> enabledFeature() default FeatureIndicator.FeatureNone.class;
	public boolean batchUpdatable() default false;
	public Class<? extends ProductArrayProvider> product() default NoProductArrayProvider.class;
	public boolean showInTableViewer() default true;
	public Class<? extends FeatureIndicator> showInTableViewerFeature() default FeatureIndicator.FeatureNone.class;
	public boolean addNullValue() default false;
	public boolean hideInDomainObjectEditor() default false;
	public boolean hiddenByDefaultInTableViewer() default false;
	// The named class receives the form's widgets and runs its action on the domain object; see
	// CustomAction.
	public Class<? extends CustomAction<? extends AbstractModelObject>> customAction() default CustomAction.NoAction.class;
	public Class<? extends FeatureIndicator> feature() default FeatureIndicator.FeatureNone.class;
}
