// Stand-in for Jira's webwork.action.ServletActionContext: the request and response of the action that runs.
package webwork.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletActionContext {
    private static HttpServletRequest request;
    private static HttpServletResponse response;

    public static void setContext(HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
        request = servletRequest;
        response = servletResponse;
    }

    public static HttpServletRequest getRequest() {
        return request;
    }

    public static HttpServletResponse getResponse() {
        return response;
    }
}
