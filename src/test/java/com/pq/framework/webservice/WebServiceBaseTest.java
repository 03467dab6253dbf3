/*
 * Starts a real SOAP endpoint once for the class and checks that a WebServiceBase subclass reaches
 * it through configuration. startService registers a Calculator service on an XFire instance and
 * serves it through XFireServlet in Jetty on a free loopback port. It then writes a system.xml
 * whose "webservice.calculator" entry holds that port's URL, and points SystemConfig at the file.
 * Each test obtains a Calculator through getService, and stopService shuts Jetty down after all
 * tests. SystemConfig's path is static state set only in startService, so the tests rely on it
 * having run first.
 */
package com.pq.framework.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pq.framework.config.SystemConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WebServiceBase against a remote SOAP service: XFire's own XFireServlet in Jetty on 127.0.0.1.
 */
public class WebServiceBaseTest {

	/** The remote service's interface. */
	public interface Calculator {
		int add(int a, int b);

		String greet(String name);
	}

	public static class CalculatorImpl implements Calculator {
		@Override
		public int add(int a, int b) {
			return a + b;
		}

		@Override
		public String greet(String name) {
			return "你好, " + name;
		}
	}

	/** The caller's client. */
	static class CalculatorClient extends WebServiceBase {
		Calculator connect(String serviceMethod) throws Exception {
			// serviceMethod is passed through unchanged; the tests use "Calculator" for the
			// registered service and "Nothing" for a name with no service behind it.
			return getService("calculator", serviceMethod, Calculator.class);
		}
	}

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Server jetty;

	@BeforeClass
	public static void startService() throws Exception {
		XFire xfire = XFireFactory.newInstance().getXFire();
		// The service is described from the Calculator interface, and BeanInvoker routes each call
		// to the single CalculatorImpl instance.
		Service service = new ObjectServiceFactory(xfire.getTransportManager()).create(Calculator.class);
		service.setInvoker(new BeanInvoker(new CalculatorImpl()));
		xfire.getServiceRegistry().register(service);

		jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		// Port 0 lets the operating system pick a free port, and getLocalPort reads the real one
		// only after start, which is why the config file is written after jetty.start().
		connector.setPort(0);
		jetty.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		// The context attribute hands XFireServlet this XFire instance, the one whose registry
		// holds the Calculator service.
		context.setAttribute(XFireServlet.XFIRE_INSTANCE, xfire);
		context.addServlet(XFireServlet.class, "/services/*");
		jetty.setHandler(context);
		jetty.start();

		File config = folder.newFile("system.xml");
		Properties properties = new Properties();
		properties.setProperty("webservice.calculator", "http://127.0.0.1:" + connector.getLocalPort() + "/services");
		try (FileOutputStream out = new FileOutputStream(config)) {
			properties.storeToXML(out, null);
		}
		SystemConfig.setXmlPath(config.getPath());
	}

	@AfterClass
	public static void stopService() throws Exception {
		jetty.stop();
	}

	@Test
	public void proxyCallsReachTheConfiguredService() throws Exception {
		// add(2, 3) crosses HTTP to CalculatorImpl and must come back as 5; greet checks that
		// Chinese text survives the SOAP round trip.
		Calculator calculator = new CalculatorClient().connect("Calculator");
		assertEquals(5, calculator.add(2, 3));
		assertEquals("你好, 世界", calculator.greet("世界"));
	}

	@Test
	public void unknownServiceMethodFailsWithNotFound() throws Exception {
		Calculator calculator = new CalculatorClient().connect("Nothing");
		try {
			calculator.add(1, 1);
			fail("no such service");
		} catch (RuntimeException e) {
			// The whole cause chain is joined because the 404 may sit on a nested exception rather
			// than the top RuntimeException; the joined text also serves as the assertion's
			// failure message.
			String messages = "";
			for (Throwable t = e; t != null; t = t.getCause()) {
				messages += t.getMessage() + "\n";
			}
			assertTrue(messages, messages.contains("404"));
		}
	}
}
