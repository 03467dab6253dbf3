/*
 * Starts one embedded Jetty server for the class and puts ProbeFilter, SystemLogFilter and
 * LoggingServlet on every path. A log4j appender attached to the servlet's logger collects each
 * line, formatted with the userName MDC key, into a shared list. The test sends three GETs over
 * real HTTP and reuses the session cookie from the first one. It then checks that the user name
 * appears only when the session already held it before the request began, and that the MDC holds
 * no user once the filter chain has returned.
 */
package com.pq.framework.log;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SystemLogFilter registered in embedded Jetty in front of a servlet that logs through log4j.
 */
public class SystemLogFilterTest {

	/**
	 * Synchronized because the appender adds to it on Jetty's request threads while the test
	 * thread reads it.
	 */
	static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Gets one entry per request: the MDC userName that ProbeFilter sees after everything behind
	 * it has finished.
	 */
	static final List<Object> afterFilter = Collections.synchronizedList(new ArrayList<Object>());

	/** Logs "[%X{userName}] message"; /login also stores the name in the session. */
	public static class LoggingServlet extends HttpServlet {
		private static final Logger LOG = Logger.getLogger(LoggingServlet.class);

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
			// Only a request with a name parameter creates the session and stores the user, so
			// that request's own log line still shows no name.
			if (req.getParameter("name") != null) {
				req.getSession().setAttribute("userName", req.getParameter("name"));
			}
			LOG.info(req.getRequestURI());
		}
	}

	/** Sits in front of SystemLogFilter and records what the MDC holds once it has finished. */
	public static class ProbeFilter implements Filter {
		@Override
		public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, javax.servlet.ServletException {
			// The MDC is read only after chain.doFilter returns, on the same thread, so it shows
			// what SystemLogFilter left behind.
			chain.doFilter(req, res);
			afterFilter.add(MDC.get("userName"));
		}

		@Override
		public void init(FilterConfig config) {
		}

		@Override
		public void destroy() {
		}
	}

	private static Server jetty;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		// The level is set explicitly so that LOG.info always reaches the appender, whatever the
		// root configuration says.
		Logger logger = Logger.getLogger(LoggingServlet.class);
		logger.setLevel(org.apache.log4j.Level.INFO);
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				lines.add(getLayout().format(event));
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return true;
			}
		};
		// When the key is absent, %X{userName} renders as nothing, which gives lines such as "[]
		// /anonymous".
		appender.setLayout(new PatternLayout("[%X{userName}] %m"));
		logger.addAppender(appender);

		jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		// Port 0 makes the operating system choose a free port, which is read back after start.
		connector.setPort(0);
		jetty.addConnector(connector);
		// SESSIONS enables HttpSession support, so getSession works and the server sends a
		// Set-Cookie header.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// Added before SystemLogFilter, so it wraps that filter and runs its code after
		// SystemLogFilter's code has completed.
		context.addFilter(ProbeFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addFilter(SystemLogFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(LoggingServlet.class, "/*");
		jetty.setHandler(context);
		jetty.start();
		port = connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
	}

	/** GETs a path and returns the session cookie the server set, if any. */
	private static String get(String path, String cookie) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		// getResponseCode sends the request and waits for the reply, so the servlet has logged
		// before this returns.
		assertEquals(200, connection.getResponseCode());
		String setCookie = connection.getHeaderField("Set-Cookie");
		connection.disconnect();
		// Keeps only the name=value part of the cookie, so "ID=abc; Path=/" becomes "ID=abc". When
		// no new cookie arrives, the passed-in cookie is returned, so calls can be chained.
		return setCookie == null ? cookie : setCookie.split(";")[0];
	}

	@Test
	public void logsTheSessionUserAndClearsItAfterEachRequest() throws Exception {
		// The lists are static, so they are cleared before the requests add to them.
		lines.clear();
		afterFilter.clear();
		// The non-ASCII name is sent percent-encoded in UTF-8, and the returned cookie ties the
		// next call to the same session.
		String cookie = get("/login?name=" + URLEncoder.encode("张三", "UTF-8"), null);
		get("/work", cookie);
		get("/anonymous", null);
		assertEquals("[] /login", lines.get(0)); // the name is stored during this request, after the filter read the session
		assertEquals("[张三] /work", lines.get(1));
		assertEquals("[] /anonymous", lines.get(2));
		// Three nulls, one per request, including the one whose session held a name.
		assertEquals(java.util.Arrays.asList(null, null, null), afterFilter);
	}
}
