package macro.tests;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes macro files for the tests.
 */
final class Macros {

	private Macros() {
	}

	/** Writes a macro of the module with one command per id; each command has one text parameter. */
	static File write(File file, String module, String... commandIds) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ASCII\"?>\n<macro:Macro xmi:version=\"2.0\""
				+ " xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:macro=\"http:///macro.ecore\" name=\"test\" module=\"" + module + "\">\n");
		for (String id : commandIds)
			xml.append("  <commands id=\"" + id + "\">\n    <parameters id=\"" + id + ".p\" value=\"v\" type=\"text\"/>\n  </commands>\n");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), xml.append("</macro:Macro>\n"));
		return file;
	}
}
