/* Stand-in for the host application's base of a licensed handler: the product, firm and host product codes it needs. */
package com.kapelan.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.commands.AbstractHandler;

public abstract class LIAbstractCommandHandlerRM extends AbstractHandler {

	/** @return the product code of the handler's module, or -1 */
	public abstract long getProductCode();

	/** @return the firm code of the handler's module, or -1 */
	public abstract long getFirmCode();

	/** @return the product code of the module that hosts the handler's module */
	public abstract long getHostProductCode();
}
