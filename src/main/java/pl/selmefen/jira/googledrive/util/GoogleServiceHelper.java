/*
 * Non-instantiable holder of one shared HTTP transport and the default Gson JSON factory, both
 * created once when the class loads.
 */
package pl.selmefen.jira.googledrive.util;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

public final class GoogleServiceHelper {

    public static final NetHttpTransport HTTP_TRANSPORT = new NetHttpTransport();

    public static final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();

    private GoogleServiceHelper() {
    }
}
