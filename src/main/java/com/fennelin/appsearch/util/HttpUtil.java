/*
 * Fetches a URL with an HTTP GET on a client from HttpClientFactory and returns the body decoded
 * as UTF-8. A non-200 status aborts the request and yields null, as does a response without an
 * entity or content. A read error partway through the stream is printed, and the bytes read so far
 * are still decoded.
 */
package com.fennelin.appsearch.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HttpUtil {
    
    private static final String LOG_TAG = HttpUtil.class.getName();
    
    public static String fetchText(final String url) throws IOException {
        try {
            String result = null;
            HttpGet httpGet = new HttpGet(url);
            HttpClient httpClient = HttpClientFactory.newHttpClient();
            HttpResponse response = null;
            HttpEntity entity = null;
            response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() != org.apache.http.HttpStatus.SC_OK) {
                httpGet.abort();
            } else {
                entity = response.getEntity();
            }
            InputStream in = null;
            if (entity != null) {
                in = entity.getContent();
            }
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count = -1;
                try {
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
                
                // An UnsupportedEncodingException from this call is an IOException and leaves
                // through the outer catch.
                result =  out.toString("UTF-8");
            }
            return result;
        } catch (IOException e) {
            // request and decoding failures reach the caller as the declared IOException
            throw HttpUtil.<RuntimeException>rethrowUnchecked(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
