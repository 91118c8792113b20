/* Stand-in for the host application's datamodel: an image file read as a device. */
package com.kapelan.labimage.core.model.datamodelDevices;

public class DeviceInstanceFile extends DeviceInstance {

	private final String path;

	public DeviceInstanceFile(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
