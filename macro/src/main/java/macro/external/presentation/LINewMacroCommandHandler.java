/*
 * Command handler that passes each execution event unchanged to NewMacroHandler and returns its
 * result.
 */
package macro.external.presentation;

import macro.editor.NewMacroHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class LINewMacroCommandHandler extends NewMacroHandler{

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return super.execute(event);
	}
	
	
	

}
