/* Stand-in for the host application's datamodel: a folder of projects. */
package com.kapelan.labimage.core.model.datamodelProject;

public class Folder {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
