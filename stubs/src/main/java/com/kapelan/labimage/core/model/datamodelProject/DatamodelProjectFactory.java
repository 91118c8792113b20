/* Stand-in for the host application's datamodel factory. */
package com.kapelan.labimage.core.model.datamodelProject;

public class DatamodelProjectFactory {

	public static final DatamodelProjectFactory eINSTANCE = new DatamodelProjectFactory();

	public Folder createFolder() {
		return new Folder();
	}
}
