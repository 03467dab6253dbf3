/*
 * Creates XFire client proxies for remote web services: a service model is built from the given
 * interface class, then a proxy is bound to the named service's configured address.
 */
package com.pq.framework.webservice;

import com.pq.framework.common.FilePropertiesBase;

import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;

public class WebServiceBase {

	protected <T> T getService(String serviceName, String serviceMethod, Class<?> clazz) throws Exception {
		Service srModel = new ObjectServiceFactory().create(clazz);

		XFireProxyFactory factory = new XFireProxyFactory(XFireFactory.newInstance().getXFire());
		// The endpoint is the configured address for serviceName, then a slash, then
		// serviceMethod.
		String webURL = FilePropertiesBase.WEB_SERVICE(serviceName) + "/" + serviceMethod;
		// T is inferred at the call site and never checked against clazz, so a mismatch fails only
		// where the proxy is used.
		@SuppressWarnings("unchecked")
		T srvc = (T) factory.create(srModel, webURL);

		return srvc;
	}

}
