// Example, not part of the plug-in: plays Jira and the user's browser. It reads stubs/jira-data.json into Jira's
// stand-ins, builds the plug-in's Spring context from its own plugin-context.xml, creates modules and actions found by
// key and alias in atlassian-plugin.xml by constructor autowiring, runs each Jira URL that it is given, follows every
// redirect (into Jira, to the Google stand-in) and prints each step, then the file that the Google stand-in holds.
package stubs;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.config.util.JiraHome;
import com.atlassian.jira.datetime.DateTimeFormatter;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.NavigableField;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayout;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItem;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutItemImpl;
import com.atlassian.jira.issue.fields.layout.column.ColumnLayoutManager;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.thumbnail.ThumbnailManager;
import com.atlassian.jira.issue.util.AggregateTimeTrackingCalculatorFactory;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.mail.TemplateIssueFactory;
import com.atlassian.jira.plugin.issueview.AbstractIssueView;
import com.atlassian.jira.plugin.issueview.IssueViewRequestParams;
import com.atlassian.jira.plugin.searchrequestview.AbstractSearchRequestView;
import com.atlassian.jira.plugin.searchrequestview.RequestHeaders;
import com.atlassian.jira.plugin.searchrequestview.SearchRequestParams;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.UserHistoryItem;
import com.atlassian.jira.user.UserIssueHistoryManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.action.issue.IssueSearchLimits;
import com.atlassian.query.Query;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import webwork.action.ServletActionContext;

public class JiraExample {

    private static class Data {
        Map<String, String> properties;
        ApplicationUser user;
        List<NavigableField> fields;
        List<CustomField> customFields;
        List<String> columns;
        List<String> navigableFields;
        List<Issue> issues;
        List<UserHistoryItem> history;
    }

    private final GoogleServers google;
    private final PrintStream out;
    private final Data data;
    private final String baseUrl;
    private final Element pluginXml;
    private final ClassPathXmlApplicationContext plugin;
    private final MockHttpSession session = new MockHttpSession();
    private final VelocityEngine velocity = new VelocityEngine();

    public static void main(String[] args) throws Exception {
        final GoogleServers google = GoogleServers.start();
        try {
            final JiraExample jira = new JiraExample(new File("stubs/jira-data.json"), new File("target/jira-home"), google, System.out);
            for (String url : args) {
                jira.open(url);
            }
        } finally {
            google.stop();
        }
    }

    public JiraExample(File dataFile, File jiraHome, GoogleServers google, PrintStream out) throws Exception {
        this.google = google;
        this.out = out;
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
        baseUrl = data.properties.get(APKeys.JIRA_BASEURL);
        pluginXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/atlassian-plugin.xml")).getDocumentElement();

        final Map<String, NavigableField> fields = new LinkedHashMap<>();
        data.fields.forEach(field -> fields.put(field.getId(), field));
        data.customFields.forEach(field -> fields.put(field.getId(), field));
        final List<ColumnLayoutItem> columns = data.columns.stream()
                .map(id -> new ColumnLayoutItemImpl(fields.get(id), data.columns.indexOf(id))).collect(Collectors.toList());
        final ColumnLayoutManager columnLayoutManager = new ColumnLayoutManager(new ColumnLayout(columns));
        ComponentAccessor.initialise(columnLayoutManager);

        final GenericApplicationContext host = new GenericApplicationContext();
        for (Object component : Arrays.asList(columnLayoutManager,
                new ApplicationProperties(data.properties),
                new JiraHome(jiraHome),
                new JiraAuthenticationContext(data.user),
                new PluginSettingsFactory(),
                new FieldManager(data.navigableFields.stream().map(fields::get).collect(Collectors.toCollection(LinkedHashSet::new))),
                new SearchService(),
                new IssueSearchLimits(1000),
                new SearchProvider(data.issues),
                new IssueFactory(data.issues),
                new I18nHelper(ResourceBundle.getBundle(element("resource", "type", "i18n").getAttribute("location"))),
                new UserIssueHistoryManager(data.history),
                new IssueLinkManager(),
                new ThumbnailManager(),
                new AggregateTimeTrackingCalculatorFactory(),
                new IssueSecurityLevelManager(),
                new CustomFieldManager(data.customFields),
                new DateTimeFormatter(),
                new TemplateIssueFactory())) {
            host.getBeanFactory().registerSingleton(component.getClass().getName(), component);
        }
        host.refresh();
        plugin = new ClassPathXmlApplicationContext(new String[] {"META-INF/spring/plugin-context.xml"}, host);

        velocity.setProperty("resource.loader", "class");
        velocity.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        velocity.init();
    }

    /** A component of the plug-in's context, or a host component that it is given. */
    public <T> T component(Class<T> type) {
        return plugin.getBean(type);
    }

    /** Opens the URL as the user's browser does and follows every redirect, printing each step. */
    public void open(String url) throws Exception {
        while (url != null) {
            out.println("GET " + url);
            url = url.startsWith(baseUrl) ? jira(url.substring(baseUrl.length())) : google(url);
        }
    }

