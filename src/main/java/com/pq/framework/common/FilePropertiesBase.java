/*
 * Looks up service addresses and a file root in the java.util.Properties XML file at
 * SystemConfig.getXmlPath(). Both lookups reread and parse that file through getProperties on each
 * call, so edits show up on the next call, and a missing or unreadable file surfaces as
 * IllegalStateException instead of a checked IOException.
 */
package com.pq.framework.common;

import com.pq.framework.config.SystemConfig;
import com.pq.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统服务配置：读取 SystemConfig.getXmlPath() 指向的 java.util.Properties XML 文件。
 * 键：webservice.服务名 = 服务地址；file.root = 文件根目录
 */
public class FilePropertiesBase {

	/** 服务地址键的前缀 */
	public static final String WEB_SERVICE_PREFIX = "webservice.";
	/** 文件根目录键 */
	public static final String FILE_ROOT = "file.root";

	/**
	 * 取得配置的服务地址
	 */
	public static String WEB_SERVICE(String serviceName) {
		// Properties.getProperty returns null when no webservice.<name> key exists.
		return getProperties().getProperty(WEB_SERVICE_PREFIX + serviceName);
	}

	/**
	 * 取得根目录下的路径；未配置根目录时原样返回
	 */
	public static String getRootPath(String path) {
		String root = getProperties().getProperty(FILE_ROOT);
		// With a root of /data, the path reports/a.pdf becomes /data/reports/a.pdf on Unix.
		return StringUtil.isNullorEmpty(root) ? path : new File(root, path).getPath();
	}

	private static Properties getProperties() {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(SystemConfig.getXmlPath())) {
			properties.loadFromXML(in);
		} catch (IOException e) {
			throw new IllegalStateException("系统服务配置文件读取失败: " + SystemConfig.getXmlPath(), e);
		}
		return properties;
	}
}
