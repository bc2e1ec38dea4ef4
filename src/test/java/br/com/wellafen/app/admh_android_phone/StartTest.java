/*
 * Checks the first launch with no back end reachable: after the splash screen and three seconds of
 * looper time, the next screen opened must be the network settings.
 */
package br.com.wellafen.app.admh_android_phone;

import android.app.Activity;
import android.os.Looper;

import br.com.wellafen.app.admh_android_phone.activity.ConfigurarRedeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void withNoBackEndTheAppOpensTheNetworkSettings() {
        SplashActivity splash = Harness.launch(SplashActivity.class, null);
        // idleFor moves the looper clock forward, so any work the splash posted with a delay of up
        // to three seconds runs before follow looks for the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity next = Harness.follow(splash);
        assertEquals(ConfigurarRedeActivity.class, next.getClass());
    }
}
