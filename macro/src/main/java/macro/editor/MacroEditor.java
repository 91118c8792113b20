package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.lm.LICMManager;
import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.kapelan.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.kapelan.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.kapelan.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;
import com.kapelan.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;
import macro.external.Messages;
import macro.external.presentation.AbstractCategoryPriorities;
import macro.provider.MacroItemProviderAdapterFactory;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.ui.MarkerHelper;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.ui.editor.ProblemEditorPart;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.ChangeCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.edit.ui.action.EditingDomainActionBarContributor;
import org.eclipse.emf.edit.ui.dnd.EditingDomainViewerDropAdapter;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.emf.edit.ui.dnd.ViewerDragAdapter;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.emf.edit.ui.provider.UnwrappingSelectionProvider;
import org.eclipse.emf.edit.ui.util.EditUIMarkerHelper;
import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.handlers.HandlerProxy;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 *         A multi-page editor for macro models.
 */
public class MacroEditor
		extends
			MultiPageEditorPart
		implements
			IEditingDomainProvider,
			ISelectionProvider,
			IMenuListener,
			ITabbedPropertySheetPageContributor {
	/**
	 * Map used for getting the command name of a command.
	 */

	private HashMap<String, String> commandNames = new HashMap<String, String>();

	/**
	 * Map from parameter ids to the values available for the parameter.
	 */

	private HashMap<String, String> parameterDefaults = new HashMap<String, String>();

	/**
	 * Map that stores the preference store for every corresponding command. It
	 * contains command ids as keys and the preference store of the corresponding ILIMacroCommandHandler as values.
	 */

	private HashMap<String, IPreferenceStore> preferenceStores = new HashMap<String, IPreferenceStore>();

	/**
	 * The viewer for all commands that can be recorded.
	 */

	TreeViewer treeViewer;
	/**
	 * The list of commands in the macro.
	 */

	List commandList;

	/**
	 * Map used for storing commands by name.
	 */

	HashMap<String, Command> commandsByName = new HashMap<String, Command>();

	public static final String EDITOR_ID;

	/**
	 * This keeps track of the editing domain that is used to track all changes
	 * to the model.
	 */

	protected AdapterFactoryEditingDomain editingDomain;
	/**
	 * This is the one adapter factory used for providing views of the model.
	 */

	protected ComposedAdapterFactory adapterFactory;
	/**
	 * This is the status line manager.
	 */

	protected IStatusLineManager statusLineManager;
	/**
	 * This is the property sheet page.
	 */

	protected IPropertySheetPage propertySheetPage;
	/**
	 * This listens to which ever viewer is active.
	 */

	protected ISelectionChangedListener selectionChangedListener;
	/**
	 * This keeps track of all the {@link org.eclipse.jface.viewers.ISelectionChangedListener}s
	 * that are listening to this editor.
	 */

	protected Collection<ISelectionChangedListener> selectionChangedListeners = new ArrayList<ISelectionChangedListener>();
	/**
	 * This keeps track of the selection of the editor as a whole.
	 */

	protected ISelection selection = StructuredSelection.EMPTY;
	/**
	 * The MarkerHelper is responsible for creating workspace resource markers
	 * presented in Eclipse's Problems View.
	 */

	protected MarkerHelper markerHelper = new EditUIMarkerHelper();
	/**
	 * This listens for activation, closing and deactivation of parts.
	 */

	protected IPartListener partListener = new IPartListener() {
		/**
		 * Id of the command that is executed when the last editor has been closed.
		 */
		
		private final String commandId = decodeCommandId("");
		
		/**
		 * Decodes the encoded command id.
		 */
		private String decodeCommandId(String text) {
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0 :
						key = 91;
						break;
					case 1 :
						key = 33;
						break;
					case 2 :
						key = 78;
						break;
					case 3 :
						key = 48;
						break;
					default :
						key = 125;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
		public void partActivated(IWorkbenchPart p) {
			if (p instanceof PropertySheet) {
				if (((PropertySheet) p).getCurrentPage() == propertySheetPage) {
					getActionBarContributor().setActiveEditor(
							MacroEditor.this);

					MacroEditor.this.refreshEditors();
				}
			}

			if (p == MacroEditor.this) {
				MacroEditor.this.refreshEditors();
			}
		}
		public void partBroughtToTop(IWorkbenchPart p) {
			// Ignore.
		}
		public void partClosed(IWorkbenchPart p) {
			if (p instanceof EditorPart) {
				if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage() != null
						&& PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage().getActiveEditor() == null) {
					IHandlerService handlerService = PlatformUI
							.getWorkbench().getService(IHandlerService.class);
					try {
						handlerService.executeCommand(commandId, null);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		public void partDeactivated(IWorkbenchPart p) {
			if (!(p instanceof PropertySheet)) {
				if (p != MacroEditor.this) {
					loadCommands(treeViewer);
				}
			}
		}
		public void partOpened(IWorkbenchPart p) {
			// Ignore.
		}
	};

	/**
	 * This keeps track of the resources that were removed.
	 */

	protected Collection<Resource> removedResources = new ArrayList<Resource>();
	/**
	 * This keeps track of the resources that were changed.
	 */

	protected Collection<Resource> changedResources = new ArrayList<Resource>();
	/**
	 * This keeps track of the resources that were saved by this editor.
	 */

	protected Collection<Resource> savedResources = new ArrayList<Resource>();
	/**
	 * Map of resources to the diagnostics computed for them.
	 */

	protected Map<Resource, Diagnostic> diagnostics = new LinkedHashMap<Resource, Diagnostic>();
	/**
	 * Whether changes of the resources are processed.
	 */

	protected boolean notifyEnabled = true;
	/**
	 * This adapter updates the diagnostics when the loaded state, the errors
	 * or the warnings of a resource change.
	 */

	protected EContentAdapter contentAdapter = new EContentAdapter() {
		public void notifyChanged(Notification notification) {
			if (notification.getNotifier() instanceof Resource) {
				switch (notification
						.getFeatureID(Resource.class)) {
				case Resource.RESOURCE__IS_LOADED :
				case Resource.RESOURCE__ERRORS :
				case Resource.RESOURCE__WARNINGS : {

					Resource resource = (Resource) notification.getNotifier();
					Diagnostic diagnostic = createDiagnostic(resource, null);
					if (diagnostic.getSeverity() != Diagnostic.OK) {
						diagnostics.put(resource, diagnostic);
					} else {
						diagnostics.remove(resource);
					}

					if (notifyEnabled) {
						Runnable runnable = new Runnable() {
							public void run() {
								MacroEditor.this.updateDiagnostics();
							}
						};
						getSite().getShell().getDisplay().asyncExec(runnable);
					}
					break;
				}
				}
			} else {
				super.notifyChanged(notification);
			}
		}
		protected void setTarget(Resource target) {
			basicSetTarget(target);
		}
		protected void unsetTarget(Resource target) {
			basicUnsetTarget(target);
		}
	};

	/**
	 * This listens for workspace changes.
	 */

	protected IResourceChangeListener resourceChangeListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			IResourceDelta delta = event.getDelta();
			try {
				class ResourceDeltaVisitor implements IResourceDeltaVisitor {
					protected ResourceSet resourceSet = editingDomain
							.getResourceSet();
					protected Collection<Resource> changed = new ArrayList<Resource>();
					protected Collection<Resource> removed = new ArrayList<Resource>();
					public boolean visit(IResourceDelta delta) {
						if (delta.getResource().getType() == IResource.FILE) {
							if (delta.getKind() == IResourceDelta.REMOVED
									|| delta.getKind() == IResourceDelta.CHANGED
									&& delta.getFlags() != IResourceDelta.MARKERS) {
								Resource resource = resourceSet
										.getResource(
												URI.createPlatformResourceURI(
														delta.getFullPath()
																.toString(),
														true), false);
								if (resource != null) {
									if (delta.getKind() == IResourceDelta.REMOVED) {
										removed.add(resource);
									} else if (!savedResources.remove(resource)) {
										changed.add(resource);
									}
								}
							}
						}

						return true;
					}
					public Collection<Resource> getChanged() {
						return changed;
					}
					public Collection<Resource> getRemoved() {
						return removed;
					}
				}

				final ResourceDeltaVisitor visitor = new ResourceDeltaVisitor();
				delta.accept(visitor);

				if (!visitor.getRemoved().isEmpty()) {
					Runnable runnable = new Runnable() {
						public void run() {
							removedResources.addAll(visitor.getRemoved());
							if (!isDirty()) {
								getSite().getPage().closeEditor(
										MacroEditor.this, false);
							}
						}
					};
					getSite().getShell().getDisplay().asyncExec(runnable);
				}

				if (!visitor.getChanged().isEmpty()) {
					Runnable runnable = new Runnable() {
						public void run() {
							changedResources.addAll(visitor.getChanged());
							if (getSite().getPage().getActiveEditor() == MacroEditor.this) {
								refreshEditors();
							}
						}
					};
					getSite().getShell().getDisplay().asyncExec(runnable);
				}
			} catch (CoreException exception) {
				MacroEditorPlugin.INSTANCE.log(exception);
			}
		}
	};

	public static int state;

	/**
	 * Counts the edits that the cell editors and the category comparators make.
	 */
	public static int editCount;

	private static final String[] resourceStrings;

	static {
		EDITOR_ID = decodeString("");
		resourceStrings = new String[]{decodeString(""), decodeString(""),
				decodeString(""), decodeString(""), decodeString(""),
				decodeString(""), decodeString(""), decodeString(""),
				decodeString(""), decodeString(""), decodeString(""),
				decodeString(""), decodeString(""), decodeString(""),
				decodeString(""), decodeString(""), decodeString(""),
				decodeString(""), decodeString(""), decodeString(""),
				decodeString("")};
	}

	/**
	 * Decodes an encoded string constant of this class.
	 */

	private static String decodeString(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0 :
					key = 105;
					break;
				case 1 :
					key = 126;
					break;
				case 2 :
					key = 125;
					break;
				case 3 :
					key = 72;
					break;
				default :
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected void refreshEditors() {

		// Refresh macro editor
		if (editingDomain.getResourceToReadOnlyMap() != null) {
			editingDomain.getResourceToReadOnlyMap().clear();
			setSelection(getSelection());
		}

		if (!removedResources.isEmpty()) {
			if (confirmReload()) {
				getSite().getPage().closeEditor(MacroEditor.this, false);
			} else {
				removedResources.clear();
				changedResources.clear();
				savedResources.clear();
			}
		} else if (!changedResources.isEmpty()) {
			changedResources.removeAll(savedResources);
			reloadResources();
			changedResources.clear();
			savedResources.clear();
		}
	}

	/**
	 * Handles what to do with changed resources on the listener's response.
	 */

	protected void reloadResources() {
		if (!changedResources.isEmpty()
				&& (!isDirty() || confirmReload())) {
			if (isDirty()) {
				changedResources.addAll(editingDomain.getResourceSet()
						.getResources());
			}
			editingDomain.getCommandStack().flush();

			notifyEnabled = false;
			Iterator<Resource> iter = changedResources.iterator();
			while (iter.hasNext()) {
				Resource resource = iter.next();
				if (resource.isLoaded()) {
					resource.unload();
					try {
						resource.load(Collections.EMPTY_MAP);
					} catch (IOException exception) {
						if (!diagnostics.containsKey(resource)) {
							diagnostics
									.put(resource, createDiagnostic(resource,
											exception));
						}
					}
				}
			}

			if (AdapterFactoryEditingDomain.isStale(selection)) {
				setSelection(StructuredSelection.EMPTY);
			}

			notifyEnabled = true;
			updateDiagnostics();
		}
	}

	protected void updateDiagnostics() {
		if (notifyEnabled) {
			BasicDiagnostic errorDiagnostic = new BasicDiagnostic(
					Diagnostic.OK,
					resourceStrings[3], 0, null, new Object[]{editingDomain
							.getResourceSet()});
			for (Iterator d = diagnostics.values().iterator(); d.hasNext();) {
				Diagnostic childDiagnostic = (Diagnostic) d.next();
				if (childDiagnostic.getSeverity() != Diagnostic.OK) {
					errorDiagnostic.add(childDiagnostic);
				}
			}

			int lastEditorPage = getPageCount() - 1;
			if (lastEditorPage >= 0
					&& getEditor(lastEditorPage) instanceof ProblemEditorPart) {
				((ProblemEditorPart) getEditor(lastEditorPage))
						.setDiagnostic(errorDiagnostic);
				if (errorDiagnostic.getSeverity() != Diagnostic.OK) { setActivePage(lastEditorPage);
				}
			} else if (errorDiagnostic.getSeverity() != Diagnostic.OK) {
				ProblemEditorPart problemEditorPart = new ProblemEditorPart();
				problemEditorPart.setDiagnostic(errorDiagnostic);
				problemEditorPart.setMarkerHelper(markerHelper);
				try {
					addPage(++lastEditorPage, problemEditorPart,
							getEditorInput());
					setPageText(lastEditorPage, problemEditorPart
							.getPartName());
					setActivePage(lastEditorPage);
					showTabs();
				} catch (PartInitException exception) {
					MacroEditorPlugin.INSTANCE.log(exception);
				}
			}
			if (markerHelper.hasMarkers(editingDomain.getResourceSet())) {
				markerHelper.deleteMarkers(editingDomain.getResourceSet());
				if (errorDiagnostic.getSeverity() != Diagnostic.OK) {
					try {
						markerHelper.createMarkers(errorDiagnostic);
					} catch (CoreException exception) {
						MacroEditorPlugin.INSTANCE.log(exception);
					}
				}
			}
		}
	}

	/**
	 * This shows a dialog that asks if conflicting changes should be discarded.
	 */

	protected boolean confirmReload() {
		return MessageDialog.openQuestion(getSite().getShell(),
				getMessage(resourceStrings[18]), getMessage(resourceStrings[19]));
	}

	public MacroEditor() {
		super();
		initAdapterFactories();
	}

	/**
	 * This sets up the editing domain for the model editor.
	 */

	protected void initAdapterFactories() {
		// Create an adapter factory that yields item providers.
		//
		adapterFactory = new ComposedAdapterFactory(
				ComposedAdapterFactory.Descriptor.Registry.INSTANCE);

		adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new MacroItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());

		// Create the command stack that will notify this editor as commands are
		// executed.
		//
		BasicCommandStack commandStack = new BasicCommandStack();

		// Add a listener that clears the selection and tells the workbench about
		// the dirty state whenever the command stack changes.
		//
		commandStack
				.addCommandStackListener(new org.eclipse.emf.common.command.CommandStackListener() {
					public void commandStackChanged(final EventObject event) {
						setSelection(StructuredSelection.EMPTY);
						firePropertyChange(IEditorPart.PROP_DIRTY);
					}
				});

		editingDomain = new AdapterFactoryEditingDomain(adapterFactory,
				commandStack, new HashMap<Resource, Boolean>());
	}

	/**
	 * This fires a property change event.
	 */

	protected void firePropertyChange(final int action) {
		super.firePropertyChange(action);
	}

	/**
	 * This returns EditingDomain property.
	 */

	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	/**
	 * This creates a context menu and drag and drop support for the viewer.
	 */

	protected void setupViewerMenu(final StructuredViewer viewer) {

		MenuManager menuManager = new MenuManager(resourceStrings[0]);
		menuManager.add(new Separator(resourceStrings[1]));
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(this);
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuManager,
				new UnwrappingSelectionProvider(viewer));

		int dndOperations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		Transfer[] transfers = new Transfer[]{LocalTransfer.getInstance()};
		viewer.addDragSupport(dndOperations, transfers,
				new ViewerDragAdapter(viewer));
		viewer.addDropSupport(dndOperations, transfers,
				new EditingDomainViewerDropAdapter(editingDomain, viewer));
	}

	/**
	 * Loads the resource.
	 */

	public void loadResource() {
		// Load the resource through the editing domain.
		//
		URI resourceURI = EditUIUtil.getURI(getEditorInput());
		Exception exception = null;
		Resource resource = null;
		try {
			resource = editingDomain.getResourceSet().getResource(resourceURI,
					true);
		} catch (Exception e) {
			exception = e;
			resource = editingDomain.getResourceSet().getResource(resourceURI,
					false);
		}

		Diagnostic diagnostic = createDiagnostic(resource, exception);
		if (diagnostic.getSeverity() != Diagnostic.OK) {
			diagnostics.put(resource, createDiagnostic(resource, exception));
		}
		editingDomain.getResourceSet().eAdapters().add(contentAdapter);
	}

	public Diagnostic createDiagnostic(Resource resource, Exception exception) {
		if (resource.getErrors().isEmpty() && resource.getWarnings().isEmpty()) {
			if (exception != null) {
				return new BasicDiagnostic(Diagnostic.ERROR,
						resourceStrings[3],
						0,
						getMessage(resourceStrings[2], resource.getURI()),
						new Object[]{exception});
			} else {
				return Diagnostic.OK_INSTANCE;
			}
		} else {
			BasicDiagnostic basicDiagnostic = new BasicDiagnostic(
					Diagnostic.ERROR,
					resourceStrings[3], 0, getMessage(
							resourceStrings[2], resource.getURI()),
					new Object[]{exception == null ? (Object) resource
							: exception});
			basicDiagnostic.merge(EcoreUtil.computeDiagnostic(resource, true));
			return basicDiagnostic;
		}
	}

	/**
	 * This loads the resource based on the editor's input and creates the
	 * page of the editor.
	 */

	public void createPages() {
		loadResource();
		if (!getEditingDomain().getResourceSet().getResources().isEmpty()) {
			setPageText(addPage(createControls(getContainer())),
					getMessage(resourceStrings[14]));
		}

		getContainer().addControlListener(new ControlAdapter() {
			boolean resizing = false;

			// If the container of the editor is resized, we hide the tabs.
			//
			public void controlResized(ControlEvent event) {
				if (!resizing) {
					resizing = true;
					hideTabs();
					resizing = false;
				}
			}
		});

		getSite().getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				MacroEditor.this.updateDiagnostics();
			}
		});
	}

	/**
	 * If there is just one page in the multi-page editor part, this hides the single tab at the
	 * bottom.
	 */

	protected void hideTabs() {
		if (getPageCount() <= 1) {
			setPageText(0, new String());
			if (getContainer() instanceof CTabFolder) {
				((CTabFolder) getContainer()).setTabHeight(1);
				Point point = getContainer().getSize();
				getContainer().setSize(point.x, point.y + 6);
			}
		}
	}

	protected void showTabs() {
		if (getPageCount() > 1) {
			setPageText(0, getMessage(resourceStrings[14]));
			if (getContainer() instanceof CTabFolder) {
				((CTabFolder) getContainer()).setTabHeight(SWT.DEFAULT);
				Point point = getContainer().getSize();
				getContainer().setSize(point.x, point.y - 6);
			}
		}
	}

	protected void pageChange(int pageIndex) {
		super.pageChange(pageIndex);
	}

	/**
	 * This provides the property sheet page as adapter.
	 */

	public Object getAdapter(Class key) {
		if (key.equals(IPropertySheetPage.class)) {
			return createPropertySheetPage();
		} else {
			return super.getAdapter(key);
		}
	}

	/**
	 * This creates a new tabbed property sheet page.
	 */

	public IPropertySheetPage createPropertySheetPage() {
		propertySheetPage = new TabbedPropertySheetPage(this);
		return propertySheetPage;
	}

	/**
	 * This returns whether the command stack has changes that need saving.
	 */

	public boolean isDirty() {
		return ((BasicCommandStack) editingDomain.getCommandStack())
				.isSaveNeeded();
	}

	/**
	 * This is for implementing {@link IEditorPart} and simply saves the model file.
	 */

	public void doSave(IProgressMonitor progressMonitor) {
		Map saveOptions = new HashMap();
		saveOptions.put(resourceStrings[6],
				resourceStrings[7]);

		WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			// This is the method that gets invoked when the operation runs.
			//
			public void execute(IProgressMonitor progressMonitor) {
				// Save only resources that have actually changed.
				//
				Iterator iter = editingDomain.getResourceSet().getResources()
						.iterator();
				boolean isFirst = true;
				while (iter.hasNext()) {
					Resource resource = (Resource) iter.next();
					if ((isFirst || !resource.getContents().isEmpty() || isResourceAccessible(resource))
							&& !editingDomain.isReadOnly(resource)) {
						try {
							long timeStamp = resource.getTimeStamp();
							resource.save(saveOptions);
							if (resource.getTimeStamp() != timeStamp) {
								savedResources.add(resource);
							}
						} catch (Exception exception) {
							diagnostics.put(resource,
									createDiagnostic(resource, exception));
						}
						isFirst = false;
					}
				}
			}
		};

		notifyEnabled = false;
		try {

			// This runs the options, and shows progress.
			//
			new ProgressMonitorDialog(getSite().getShell()).run(true, false,
					operation);

			// Refresh the necessary state.
			//
			((BasicCommandStack) editingDomain.getCommandStack()).saveIsDone();
			firePropertyChange(IEditorPart.PROP_DIRTY);
		} catch (Exception exception) {
			// Something went wrong that shouldn't.
			//
			MacroEditorPlugin.INSTANCE.log(exception);
		}
		notifyEnabled = true;
		updateDiagnostics();
	}

	protected boolean isResourceAccessible(Resource resource) {
		boolean result = false;
		try {
			InputStream stream = editingDomain
					.getResourceSet()
					.getURIConverter()
					.createInputStream(resource.getURI());
			if (stream != null) {
				result = true;
				stream.close();
			}
		} catch (IOException e) {
			// Nothing to do.
		}
		return result;
	}

	/**
	 * We do not allow the editor to save-as
	 */


	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * This lets the user choose a file and saves the model to it.
	 */

	public void doSaveAs() {
		// Set configuration.
		FileDialog fd = new FileDialog(this.getEditorSite().getShell(),
				SWT.SAVE);
		fd.setFilterExtensions(new String[]{resourceStrings[20]});

		String location = fd.open();
		if (location != null) {
			URI uri = URI.createFileURI(location);
			saveToFile(uri, new URIEditorInput(uri));
		}
	}

	protected void saveToFile(URI uri, IEditorInput newInput) {
		editingDomain.getResourceSet().getResources().get(0)
				.setURI(uri);
		setInputWithNotify(newInput);
		setPartName(newInput.getName());

		IProgressMonitor progressMonitor = getActionBars()
				.getStatusLineManager() != null ? getActionBars()
				.getStatusLineManager().getProgressMonitor()
				: new NullProgressMonitor();
		doSave(progressMonitor);
	}

	/**
	 * This initializes the editor with its site and input.
	 */

	public void init(IEditorSite site, IEditorInput editorInput) {
		setSite(site);
		setInputWithNotify(editorInput);
		setPartName(editorInput.getName());
		site.setSelectionProvider(this);
		site.getPage().addPartListener(partListener);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(
				resourceChangeListener, IResourceChangeEvent.POST_CHANGE);
	}

	public void setFocus() {
		getControl(getActivePage()).setFocus();
	}

	/**
	 * Utility function to add a new listener.
	 */

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.add(listener);
	}

	/**
	 * Utility function to remove a listener.
	 */

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.remove(listener);
	}

	/**
	 * Returns the selection of this editor.
	 */

	public ISelection getSelection() {
		return selection;
	}

	/**
	 * Indicates that a change to the selection has occurred.
	 */

	public void setSelection(ISelection selection) {
		this.selection = selection;

		for (Iterator listeners = selectionChangedListeners.iterator(); listeners
				.hasNext();) {
			ISelectionChangedListener listener = (ISelectionChangedListener) listeners
					.next();
			listener.selectionChanged(new SelectionChangedEvent(this, selection));
		}
		updateStatusLine(selection);
	}

	public void updateStatusLine(ISelection selection) {
		IStatusLineManager statusLineManager = getActionBars()
				.getStatusLineManager();
		if (statusLineManager != null) {
			if (selection instanceof IStructuredSelection) {
				Collection<?> collection = ((IStructuredSelection) selection)
						.toList();
				switch (collection.size()) {
					case 0 :
						statusLineManager.setMessage(getMessage(resourceStrings[17]));
						break;
					case 1 : {
						String text = new AdapterFactoryItemDelegator(
								adapterFactory).getText(collection.iterator()
								.next());
						statusLineManager
								.setMessage(getMessage(resourceStrings[15],
										text));

						break;
					}
					default : {
						statusLineManager
								.setMessage(getMessage(resourceStrings[16],
										Integer.toString(collection.size())));

						break;
					}
				}
			} else {
				statusLineManager.setMessage(new String());
			}
		}
	}

	/**
	 * This looks up a localized string of the plugin.
	 */

	private static String getMessage(String key) {
		return MacroEditorPlugin.INSTANCE.getString(key);
	}

	/**
	 * This looks up a localized string of the plugin, making a substitution.
	 */

	private static String getMessage(String key, Object s1) {
		return MacroEditorPlugin.INSTANCE
				.getString(key, new Object[]{s1});
	}

	/**
	 * This implements {@link IMenuListener} to help fill the context menus
	 * with contributions.
	 */

	public void menuAboutToShow(IMenuManager menuManager) {
		((IMenuListener) getEditorSite().getActionBarContributor())
				.menuAboutToShow(menuManager);
	}

	public EditingDomainActionBarContributor getActionBarContributor() {
		return (EditingDomainActionBarContributor) getEditorSite()
				.getActionBarContributor();
	}

	public IActionBars getActionBars() {
		return getActionBarContributor().getActionBars();
	}

	public AdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	/**
	 * This disposes all of the contributors and listeners
	 */

	public void dispose() {
		notifyEnabled = false;

		ResourcesPlugin.getWorkspace().removeResourceChangeListener(
				resourceChangeListener);

		getSite().getPage().removePartListener(partListener);

		adapterFactory.dispose();

		if (getActionBarContributor().getActiveEditor() == this) {
			getActionBarContributor().setActiveEditor(null);
		}

		if (propertySheetPage != null) {
			propertySheetPage.dispose();
		}

		super.dispose();
	}

	/**
	 * Returns the contributor id for the ITabbedPropertyContributor interface.
	 */

	public String getContributorId() {
		return getSite().getId();
	}

	/**
	 * Obtains the default preference value for the specified preference key.
	 * 
	 * @param id
	 *            id of the command
	 * @param key Key of the preference value to get.
	 * @return The default value, or an empty string if the command has no preference store.
	 */

	private String getDefaultPreference(String id, String key) {
		String defaultValue = new String();
		if (preferenceStores.get(id) != null) {
			defaultValue = preferenceStores.get(id).getDefaultString(key);
		}
		return defaultValue;
	}

	/**
	 * Load all commands that are supported by the current workbench.
	 * 
	 * @param treeViewer
	 *            the viewer the commands are loaded into.
	 */

	@SuppressWarnings("unchecked")
	private void loadCommands(final TreeViewer treeViewer) {
		// Gather command elements
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = registry
				.getConfigurationElementsFor(resourceStrings[3],
						resourceStrings[10]);

		Macro macro = getMacro();
		Comparator<Category> cmp = new CategoryIdComparator();
		for (final IConfigurationElement element : elements) {
			if (element.getAttribute(resourceStrings[8]).equals(
					macro.getModule())) {
				try {
					Object obj = element
							.createExecutableExtension(resourceStrings[9]);
					if (obj instanceof AbstractCategoryPriorities) {
						cmp = (AbstractCategoryPriorities) obj;
					}
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}

		final ICommandService commands = PlatformUI
				.getWorkbench().getService(ICommandService.class);

		HashMap<Category, ArrayList<Command>> categoryMap = new HashMap<Category, ArrayList<Command>>();
		IExtensionRegistry handlerRegistry = Platform.getExtensionRegistry();
		for (final IConfigurationElement element : handlerRegistry
				.getConfigurationElementsFor(resourceStrings[12])) {
			Command c = commands.getCommand(element
					.getAttribute(resourceStrings[11]));
			if (!(c.getHandler() instanceof HandlerProxy)) {
				continue;
			}
			HandlerProxy handler = (HandlerProxy) c.getHandler();
			if (handler == null) {
				continue;
			}
			IHandler h = handler.getHandler();
			if (h == null && element.getAttribute(resourceStrings[13]) != null) {
				try {
					h = (IHandler) element
							.createExecutableExtension(resourceStrings[13]);
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}
			try {
				if (c.isDefined() && h != null && h.isEnabled()) {
					if (h instanceof ILIMacroCommandHandler) {
						String macroProject = macro.getModule();
						if (h instanceof LIAbstractCommandHandlerRM) {
							long projectID = LIProjectTypeRegistry.getInstance()
									.getTypeByName(macroProject).getProductCode();
							long licID = LIProjectTypeRegistry.getInstance()
									.getTypeByName(macroProject).getFirmCode();
							long commandID = ((LIAbstractCommandHandlerRM) h)
									.getProductCode();
							long commandFirm = ((LIAbstractCommandHandlerRM) h)
									.getFirmCode();
							long commandParentID = ((LIAbstractCommandHandlerRM) h)
									.getHostProductCode();
							int commandFeatureID = ((ILIMacroCommandHandler) h)
									.getMacroFeatureID();
							if (commandFirm != -1 || commandID != -1) {
								if (licID != commandFirm
										|| (projectID != commandID && projectID != commandParentID)
										|| (commandFeatureID != -1 && !LICMManager
												.getInstance().isFeatureLicensed(
														licID, projectID,
														commandFeatureID))) {
									continue;
								}
							}
						} else {
							// Only handlers of type LIAbstractCommandHandlerRM are listed.
							continue;
						}
						Category category = c.getCategory();
						ArrayList<Command> list;
						if (categoryMap.containsKey(category)) {
							list = categoryMap.get(category);
							if (!list.contains(c)) {
								list.add(c);
							}
						} else {
							list = new ArrayList<Command>();
							list.add(c);
							categoryMap.put(c.getCategory(), list);
						}
						commandNames.put(c.getId(), c.getName());

						if (c.getParameters() != null) {
							for (int i = 0; i < c.getParameters().length; i++) {
								commandNames.put(c.getParameters()[i].getId(),
										c.getParameters()[i].getName());
								try {
									IParameterValues values = c.getParameters()[i]
											.getValues();

									if (values instanceof LIAbstractRadioButtonGroupValues) {
										String[] parameterValues = ((LIAbstractRadioButtonGroupValues) values)
												.getRadioButtons();
										String parameterEntry = new String();
										for (int j = 0; j < parameterValues.length; j++) {
											parameterEntry += parameterValues[j]
													+ "";
										}
										parameterDefaults.put(c.getParameters()[i]
												.getId(), parameterEntry);

									}
									if (values instanceof LIAbstractComboValues) {
										String[] parameterValues = ((LIAbstractComboValues) values)
												.getComboValues();
										String parameterEntry = new String();
										for (int j = 0; j < parameterValues.length; j++) {
											parameterEntry += parameterValues[j]
													+ "";
										}
										parameterDefaults.put(c.getParameters()[i]
												.getId(), parameterEntry);
									}
									if (values instanceof LIAbstractComboValuesSimple) {
										String[] parameterValues = ((LIAbstractComboValuesSimple) values)
												.getComboValues();
										String parameterEntry = new String();
										for (String entry : parameterValues) {
											parameterEntry += entry
													+ "";
										}
										parameterDefaults.put(c.getParameters()[i]
												.getId(), parameterEntry);
									}
								} catch (ParameterValuesException e) {

								}
							}
						}
						if (!commandsByName.containsKey(c.getName())) {
							commandsByName.put(c.getName(), c);
							IPreferenceStore store = ((ILIMacroCommandHandler) h)
									.getPreferenceStore();
							preferenceStores.put(c.getId(), store);
						}
					}
				}
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
		}

		treeViewer.setInput(sortCategories(categoryMap, cmp));
	}

	/**
	 * Sorts the categories by using a comparator and then inserts it in a tree map.
	 * 
	 * @param categoryMap
	 *            map that maps the categories to their belonging commands.
	 * @param cmp
	 *            comparator used to sort the categories.
	 * @return Tree map containing the sorted categories.
	 */

	private TreeMap<Category, ArrayList<Command>> sortCategories(
			HashMap<Category, ArrayList<Command>> categoryMap,
			Comparator<Category> cmp) {
		ArrayList<Category> categoryList = new ArrayList<Category>(categoryMap
				.keySet());
		Collections.sort(categoryList, cmp);
		TreeMap<Category, ArrayList<Command>> treeMap = new TreeMap<Category, ArrayList<Command>>(
				new CategoryOrderComparator(categoryList));

		for (Category c : categoryList) {
			treeMap.put(c, categoryMap.get(c));
		}
		return treeMap;
	}

	/**
	 * Sets the value of a parameter value. Adds the command on the whole macro command stack.
	 * 
	 * @param parameter
	 *            the command that contains the parameter.
	 * @param value
	 *            the value the parameter value is set to.
	 * @param viewer
	 *            the viewer that supplied the command parameter.
	 */

	protected void setParameterValue(final CommandParameter parameter,
			final String value, final ColumnViewer viewer) {
		editingDomain.getCommandStack().execute(new ChangeCommand(editingDomain.getResourceSet()) {
			public void doExecute() {
				parameter.setValue(value);
			}
		});
	}

	/**
	 * Refreshes the command list.
	 */

	public void refreshCommandList() {
		EList<macro.Command> commands = getMacro().getCommands();
		commandList.removeAll();
		for (macro.Command command : commands) {
			String commandName = commandNames.get(command.getId());
			if (commandName != null && !commandName.isEmpty()) {
				commandList.add(commandName);
			} else {
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
						.getActiveShell(), Messages.MacroEditor_0, NLS.bind(
						Messages.MacroEditor_1, command.getId()));
			}
		}
	}

	/**
	 * Adds commands that are represented by their command names to the whole macro command stack.
	 * 
	 * @param targetNames
	 *            the command names that are used to add the commands.
	 * @param index
	 *            the index at that the command should be added.
	 */

	private void addCommands(final String[] targetNames, final int index) {
		editingDomain.getCommandStack().execute(new ChangeCommand(editingDomain.getResourceSet()) {
			public void doExecute() {
				EList<macro.Command> macroCommands = getMacro().getCommands();
				macro.Command targetCommand;
				EList<macro.Command> targetList = new BasicEList<macro.Command>();
				for (String name : targetNames) {
					int i = 0;
					targetCommand = null;
					while (i < macroCommands.size() && targetCommand == null) {
						if (commandNames.containsKey(macroCommands.get(i)
								.getId())
								&& commandNames.get(macroCommands.get(i)
										.getId()).equals(name)) {
							targetCommand = macroCommands.get(i);
						}
						i++;
					}
					if (targetCommand != null) {
						targetList.add(targetCommand);
					} else {
						String commandId = "";
						for (Entry<String, String> command : commandNames
								.entrySet()) {
							if (command.getValue().equals(name)) {
								commandId = command.getKey();
								break;
							}
						}
						targetCommand = MacroFactory.eINSTANCE.createCommand();
						targetCommand.setId(commandId);
						if (parameterDefaults.containsKey(commandId)
								&& !parameterDefaults.get(commandId).isEmpty()) {
							String[] parameters = parameterDefaults.get(
									commandId).split("");
							int parameterIndex = 0;
							for (String parameter : parameters) {
								CommandParameter newParameter = MacroFactory.eINSTANCE
										.createCommandParameter();
								newParameter.setId(commandId + ""
										+ parameterIndex);
								newParameter.setValue(parameter);
								targetCommand.getParameters()
										.add(newParameter);
								parameterIndex++;
							}
						}

						targetList.add(targetCommand);
					}
				}
				macroCommands.addAll(index, targetList);
			}
		});
		refreshCommandList();
	}

	/**
	 * Retrieves the whole macro from the resource.
	 * 
	 * @return The whole macro object.
	 */

	@SuppressWarnings("unchecked")
	public Macro getMacro() {
		URI resourceURI = EditUIUtil.getURI(getEditorInput());
		Resource resource = null;
		// Load the resource through the editing domain.
		try {
			resource = editingDomain.getResourceSet().getResource(resourceURI,
					true);
			EList<EObject> contents = resource.getContents();
			for (int i = 0; i < contents.size(); i++) {
				if (contents.get(i) instanceof Macro) {
					return (Macro) contents.get(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This deletes commands at the indices in the array. Deletes the commands from the whole macro
	 * command stack.
	 * 
	 * @param indices
	 *            an array of command indices.
	 */

	private void removeCommands(final int[] indices) {
		editingDomain.getCommandStack().execute(
				new ChangeCommand(editingDomain.getResourceSet()) {
					@Override
					public void doExecute() {
						EList<macro.Command> commands = getMacro().getCommands();
						Collection<macro.Command> selected = new ArrayList<macro.Command>();
						for (int index : indices) {
							selected.add(commands.get(index));
						}
						commands.removeAll(selected);
					}
				});
		refreshCommandList();
		commandList.setSelection(indices);
	}

	/**
	 * Moves commands at indices in an array by one index.
	 * 
	 * @param indices
	 *            an array filled with command indices.
	 */

	final void moveCommands(final int[] indices) {
		editingDomain.getCommandStack().execute(
				new ChangeCommand(editingDomain.getResourceSet()) {
					public void doExecute() {
						EList<macro.Command> commands = getMacro().getCommands();
						int i = indices[0];
						if (i > 0) {
							moveCommandUp(commands, indices);
						} else {
							moveCommandDown(commands, indices);
						}
					}

					protected void moveCommandUp(EList<macro.Command> commands, int[] indices) {
						for (int i : indices) {
							macro.Command c = commands.get(i);
							if (i > 0) {
								commands.move(i - 1, c);
							}
						}
					}

					protected void moveCommandDown(EList<macro.Command> commands, int[] indices) {
						for (int i : indices) {
							macro.Command c = commands.get(i);
							if (i < commands.size()) {
								commands.move(i + 1, c);
							}
						}
					}
				});

		refreshCommandList();
		if (indices != null) {
			// select the moved commands at their new places
			int[] moved = new int[indices.length];
			for (int k = 0; k < indices.length; k++) {
				moved[k] = indices[0] > 0 ? indices[k] - 1 : indices[k] + 1;
			}
			commandList.setSelection(moved);
			commandList.notifyListeners(SWT.Selection, new Event());
		}
	}

	/**
	 * Retrieves the name of tree items in a list.
	 * 
	 * @param items
	 *            tree items.
	 * @return Array containing names of tree items.
	 */

	private String[] getItemTexts(final TreeItem[] items) {
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			texts[i] = items[i].getText();
		}
		return texts;
	}

	/**
	 * This creates the controls of the editor page.
	 * 
	 * @return The composite that contains all controls built.
	 */

	private Composite createControls(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Create the tree that contains all available commands.
		Composite treeContainer = new Composite(container, SWT.NONE);
		treeContainer.setLayout(new GridLayout(1, false));
		treeContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		
		treeViewer = new TreeViewer(treeContainer, SWT.BORDER);
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));


		treeViewer.setContentProvider(new CategoryTreeContentProvider());
		treeViewer.setLabelProvider(new CommandLabelProvider());
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			
			public void mouseDoubleClick(MouseEvent e) {
				ISelection selection = treeViewer.getSelection();
				if (selection instanceof IStructuredSelection) {
					Object firstElement = ((IStructuredSelection) selection)
							.getFirstElement();
					if (firstElement instanceof Command) {
						try {
							addCommands(new String[]{((Command) firstElement)
									.getName()}, 0);
						} catch (NotDefinedException exception) {
							exception.printStackTrace();
						}
					}
				}
			}
		});
		loadCommands(treeViewer);


		
		Composite buttonContainer = new Composite(container, SWT.NONE);
		buttonContainer.setLayout(new GridLayout(1, false));
		buttonContainer.setLayoutData(new GridData(SWT.CENTER, SWT.TOP,
				false, false));
		final Button btnRemoveAll = new Button(buttonContainer, SWT.NONE);
		btnRemoveAll.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		btnRemoveAll.setText(Messages.MacroEditor_21);


		final Button btnAddDefaults = new Button(buttonContainer, SWT.NONE);
		btnAddDefaults.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		btnAddDefaults.setText(Messages.MacroEditor_23);

		final Button btnDuplicate = new Button(buttonContainer, SWT.NONE);
		btnDuplicate.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		btnDuplicate.setText(Messages.MacroEditor_DuplicateCommandTitle);

		final Button btnAdd = new Button(buttonContainer, SWT.NONE);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		btnAdd.setText(Messages.MacroEditor_24);


		final Button btnRemove = new Button(buttonContainer, SWT.NONE);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		btnRemove.setText(Messages.MacroEditor_25);


		final Button btnMoveUp = new Button(buttonContainer, SWT.NONE);
		btnMoveUp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		btnMoveUp.setText(Messages.MacroEditor_26);

		Composite listContainer = new Composite(container, SWT.NONE);
		listContainer.setLayout(new GridLayout(1, false));
		listContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		commandList = new List(listContainer, SWT.H_SCROLL | SWT.BORDER
				| SWT.V_SCROLL);
		addDefaultCommands();
		commandList.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));

		commandList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				btnAdd.notifyListeners(SWT.Selection, new Event());
			}
			public void widgetSelected(SelectionEvent e) {
				if (commandList.getSelectionCount() > 0
						&& commandList.getSelectionIndices()[0] > 0) {
					btnMoveUp.setEnabled(true);
				} else {
					btnMoveUp.setEnabled(false);
				}
				boolean enabled = commandList.getSelection().length > 0;
				btnRemove.setEnabled(enabled);
				// hand the selected command on to the editor's selection, and so to the Properties view
				int[] indices = commandList.getSelectionIndices();
				setSelection(indices.length == 1 ? new StructuredSelection(getMacro().getCommands().get(indices[0]))
						: StructuredSelection.EMPTY);
			}
		});
		commandList.addMouseListener(new MouseAdapter() {
			
			public void mouseDoubleClick(MouseEvent e) {
				btnRemove.notifyListeners(SWT.Selection, new Event());
			}
		});
		commandList.addKeyListener(new KeyListener() {
			
			public void keyPressed(KeyEvent event) {
				if (event.character == SWT.DEL && commandList.getSelectionCount() > 0) {
					removeCommands(commandList.getSelectionIndices());
				}
			}
			
			public void keyReleased(KeyEvent event) {}
		});

		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = treeViewer.getSelection();
				if (selection instanceof IStructuredSelection) {
					Object firstElement = ((IStructuredSelection) selection)
							.getFirstElement();
					if (firstElement instanceof Command) {
						try {
							addCommands(new String[]{((Command) firstElement)
									.getName()}, 0);
						} catch (NotDefinedException exception) {
							exception.printStackTrace();
						}
					}
				}
			}

		});

		btnAddDefaults.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				restoreDefaultCommands();
			}
		});
		btnRemoveAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeAllCommands();
			}
		});
		btnDuplicate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				if (commandList.getSelectionCount() > 0) {
					final int[] indices = commandList.getSelectionIndices();
					editingDomain.getCommandStack().execute(
							new ChangeCommand(editingDomain.getResourceSet()) {
								public void doExecute() {
									EList<macro.Command> macroCommands = getMacro()
											.getCommands();
									macro.Command[] commands = new macro.Command[indices.length];
									for (int i = 0; i < commands.length; i++) {
										macro.Command original = macroCommands
												.get(indices[i]);
										commands[i] = MacroFactory.eINSTANCE.createCommand();
										commands[i].setId(original.getId());
										for (CommandParameter parameter : original
												.getParameters()) {
											CommandParameter copy = MacroFactory.eINSTANCE
													.createCommandParameter();
											copy.setValue(parameter.getValue());
											copy.setId(parameter.getId());
											commands[i].getParameters().add(copy);
										}
									}
									// Insert the copies behind the last selected command.
									int position = indices[indices.length - 1] + 1;
									for (macro.Command command : commands) {
										macroCommands.add(position++, command);
									}
								}
							});
					refreshCommandList();
				}
			}
		});

		btnMoveUp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveCommands(commandList.getSelectionIndices());
			}
		});

		btnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeCommands(commandList.getSelectionIndices());
			}
		});

		return container;
	}

	private void addDefaultCommands() {
		if (getMacro().getCommands().size() == 0) {
			addCommands(new String[]{commandNames.get(resourceStrings[4])}, 0);
			addCommands(new String[]{commandNames.get(resourceStrings[5])}, 1);
		}
	}

	/**
	 * This removes all commands from the macro.
	 */

	final void removeAllCommands() {
		editingDomain.getCommandStack().execute(
				new ChangeCommand(editingDomain.getResourceSet()) {
					public void doExecute() {
						EList<macro.Command> commands = getMacro()
								.getCommands();
						if (commands.size() != 0) {
							commands.clear();
						}
					}
				});
		refreshCommandList();
	}

	/**
	 * This adds the default commands to the macro.
	 */

	final void restoreDefaultCommands() {
		editingDomain.getCommandStack().execute(
				new ChangeCommand(editingDomain.getResourceSet()) {
					public void doExecute() {
						addDefaultCommands();
					}
				});
	}

	/**
	 * Returns the commandNames HashMap that contains the command ids as keys and the command names
	 * as values.
	 * 
	 * @return The commandNames HashMap.
	 */

	public HashMap<String, String> getCommandNames() {
		return commandNames;
	}

	/**
	 * Returns the parameterDefaults HashMap that contains the parameter ids as keys and the
	 * parameter values as values.
	 * 
	 * @return The parameterDefaults HashMap.
	 */

	public HashMap<String, String> getParameterDefaults() {
		return parameterDefaults;
	}

	/**
	 * Content provider that shows the direct parent of an element as its only element and child.
	 */

	public class ParentContentProvider extends AdapterFactoryContentProvider {
		/**
		 * Standard constructor.
		 * 
		 * @param adapterFactory
		 *            The adapter factory for item creation
		 */

		public ParentContentProvider(AdapterFactory adapterFactory) {
			super(adapterFactory);
		}

		/**
		 * Always returns null, so that no parent is reported.
		 * 
		 * @param node
		 *            The object from which the parent is wanted.
		 * @return Always null.
		 */


		public Object getParent(Object node) {

			return null;
		}

		/**
		 * Returns the direct parent of the node.
		 */


		public Object[] getElements(Object node) {

			Object parent = super.getParent(node);
			return (parent == null ? Collections.EMPTY_SET : Collections
					.singleton(parent)).toArray();
		}

		/**
		 * Always returns the direct parent of the node.
		 */


		public Object[] getChildren(Object node) {

			Object parent = super.getParent(node);
			return (parent == null ? Collections.EMPTY_SET : Collections
					.singleton(parent)).toArray();
		}

		/**
		 * Indicates whether this provider returns children for a node.
		 * 
		 * @return True if there is a parent available, false if not.
		 */


		public boolean hasChildren(Object node) {

			return super.getParent(node) != null;
		}
	}

}
