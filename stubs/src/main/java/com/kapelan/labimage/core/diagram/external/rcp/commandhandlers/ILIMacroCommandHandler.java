/* Stand-in for the host application's type of a handler whose command can be put in a macro. */
package com.kapelan.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.jface.preference.IPreferenceStore;

public interface ILIMacroCommandHandler {

	/** @return the licence feature that the command needs, or -1 */
	int getMacroFeatureID();

	/** @return the store that holds the command's default values */
	IPreferenceStore getPreferenceStore();
}
