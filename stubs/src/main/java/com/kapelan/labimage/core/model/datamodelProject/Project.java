/* Stand-in for the host application's datamodel: a project with its id, name, folder path and image stack. */
package com.kapelan.labimage.core.model.datamodelProject;

import java.util.ArrayList;
import java.util.List;

public class Project {

	private final long id;
	private final String name;
	private final String path;
	private final List<Object> imageStack = new ArrayList<Object>();

	public Project(long id, String name, String path) {
		this.id = id;
		this.name = name;
		this.path = path;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public List<Object> getImageStack() {
		return imageStack;
	}
}
