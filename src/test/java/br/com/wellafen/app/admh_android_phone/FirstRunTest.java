package br.com.wellafen.app.admh_android_phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AdmhServer;

import static org.junit.Assert.assertNotNull;

@RunWith(AppTestRunner.class)
public class FirstRunTest {
    private AdmhServer server;

    @Before
    public void setUp() throws Exception { server = AppSession.server(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void importAndLoginReachHome() {
        assertNotNull(AppSession.home(server));
    }
}
