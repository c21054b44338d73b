package com.zennofen.gui.domainobject;

import com.zennofen.controller.Controller;
import com.zennofen.dao.ApplicationSettingsDao;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.BeanGui;
import com.zennofen.gui.GuiUtils;
import com.zennofen.gui.Lookup;
import com.zennofen.gui.Messages;
import com.zennofen.gui.annotation.CustomAction;
import com.zennofen.gui.annotation.EnumFilter;
import com.zennofen.gui.annotation.Filter;
import com.zennofen.gui.fieldwidget.NoLookup;
import com.zennofen.gui.group.GuiGroup;
import com.zennofen.license.FeatureManager;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.validation.AmountVerifyListener;
import com.zennofen.validation.ValidatorWithTarget;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form for editing a domain object. For each domain object property a label and a control are
 * created, and the control is bound to the property. For a user this means that changing a field
 * value changes the value for the associated domain object property.
 */
public final class DomainObjectEditor<T extends AbstractModelObject> extends Composite {

  /** currently displayed domain object */
  private T                                   object                   = null;
  /**
   * List of properties for the domain object. Holds the generated {@link Control Controls}, and
   * associates them with properties.
   */
  private final List<DomainObjectProperties<T>>     props         = new ArrayList<DomainObjectProperties<T>>();

  /** data binding context */
  private DataBindingContext                  bindingContext           = null;
  /** aggregate validation status of all bindings */
  private AggregateValidationStatus           aggregateValidationStatus;
  /** labels to be resized */
  private final List<CLabel>                        allLabels     = new ArrayList<CLabel>();
  private final Controller          controller;
  private final Logger                               log                   = LoggerFactory.getLogger(getClass());

