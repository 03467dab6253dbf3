/*
 * Holds the service XML configuration path in one static field shared by all callers; it is null
 * until setXmlPath runs.
 */
package com.pq.framework.config;

/**
 * 系统配置类
 */
public class SystemConfig {

	/** 系统服务配置XML配置文件路径 */
	private static String xmlPath  ;
	
	// GET
	public static String getXmlPath() {
		return xmlPath;
	}

	// SET
	public static void setXmlPath(String xmlPath) {
		SystemConfig.xmlPath = xmlPath;
	}

}
