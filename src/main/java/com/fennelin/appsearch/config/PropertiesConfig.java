/*
 * Reads config.properties from the classpath once, when the class initializes, and returns its
 * keys as strings or booleans.
 */
package com.fennelin.appsearch.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取随应用发布的 config.properties（类路径资源，不需要 Context）
 */
public final class PropertiesConfig {

	/**
	 * Created eagerly, so the file is read the first time the class is used and never again.
	 */
	private static final PropertiesConfig instance = new PropertiesConfig();
	private final Properties properties = new Properties();

	private PropertiesConfig() {
		// A missing or unreadable file leaves every key unset: getBoolean gives false, getString null.
		try {
			InputStream in = PropertiesConfig.class.getResourceAsStream("/config.properties");
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static PropertiesConfig getInstance() {
		return instance;
	}

	public boolean getBoolean(String key) {
		// Only the text "true", in any letter case, gives true. An absent key and any other text
		// give false.
		return Boolean.parseBoolean(properties.getProperty(key));
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}
}
