/*
 * Runs the OAuth step that must come before a Google Docs or Sheets export, then redirects the
 * browser. doAuth returns ERROR unless a client secret is stored, and otherwise reads the export
 * type and JQL. These come from request parameters, or from the HTTP session when the parameters
 * are absent, so a later request without them, such as one carrying only a code, still finds them.
 * With no stored credential and no code, the user is sent to the authorization URL. With a code, a
 * credential is created first, and the user then goes to the matching search-request view.
 */
package pl.selmefen.jira.googledrive.action;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.web.action.JiraWebActionSupport;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

import pl.selmefen.jira.googledrive.configuration.OAuthConfigRepository;
import pl.selmefen.jira.googledrive.model.GoogleModel;
import pl.selmefen.jira.googledrive.service.GoogleAuthService;
import pl.selmefen.jira.googledrive.service.docs.GenerateDocsService;
import pl.selmefen.jira.googledrive.service.sheets.GoogleSheetsService;

import webwork.action.ServletActionContext;

public class GoogleAuthViewAction extends JiraWebActionSupport {

    private static final Logger log = LoggerFactory.getLogger(GoogleAuthViewAction.class);

    private static final long serialVersionUID = 1L;

    /**
     * Prefix plus view name plus path produce each export URL; redirectTo appends the JQL text
     * directly after "jqlQuery=".
     */
    public static final String GOOGLE_DRIVE_EXPORTER_KEY = "/sr/pl.selmefen.jira.google-drive-exporter:";

    public static final String TEMP_SEARCH_REQUEST_HTML = "/temp/SearchRequest.html?jqlQuery=";

    public static final String GOOGLE_DOCS_REQUEST_URL = GOOGLE_DRIVE_EXPORTER_KEY + "search-request-view-gdocs" + TEMP_SEARCH_REQUEST_HTML;

    public static final String GOOGLE_SHEETS_REQUEST_URL = GOOGLE_DRIVE_EXPORTER_KEY + "search-request-view" + TEMP_SEARCH_REQUEST_HTML;

    /**
     * Session attribute keys under which the export type and JQL survive between requests.
     */
    public static final String PL_SELMEFEN_GOOGLE_DRIVE_EXPORTER_EXPORT_TYPE = "pl.selmefen.google.drive.exporter.exportType";

    public static final String PL_SELMEFEN_GOOGLE_DRIVE_EXPORTER_JQL_QUERY = "pl.selmefen.google.drive.exporter.jqlQuery";

    public static final String DOCS = "docs";

    public static final String SHEETS = "sheets";

    public static final String JQL_QUERY = "jqlQuery";

    public static final String EXPORT_TYPE = "exportType";

    private final GoogleAuthService authService;

    private final OAuthConfigRepository configRepository;

    private final ApplicationProperties applicationProperties;

    public GoogleAuthViewAction(GoogleAuthService authService, OAuthConfigRepository configRepository, ApplicationProperties applicationProperties) {
        this.authService = authService;
        this.configRepository = configRepository;
        this.applicationProperties = applicationProperties;
    }

    public String doAuth() throws Exception {
        if (!configRepository.isConfigured()) {
            log.error("Client Secret is not configured");
            return ERROR;
        }
        final String exportType = getExportType();
        final String jqlQuery = getJqlQuery();
        // Scopes follow the export type, so an empty or unrecognised type loads the Sheets scope.
        final GoogleModel model = authService.loadCredential(getScopes(exportType));
        // A null credential means authorization has not been completed for these scopes.
        if (model.getCredential() == null) {
            final String code = getValueFromHttpRequest("code");
            if (StringUtils.isEmpty(code)) {
                log.warn("Code value from request is empty or null");
                // The "model" pseudo-type makes redirectTo send the user to the authorization URL
                // instead of an export view.
                return redirectTo(model, "model", jqlQuery);
            }
            // The code is exchanged before falling through to the export redirect below.
            authService.createCredential(code, model);
        }
        return redirectTo(model, exportType, jqlQuery);
    }

    private String redirectTo(GoogleModel model, String type, String jqlQuery) throws Exception {
        String redirect;
        // The type is never null here because getExportType turns null into "", and a null String
        // in a switch would throw. "" and unknown types fall to the base URL; for example "docs"
        // with JQL "project=A" gives base URL + GOOGLE_DOCS_REQUEST_URL + "project=A".
        switch (type) {
            case DOCS:
                redirect = getRedirect(applicationProperties.getString(APKeys.JIRA_BASEURL) + GOOGLE_DOCS_REQUEST_URL + jqlQuery, true);
                break;
            case SHEETS:
                redirect = getRedirect(applicationProperties.getString(APKeys.JIRA_BASEURL) + GOOGLE_SHEETS_REQUEST_URL + jqlQuery, true);
                break;
            case "model":
                redirect = getRedirect(authService.getRedirectUrl(model), true);
                break;
            default:
                redirect = getRedirect(applicationProperties.getString(APKeys.JIRA_BASEURL), true);
        }
        return redirect;
    }

    private Collection<String> getScopes(String exportType) {
        Collection<String> scopes;
        if (exportType.equals(DOCS)) {
            scopes = GenerateDocsService.GOOGLE_DOCS_SCOPE;
        } else {
            scopes = GoogleSheetsService.GOOGLE_SHEETS_SCOPE;
        }
        return scopes;
    }

    /**
     * A non-empty request parameter wins and is saved to the session; otherwise the session value
     * is used, and "" is returned when neither exists.
     */
    private String getJqlQuery() {
        String jqlQuery = getValueFromHttpRequest(JQL_QUERY);
        final HttpSession session = ServletActionContext.getRequest().getSession();
        if (StringUtils.isEmpty(jqlQuery)) {
            jqlQuery = (String) session.getAttribute(PL_SELMEFEN_GOOGLE_DRIVE_EXPORTER_JQL_QUERY);
        } else {
            session.setAttribute(PL_SELMEFEN_GOOGLE_DRIVE_EXPORTER_JQL_QUERY, jqlQuery);
        }
        if (StringUtils.isEmpty(jqlQuery)) {
            jqlQuery = "";
        }
        return jqlQuery;
    }


    /**
     * Same precedence as getJqlQuery: the request parameter is stored in the session, the session
     * is the fallback, and the result is never null.
     */
    private String getExportType() {
        String exportType = getValueFromHttpRequest(EXPORT_TYPE);
        if (StringUtils.isEmpty(exportType)) {
            exportType = getExportTypeValueFromHttpSession();
        } else {
            setExportTypeValueInHttpSession(exportType);
        }
        if (StringUtils.isEmpty(exportType)) {
            exportType = "";
        }
        return exportType;
    }

    private String getValueFromHttpRequest(String value) {
        final HttpServletRequest request = ServletActionContext.getRequest();
        return request.getParameter(value);
    }

    private void setExportTypeValueInHttpSession(String value) {
        final HttpServletRequest request = ServletActionContext.getRequest();
        request.getSession().setAttribute(PL_SELMEFEN_GOOGLE_DRIVE_EXPORTER_EXPORT_TYPE, value);
    }

    private String getExportTypeValueFromHttpSession() {
        final HttpServletRequest request = ServletActionContext.getRequest();
        return (String) request.getSession().getAttribute(PL_SELMEFEN_GOOGLE_DRIVE_EXPORTER_EXPORT_TYPE);
    }

    public String doError() {
        return ERROR;
    }
}
