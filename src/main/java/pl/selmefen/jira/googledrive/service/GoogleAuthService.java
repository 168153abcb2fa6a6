/*
 * Connects the logged-in Jira user to Google through an OAuth authorization-code flow. The flow is
 * rebuilt on every call from client-secret JSON held in the OAuth config repository and from a
 * file credential store under Jira's data directory, keyed by username. loadCredential yields a
 * model holding the flow and any stored credential; getRedirectUrl turns that model into Google's
 * consent URL. After Google returns a code, createCredential exchanges it through the same flow
 * and stores the result. removeCredentialsForActualUser deletes the user's stored entry.
 */
package pl.selmefen.jira.googledrive.service;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.config.util.JiraHome;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.util.store.DataStore;
import com.google.api.client.util.store.FileDataStoreFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.selmefen.jira.googledrive.configuration.OAuthConfigRepository;
import pl.selmefen.jira.googledrive.model.GoogleModel;
import pl.selmefen.jira.googledrive.service.sheets.GoogleSheetsService;
import pl.selmefen.jira.googledrive.util.GoogleServiceHelper;

@Service
public class GoogleAuthService {
	private static final Logger log = LoggerFactory.getLogger(GoogleAuthService.class);
	/**
	 * Appended to jira.baseurl; the consent URL and the token exchange must send the identical
	 * redirect URI, so both go through getRedirectUri.
	 */
	public final String REDIRECT_URI = "/secure/GoogleAuthViewAction!auth.jspa";

	private final JiraHome jiraHome;
	private final JiraAuthenticationContext jiraAuthenticationContext;
	private final ApplicationProperties applicationProperties;
	private final OAuthConfigRepository repository;

	public GoogleAuthService(JiraHome jiraHome, JiraAuthenticationContext jiraAuthenticationContext,
							 ApplicationProperties applicationProperties,
							 OAuthConfigRepository repository) {
		this.jiraHome = jiraHome;
		this.jiraAuthenticationContext = jiraAuthenticationContext;
		this.applicationProperties = applicationProperties;
		this.repository = repository;
	}

	/**
	 * Each call builds a new flow; the credential is null when nothing is stored for this user,
	 * which callers can use to decide to send the user to consent.
	 */
	public GoogleModel loadCredential(Collection<String> scopes) throws Exception {
		GoogleAuthorizationCodeFlow flow = getFlow(scopes);
		return new GoogleModel(flow, flow.loadCredential(getUsername()));
	}

	/**
	 * The model should come from loadCredential so its flow carries the requested scopes and the
	 * credential store.
	 */
	public String getRedirectUrl(GoogleModel model) {
		return model.getFlow().newAuthorizationUrl().setRedirectUri(getRedirectUri())
				.build();
	}

	/**
	 * Offline access asks Google for a refresh token so the stored credential stays usable; the
	 * "auto" prompt avoids re-asking consent already given.
	 */
	private GoogleAuthorizationCodeFlow getFlow(Collection<String> scopes) throws IOException {
		GoogleClientSecrets clientSecrets = getSecret();
		return new GoogleAuthorizationCodeFlow.Builder(
				GoogleServiceHelper.HTTP_TRANSPORT, GoogleServiceHelper.JSON_FACTORY, clientSecrets, scopes)
				.setDataStoreFactory(getFactory()).setApprovalPrompt("auto").setAccessType("offline").build();
	}

	private GoogleClientSecrets getSecret() throws IOException {
    	// The repository holds the secret as JSON text; IOUtils.toInputStream without a charset
    	// uses the platform default encoding.
    	InputStream in = IOUtils.toInputStream(repository.fetch().getClientSecret());
		return GoogleClientSecrets.load(GoogleServiceHelper.JSON_FACTORY, new InputStreamReader(in));
	}

	private FileDataStoreFactory getFactory() throws IOException {
		// One directory shared by all users; entries inside it are separated only by username
		// keys.
		File storeDir = new File(jiraHome.getDataDirectory().getPath(), "credentials/google-exporter");
		return new FileDataStoreFactory(storeDir);
	}

	private String getUsername() {
		// Throws NullPointerException when no user is logged in, which makes every public method
		// fail.
		return jiraAuthenticationContext.getLoggedInUser().getUsername();
	}

	/**
	 * The code is the one Google appends to the redirect; storing under the username replaces any
	 * earlier credential for that user.
	 */
	public GoogleModel createCredential(String code, GoogleModel model) throws Exception {
		GoogleAuthorizationCodeFlow flow = model.getFlow();
		GoogleTokenResponse response = getResponse(flow, code);
		return new GoogleModel(flow, flow.createAndStoreCredential(response, getUsername()));
	}

	public boolean removeCredentialsForActualUser() {
		boolean operationResult = true;
		try {
			// The Sheets scope only satisfies flow construction; the credential store is the same
			// file store for any scope.
			GoogleModel googleModel = loadCredential(GoogleSheetsService.GOOGLE_SHEETS_SCOPE);
			DataStore<StoredCredential> credentialDataStore = googleModel.getFlow().getCredentialDataStore();
			credentialDataStore.delete(getUsername());
		} catch (Exception e) {
			log.error("Error while removed credentials for actual user.", e);
			operationResult = false;
		}
		return operationResult;
	}

	private GoogleTokenResponse getResponse(GoogleAuthorizationCodeFlow flow, String code) throws IOException {
		return flow.newTokenRequest(code).setRedirectUri(getRedirectUri()).execute();
	}

	private String getRedirectUri() {
		return applicationProperties.getString("jira.baseurl") + REDIRECT_URI;
	}
}
