/*
 * Stands in for Android's own HttpURLConnection where the code runs on the JVM (Robolectric).
 * Android's connection sends any method; the JVM's refuses PATCH ("Invalid HTTP method"), and the
 * tracking SDK registers its device with PATCH through Volley. install() makes this JVM's http://
 * URLs open these connections, which send the request through java.net.http.HttpClient.
 */
package local.tracking;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;

final class AndroidHttpConnection extends HttpURLConnection {

    private static final HttpClient CLIENT =
            HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private HttpResponse<byte[]> response;

    private AndroidHttpConnection(URL url) {
        super(url);
    }

    /** Once per JVM; a factory set before stays. */
    static synchronized void install() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null
                    : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL u) {
                            return new AndroidHttpConnection(u);
                        }
                    });
        } catch (Error alreadySet) {
            // A factory is already installed for this JVM.
        }
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        if (connected) throw new ProtocolException("Already connected");
        this.method = method;
    }

    @Override
    public OutputStream getOutputStream() {
        return body;
    }

    @Override
    public void connect() throws IOException {
        if (connected) return;
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url.toString()));
        // Only the read timeout is applied, and it bounds the whole request; the connect timeout
        // is ignored, unlike HttpURLConnection, which uses it while connecting.
        if (getReadTimeout() > 0) request.timeout(Duration.ofMillis(getReadTimeout()));
        for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
            for (String value : header.getValue()) request.header(header.getKey(), value);
        }
        request.method(method, body.size() == 0 ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
        try {
            response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.toString());
        }
        responseCode = response.statusCode();
        connected = true;
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        connect();
        // Always empty, where HttpURLConnection returns the reason phrase of the status line, such
        // as "OK".
        return "";
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return response == null ? Map.of() : response.headers().map();
    }

    @Override
    public String getHeaderField(String name) {
        return response == null ? null : response.headers().firstValue(name).orElse(null);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        if (responseCode >= 400) throw new FileNotFoundException(url.toString());
        return new ByteArrayInputStream(response.body());
    }

    @Override
    public InputStream getErrorStream() {
        return response != null && responseCode >= 400 ? new ByteArrayInputStream(response.body()) : null;
    }

    /**
     * Does nothing here, while HttpURLConnection releases the connection.
     */
    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
