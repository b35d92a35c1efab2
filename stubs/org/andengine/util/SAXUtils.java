/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.util;

import org.xml.sax.Attributes;

public class SAXUtils {
	public static String getAttribute(Attributes pAttributes, String pName, String pDefaultValue) {
		final String value = pAttributes.getValue("", pName);
		return value != null ? value : pDefaultValue;
	}

	public static int getIntAttribute(Attributes pAttributes, String pName, int pDefaultValue) {
		final String value = pAttributes.getValue("", pName);
		return value != null ? Integer.parseInt(value) : pDefaultValue;
	}
}
