package br.com.wellafen.app.admh_android_phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.AdmhServer;
import br.com.wellafen.app.lib.db.Cache;
import br.com.wellafen.app.lib.db.CacheDAO;
import br.com.wellafen.app.lib.util.HttpUtils;

/**
 * An example of the library br.com.wellafen.app.lib as a caller uses it, run like AppStart (see README): it
 * fetches the Ping of the back end's stand-in with HttpUtils, keeps the answer with CacheDAO and reads it back.
 * The plain test run skips this class.
 */
@RunWith(AppTestRunner.class)
public class LibExemplo {

    @Test
    public void exemplo() throws Exception {
        AdmhServer server = new AdmhServer();
        server.start(Integer.parseInt(System.getProperty("porta", "8080")));
        try {
            String url = "http://127.0.0.1:" + server.getPort() + "/admh/rest/TServerMethods1/Ping/1001/SOL2024//0//";
            String resposta = HttpUtils.httpGet(url);
            System.out.println("HttpUtils.httpGet: " + resposta);

            CacheDAO cacheDAO = new CacheDAO(RuntimeEnvironment.getApplication());
            cacheDAO.updateCache("ping", url, resposta);
            Cache cache = cacheDAO.getCache("ping", url);
            System.out.println("CacheDAO.getCache: " + cache.getValue() + " (kept at " + cache.getUpdatedAt() + ")");
            cacheDAO.close();
        } finally {
            server.stop();
        }
    }
}