  /**
   * Binds one property's control to the bean property, choosing the widget observable by control
   * type. Properties hidden in the editor have no control and are skipped.
   */
  private void createBinding(final T observable, final DomainObjectProperties<T> p, final DataBindingContext dataBindingContext) {
    // no control -> no binding
    if ((null == p.control) || (p.control.isDisposed())) {
      return;
    }

    // depending on the control type bind the property
    IObservableValue observableValueWidget = null;
    if (p.viewer != null) {
      observableValueWidget = ViewerProperties.singleSelection().observe(p.viewer);
    }
    else if (p.control instanceof Button) {
      final Button button = (Button) p.control;
      observableValueWidget = WidgetProperties.buttonSelection().observe(button);
    }
    else if (p.control instanceof DateTime) {
      final DateTime dateTime = (DateTime) p.control;
      if (p.descriptor.getPropertyType().equals(LocalDate.class)) {
        observableValueWidget = WidgetProperties.localDateSelection().observe(dateTime);
      }
      else {
        observableValueWidget = WidgetProperties.dateTimeSelection().observe(dateTime);
      }
    }
    else if (p.control instanceof Lookup) {
      final Lookup<?> lookup = (Lookup<?>) p.control;
      observableValueWidget = lookup.getObservableValue();
    }
    else {
      observableValueWidget = WidgetProperties.text(SWT.Modify).observe(p.control);
    }

    // bind control and domain object property
    IObservableValue observableValueBean = BeanProperties.value(p.property).observe(observable);

    // Read-only date fields are Text controls, so the bean value is rendered to a string by
    // CellUpdate.render and kept in writableValue. The widget binds to that writable value instead
    // of the bean. A listener on the bean observable keeps the rendered string current.
    if (p.writableValue != null) {
      final IObservableValue tmp = observableValueBean;
      observableValueBean.addChangeListener(new IChangeListener() {
        @Override
        public void handleChange(final ChangeEvent event) {
          p.writableValue.setValue(CellUpdate.render(tmp.getValue()));
        }
      });
      // initial update
      p.writableValue.setValue(CellUpdate.render(tmp.getValue()));
      observableValueBean = p.writableValue;
    }

    // execute the custom action of the property on every change
    observableValueBean.addChangeListener(new IChangeListener() {
      @Override
      public void handleChange(final ChangeEvent event) {
        p.customAction.performAction(object);
      }
    });

    // trigger once to have fields updated
    p.customAction.performAction(object);

    UpdateValueStrategy strategy = null;

    // set validator
    if (p.validator != null) {
      final IValidator validator = p.validator;
      strategy = new UpdateValueStrategy();
      strategy.setBeforeSetValidator(p.validator);
      if (validator instanceof ValidatorWithTarget) {
        // we share the same access to the object in the validator and the editor
        @SuppressWarnings("unchecked")
        final ValidatorWithTarget<T> validatorWithTarget = (ValidatorWithTarget<T>) validator;
        // The validator reads the object through getObject rather than a fixed reference, so it
        // follows later setObject calls.
        validatorWithTarget.setTarget(this::getObject);
      }
    }

    // change EmptyEnum to null
    if (p.descriptor.getPropertyType().isEnum()) {
      if (strategy == null) {
        strategy = new UpdateValueStrategy();
      }
      strategy.setConverter(new IConverter() {
        @Override
        public Object getToType() {
          return p.descriptor.getPropertyType();
        }

        @Override
        public Object getFromType() {
          return Enum.class;
        }

        @Override
        public Object convert(final Object fromObject) {
          if (fromObject instanceof EmptyEnum) {
            return null;
          }
          return fromObject;
        }
      });
    }

    // BigDecimal values are parsed with 5 decimals and displayed with the scale of the value
    UpdateValueStrategy modelToTargetStrategy = null;
    // One DecimalFormat is shared by both converters, so each sets its fraction digits right
    // before use. It uses the default locale, so grouping and decimal separators follow that
    // locale.
    if (BigDecimal.class.isAssignableFrom(p.descriptor.getPropertyType())) {
      final DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
      format.setParseBigDecimal(true);

      if (strategy == null) {
        strategy = new UpdateValueStrategy();
      }
      strategy.setConverter(new IConverter() {
        @Override
        public Object getToType() {
          return p.descriptor.getPropertyType();
        }

        /**
         * This is what you get from the Text element
         */
        @Override
        public Object getFromType() {
          return String.class;
        }

        @Override
        public Object convert(final Object fromObject) {
          if (fromObject == null) {
            return null;
          }

          try {

            // Limit the amount of decimals here on 5 digits
            format.setMinimumFractionDigits(5);
            format.setMaximumFractionDigits(5);

            return format.parse((String) fromObject);
          }
          catch (final ParseException e) {
            return null;
          }
        }
      });

      modelToTargetStrategy = new UpdateValueStrategy();
      modelToTargetStrategy.setConverter(new IConverter() {

        @Override
        public Object getToType() {
          return String.class; // To the Text element
        }

        @Override
        public Object getFromType() {
          return p.descriptor.getPropertyType(); // From the domain object BigDecimal amount
        }

        // Display uses the scale of the value, for example BigDecimal 12.50 (scale 2) shows as
        // "12.50" and 7 (scale 0) shows as "7".
        @Override
        public Object convert(final Object fromObject) {
          if (null == fromObject) {
            return null; // Must send a null to clear the input field if there's no number
          }

          // set the formatter to the amount of digits present in the object
          final BigDecimal bd = (BigDecimal) fromObject;
          format.setMinimumFractionDigits(bd.scale());
          format.setMaximumFractionDigits(bd.scale());

          return format.format(fromObject);
        }

      });
    }

    // Calendar values are edited in a DateTime, which works with Date values
    if (p.descriptor.getPropertyType().equals(Calendar.class) && (p.control instanceof DateTime)) {
      if (strategy == null) {
        strategy = new UpdateValueStrategy();
      }
      strategy.setConverter(new IConverter() {
        @Override
        public Object getToType() {
          return Calendar.class;
        }

        @Override
        public Object getFromType() {
          return Date.class;
        }

        @Override
        public Object convert(final Object fromObject) {
          if (fromObject == null) {
            return null;
          }
          final Calendar cal = Calendar.getInstance();
          cal.setTime((Date) fromObject);
          return cal;
        }
      });

      modelToTargetStrategy = new UpdateValueStrategy();
      modelToTargetStrategy.setConverter(new IConverter() {
        @Override
        public Object getToType() {
          return Date.class;
        }

        @Override
        public Object getFromType() {
          return Calendar.class;
        }

        @Override
        public Object convert(final Object fromObject) {
          if (fromObject == null) {
            return null;
          }
          return ((Calendar) fromObject).getTime();
        }
      });
    }

    // Arguments are target, model, target-to-model, model-to-target. A null strategy uses the
    // default conversion.
    final Binding bindValue = dataBindingContext.bindValue(observableValueWidget, observableValueBean, strategy, modelToTargetStrategy);

    // show the validation status next to the control
    ControlDecorationSupport.create(bindValue, SWT.TOP | SWT.LEFT, p.control.getParent());
  }

