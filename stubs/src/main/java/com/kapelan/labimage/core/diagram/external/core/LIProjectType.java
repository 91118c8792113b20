/* Stand-in for the host application's project type: type name, module description, product and firm code. */
package com.kapelan.labimage.core.diagram.external.core;

public class LIProjectType {

	private final String type;
	private final String moduleDescription;
	private final long productCode;
	private final long firmCode;

	public LIProjectType(String type, String moduleDescription, long productCode, long firmCode) {
		this.type = type;
		this.moduleDescription = moduleDescription;
		this.productCode = productCode;
		this.firmCode = firmCode;
	}

	public String getType() {
		return type;
	}

	public String getModuleDescription() {
		return moduleDescription;
	}

	public long getProductCode() {
		return productCode;
	}

	public long getFirmCode() {
		return firmCode;
	}
}
