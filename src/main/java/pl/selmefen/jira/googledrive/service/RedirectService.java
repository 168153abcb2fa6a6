/*
 * Gives search-request views a way to redirect the browser. redirect pulls the response out of the
 * headers object and calls sendRedirect on it. Reflection and I/O failures are both logged and
 * rethrown unchecked, so the caller's request fails rather than continuing without a redirect.
 */
package pl.selmefen.jira.googledrive.service;

import com.atlassian.jira.plugin.searchrequestview.RequestHeaders;
import com.google.api.client.util.Throwables;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Sends redirects through the servlet response held by {@link RequestHeaders},
 * which is read from its private field via reflection.
 */
@Service
public class RedirectService {
	private static final Logger log = LoggerFactory
			.getLogger(RedirectService.class);

	/**
	 * Must match the field name in the runtime class of RequestHeaders; getDeclaredField searches
	 * only that class, not its superclasses.
	 */
	private static final String SERVLET_RESPONSE = "servletResponse";

	public void redirect(RequestHeaders requestHeaders, String url) {
		try {
			HttpServletResponse response = extractResponse(requestHeaders);
			// Per the servlet API, this throws IllegalStateException if the response is already
			// committed.
			response.sendRedirect(url);
		} catch (IOException ex) {
			log.error(String.format("Redirection error: %s", ex.getMessage()));
			throw Throwables.propagate(ex);
		}
	}

	private HttpServletResponse extractResponse(RequestHeaders requestHeaders)
			throws RuntimeException {
		Field f;
		try {
			f = requestHeaders.getClass().getDeclaredField(SERVLET_RESPONSE);
			f.setAccessible(true);
			// A field holding something other than an HttpServletResponse fails here with
			// ClassCastException, which the catch below does not handle.
			return (HttpServletResponse) f.get(requestHeaders);
		} catch (NoSuchFieldException | SecurityException
				| IllegalArgumentException | IllegalAccessException ex) {
			log.error(String.format("Error while extracting response: %s",
					ex.getMessage()));
			throw Throwables.propagate(ex);
		}
	}
}
