/* Stand-in for the host application's datamodel: an image of a project with the device it came from. */
package com.kapelan.labimage.core.model.datamodelDevices;

public class ExtendedImage {

	private final DeviceInstance deviceInstance;

	public ExtendedImage(DeviceInstance deviceInstance) {
		this.deviceInstance = deviceInstance;
	}

	public DeviceInstance getDeviceInstance() {
		return deviceInstance;
	}
}
