/*
 * Shows entities of one class in an SWT table, with one column per property that BeanGui reports
 * for the class, skipping properties not marked for table display (unless ignoreShowInTableViewer)
 * or whose feature is missing, plus an optional validation-icon column first when a validator is
 * given. The constructor builds the filter field, table, columns, context menu and key handlers,
 * restores the stored sort and column order, and then calls refresh. refresh reads the list
 * provider, filters by the text field, sorts with the shared comparator and sets the result as
 * viewer input. Header clicks change the comparator and the saved preferences before refreshing.
 * Editing, deleting and batch updates go through dialogs or the controller's DAO and end with a
 * refresh.
 */
package com.zennofen.gui.domainobject;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.BeanGui;
import com.zennofen.gui.GuiPreferencesManager;
import com.zennofen.gui.GuiUtils;
import com.zennofen.gui.Messages;
import com.zennofen.gui.TableViewerComparator;
import com.zennofen.icons.Icons;
import com.zennofen.license.FeatureManager;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.listprovider.ListProvider;
import com.zennofen.ui.FontUtils;

import jakarta.persistence.RollbackException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.deferred.DeferredContentProvider;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Reusable TableViewer component which is bound to a list of domain objects. The table has one column per property of a given JPA entity.
 * 
 * An IObservableList is used as input of the viewer.
 * 
 * The caller may provide a ListProvider which returns a list of items (e.g. from a search view).
 * 
 * @param <T> JPA entity
 */
public class DomainObjectTableViewer<T extends AbstractModelObject> extends Composite {
	private final Logger log = LoggerFactory.getLogger(getClass());
	private final Table table;
	/**
	 * Source of the rows, read again on every refresh; when null is passed, the constructor
	 * replaces it with a ListProvider over all entities of the class, loaded once at construction.
	 */
	protected DomainObjectListProvider<T> listProvider;
	private final Class<T> clazz;
	/**
	 * Filled by BeanGui in addColumns with every property, including ones that get no column, so
	 * the text filter and name-based hiding search all of them.
	 */
	private final List<DomainObjectProperties<T>> props = new ArrayList<DomainObjectProperties<T>>();
	private final TableViewer tableViewer;
	private final Text filterText;
	private final Controller controller;
	/**
	 * The list most recently set as viewer input by refresh; a batch update works on a snapshot of
	 * it.
	 */
	private IObservableList<T> input;
	private final DeferredContentProvider contentProvider;
	private final TableViewerComparator<T> comparator;
	/**
	 * Maps each property column to its property; the validation column has no entry, so lookups
	 * for it return null and callers treat it as a column without a property.
	 */
	private final Map<TableColumn, DomainObjectProperties<T>> columnMap = new HashMap<TableColumn, DomainObjectProperties<T>>();
	/**
	 * Created only when a validator is given; otherwise it stays null and setValidationEnabled
	 * does nothing.
	 */
	private TableViewerColumn tvcValid;
	private final IValidator<T> validator;
	/**
	 * Observable edit flag, initially true; setEnabled writes here, and the double-click listener
	 * and the batch-update menu read it.
	 */
	private final WritableValue<Boolean> editable;
	private DialogProvider<T> dialogProvider;
	private boolean validationEnabled;
	private AtomicReference<? extends AbstractModelObject> mergeObject;
	private Runnable onBatchUpdate;
	private Label filterLabel = null;
	private boolean ignoreShowInTableViewer = false;
	/**
	 * Hidden properties keep their column but get zero width in resizeColumns.
	 */
	private Set<DomainObjectProperties<T>> hiddenProperties = new HashSet<DomainObjectProperties<T>>();
	/**
	 * Runs after the property's own cell update, so it can override what that set, such as the
	 * font used by applyBoldFont.
	 */
	private CellLabelProvider extraLabelProvider;
	private List<Runnable> onModify = new ArrayList<Runnable>();
	private List<Runnable> onRefresh = new ArrayList<Runnable>();
	/**
	 * Set only by header clicks on property columns; saveUiPreferences stores a sort order only
	 * when both fields are set, so setSorting and validation-column sorting are not saved.
	 */
	private TableColumn persistentSortColumn;
	private Integer persistentSortDirection;

