/*
 * Shows the parameters of the selected macro command in a two-column table in a tabbed property
 * sheet. The name column prefers the editor's display name for a parameter id, and the value
 * column is edited through CommandParameterEditingSupport. createControls builds the table once,
 * setInput records the command and binds the value editor to the current MacroEditor part, and
 * refresh loads the parameters. Each step uses fields set by the step before, so they must run in
 * that order.
 */
package macro.editor;

import macro.Command;
import macro.CommandParameter;
import macro.external.Messages;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The property section of a macro command: its parameters, whose values are edited through the macro editor.
 */
public class CommandSection extends AbstractPropertySection {

	private TableViewer viewer;
	private TableViewerColumn valueColumn;
	private Command command;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		super.createControls(parent, page);
		parent.setLayout(new FillLayout());
		viewer = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		// The input is a plain array, so each refresh gives the table a snapshot of the parameter
		// list.
		viewer.setContentProvider(ArrayContentProvider.getInstance());

		TableViewerColumn nameColumn = new TableViewerColumn(viewer, SWT.NONE);
		nameColumn.getColumn().setText(Messages.CommandSection_0);
		nameColumn.getColumn().setWidth(200);
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				String id = ((CommandParameter) element).getId();
				MacroEditor editor = (MacroEditor) getPart();
				// When the editor has no name for the id, the raw id is shown, e.g. an id x with
				// no entry is shown as x.
				return editor.getCommandNames().containsKey(id) ? editor.getCommandNames().get(id) : id;
			}
		});

		valueColumn = new TableViewerColumn(viewer, SWT.NONE);
		valueColumn.getColumn().setText(Messages.CommandSection_1);
		valueColumn.getColumn().setWidth(300);
		valueColumn.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				return ((CommandParameter) element).getValue();
			}
		});
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Only the first selected element is shown, and it must be a Command.
		command = (Command) ((IStructuredSelection) selection).getFirstElement();
		// The editing support is created again for each input, so edits go through the part that
		// is showing the section now.
		valueColumn.setEditingSupport(new CommandParameterEditingSupport(viewer, (MacroEditor) part));
	}

	@Override
	public void refresh() {
		// A fresh array on each refresh makes parameters added or removed since the last refresh
		// appear.
		viewer.setInput(command.getParameters().toArray());
	}

	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}
}
