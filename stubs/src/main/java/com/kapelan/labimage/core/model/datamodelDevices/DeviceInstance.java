/* Stand-in for the host application's datamodel: the device an image came from. */
package com.kapelan.labimage.core.model.datamodelDevices;

public class DeviceInstance {
}
