package com.jalvirex.adf.tools;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.jalvirex.adf.log.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings from res/xml/configuration.xml, read by section and key:
 * &lt;configuration&gt;&lt;section name=".."&gt;&lt;item name=".." value=".."/&gt;...
 * Loaded once by CoreApplication.onCreate.
 */
public class ConfigStore {
	private static final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	/**
	 * Reads the app's xml/configuration resource.
	 */
	public static synchronized void load(Context context) {
		int id = context.getResources().getIdentifier("configuration", "xml", context.getPackageName());
		if (id == 0) {
			Logger.info(ConfigStore.class, "xml/configuration not found");
			return;
		}
		XmlResourceParser parser = context.getResources().getXml(id);
		try {
			Map<String, String> section = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("section".equals(parser.getName())) {
					String name = parser.getAttributeValue(null, "name");
					section = sections.get(name);
					if (section == null) {
						section = new HashMap<String, String>();
						sections.put(name, section);
					}
				} else if ("item".equals(parser.getName()) && section != null) {
					section.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			Logger.info(ConfigStore.class, "xml/configuration unreadable", e);
		} finally {
			parser.close();
		}
	}

	/**
	 * @return the value, or null if the section or key is missing
	 */
	public static synchronized String getConfigValue(String section, String key) {
		Map<String, String> items = sections.get(section);
		return items == null ? null : items.get(key);
	}

	/**
	 * @return the value as int, 0 if missing or not a number
	 */
	public static int getIntConfigValue(String section, String key) {
		String value = getConfigValue(section, key);
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
