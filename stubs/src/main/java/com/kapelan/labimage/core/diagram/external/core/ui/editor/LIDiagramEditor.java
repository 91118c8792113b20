/* Stand-in for the host application's diagram editor: an editor part that holds a project. */
package com.kapelan.labimage.core.diagram.external.core.ui.editor;

import com.kapelan.labimage.core.model.datamodelProject.Project;

import org.eclipse.ui.part.EditorPart;

public abstract class LIDiagramEditor extends EditorPart {

	protected Project project;

	public Project getProject() {
		return project;
	}
}