  /**
   * Creates a form based on the bean properties. For each property a Label and a Control will be
   * created. The controls are mapped to the properties and the properties list is filled with the
   * property and control.
   *
   * @param parent
   * @param style
   * @param obj Java Beans object
   * @param controller
   * @param editable Whether the form is editable
   */
  public DomainObjectEditor(final Composite parent, final int style, final T obj, final Controller controller, final IObservableValue<Boolean> editable) {
    // The column count comes from BeanGui for the object's type.
    this(parent, style, obj, controller, editable, BeanGui.getNrColumns(obj));
  }

  /**
   * Create a Form for editing a domain object.
   *
   * @param parent
   * @param style
   * @param obj The domain object to be edited
   * @param controller
   * @param editable Whether the form is editable
   * @param readOnlyProperties The properties that should be displayed as read only
   */
  public DomainObjectEditor(final Composite parent, final int style, final T obj, final Controller controller, final IObservableValue<Boolean> editable,
                            final Set<String> readOnlyProperties) {
    this(parent, style, obj, controller, editable, BeanGui.getNrColumns(obj), readOnlyProperties);
  }

  public DomainObjectEditor(final Composite parent, final int style, final T obj, final Controller controller, final IObservableValue<Boolean> editable,
                            final int nrColumns) {
    // No read-only properties; the full constructor turns null into an empty set.
    this(parent, style, obj, controller, editable, nrColumns, null);
  }

