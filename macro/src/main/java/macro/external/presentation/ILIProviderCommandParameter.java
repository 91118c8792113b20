package macro.external.presentation;

import java.util.Map;

public interface ILIProviderCommandParameter {
	
	/**
	 * Get the command parameters for the given application context
	 * @param applicationContext the context of the current application
	 * @return Map with Command-Parameter-ID, Parameter Value
	 */
	public Map<String, String> getCommandParameters(Object applicationContext);
}