	/**
	 * Creation of a tableviewer column per property of type T Anotations of properties give info about the properties (see DomainObjectProperties); this method uses this information.
	 * 
	 * This property extraction is only done once in the constructor.
	 */
	private void addColumns() {
		T templateObj = null;
		try {
			// The class needs an accessible no-argument constructor; if instantiation fails, the
			// method returns before any column is created and the table stays without columns.
			templateObj = clazz.getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException ex) {
			ex.printStackTrace();
			log.error("addColumns failed on newInstance",ex);
			return;
		}
		columnMap.clear();

		BeanGui<T> bg = new BeanGui<>(controller.getFeatureManager());
		// Appends to props rather than replacing it, which is why this runs once, from the
		// constructor.
		bg.getDomainObjectProperties(templateObj, props);
		if (validator != null) {
			// Created before any property column, so it gets creation index 0; its header text is
			// never set, and the copy handler skips columns with a blank header for that reason.
			tvcValid = new TableViewerColumn(getTableViewer(), SWT.NONE);
			// Works here because tvcValid was just assigned; it also fixes the column against
			// resizing and moving.
			setValidationEnabled(true);
			tvcValid.getColumn().addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (!validationEnabled)
						return;
					// Switches the comparator to validation status and drops cached statuses so
					// they are recomputed for the new sort; persistentSortColumn is not changed,
					// so only the column order is saved.
					comparator.setSortByValidationStatus(true);
					comparator.clearValidationStatusCache();
					int dir = comparator.getDirection();
					tableViewer.getTable().setSortDirection(dir);
					tableViewer.getTable().setSortColumn(tvcValid.getColumn());
					tableViewer.setSelection(null);
					saveUiPreferences();
					refresh();
				}
			});
			tvcValid.setLabelProvider(new CellLabelProvider() {
				@Override
				public void update(ViewerCell cell) {
					try {
						// When validation is turned off, the column stays but shows no icon.
						if (!validationEnabled) {
							cell.setImage(null);
							return;
						}
						@SuppressWarnings("unchecked")
						T obj = (T) cell.getElement();
						// The validator runs again each time this cell is painted.
						final IStatus status = validator.validate(obj);
						if (status.isOK()) {
							cell.setImage(Icons.tick16);
						} else {
							cell.setImage(Icons.error16);
						}
					} catch (DatabaseException e) {
						controller.getErrorMessageHandler().handleDatabaseException( e);
					} catch (Exception e) {
						controller.getErrorMessageHandler().handleDefault(e);
					}
				}

				// Returns null for a valid element so no tooltip appears; if validation throws,
				// the message of the preset OK status is returned instead.
				public String getToolTipText(Object element) {
					IStatus status = ValidationStatus.ok();
					try {
						@SuppressWarnings("unchecked")
						T obj = (T) element;
						status = validator.validate(obj);
						if (status.isOK()) {
							return null;
						}
					} catch (DatabaseException e) {
						controller.getErrorMessageHandler().handleDatabaseException( e);
					}  catch (Exception e) {
						controller.getErrorMessageHandler().handleDefault(e);
					}

					return status.getMessage();
				};
			});
		}
		// for each property of the bean add a column to the table viewer
		FeatureManager featureManager = controller.getFeatureManager();
		for (final DomainObjectProperties<T> p : props) {
			// Example: a property with showInTableViewer false gets a column only when
			// ignoreShowInTableViewer is true, and even then it is skipped if a feature manager
			// exists and lacks the property's table feature.
			if ((!p.visualize.showInTableViewer() && !ignoreShowInTableViewer) ||
					(null != featureManager && !featureManager.hasFeature(p.visualize.showInTableViewerFeature()))) {
				continue;
			}
			TableViewerColumn tableViewerColumn = new TableViewerColumn(getTableViewer(), SWT.NONE);
			TableColumn tc = tableViewerColumn.getColumn();
			tc.setMoveable(true);
			tc.setText(bg.getText(p));
			columnMap.put(tc, p);
			// Numeric property types, boxed or wrapper subclasses of Number, are right-aligned.
			if (Number.class.isAssignableFrom(p.descriptor.getPropertyType())) {
				tc.setAlignment(SWT.RIGHT);
			}
			final CellUpdate cellUpdate = new CellUpdate(p);
			tableViewerColumn.setLabelProvider(new CellLabelProvider() {
				public void update(ViewerCell viewerCell) {
					cellUpdate.update(viewerCell);
					if (null != extraLabelProvider) {
						extraLabelProvider.update(viewerCell);
					}
				}
			});
			tc.addSelectionListener(getSelectionAdapter(tc));

			// Hidden-by-default columns are still created, so they can be shown later with
			// unHideProperty.
			if (p.visualize.hiddenByDefaultInTableViewer()) {
				hideProperty(p);
			}
		} // for each property
	}

	/**
	 * Defaults to no dialog provider, with filter on and ignoreShowInTableViewer off.
	 */
	public DomainObjectTableViewer(Composite parent, int style, DomainObjectListProvider<T> lp, Class<T> clazz, Controller controller, IValidator<T> validator, boolean singleSelection) {
		this(parent, style, lp, clazz, controller, validator, null, singleSelection);
	}

	/**
	 * Defaults to multi-selection, filter on and ignoreShowInTableViewer off.
	 */
	public DomainObjectTableViewer(Composite parent, int style, DomainObjectListProvider<T> lp, Class<T> clazz, Controller controller, IValidator<T> validator) {
		this(parent, style, lp, clazz, controller, validator, null);
	}

	public DomainObjectTableViewer(Composite parent, int style, DomainObjectListProvider<T> lp, Class<T> clazz, Controller controller, IValidator<T> validator,
			DialogProvider<T> dialogProvider) {
		this(parent, style, lp, clazz, controller, validator, dialogProvider, false);
	}

	public DomainObjectTableViewer(Composite parent, int style, DomainObjectListProvider<T> lp, Class<T> clazz, Controller controller, IValidator<T> validator,
			DialogProvider<T> dialogProvider, boolean singleSelection) {
		this(parent, style, lp, clazz, controller, validator, dialogProvider, singleSelection, true);
	}

	public DomainObjectTableViewer(Composite parent, int style, DomainObjectListProvider<T> lp, Class<T> clazz, Controller controller, IValidator<T> validator,
			DialogProvider<T> dialogProvider, boolean singleSelection, boolean useFilter) {
		this(parent, style, lp, clazz, controller, validator, dialogProvider, singleSelection, useFilter, false);
	}

	/**
	 * Full constructor; the other constructors delegate here through the chain above.
	 */
	public DomainObjectTableViewer(Composite parent, int style, DomainObjectListProvider<T> lp, Class<T> clazz, Controller controller, IValidator<T> validator,
			DialogProvider<T> dialogProvider, boolean singleSelection, boolean useFilter, boolean ignoreShowInTableViewer) {
		super(parent, style);
		this.listProvider = lp;
		this.clazz = clazz;
		this.controller = controller;
		this.validator = validator;
		this.editable = new WritableValue();
		this.editable.setValue(true);
		setDialogProvider(dialogProvider); // may be null
		this.ignoreShowInTableViewer = ignoreShowInTableViewer;
		// The comparator is shared by header clicks, setSorting and refresh, so they all agree on
		// the current sort.
		comparator = new TableViewerComparator<T>(validator); // may be null
		
		if (this.listProvider == null) {
			// no list provider given: show all entities of the class
			@SuppressWarnings("unchecked")
			List<T> list = (List<T>) controller.getGenericDao().findAll(clazz);
			this.listProvider = new ListProvider<T>(list);
		}
		
		setLayout(new GridLayout(1, false));
		
		int selectionStyle = SWT.MULTI;
		if (singleSelection) {
			selectionStyle = SWT.SINGLE;
		}
		
		// filterText is final, so it is assigned once from this local, which stays null when
		// useFilter is false.
		Text filterTextControl = null;
		if (useFilter) {
			Composite filterComposite = new Composite(this, SWT.NONE);
			filterComposite.setLayout(new GridLayout(2, false));
			
			filterLabel = new Label(filterComposite, SWT.NONE);
			filterLabel.setText(Messages.DomainObjectTableViewer_filter);
			filterTextControl = new Text(filterComposite, SWT.BORDER);
			filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			filterTextControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		}
		filterText = filterTextControl;
		
		// Created after the optional filter row, so the GridLayout puts the filter above the
		// table.
		tableViewer = new TableViewer(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | selectionStyle | SWT.VIRTUAL | SWT.FULL_SELECTION);
		table = getTableViewer().getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		tableViewer.setUseHashlookup(true);
		
		ColumnViewerToolTipSupport.enableFor(tableViewer);
		
		contentProvider = new DomainListContentProvider<T>();
		
		// Order matters: applyUiPreferences looks columns up in columnMap, and it may call
		// setSorting, which calls refresh and setInput, so the columns and the content provider
		// must exist first.
		addColumns();
		addContextMenu();
		addCopyListener();
		tableViewer.setContentProvider(contentProvider);
		applyUiPreferences();
		// Sort and column order are written back when the composite is disposed.
		addDisposeListener(disposeEvent -> saveUiPreferences());
		refresh();
		// after the columns are formede make them OPTIMAL width. But first we have to
		// wait until the table is displayed first, and has its initial size.
		// Installing a PaintListene for the first PaintEvent.
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent paintEvent) {
				resizeColumns();
				removePaintListener(this);
			}
		});
		
		tableViewer.getTable().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				// Menu shortcut plus A selects all rows; with Shift held it clears the selection.
				if (GuiUtils.stateMaskContainsMenuShortcut(e.stateMask) && e.keyCode == 'a') {
					if ((e.stateMask & SWT.SHIFT) == SWT.SHIFT) {
						tableViewer.getTable().deselectAll();
					} else {
						tableViewer.getTable().selectAll();
					}
				}
			}
		});
		
		if (null != filterText) {
			filterText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent modifyEvent) {
					// Every change to the filter text rereads the list provider and rebuilds the
					// input.
					refresh();
				}
			});
		}
	}
	
	private void addCopyListener() {
		// On menu shortcut plus C, the selected rows are copied as tab-separated text with a
		// header line; every value, header included, is followed by a tab, and each line ends with
		// a newline.
		tableViewer.getTable().addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event e) {
				if (GuiUtils.stateMaskContainsMenuShortcut(e.stateMask) && e.keyCode == 'c') {
					StringBuilder sb = new StringBuilder();
					Clipboard clipboard = new Clipboard(getDisplay());
					// getColumns and item.getText use creation order, so the copied columns follow
					// creation order, not the order the user dragged them into; zero-width hidden
					// columns are still copied.
					TableColumn[] columns = tableViewer.getTable().getColumns();
					int key = 0;
					for (TableColumn column : columns) {
						String columnName = column.getText();
						if (StringUtils.isBlank(columnName)) {
							// Columns with a blank header, such as the validation column, are
							// nulled in this local array so their cells are skipped in every row.
							columns[key] = null;
						} else {
							sb.append(columnName);
							sb.append("\t");
						}
						key++;
					}
					sb.append("\n");
					TableItem[] items = tableViewer.getTable().getSelection();
					for (TableItem item : items) {
						for (int i = 0; i < columns.length; i++) {
							if (columns[i] != null) {
								sb.append(item.getText(i));
								sb.append("\t");
							}
						}
						sb.append("\n");
					}
					clipboard.setContents(new Object[] { sb.toString() }, new Transfer[] { TextTransfer.getInstance() });
					// The Clipboard holds a native resource, so it is disposed after each copy.
					clipboard.dispose();
				}
			}
		});
	}

	/**
	 * Hidden properties get width zero; every other column, including the validation column, whose
	 * null property is never in hiddenProperties, is packed with 15 pixels of padding but never
	 * made narrower. Example: width 80, packed to 50, plus 15 gives 65, so it is put back to 80;
	 * packed to 100, it becomes 115.
	 */
	private void resizeColumns() {
		if (SWT.getPlatform().equals("win32")) { //$NON-NLS-1$
			// on Windows the table is hidden while its columns are packed
			tableViewer.getTable().setVisible(false);
		}
		for (TableColumn tc : table.getColumns()) {
			if (hiddenProperties.contains(columnMap.get(tc))) {
				tc.setWidth(0);
			} else {
				int w = tc.getWidth();
				tc.pack();
				tc.setWidth(tc.getWidth() + 15);
				if (tc.getWidth() < w) {
					tc.setWidth(w);
				}
			}
		}
		// Runs on every platform, so the table is always visible after a resize.
		tableViewer.getTable().setVisible(true);
	}

	public void refresh() {
		try {
			List<T> list = listProvider.getList();
			String text = ""; //$NON-NLS-1$
			if (filterText != null) {
				// Uppercasing both sides makes the match case-insensitive.
				text = filterText.getText().toUpperCase();
			}
			List<T> finalList = null;
			// filter results if filter text is provided
			if (!text.equals("")) { //$NON-NLS-1$
				finalList = new ArrayList<T>();
				for (T item : list) {
					boolean fail = true;// filter by default
					for (DomainObjectProperties<T> prop : props) {
						// Each value is wrapped in double quotes so quotes in the filter anchor
						// the match. Example: filter "SMITH" (with quotes) keeps only values equal
						// to smith, ignoring case, while "SM keeps values that start with sm.
						String value = "\"" //$NON-NLS-1$
								+ GuiUtils.getLocalizedString(item, prop.descriptor)
								+ "\""; //$NON-NLS-1$
						if (value.toUpperCase().contains(text)) {
							fail = false;
						}
					}
					if (!fail) {
						finalList.add(item);
					}
				}
			} else {
				finalList = list;
			}
			// With no filter text, finalList is the provider's own list and is sorted in place, so
			// the provider must return a mutable list.
			Collections.sort(finalList, comparator);
			input = new WritableList(finalList, clazz);
			getTableViewer().setInput(input);
			// Widths are computed now and again on the table's next paint, after the new rows have
			// been laid out.
			resizeColumns();

			// after the columns are formede make them OPTIMAL width. But first we have to
			// wait until the table is displayed first, and has its initial size.
			// Installing a PaintListene for the first PaintEvent.
			table.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent paintEvent) {
					table.removePaintListener(this);
					resizeColumns();
				}
			});
		} catch (Exception e) {
			// Any failure while loading or filtering disposes the whole composite; the onRefresh
			// callbacks below still run.
			log.error("Exception", e); //$NON-NLS-1$
			dispose();
		}
		onRefresh.forEach(Runnable::run);
	}

	public void setMergeObjectForBatchUpdate(AtomicReference<? extends AbstractModelObject> obj) {
		this.mergeObject = obj;
	}

	public void setOnBatchUpdate(Runnable onBatchUpdate) {
		this.onBatchUpdate = onBatchUpdate;
	}

	public DomainObjectProperties<T> getDomainObjectProperties(ViewerCell cell) {
		// The cell's column index is a creation index, matching getColumn; for the validation
		// column the result is null.
		TableColumn tc = tableViewer.getTable().getColumn(cell.getColumnIndex());
		if (!columnMap.containsKey(tc)) {
			return null;
		}
		final DomainObjectProperties<T> prop = columnMap.get(tc);
		return prop;
	}
	
	/**
	 * Adds a menu item that copies the clicked cell's value to every row, only when the table is
	 * editable and the property is enabled and batch-updatable; otherwise it returns null and adds
	 * nothing.
	 */
	public class BatchUpdateMenuItemProvider implements MenuItemProvider {
		@Override
		public MenuItem getMenuItem(Menu parent, ViewerCell cell) {
			if (!isEditable()) {
				return null;
			}
			DomainObjectProperties<T> prop = getDomainObjectProperties(cell);
			if (null != prop && prop.visualize.enabled() && prop.visualize.batchUpdatable()) {
				final MenuItem item = new MenuItem(parent, SWT.PUSH);
				item.setText(Messages.DomainObjectTableViewer_UseValueInColumn);
				item.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent selectionEvent) {
						applyUseValueInColumn(cell, prop);
					}
				});
				return item;
			}
			return null;
		}
	}
	
	/**
	 * Providers are asked in registration order; addContextMenu registers the batch-update
	 * provider first, so its item comes first.
	 */
	private List<MenuItemProvider> contextMenuItemProviders = new ArrayList<>();

	public void addContextMenuItemProvider(MenuItemProvider provider) {
		this.contextMenuItemProviders.add(provider);
	}

	private void addContextMenu() {
		addContextMenuItemProvider(new BatchUpdateMenuItemProvider());
		tableViewer.getTable().addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
				Point p = null;
				// The event has display coordinates, and getCell needs coordinates relative to the
				// table.
				p = tableViewer.getTable().getDisplay().map(null, tableViewer.getTable(), e.x, e.y);
				final ViewerCell cell = tableViewer.getCell(p);
				if (cell == null)
					return;

				final Display display = DomainObjectTableViewer.this.getDisplay();
				final Menu menu = new Menu(tableViewer.getTable().getShell(), SWT.POP_UP);
				boolean showMenu = false;
				for (MenuItemProvider provider : contextMenuItemProviders) {
					MenuItem item = provider.getMenuItem(menu, cell);
					if (null != item) {
						showMenu = true;
					}
				}
				// A menu with no items from any provider is disposed without being shown.
				if (!showMenu) {
					menu.dispose();
					return;
				}

				menu.setLocation(e.x, e.y);
				menu.setVisible(true);

				// Runs a local event loop until the popup closes, then drains pending events so a
				// selection on one of its items is handled before the menu and its items are
				// disposed.
				while (!menu.isDisposed() && menu.isVisible()) {
					if (!display.readAndDispatch())
						display.sleep();
				}
				while (display.readAndDispatch())
					;
				menu.dispose();
			}
		});
	}

	public void addDefaultDoubleClickListener() {
		// Not installed by the constructor; callers opt in. It receives the edit flag so it can
		// respect it.
		tableViewer.addDoubleClickListener(new DoubleClickListener<T>(this, editable));
	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Finds the column for a property name and sorts by it; SWT.DOWN means descending and any
	 * other value ascending. A name with no column changes nothing.
	 */
	public void setSorting(String property, int dir) {
		for (Map.Entry<TableColumn, DomainObjectProperties<T>> e : columnMap.entrySet()) {
			if (e.getValue().property.equals(property)) {
				comparator.setDescriptor(e.getValue().descriptor);
				comparator.setDirection(dir == SWT.DOWN ? TableViewerComparator.DESCENDING : TableViewerComparator.ASCENDING);
				tableViewer.getTable().setSortDirection(dir);
				tableViewer.getTable().setSortColumn(e.getKey());
				tableViewer.setSelection(null);
				refresh();
				break;
			}
		}
	}
	
	private SelectionAdapter getSelectionAdapter(final TableColumn column) {
		final SelectionAdapter selectionAdapter = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Header clicks always leave validation-status sorting.
				comparator.setSortByValidationStatus(false);
				comparator.setDescriptor(columnMap.get(column).descriptor);
				int dir = comparator.getDirection();
				tableViewer.getTable().setSortDirection(dir);
				tableViewer.getTable().setSortColumn(column);
				tableViewer.setSelection(null);
				// Remembered so saveUiPreferences can store this sort; the validation column does
				// not set these.
				persistentSortColumn = column;
				persistentSortDirection = dir;
				saveUiPreferences();
				refresh();
			}

		};
		return selectionAdapter;
	}

	/**
	 * Returns the selected element. A warning dialog is shown when not exactly
	 * one element is selected.
	 * 
	 * @return null unless exactly one element is selected
	 */
	public T getSelectedElement() {
		IStructuredSelection selection = (IStructuredSelection) tableViewer
				.getSelection();
		// Zero or several selected rows both show the warning.
		if (selection.size() != 1) {
			MessageDialog.openWarning(getShell(),
					Messages.DomainObjectTableViewer_SelectSingleItem_title,
					Messages.DomainObjectTableViewer_SelectSingleItem_text);
			return null;
		}
		@SuppressWarnings("unchecked")
		T obj = (T) selection.getFirstElement();
		return obj;
	}

	/**
	 * Returns the selected elements.
	 * 
	 * @return the selected elements, empty if nothing is selected
	 */
	public List<T> getSelection() {
		IStructuredSelection selection = (IStructuredSelection) tableViewer
				.getSelection();
		List<T> selectionList = selection.toList();
		return selectionList;

	}

	public IObservableValue<T> getObservableValue() {
		return ViewerProperties.singleSelection(clazz).observe(tableViewer);
	}

	/**
	 * Asks the user whether to remove the selected items.
	 * @return null if dialog was canceled or no elements are selected. 
	 * @throws Exception
	 */
	public List<T> prepareDeleteSelection() throws Exception {
		// Shows a different confirmation text for one or for several items; returns the selection
		// if confirmed, or null if cancelled or nothing is selected.
		List<T> items = getSelection();
		if (items.size() == 1) {
			if (!MessageDialog.openConfirm(getShell(), Messages.DomainObjectTableViewer_ConfirmDelete_title,
					Messages.DomainObjectTableViewer_ConfirmDeleteSingle_text)) {
				return null; // canceled
			}
		} else if (items.size() > 1) {
			if (!MessageDialog.openConfirm(getShell(),
					Messages.DomainObjectTableViewer_ConfirmDelete_title,
					Messages.DomainObjectTableViewer_ConfirmDeleteMulti_text)) {
				return null; // canceled
			}
		} else if (items.size() == 0) {
			return null; //nothing to remove
		}
		return items;
	}

	/**
	 * Removes through the DAO only; the caller must refresh, as deleteCurrentTableEntry does.
	 */
	public void deleteList(List<T> items) throws Exception {
		controller.getGenericDao().removeAll(items);

	}

	/**
	 * Delete current selected elements in the table viewer
	 */
	public void deleteCurrentTableEntry() throws Exception {
		List<T> selection = prepareDeleteSelection();
		if (null == selection) {
			return;
		}
		deleteList(selection);
		refresh();
	}

	/**
	 * Modify current selected element in the table viewer
	 */
	public void modifyCurrentTableEntry()  {
		T selection = getSelectedElement();
		if (selection == null) {
			return;
		}
		// Runs on the selected entity before it is handed to either dialog.
		selection.setMissingValues();
		Dialog dlg = null;
		// The custom dialog provider takes precedence; the default editor is made read-only when
		// the table is not editable.
		if (dialogProvider != null) {
			dlg = dialogProvider.getDialog(getShell(), selection, controller);
		} else {
			DomainObjectEditorDialog<T> editorDlg = new DomainObjectEditorDialog<T>(
					getShell(), SWT.NONE, selection, controller);
			editorDlg.setEnabled(isEditable());
			dlg = editorDlg;
		}
		dlg.open();
		// The dialog's return code is not checked, so refresh and the onModify callbacks run
		// whether the dialog was confirmed or cancelled.
		refresh();
		onModify.forEach(Runnable::run);
	}

	public boolean isEditable() {
		return editable.getValue();
	}

	@Override
	public void setEnabled(boolean editable) {
		this.editable.setValue(editable);
	}

	public DialogProvider<T> getDialogProvider() {
		return dialogProvider;
	}

	public void setDialogProvider(DialogProvider<T> dialogProvider) {
		this.dialogProvider = dialogProvider;
	}

	/**
	 * Turning validation off also turns off validation-status sorting; in both cases a sort
	 * indicator on the validation column is removed. Cells repaint with or without icons on the
	 * next update, since no refresh is done here.
	 */
	public void setValidationEnabled(boolean enable) {
		if (tvcValid == null)
			return; // no validator column
		if (tableViewer.getTable().isDisposed())
			return; // widget disposed
		if (!enable)
			comparator.setSortByValidationStatus(enable);
		// reset the sort indicator on the validation column
		if (tableViewer.getTable().getSortColumn() == tvcValid.getColumn()) {
			tableViewer.getTable().setSortColumn(null);
		}

		validationEnabled = enable;
		TableColumn column = tvcValid.getColumn();
		// The validation column is kept fixed, so it can neither be resized nor moved.
		column.setResizable(false);
		column.setMoveable(false);
	}

	public WritableValue<Boolean> getEditable() {
		return editable;
	}

	public TableViewerComparator getComparator() {
		return comparator;
	}

	private void applyUseValueInColumn(ViewerCell cell,
			DomainObjectProperties<T> prop) {
		@SuppressWarnings("unchecked")
		T element = (T) cell.getElement();
		try {
			try {
				@SuppressWarnings("unchecked")
				Collection<AbstractModelObject> c = ImmutableList.copyOf((IObservableList<AbstractModelObject>) input);
				// Runs in a forked, cancellable progress dialog; failures inside the operation
				// arrive wrapped as InvocationTargetException, and cancellation arrives as
				// InterruptedException.
				new ProgressMonitorDialog(getShell()).run(true, true,
						new BatchUpdateOperation(controller, c, element,
								prop.descriptor, mergeObject, onBatchUpdate));
			} catch (InvocationTargetException e) {
				MessageDialog
						.openError(
								getShell(),
								Messages.DomainObjectTableViewer_Error_title,
								e.getMessage());
			} catch (InterruptedException e) {
				MessageDialog
						.openInformation(
								getShell(),
								Messages.DomainObjectTableViewer_Interrupted_title,
								e.getMessage());
			}
		} catch (RollbackException e) {
			controller.getErrorMessageHandler().handleRollbackException(e);
			return;
		} catch (Exception e) {
			controller.getErrorMessageHandler().handleDefault(e);
			return;
		} finally {
			// discard cached entities and reload the table
			controller.getEntityManager().clear();
			controller.getEntityManager().getEntityManagerFactory().getCache()
					.evictAll();
			refresh();
		}
	}

	/**
	 * The set ignores repeats, so hiding an already hidden property only triggers a resize.
	 */
	public void hideProperty(DomainObjectProperties<T> p) {
		hiddenProperties.add(p);
		resizeColumns();
	}

	public void unHideProperty(DomainObjectProperties<T> p) {
		hiddenProperties.remove(p);
		resizeColumns();
	}

	/**
	 * Affects every property with this name, or none if no name matches; widths are updated right
	 * away.
	 */
	public void hideProperty(String propName) {
		hiddenPropertyHelper(propName, p -> hiddenProperties.add(p));
		resizeColumns();
	}

	public void unHideProperty(String propName) {
		hiddenPropertyHelper(propName, p -> hiddenProperties.remove(p));
		resizeColumns();
	}

	private void hiddenPropertyHelper(String propName, Consumer<DomainObjectProperties<T>> operation) {
		props.stream().filter(p -> p.property.equals(propName)).forEach(operation);
	}

	public void addOnModifyCallback(Runnable r) {
		onModify.add(r);
	}

	public void addOnRefreshCallback(Runnable r) {
		onRefresh.add(r);
	}

	public void setExtraLabelProvider(CellLabelProvider labelProvider) {
		this.extraLabelProvider = labelProvider;
	}

	/**
	 * Replaces any earlier extra label provider. One bold font is made per call and disposed with
	 * the composite; cells whose element is not of the entity class, or fails the predicate, keep
	 * their font.
	 */
	public void applyBoldFont(Predicate<T> predicate) {
		Font boldFont = new Font(getDisplay(), FontUtils.getBoldFontData(getTableViewer().getTable().getFont().getFontData()));
		addDisposeListener(e -> boldFont.dispose());
		setExtraLabelProvider(new CellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element == null) {
					return;
				} else if (clazz.isAssignableFrom(element.getClass())) {
					@SuppressWarnings("unchecked")
					T elementT = (T) element;
					if (predicate.test(elementT)) {
						cell.setFont(boldFont);
					}
				}
			}
		});
	}

	/**
	 * Without an injector or a preferences manager, nothing is restored. A stored sort is applied
	 * only if its property still has a column.
	 */
	private void applyUiPreferences() {
		if (null == controller.getInjector()) {
			return;
		}
		GuiPreferencesManager guiPreferencesManager = controller.getInjector().getInstance(GuiPreferencesManager.class);
		if (null == guiPreferencesManager) {
			return;
		}
		GuiPreferencesManager.SortOrder sortOrder = guiPreferencesManager.getSortOrder(clazz, getUiPreferencesContext());
		if (null != sortOrder) {
			for (Map.Entry<TableColumn, DomainObjectProperties<T>> e : columnMap.entrySet()) {
				if (e.getValue().property.equals(sortOrder.getProperty())) {
					setSorting(e.getValue().property, sortOrder.getDirection());
					break;
				}
			}
		}
		List<String> columnOrder = guiPreferencesManager.getColumnOrder(clazz, getUiPreferencesContext());
		if (null != columnOrder) {
			List<String> props = Arrays.stream(table.getColumns()).map(columnMap::get).filter(p -> p != null).map(p -> p.property).collect(Collectors.toList());
			// The stored order is used only if it names exactly the current property columns
			// (order ignored); if a property was added or removed, the default order stays.
			if (CollectionUtils.isEqualCollection(props, columnOrder)) {
				// Maps each property name to its stored position; a duplicate name makes
				// uniqueIndex throw.
				ImmutableMap<String, Integer> index = Maps.uniqueIndex(IntStream.range(0, columnOrder.size()).iterator(), columnOrder::get);
				TableColumn[] columns = table.getColumns();
				int[] order = new int[columns.length];
				// Columns without a property, such as the validation column, are placed first.
				// Example: created as [V, A, B, C] with stored order [C, A, B], skip is 1, so
				// order is [0, 3, 1, 2] and the display is V, C, A, B.
				int skip = columns.length - props.size();
				int spare = 0;
				for (int i = 0; i < columns.length; i++) {
					DomainObjectProperties<T> prop = columnMap.get(columns[i]);
					if (null == prop) {
						order[spare++] = i;
					} else {
						order[index.get(prop.property) + skip] = i;
					}
				}
				table.setColumnOrder(order);
			}
		}
	}

	/**
	 * Called on header clicks and on dispose; stores the sort only after a property-column click,
	 * and stores the property names in current display order, leaving out columns without a
	 * property.
	 */
	private void saveUiPreferences() {
		if (null == controller.getInjector()) {
			return;
		}
		GuiPreferencesManager guiPreferencesManager = controller.getInjector().getInstance(GuiPreferencesManager.class);
		if (null == guiPreferencesManager) {
			return;
		}
		if (null != persistentSortColumn && null != persistentSortDirection) {
			guiPreferencesManager.saveSortOrder(clazz, getUiPreferencesContext(), columnMap.get(persistentSortColumn).property, persistentSortDirection);
		}
		List<String> ordering = new LinkedList<>();
		int[] columnOrder = table.getColumnOrder();
		for (int c : columnOrder) {
			DomainObjectProperties<T> prop = columnMap.get(table.getColumn(c));
			if (null != prop) {
				ordering.add(prop.property);
			}
		}
		guiPreferencesManager.saveColumnOrder(clazz, getUiPreferencesContext(), ordering);
	}
	
	private String getUiPreferencesContext() {
		Composite parent = getParent();
		// Preferences are keyed by the nearest ancestor whose class is in the com.zennofen.gui
		// package. Without one, the context is null.
		while (null != parent && !parent.getClass().getCanonicalName().startsWith("com.zennofen.gui")) {
			parent =  parent.getParent();
		}
		if (null != parent) {
			// Preferences are keyed by entity class plus this name, so the same entity shown in
			// different views keeps separate settings.
			return parent.getClass().getCanonicalName();
		}
		return null;
	}
}