  /**
   * Create a Form for editing a domain object.
   *
   * @param parent
   * @param style
   * @param obj The domain object to be edited
   * @param controller
   * @param editable Whether the form is editable
   * @param nrColumns The number of columns the grid has
   * @param readOnlyProperties The properties that should be displayed as read only
   */
  public DomainObjectEditor(final Composite parent, final int style, final T obj, final Controller controller, IObservableValue<Boolean> editable,
                            final int nrColumns, Set<String> readOnlyProperties) {
    // A null readOnlyProperties becomes an empty set. A null editable becomes a writable value set
    // to true, so the form starts editable.
    super(parent, style);
    object = obj;
    this.controller = controller;
    if (null == readOnlyProperties) {
      readOnlyProperties = new HashSet<String>();
    }
    if (editable == null) {
      WritableValue tmp = new WritableValue();
      tmp.setValue(true);
      editable = tmp;
    }
    this.enabled = editable;

    // Replaced by initDataBindings at the end of construction, which disposes this one first.
    bindingContext = new DataBindingContext();

    GridLayout layout = new GridLayout(1, false);
    setLayout(layout);
    setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

    formComposite = new Composite(this, SWT.NONE);
    formComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    // the feature manager is needed by BeanGui and the enum filters
    FeatureManager featureManager = controller.getFeatureManager();

    // get a list of all properties and keep a reference for later
    final BeanGui<T> bg = new BeanGui<T>(featureManager);
    // Fills props from the bean properties of obj. This list drives controls, bindings and
    // enablement.
    bg.getDomainObjectProperties(obj, props);

    layout = new GridLayout(nrColumns, false);
    layout.horizontalSpacing = 10;

    formComposite.setLayout(layout);

    final Map<String, Composite> groupMap = new HashMap<String, Composite>();
    // tab name -> tab folder
    final Map<String, TabFolder> tabFolderMap = new HashMap<String, TabFolder>();

    // now go through all properties
    for (final DomainObjectProperties<T> p : props) {

      // skip properties hidden in the editor
      if (p.visualize.hideInDomainObjectEditor()) {
        continue;
      }

      // Get the Group Name
      String guiGroupStr = "";
      GuiGroup g = null;
      try {
        g = (GuiGroup) p.visualize.group().getDeclaredConstructor().newInstance();
        guiGroupStr = g.getName();
      }
      catch (final InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e1) {
        // TODO handle this
      }

      // also instantiate the customAction for later use by the code that generates the binding,
      // in createBinding().
      try {
        // The action receives the full property list so it can reach other properties' labels and
        // controls.
        p.customAction = (CustomAction) p.visualize.customAction().getDeclaredConstructor().newInstance();
        p.customAction.setDomainObjectProperties(props);

      }
      catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e1) {
        // TODO: handle exception
      }

      // do we already have a group with this name?
      Composite group = groupMap.get(guiGroupStr);

      // if not, create a new one
      if (null == group) {
        TabItem tabItem = null;
        // All groups sharing a tab name become tabs of one TabFolder. The wrapping Group takes its
        // title from the tab name and its column span and width from the group that created it.
        if (null != g.getTabName()) {
          TabFolder tabFolder = tabFolderMap.get(g.getTabName());
          if (null == tabFolder) {
            // tab folder does not exist yet, so create it
            final Group grp = new Group(formComposite, SWT.NONE);
            grp.setText(g.getTabName());
            final GridLayout gl = new GridLayout();
            grp.setLayout(gl);

            GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, g.getColSpan(), 1);
            gd.widthHint = g.getWidth();
            grp.setLayoutData(gd);

            tabFolder = new TabFolder(grp, SWT.TOP);
            tabFolderMap.put(g.getTabName(), tabFolder);
            gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
            tabFolder.setLayoutData(gd);
          }
          tabItem = new TabItem(tabFolder, SWT.NONE);
          tabItem.setText(g.getName());
          group = new Composite(tabFolder, SWT.NONE);
          final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
          group.setLayoutData(gd);
          tabItem.setControl(group);
        }
        else {
          final Group grp = new Group(formComposite, SWT.NONE);
          grp.setLayout(new FillLayout());
          GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, g.getColSpan(), 1);
          gd.widthHint = g.getWidth();
          grp.setLayoutData(gd);
          grp.setText(guiGroupStr);
          group = new Composite(grp, SWT.NONE);
        }

