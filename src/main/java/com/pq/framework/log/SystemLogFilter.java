/*
 * Servlet filter that copies the session's "userName" attribute into the log4j MDC before the
 * request continues, so log lines written during the request can show the user. An empty string is
 * stored when there is no name.
 */
package com.pq.framework.log;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.MDC;

public class SystemLogFilter implements Filter{

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpSession session = request.getSession();
		if(session==null){
			MDC.put("userName", "");
		}else{
			// The cast means a non-String value under this key throws ClassCastException.
			String customerName = (String) session.getAttribute("userName");
			if(customerName==null){
				MDC.put("userName", "");
			}else{
				MDC.put("userName", customerName);
			}			
		}
		chain.doFilter(req, res);
        // Removed after the chain returns so a reused container thread does not carry this name
        // into later requests.
        MDC.remove("userName");
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}



	@Override
	public void destroy() {
	}
}
