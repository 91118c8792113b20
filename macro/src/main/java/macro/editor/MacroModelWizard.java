/*
 * Implements a new-model wizard for the workbench. init stores the workbench and selection.
 * addPages builds a file-naming page and then a page for picking the root class and save format.
 * performFinish creates the chosen root object, saves it to the named file inside a workspace
 * operation, reveals the file in the active view and opens an editor on it. Resource keys and page
 * ids are held as masked character data, which static initializers turn into text by XOR with a
 * repeating five-value key.
 */
package macro.editor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import macro.MacroFactory;
import macro.MacroPackage;
import macro.provider.MacroEditPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * This is a simple wizard for creating a new model file.
 */
public class MacroModelWizard extends Wizard implements INewWizard {
	/**
	 * This is the list of file extensions.
	 */
	public static final List<String> fileExtensions;

	/**
	 * This is the label for the list of extensions.
	 */
	public static final String extensionLabel;

	/**
	 * Decoded keys indexed by position: init uses entries 7 and 8, performFinish uses entry 6, and
	 * addPages uses entries 0 to 5 as page ids or resource keys.
	 */
	private static final String[] strings;

	// String constants are stored masked and decoded when the class is loaded.
	static {
		// Each entry goes through unmask before decode, because unmask changes the first character
		// of a one-character string before the five-value XOR is applied.
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(unmask(encoded[index]));
		}
		strings = decoded;
		// The extension list is a resource string split by a separator decoded the same way, and
		// it is wrapped unmodifiable. addPages takes element 0 as the default extension, so the
		// list needs at least one element.
		fileExtensions = Collections.unmodifiableList(Arrays.asList(
				MacroEditorPlugin.INSTANCE.getString(decode(unmask(""))).split(decode(unmask("")))));
		// replaceAll treats its first argument as a regular expression. The resulting label is
		// only used to fill the error message in NewModelFilePage.validatePage.
		extensionLabel = MacroEditorPlugin.INSTANCE.getString(decode(unmask("")))
				.replaceAll(decode(unmask("")), decode(unmask("")));
	}

	/**
	 * Set in the constructor together with macroFactory, and used to list classifiers and to
	 * create the root object.
	 */
	protected MacroPackage macroPackage;

	protected MacroFactory macroFactory;

	/**
	 * Created in addPages, so getModelFile and performFinish depend on addPages having run first.
	 */
	protected NewModelFilePage filePage;

	/**
	 * Also created in addPages; createModelObject and the save step read the user's choices from
	 * it.
	 */
	protected ModelSelectionPage selectionPage;

	/**
	 * Stored by init and may be null; addPages checks for null and empty before using it.
	 */
	protected IStructuredSelection selection;

	protected IWorkbench workbench;

	/**
	 * This caches an instance of the model package and its factory.
	 */
	public MacroModelWizard() {
		super();
		// The package singleton provides both the classifier list and the factory used to
		// instantiate the root.
		macroPackage = MacroPackage.eINSTANCE;
		macroFactory = macroPackage.getMacroFactory();
	}

	/**
	 * Remembers the workbench and the selection and sets up title and image.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle(MacroEditorPlugin.INSTANCE.getString(strings[8]));
		setDefaultPageImageDescriptor(ExtendedImageRegistry.INSTANCE.getImageDescriptor(MacroEditorPlugin.INSTANCE.getImage(strings[7])));
	}

	/**
	 * Returns the names of the model object classes that can be instantiated.
	 */
	protected Collection<String> getClassNames() {
		// Computed once and cached in classNames, so later changes to the package are not
		// reflected. Only non-abstract EClass classifiers are kept, which means data types and
		// abstract classes never reach the combo.
		if (classNames == null) {
			classNames = new ArrayList<String>();
			for (Iterator<?> i = macroPackage.getEClassifiers().iterator(); i.hasNext(); ) {
				EClassifier eClassifier = (EClassifier)i.next();
				if (eClassifier instanceof EClass) {
					EClass eClass = (EClass)eClassifier;
					if (!eClass.isAbstract()) {
						classNames.add(eClass.getName());
					}
				}
			}
			// Sorting with the platform comparator fixes the combo order, and it also decides
			// which class wins if two share a label in getSelectedClassName.
			Collections.sort(classNames, CommonPlugin.INSTANCE.getComparator());
		}
		return classNames;
	}

	/**
	 * This caches the names of the eClasses that can be instantiated.
	 */
	protected List<String> classNames;

	/**
	 * Create an instance of the model.
	 */
	protected EObject createModelObject() {
		// The wizard can only finish when every page is complete, and the selection page is
		// complete only when the combo text maps back to a class name. That keeps this lookup from
		// receiving a null name through the normal flow.
		EClass eClass = (EClass)macroPackage.getEClassifier(selectionPage.getSelectedClassName());
		// Create an instance of that model class.
		//
		return macroFactory.create(eClass);
	}

	/**
	 * Do the work after everything is specified.
	 */
	public boolean performFinish() {
		// Any exception from the operation, the workbench lookups or the editor opening is logged
		// here, and false keeps the wizard open.
		try {
			// Remember the file.
			//
			final IFile modelFile = getModelFile();

			// Do the work within an operation.
			//
			WorkspaceModifyOperation operation =
				new WorkspaceModifyOperation() {
					private static final String optionKey;

					static {
						// optionKey is built by XOR of each character with the key at index modulo
						// 5, then interned. It becomes the map key under which the selected format
						// is passed to save.
						int[] key = { 19, 6, 114, 2, 62 };
						char[] chars = "".toCharArray();
						for (int index = 0; index < chars.length; index++) {
							chars[index] ^= key[index % 5];
						}
						optionKey = new String(chars).intern();
					}

					// Uses a fresh resource set per run, so the new resource shares nothing with
					// other editors. Any failure is wrapped in InvocationTargetException, which
					// the container's run rethrows to the outer catch. done is called in finally
					// on both paths.
					protected void execute(IProgressMonitor progressMonitor) throws InvocationTargetException {
						try {
							// Create a resource set
							//
							ResourceSet resourceSet = new ResourceSetImpl();

							// Get the URI of the model file.
							//
							URI fileURI = URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true);

							// Create a resource for this file.
							//
							Resource resource = resourceSet.createResource(fileURI);

							// Add the initial model object to the contents.
							//
							EObject rootObject = createModelObject();
							// If no root object is produced, the resource is still saved, just
							// with empty contents.
							if (rootObject != null) {
								resource.getContents().add(rootObject);
							}

							// Save the contents of the resource to the file system.
							//
							Map<Object, Object> options = new HashMap<Object, Object>();
							options.put(optionKey, selectionPage.getSelectedFormat());
							resource.save(options);
						}
						catch (Exception exception) {
							throw new InvocationTargetException(exception);
						}
						finally {
							progressMonitor.done();
						}
					}
				};

			// Passing fork false runs the operation on the UI thread, and cancelable false means
			// it always runs to the end. The file therefore exists before the reveal and editor
			// steps below.
			getContainer().run(false, false, operation);

			// Select the new file resource in the current view.
			//
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page = workbenchWindow.getActivePage();
			final IWorkbenchPart activePart = page.getActivePart();
			// The new file is only revealed when the active part can take a selection; otherwise
			// this step is skipped silently.
			if (activePart instanceof ISetSelectionTarget) {
				final ISelection targetSelection = new StructuredSelection(modelFile);
				// asyncExec postpones the reveal until the current UI event has finished being
				// processed.
				getShell().getDisplay().asyncExec
					(new Runnable() {
						 public void run() {
							 ((ISetSelectionTarget)activePart).selectReveal(targetSelection);
						 }
					 });
			}

			// Open an editor on the new file.
			//
			try {
				// The editor id comes from the default editor that the registry maps to the file's
				// path.
				page.openEditor
					(new FileEditorInput(modelFile),
					 workbench.getEditorRegistry().getDefaultEditor(modelFile.getFullPath().toString()).getId());
			}
			catch (PartInitException exception) {
				// The file has already been saved at this point, but returning false keeps the
				// wizard open after showing the error.
				MessageDialog.openError(workbenchWindow.getShell(), MacroEditorPlugin.INSTANCE.getString(strings[6]), exception.getMessage());
				return false;
			}

			return true;
		}
		catch (Exception exception) {
			MacroEditorPlugin.INSTANCE.log(exception);
			return false;
		}
	}

	/**
	 * Adds the file page and the model selection page, and picks a default
	 * file name that is unused in the selected folder or project.
	 */
	public void addPages() {
		// Entry 2 is the title key for both pages. The initial name is the base name from entry 5
		// followed by the first extension.
		filePage = new NewModelFilePage(strings[1], selection);
		filePage.setTitle(MacroEditorPlugin.INSTANCE.getString(strings[2]));
		filePage.setDescription(MacroEditorPlugin.INSTANCE.getString(strings[0]));
		filePage.setFileName(MacroEditorPlugin.INSTANCE.getString(strings[5]) + "" + fileExtensions.get(0));
		addPage(filePage);

		// Only the first selected element is considered. A selected file is replaced by its
		// parent, so the new model goes beside it.
		if (selection != null && !selection.isEmpty()) {
			Object selectedElement = selection.iterator().next();
			if (selectedElement instanceof IResource) {
				IResource selectedResource = (IResource)selectedElement;
				if (selectedResource.getType() == IResource.FILE) {
					selectedResource = selectedResource.getParent();
				}

				if (selectedResource instanceof IFolder || selectedResource instanceof IProject) {
					filePage.setContainerFullPath(selectedResource.getFullPath());

					String defaultModelBaseFilename = MacroEditorPlugin.INSTANCE.getString(strings[5]);
					String defaultModelFilenameExtension = fileExtensions.get(0);
					String modelFilename = defaultModelBaseFilename + "" + defaultModelFilenameExtension;
					// The name is base plus extension, with a counter inserted until findMember
					// returns null. Example: with base B, extension E, and both BE and B1E
					// present, i becomes 1 (B1E exists), then 2 (B2E is free), so B2E is chosen.
					for (int i = 1; ((IContainer)selectedResource).findMember(modelFilename) != null; ++i) {
						modelFilename = defaultModelBaseFilename + i + "" + defaultModelFilenameExtension;
					}
					filePage.setFileName(modelFilename);
				}
			}
		}
		// Added second, so the user names the file before choosing the class and format.
		selectionPage = new ModelSelectionPage(strings[3]);
		selectionPage.setTitle(MacroEditorPlugin.INSTANCE.getString(strings[2]));
		selectionPage.setDescription(MacroEditorPlugin.INSTANCE.getString(strings[4]));
		addPage(selectionPage);
	}

	/**
	 * This is the page where the type of model object is selected.
	 */
	public class ModelSelectionPage extends WizardPage {
		private static final String[] strings;

		static {
			// Decodes this page's own keys with the same per-character XOR scheme: entry 0 is the
			// format list key, entries 2 and 1 wrap class names into label keys, and entries 3 and
			// 4 are label texts.
			int[] key = { 104, 84, 64, 14, 56 };
			String[] encoded = { "", "", "", "", "" };
			String[] decoded = new String[encoded.length];
			for (int entry = 0; entry < encoded.length; entry++) {
				char[] chars = encoded[entry].toCharArray();
				for (int index = 0; index < chars.length; index++) {
					chars[index] ^= key[index % 5];
				}
				decoded[entry] = new String(chars).intern();
			}
			strings = decoded;
		}

		protected Combo classCombo;

		protected List<String> formatNames;

		protected Combo formatCombo;

		public ModelSelectionPage(String pageId) {
			super(pageId);
		}

		/**
		 * The framework calls this to create the contents of the page.
		 */
		public void createControl(Composite parent) {
			// Create a composite with a single column
			//
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			layout.verticalSpacing = 12;
			composite.setLayout(layout);

			GridData data = new GridData();
			data.verticalAlignment = GridData.FILL;
			data.grabExcessVerticalSpace = true;
			data.horizontalAlignment = GridData.FILL;
			composite.setLayoutData(data);

			// Create a label to describe the input required.
			//
			Label containerLabel = new Label(composite, SWT.LEFT);
			containerLabel.setText(MacroEditorPlugin.INSTANCE.getString(strings[3]));

			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			containerLabel.setLayoutData(data);

			// Create a combo to allow selection of an eClass.
			//
			classCombo = new Combo(composite, SWT.BORDER);
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			classCombo.setLayoutData(data);
			for (Iterator<String> classNames = getClassNames().iterator(); classNames.hasNext(); ) {
				String className = classNames.next();
				classCombo.add(getLabel(className));
			}
			// A single class is preselected; setVisible checks the same count to decide where
			// focus goes.
			if (classCombo.getItemCount() == 1) {
				classCombo.select(0);
			}
			classCombo.addModifyListener(modifyListener);

			// Create a label to describe the input required.
			//
			Label formatLabel = new Label(composite, SWT.LEFT);
			formatLabel.setText(MacroEditorPlugin.INSTANCE.getString(strings[4]));

			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			formatLabel.setLayoutData(data);

			// Create a combo to allow selection of a format.
			//
			formatCombo = new Combo(composite, SWT.BORDER);
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			formatCombo.setLayoutData(data);
			for (Iterator<String> formats = getFormats().iterator(); formats.hasNext(); ) {
				String format = formats.next();
				formatCombo.add(format);
			}
			// The first format is the default; getFormats order follows the resource string.
			formatCombo.select(0);
			formatCombo.addModifyListener(modifyListener);

			// Completeness is evaluated once here, because the listeners only react to later
			// edits.
			setPageComplete(isInputValid());
			setControl(composite);
		}

		/**
		 * Both combos share this listener. They are editable, so typed text must be checked again
		 * on every change.
		 */
		protected ModifyListener modifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(isInputValid());
			}
		};

		/**
		 * Returns whether a model class and a known format are selected.
		 */
		protected boolean isInputValid() {
			// Both conditions must hold: the class text must map back to a class name, and the
			// format text must exactly equal one of the listed formats.
			if (getSelectedClassName() == null || 
					!getFormats().contains(formatCombo.getText())) {
				return false;
			}
			return true;
		}

		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			// Focus goes to the combo that still needs input. When there is one class it is
			// already chosen, so the format combo gets focus.
			if (visible) {
				if (classCombo.getItemCount() == 1) {
					classCombo.clearSelection();
					formatCombo.setFocus();
				} else {
					formatCombo.clearSelection();
					classCombo.setFocus();
				}
			}
		}

		/**
		 * Maps the shown label back to a class name by linear scan, returning the first match in
		 * sorted order, or null if no label matches.
		 */
		public String getSelectedClassName() {
			String labelText = classCombo.getText();
			for (Iterator<String> classNames = getClassNames().iterator(); classNames.hasNext(); ) {
				String className = classNames.next();
				if (getLabel(className).equals(labelText)) {
					return className;
				}
			}
			return null;
		}

		public String getSelectedFormat() {
			return formatCombo.getText();
		}

		protected String getLabel(String className) {
			try {
				// The label key is entry 2, then the class name, then entry 1, resolved through
				// the edit plugin rather than the editor plugin.
				return MacroEditPlugin.INSTANCE.getString(strings[2] + className + strings[1]);
			}
			catch(MissingResourceException mre) {
				// When no label exists, the raw class name is shown instead, and
				// getSelectedClassName still matches it because it calls this same method.
				MacroEditorPlugin.INSTANCE.log(mre);
			}
			return className;
		}

		/**
		 * Built once by splitting the resource string on StringTokenizer's default whitespace
		 * delimiters; an empty string yields no formats.
		 */
		protected Collection<String> getFormats() {
			if (formatNames == null) {
				formatNames = new ArrayList<String>();
				String formatNameList = MacroEditorPlugin.INSTANCE.getString(strings[0]);
				for (StringTokenizer formats = new StringTokenizer(formatNameList); formats.hasMoreTokens(); ) {
					String format = formats.nextToken();
					formatNames.add(format);
				}
			}
			return formatNames;
		}
	}

	/**
	 * This is the page where the new model file is named.
	 */
	public class NewModelFilePage extends WizardNewFileCreationPage {
		private static final String[] strings;

		static {
			int[] key = { 10, 116, 20, 99, 16 };
			String[] encoded = { "", "" };
			String[] decoded = new String[encoded.length];
			for (int entry = 0; entry < encoded.length; entry++) {
				char[] chars = encoded[entry].toCharArray();
				for (int index = 0; index < chars.length; index++) {
					chars[index] ^= key[index % 5];
				}
				decoded[entry] = new String(chars).intern();
			}
			strings = decoded;
		}

		public NewModelFilePage(String pageId, IStructuredSelection selection) {
			super(pageId, selection);
		}

		/**
		 * The framework calls this to see if the file is correct.
		 */
		@Override
		protected boolean validatePage() {
			// The inherited checks run first, so the extension is only checked for a name the base
			// page already accepts.
			if (super.validatePage()) {
				String extension = new Path(getFileName()).getFileExtension();
				if (extension == null || !fileExtensions.contains(extension)) {
					// Entry 0 is used when more than one extension is allowed and entry 1
					// otherwise; either message is formatted with extensionLabel.
					String key = fileExtensions.size() > 1 ? strings[0] : strings[1];
					setErrorMessage(MacroEditorPlugin.INSTANCE.getString(key, new Object [] { extensionLabel }));
					return false;
				}
				return true;
			}
			return false;
		}

		public IFile getTargetFile() {
			// Returns a workspace handle for the container path plus file name; the file itself is
			// created later by the save.
			return ResourcesPlugin.getWorkspace().getRoot().getFile(getContainerFullPath().append(getFileName()));
		}
	}

	public IFile getModelFile() {
		return filePage.getTargetFile();
	}

	/**
	 * Only a one-character string is changed, by XOR of that character with 7; for example code 65
	 * becomes 70. Longer strings pass through unchanged.
	 */
	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 7;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Character i is XORed with key[i % 5], so index 6 uses 104. The array is changed in
		// place, and interning makes equal results share one instance.
		int[] key = { 61, 104, 122, 10, 7 };
		for (int index = 0; index < chars.length; index++) {
			chars[index] ^= key[index % 5];
		}
		return new String(chars).intern();
	}
}
