/*
 * Exchanges JSON with one HTTP service. It posts a ServerSnapshot to the snapshot URL and reads a
 * PluginAction array from the actions URL. Both calls go through send, which adds a bearer token
 * and an X-Instance-Id header, then blocks the calling thread until the full response arrives. Any
 * status other than 200, and any exception, is logged and turned into null, so callers see failure
 * only as a missing result.
 */
package garsator.components;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.logging.Logger;

import com.google.gson.Gson;

import garsator.data.PluginAction;
import garsator.data.ServerSnapshot;

public final class SnapshotHttpClient {

    private static final Gson GSON = new Gson();

    private final HttpClient client = HttpClient.newHttpClient();
    private final String snapshotUrl;
    private final String actionsUrl;
    private final String token;
    private final String instanceId;
    private final Logger logger;

    public SnapshotHttpClient(String baseUrl, String endpoint, String actionsEndpoint, String token, String instanceId, Logger logger) {
        // The URLs are joined by plain concatenation, so the base and the endpoints must supply
        // exactly one slash between them.
        this.snapshotUrl = baseUrl + endpoint;
        this.actionsUrl = baseUrl + actionsEndpoint;
        this.token = token;
        this.instanceId = instanceId;
        this.logger = logger;
    }

    public void postSnapshot(ServerSnapshot snapshot) {
        send(HttpRequest.newBuilder(URI.create(snapshotUrl)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(snapshot))), null);
    }

    public List<PluginAction> getActions() {
        // No method is set on this builder, so the request is a GET.
        PluginAction[] actions = send(HttpRequest.newBuilder(URI.create(actionsUrl)), PluginAction[].class);
        // A failed request and a body of "null" both yield an empty list, which looks the same as
        // having no actions.
        return actions == null ? List.of() : List.of(actions);
    }

    private <T> T send(HttpRequest.Builder builder, Class<T> type) {
        HttpRequest request = builder.header("Authorization", "Bearer " + token).header("X-Instance-Id", instanceId).build();
        try {
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                throw new IOException("HTTP status " + response.statusCode());
            }
            // A null type means the body is not parsed. postSnapshot uses this.
            return type == null ? null : GSON.fromJson(response.body(), type);
        } catch (Exception exception) {
            logger.warning(request.method() + " " + request.uri() + " failed: " + exception);
        }
        return null;
    }
}
