/*
 * Builds the URLs that users are sent to: Jira error and auth pages prefixed with jira.baseurl,
 * and Google Sheets or Docs pages built from a returned document id.
 */
package pl.selmefen.jira.googledrive.service;

import com.atlassian.jira.config.properties.ApplicationProperties;

import org.springframework.stereotype.Service;

@Service
public class LinkService {

	private final ApplicationProperties applicationProperties;

	protected static final String ERROR_LINK_SUFIX = "/secure/GoogleAuthViewAction!error.jspa";
	protected static final String SUCCESS_LINK_PREFIX_FOR_SHEETS = "https://docs.google.com/spreadsheets/d/";
	protected static final String SUCCESS_LINK_PREFIX_FOR_DOCS = "https://docs.google.com/document/d/";
	public static final String JQL_QUERY = "&jqlQuery=";
	public static final String EXPORT_TYPE = "?exportType=";
	/**
	 * Same path as the OAuth redirect URI used by GoogleAuthService.
	 */
	protected static final String AUTH_LINK_SUFIX = "/secure/GoogleAuthViewAction!auth.jspa";

	public LinkService(ApplicationProperties applicationProperties) {
		this.applicationProperties = applicationProperties;
	}

	public String getErrorUrl() {
		return getBaseUrl() + ERROR_LINK_SUFIX;
	}

	public String getSuccessUrl4GoogleSheets(String spreadsheetId) {
		return SUCCESS_LINK_PREFIX_FOR_SHEETS + spreadsheetId;
	}

	public String getSuccessUrl4GoogleDocs(String docId) {
		return SUCCESS_LINK_PREFIX_FOR_DOCS + docId;
	}

	/**
	 * Values are appended as given with no encoding, so callers must pass URL-safe text;
	 * exportType "x" and jql "y" give base + auth path + "?exportType=x&jqlQuery=y".
	 */
	public String getAuthUrl(String jql, String exportType) {
		return getBaseUrl() + AUTH_LINK_SUFIX + EXPORT_TYPE + exportType + JQL_QUERY + jql;
	}

	public String getBaseUrl() {
		return applicationProperties.getString("jira.baseurl");
	}

}
