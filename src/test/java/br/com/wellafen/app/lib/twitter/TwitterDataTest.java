/*
 * Checks that a token stored through one TwitterData instance is read back unchanged by another
 * built on the same context. It also checks that there is none before storing and none after
 * resetAccessToken. Each step uses a new instance, so the value must persist outside the object.
 */
package br.com.wellafen.app.lib.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TwitterDataTest {

    @Test
    public void guardaLeEApagaOToken() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(new TwitterData(context).getAccessToken());

        new TwitterData(context).storeAccessToken("AAAA%2Ftoken");
        assertEquals("AAAA%2Ftoken", new TwitterData(context).getAccessToken());

        new TwitterData(context).resetAccessToken();
        assertNull(new TwitterData(context).getAccessToken());
    }
}
