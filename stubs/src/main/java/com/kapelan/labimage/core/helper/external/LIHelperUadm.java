/* Stand-in for the host application's user administration: the user is the operating-system user. */
package com.kapelan.labimage.core.helper.external;

public class LIHelperUadm {

	public static String getUser() {
		return System.getProperty("user.name");
	}
}
