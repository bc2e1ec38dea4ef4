/*
 * Tests HttpUtils against a local HttpServer that is started before each test and stopped after
 * it. /eco echoes the method, three request headers and the body, joined with '|'. /falha answers
 * 404 "nao". Each test compares the echoed text with what HttpUtils is expected to send. It also
 * checks how each call reports failure: as null, as a 404 Response or as an IOException.
 */
package br.com.wellafen.app.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class HttpUtilsTest {

    private HttpServer servidor;
    private String url;

    /** /eco responde 200 com "metodo|Authorization|Accept|Content-Type|corpo"; /falha responde 404 "nao". */
    @Before
    public void iniciaServidor() throws IOException {
        // Port 0 lets the system pick a free port; the chosen port is read back below into url.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/eco", troca -> {
            String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A header that was not sent shows as the text "null", because getFirst gives null and
            // string concatenation prints it; the assertions rely on this.
            responde(troca, 200, troca.getRequestMethod() + "|" + troca.getRequestHeaders().getFirst("Authorization")
                    + "|" + troca.getRequestHeaders().getFirst("Accept")
                    + "|" + troca.getRequestHeaders().getFirst("Content-Type") + "|" + corpo);
        });
        servidor.createContext("/falha", troca -> responde(troca, 404, "nao"));
        servidor.start();
        url = "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    @After
    public void paraServidor() {
        // A delay of 0 stops the server without waiting for open exchanges.
        servidor.stop(0);
    }

    private static void responde(HttpExchange troca, int status, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        // Giving the exact length sends a fixed-length body (3 bytes for "nao"); closing the
        // stream completes the exchange.
        troca.sendResponseHeaders(status, bytes.length);
        OutputStream out = troca.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @Test
    public void get() throws Exception {
        // Even a GET with no Authorization or Accept is expected to carry the form Content-Type,
        // and the empty body leaves the text ending in '|'.
        assertEquals("GET|null|null|application/x-www-form-urlencoded;charset=UTF-8|", HttpUtils.httpGet(url + "/eco"));
        assertEquals("GET|Bearer t|application/json|application/x-www-form-urlencoded;charset=UTF-8|",
                HttpUtils.getJson(url + "/eco", "Bearer t"));
        // httpGet is expected to give null on a 404, while doGet below must throw IOException for
        // the same path.
        assertNull(HttpUtils.httpGet(url + "/falha"));
        // The test expects nothing to listen on port 1, and getJson must turn that failed
        // connection into null.
        assertNull(HttpUtils.getJson("http://127.0.0.1:1/eco"));

        // Only the first nine characters are compared, "GET|null|", which shows that no
        // Authorization header was sent.
        assertEquals("GET|null|", HttpUtils.doGet(url + "/eco").substring(0, 9));
        try {
            HttpUtils.doGet(url + "/falha");
            fail();
        } catch (IOException esperado) {
        }
    }

    @Test
    public void post() {
        List<NameValuePair> pares = Arrays.<NameValuePair>asList(new BasicNameValuePair("q", "a b"),
                new BasicNameValuePair("vazio", ""), new BasicNameValuePair("c", "ç"));

        // excludeEmptyArgs drops "vazio", so the form body encodes the space as '+' and ç as its
        // UTF-8 bytes %C3%A7.
        Response resposta = HttpUtils.httpPost(url + "/eco", HttpUtils.excludeEmptyArgs(pares), "Basic x");
        assertEquals(200, resposta.getStatusCode());
        assertEquals("POST|Basic x|null|application/x-www-form-urlencoded;charset=UTF-8|q=a+b&c=%C3%A7", resposta.getBody());
        // getValidArgs on the full list gives the same string, so it also leaves out the pair with
        // the empty value.
        assertEquals("q=a+b&c=%C3%A7", HttpUtils.getValidArgs(pares));

        // httpPost returns a Response with the status and body even for a 404; only the
        // unreachable port yields null.
        resposta = HttpUtils.httpPost(url + "/falha", pares);
        assertEquals(404, resposta.getStatusCode());
        assertEquals("nao", resposta.getBody());
        assertNull(HttpUtils.httpPost("http://127.0.0.1:1/eco", pares));
    }

    @Test
    public void json() {
        // A String body goes out as application/json, while a list of pairs goes form-encoded;
        // Accept is application/json in both cases, and a null authorization sends no
        // Authorization header.
        Response resposta = HttpUtils.getJsonWithPost(url + "/eco", "{\"a\":1}", "Bearer t");
        assertEquals(200, resposta.getStatusCode());
        assertEquals("POST|Bearer t|application/json|application/json|{\"a\":1}", resposta.getBody());

        resposta = HttpUtils.getJsonWithPost(url + "/eco", Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1")), null);
        assertEquals("POST|null|application/json|application/x-www-form-urlencoded;charset=UTF-8|a=1", resposta.getBody());

        assertEquals(404, HttpUtils.httpPostJson(url + "/falha", "{}", null).getStatusCode());
    }
}
