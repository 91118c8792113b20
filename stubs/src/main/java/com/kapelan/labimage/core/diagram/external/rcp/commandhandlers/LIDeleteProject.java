/* Stand-in for the host application's project deletion: removes projects and folders from the in-memory store. */
package com.kapelan.labimage.core.diagram.external.rcp.commandhandlers;

import com.kapelan.labimage.core.db.external.utility.LIPersistenceUtility;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class LIDeleteProject {

	public void deleteOrDisableProject(Object[] objects, IProgressMonitor monitor, Shell shell) {
		for (Object object : objects) {
			LIPersistenceUtility.delete(object);
			if (monitor != null)
				monitor.worked(1);
		}
	}
}
