package macro.external.presentation;

/**
 * Macro Listener Interfaces Proxy
 */
public class LIPPlayMacroListenerInterfaces {
	/**
	 * Proxy for CancelOrCloseMacroListener
	 */
	public interface CancelOrCloseMacroListener {
		public void updateCancelOrCloseMacro();
	}
}
