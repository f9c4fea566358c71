package org.jeecg.common.config.mqtoken;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import org.springframework.stereotype.Component;

@Component
public class TransmitUserTokenFilter implements Filter {

	private static String tokenHeader = "X-Access-Token";

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	private void transmitToken(HttpServletRequest request) {
		String token = request.getHeader(tokenHeader);
		// A missing header sets no token; the token of an earlier request on this thread was removed
		// when that request ended.
		if (null != token) {
			try {
				UserTokenContext.setToken(token);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void doFilter(ServletRequest servletReq, ServletResponse servletRes, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletReq;
		transmitToken(request);
		// The token is stored before the chain runs, so code downstream on this thread can read it
		// from UserTokenContext, and removed when the request ends.
		try {
			chain.doFilter(servletReq, servletRes);
		} finally {
			UserTokenContext.remove();
		}
	}

}