    private String jira(String url) throws Exception {
        final String[] pathAndQuery = url.split("\\?", 2);
        final String[] segments = pathAndQuery[0].split("/");
        final MockHttpServletRequest request = new MockHttpServletRequest("GET", pathAndQuery[0]);
        request.setSession(session);
        GoogleServers.form(pathAndQuery.length > 1 ? pathAndQuery[1] : null).forEach(request::addParameter);
        final MockHttpServletResponse response = new MockHttpServletResponse();
        final String kind = segments.length > 2 ? segments[1] : "";
        if (kind.equals("sr")) {
            final AbstractSearchRequestView view = (AbstractSearchRequestView) create(module("search-request-view", segments[2]).getAttribute("class"));
            final SearchRequest searchRequest = new SearchRequest(new Query(request.getParameter("jqlQuery")));
            view.writeHeaders(searchRequest, new RequestHeaders(response), new SearchRequestParams());
            view.writeSearchResults(searchRequest, new SearchRequestParams(), response.getWriter());
        } else if (kind.equals("si")) {
            final AbstractIssueView view = (AbstractIssueView) create(module("issue-view", segments[2]).getAttribute("class"));
            final Issue issue = data.issues.stream().filter(candidate -> candidate.getKey().equals(segments[3])).findFirst().get();
            // Only writeHeaders runs here. Jira also writes the view's content, so this path shows
            // only headers, an empty body, or a redirect that open then follows.
            view.writeHeaders(issue, new RequestHeaders(response), new IssueViewRequestParams());
        } else if (kind.equals("secure")) {
            action(segments[2], request, response);
        } else {
            // Any path other than sr, si or secure stands for the dashboard and prints fixed text.
            response.getWriter().print("Jira dashboard");
        }
        if (response.getRedirectedUrl() != null) {
            return response.getRedirectedUrl();
        }
        out.println(response.getContentAsString());
        return null;
    }

    private void action(String command, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
        // The command is split at '!'. For example, Export!start.jspa picks the action whose alias
        // is Export and later calls doStart.
        final Element action = element("action", "alias", command.substring(0, command.indexOf('!')));
        final Object instance = create(action.getAttribute("name"));
        for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
            final String value = param.getValue()[0];
            for (Method method : instance.getClass().getMethods()) {
                if (method.getName().equals("set" + capitalize(param.getKey())) && method.getParameterCount() == 1) {
                    // Only the first value of each parameter reaches a one-argument setter named
                    // set plus the capitalised name. A value starting with @ is replaced by that
                    // file's text, which Jira does not do.
                    method.invoke(instance, value.startsWith("@") ? new String(Files.readAllBytes(Paths.get(value.substring(1))), StandardCharsets.UTF_8) : value);
                }
            }
        }
        ServletActionContext.setContext(request, response);
        final String result = (String) instance.getClass()
                .getMethod("do" + capitalize(command.substring(command.indexOf('!') + 1, command.indexOf(".jspa")))).invoke(instance);
        final NodeList views = action.getElementsByTagName("view");
        for (int i = 0; i < views.getLength(); i++) {
            final Element view = (Element) views.item(i);
            if (view.getAttribute("name").equals(result)) {
                final VelocityContext context = new VelocityContext();
                // Templates get only $action here, while Jira adds further objects to a view's
                // context.
                context.put("action", instance);
                // The leading slash is dropped because the classpath loader resolves paths
                // relative to the classpath root.
                velocity.getTemplate(view.getTextContent().trim().substring(1)).merge(context, response.getWriter());
            }
        }
    }

    private String google(String url) throws Exception {
        if (url.startsWith("https://docs.google.com/")) {
            final JsonObject file = google.file(url.substring(url.lastIndexOf('/') + 1));
            out.println("Google Drive file " + file.get("name").getAsString() + " (" + file.get("mimeType").getAsString() + "):");
            if (file.has("values")) {
                for (JsonElement row : file.getAsJsonArray("values")) {
                    out.println(row);
                }
            } else {
                out.println(file.get("content").getAsString());
            }
            return null;
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        // A 3xx status returns its Location to open; any other status prints its body, read from
        // the error stream at 400 and above.
        if (connection.getResponseCode() / 100 == 3) {
            return connection.getHeaderField("Location");
        }
        out.println(connection.getResponseCode() + " " + IOUtils.toString(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8));
        return null;
    }

    private Object create(String className) throws ClassNotFoundException {
        // A new instance is built on each call by constructor autowiring from the plug-in context,
        // whose parent holds the host components.
        return plugin.getAutowireCapableBeanFactory().createBean(Class.forName(className), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
    }

    private Element module(String type, String completeKey) {
        final String[] pluginAndModule = completeKey.split(":");
        // Complete keys have the form plugin-key:module-key. A key naming any other plug-in throws
        // IllegalArgumentException.
        if (!pluginAndModule[0].equals(pluginXml.getAttribute("key"))) {
            throw new IllegalArgumentException("No plug-in " + pluginAndModule[0]);
        }
        return element(type, "key", pluginAndModule[1]);
    }

    private Element element(String tag, String attribute, String value) {
        final NodeList elements = pluginXml.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            if (((Element) elements.item(i)).getAttribute(attribute).equals(value)) {
                return (Element) elements.item(i);
            }
        }
        throw new IllegalArgumentException("No " + tag + " " + value + " in atlassian-plugin.xml");
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