        groupMap.put(guiGroupStr, group);
        // Each property adds three cells to its group: label, control and placeholder.
        final GridLayout groupLayout = new GridLayout(3, false);
        groupLayout.marginBottom = 10;
        group.setLayout(groupLayout);
      }

      // Build the control
      final CLabel label = new CLabel(group, SWT.NONE);
      label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      final String guiText = bg.getText(p);

      label.setText(guiText + ":");
      allLabels.add(label);
      p.label = label;

      // Determine if the property is enabled
      final boolean enabled = isPropertyEnabled(p);

      Control ctl = null;

      // determine the Type of the Control
      final Class<?> ty = p.descriptor.getPropertyType();
      // Read-only dates become Text controls; setting writableValue makes createBinding show a
      // rendered string instead of a DateTime selection.
      if (ty.equals(Date.class)) {
        if (enabled) {
          final DateTime dt = new DateTime(group, SWT.DATE | SWT.DROP_DOWN);
          ctl = dt;
        }
        else {
          final Text text = new Text(group, SWT.BORDER);
          p.writableValue = new WritableValue();
          ctl = text;
        }
      }
      else if (ty.equals(Calendar.class)) {
        // different if this should be read only.
        if (enabled) {
          final DateTime dt = new DateTime(group, SWT.DATE | SWT.DROP_DOWN);
          ctl = dt;
        }
        else {
          final Text text = new Text(group, SWT.BORDER);
          p.writableValue = new WritableValue();
          ctl = text;
        }
      }
      else if (ty.equals(LocalDate.class)) {
        if (enabled) {
          final DateTime dt = new DateTime(group, SWT.DATE | SWT.DROP_DOWN);
          ctl = dt;
        }
        else {
          final Text text = new Text(group, SWT.BORDER);
          p.writableValue = new WritableValue();
          ctl = text;
        }
      }
      else if (ty.equals(boolean.class) || ty.equals(Boolean.class)) {
        // create a button
        final Button btn = new Button(group, SWT.CHECK);
        ctl = btn;
      }
      else if (ty.isEnum()) {
        // Create a list of enum constants that will be shown in the list of possible
        // values, as input for a combo viewer.
        final List<Object> list = new ArrayList<>();
        // The placeholder goes first so it appears at the top of the combo.
        if (p.visualize.addNullValue()) {
          list.add(EmptyEnum.NONE);
        }

        // Find out if the enum is disabled (because of licensing or something).
        // If so, it must be filtered so that it cannot be selected.
        EnumFilter<Object, Object> enumFilterInstance;
        try {
          enumFilterInstance = (EnumFilter) p.visualize.enumFilter().getDeclaredConstructor().newInstance();
          enumFilterInstance.init(featureManager, obj);

          // If the filter cannot be created, no constants are added and the combo offers at most
          // EmptyEnum.NONE.
          Arrays.stream(p.enumConstants).filter(enumFilterInstance).forEach(c1 -> list.add(c1));

        }
        catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException ex) {
          log.error("Error creating new instance of filter", ex);
          ex.printStackTrace();
        }

        final ComboViewer c = new ComboViewer(group, SWT.READ_ONLY);
        c.setContentProvider(ArrayContentProvider.getInstance());
        c.setLabelProvider(new LabelProvider() {
          @Override
          public String getText(final Object element) {
            final Enum<?> code = (Enum<?>) element;
            return Messages.getEnumTranslationLong(code);
          }
        });
        c.setInput(list);
        p.viewer = c;
        ctl = c.getCombo();
      }
      else if (AbstractModelObject.class.isAssignableFrom(ty) && enabled && p.visualize.lookup().equals(NoLookup.class)) {

        Filter<? extends AbstractModelObject> tmpFilter = null;
        try {
          tmpFilter = (Filter) p.visualize.filter().getDeclaredConstructor().newInstance();
        }
        catch (final InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException ex) {
          log.error("Error creating new instance of filter", ex);
          ex.printStackTrace();
        }

        @SuppressWarnings("unchecked")
        final Filter<AbstractModelObject> filter = (Filter<AbstractModelObject>) tmpFilter;

        @SuppressWarnings("unchecked")
        final Class<AbstractModelObject> clasz = (Class<AbstractModelObject>) ty;
        // The list is fetched lazily. Each call loads all entities of the property type and passes
        // them through the filter.
        final DomainObjectListProvider<? extends AbstractModelObject> listProvider = () -> {
          return filter.getList((List<AbstractModelObject>) controller.getGenericDao().findAll(clasz));
        };

        final Lookup<?> lookup = new Lookup(group, SWT.NONE, this.controller, listProvider, ty, false, null, readOnlyProperties.contains(p.property),
            p.validator);
        lookup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        lookup.setButtonData(guiText);
        ctl = lookup;

      }
      else {
        // all other properties are shown as text fields; if the property is not enabled,
        // the field is made read-only below
        final Text text = new Text(group, SWT.BORDER);
        // Adding a VerifyListener
        final VerifyListener verifyListener = p.verifyListener;
        if (verifyListener != null) {
          text.addVerifyListener(verifyListener);
          if (verifyListener instanceof AmountVerifyListener) {
            ((AmountVerifyListener) verifyListener).setTarget(this::getObject);
          }
        }
        ctl = text;
      }

      p.control = ctl;
      // Key used by SWTBot tests to find the control by its label text.
      ctl.setData("org.eclipse.swtbot.widget.key", guiText);

      // Disabled text fields stay enabled but are made non-editable and grayed, so their value can
      // still be read and selected. Other control types are disabled outright.
      if (!enabled) {
        if (ctl instanceof Text) {
          ((Text) ctl).setEditable(false);
          ((Text) ctl).setBackground(p.control.getDisplay().getSystemColor(SWT.COLOR_GRAY));
          ((Text) ctl).setForeground(p.control.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        }
        else {
          ctl.setEnabled(false);
        }
      }

      // Limits typed input to the property's declared length.
      if (ctl instanceof Text) {
        ((Text) ctl).setTextLimit(p.length);
      }

      final GridData gd = new GridData(GridData.FILL_HORIZONTAL);
      gd.horizontalIndent = 5;
      ctl.setLayoutData(gd);
      // Hints are added only when an injector exists and the application settings enable them.
      if (null != controller.getInjector()) {
        final ApplicationSettingsDao applicationSettingsDao = controller.getInjector().getInstance(ApplicationSettingsDao.class);
        if (applicationSettingsDao.getApplicationSettings(false).isShowHints()) {
          GuiUtils.addHintToGroup(group, ctl, bg, p);
        }
      }

      // The placeholder is always added to fill the third column. A custom field widget, if the
      // annotation names one, is built inside it.
      final Composite placeHolder = new Composite(group, SWT.NONE);
      placeHolder.setLayout(new FillLayout());

      if (false == p.visualize.lookup().equals(NoLookup.class)) {
        DomainObjectFieldWidget<T> lookup;
        try {
          lookup = (DomainObjectFieldWidget<T>) p.visualize.lookup().getDeclaredConstructor().newInstance();
          lookup.init(placeHolder, controller, obj);
          // Kept so setObject can retarget each widget to the new object.
          fieldWidgets.add(lookup);
        }
        catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException ex) {
          log.error("Error while creating " + DomainObjectFieldWidget.class.getName(), ex);
        }
      }
    }

    if (editable != null) {
      editable.addChangeListener(new IChangeListener() {
        @Override
        public void handleChange(final ChangeEvent event) {
          editableChanged();
        }
      });
    }

    // Set all the Bindings, and apply the current editable state
    bindingContext = initDataBindings();
    editableChanged();
  }

  /**
   * Reapplies enablement in two passes. When editable, everything is enabled and properties
   * failing isPropertyEnabled are locked again. When not editable, everything is disabled and
   * alwaysEditable properties are unlocked, even if their annotation or license would disable
   * them.
   */
  private void editableChanged() {
    boolean isEnabled = enabled.getValue();
    if (isEnabled == true) {
      GuiUtils.setEnabledRecursive(formComposite, true, GuiUtils.LABELS);
      for (DomainObjectProperties<T> p : props) {
        if ((null != p.control) && (p.control.isDisposed() == false)) {
          // keep properties disabled that are not enabled themselves
          if (isPropertyEnabled(p) == false) {
            if (p.control instanceof Text) {
              ((Text) p.control).setEditable(false);
            }
            else {
              p.control.setEnabled(false);
            }
          }
        }
      }
    }
    else {
      GuiUtils.setEnabledRecursive(formComposite, false, GuiUtils.LABELS);
      for (DomainObjectProperties<T> p : props) {
        if ((null != p.control) && (p.control.isDisposed() == false)) {
          if (p.visualize.alwaysEditable()) {
            if (p.control instanceof Text) {
              ((Text) p.control).setEditable(true);
            }
            else {
              p.control.setEnabled(true);
            }
          }
        }
      }
    }
  }

  /**
   * reinitialize all bindings for the data binding context
   */
  private DataBindingContext initDataBindings() {
    // The previous context is disposed before rebuilding, so bindings to the former object are not
    // kept.
    if (bindingContext != null) {
      bindingContext.dispose();
    }
    bindingContext = new DataBindingContext();
    for (final DomainObjectProperties<T> p : props) {
      createBinding(object, p, bindingContext);
    }
    if (aggregateValidationStatus != null) {
      aggregateValidationStatus.dispose();
    }
    // This aggregate is replaced on every rebuild. Listeners added through
    // addValidationStatusChangeListener stay on the old aggregate and stop firing after setObject.
    aggregateValidationStatus = new AggregateValidationStatus(bindingContext.getBindings(), AggregateValidationStatus.MAX_SEVERITY);
    bindingContext.bindValue(new WritableValue(), aggregateValidationStatus, null, null);
    return bindingContext;
  }

  /**
   * Update domain object (e.g. if a domain object was loaded from DB)
   *
   * @param obj
   */
  public void setObject(final T obj) {
    object = obj;
    for (final DomainObjectFieldWidget<T> lkp : fieldWidgets) {
      lkp.setTarget(obj);
    }
    initDataBindings();
  }

  /**
   * @return current domain object, once fields are filled, this will reflect the changes.
   */
  public T getObject() {
    return object;
  }

  /**
   * Property to hide
   *
   * @param prop
   */
  public void hideProperty(final String prop) {
    // Every property with this name is hidden. Invisible controls still take their grid cell.
    for (final DomainObjectProperties<T> p : props) {
      if (p.property.equals(prop)) {
        p.label.setVisible(false);
        p.control.setVisible(false);
      }
    }
  }

  /**
   * Checks if all Properties are empty
   *
   * @return
   */
  public boolean isEmpty() {
    // Any non-blank property makes the object non-empty. Null values count as blank. A property
    // that cannot be read also counts as non-empty.
    for (final DomainObjectProperties<T> p : props) {
      try {
        final String s = BeanUtils.getProperty(object, p.property);
        if (StringUtils.isNotBlank(s)) {
          return false;
        }
      }
      catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check if everything is valid
   *
   * @return true if no validation fails
   */
  public boolean isValid() {
    final IStatus status = AggregateValidationStatus.getStatusMaxSeverity(bindingContext.getValidationStatusProviders());
    // Only ERROR severity fails validation. Warnings and infos still count as valid.
    if ((status.getSeverity() & (IStatus.ERROR)) == IStatus.ERROR) {
      return false;
    }
    return true;
  }

  /**
   * Add an listener for validation errors
   *
   * @param listener
   */
  public void addValidationStatusChangeListener(final IChangeListener listener) {
    aggregateValidationStatus.addChangeListener(listener);
  }

  /**
   * Allows this class to subclass Composite.
   */
  protected void checkSubclass() {
  }

  private Collection<DomainObjectFieldWidget<T>>    fieldWidgets             = new HashSet<DomainObjectFieldWidget<T>>();
  /** wraps the Composite containing all input fields */
  private final Composite                                 formComposite;
  /** whether the form is editable, i.e. the fields fill properties of a bean */
  private final IObservableValue<Boolean>                 enabled;

  /** resize the labels to have the same width */
  public void resizeLabels() {
    // compute maximum width for the labels
    int maxWidth = 0;
    // Sizes are zero before layout, so call this after the form has been laid out. Example: labels
    // 80 and 120 pixels wide both become 120.
    for (final CLabel label : allLabels) {
      if (label.getSize().x > maxWidth) {
        maxWidth = label.getSize().x;
      }
    }
    // resize all labels to maximum width
    for (final CLabel label : allLabels) {
      final Point p = label.getSize();
      p.x = maxWidth;
      label.setSize(p);
    }
  }

  /**
   * @return true if the form entry is editable
   */
  public boolean getEditable() {
    return enabled.getValue();
  }

  /**
   * Sets whether the form is editable.
   *
   * @param b
   */
  @Override
  public void setEnabled(final boolean b) {
    // Toggles the editable observable, whose listener calls editableChanged. The Composite's own
    // enabled state is left unchanged.
    enabled.setValue(b);
  }

  /**
   * Reloads the domain object belonging to this form
   */
  @SuppressWarnings("unchecked")
  public void refresh() {
    // Reloads by class and id through the entity manager. If the entity no longer exists, find
    // returns null and the editor is set to null.
    setObject((T) (AbstractModelObject) controller.getEntityManager().find(object.getClass(), object.getId()));
  }

  /**
   * Checks if a property is enabled, considering the installed License, and the enabled Boolean in
   * the GuiParameters annotation for that property.
   *
   * @param p
   * @return
   */
  private boolean isPropertyEnabled(final DomainObjectProperties<T> p) {
    // the field must be enabled in its annotation
    if (p.visualize.enabled() == false) {
      return false;
    }
    // without a feature manager every field is enabled, otherwise the feature must be licensed
    FeatureManager featureManager = controller.getFeatureManager();
    if (null == featureManager) {
      return true;
    }
    else {
      return featureManager.hasFeature(p.visualize.enabledFeature());
    }
  }
}
