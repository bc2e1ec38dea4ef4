package br.com.wellafen.app.admh_android_phone;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.wellafen.app.admh_android_phone.activity.ImportarActivity;
import br.com.wellafen.app.admh_android_phone.activity.LoginActivity;
import br.com.wellafen.app.admh_android_phone.util.Utils;

import org.robolectric.RuntimeEnvironment;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;

/** The first run, as a user takes it: the back end's stand-in, the network settings, the import and the login. */
public final class AppSession {
    public static final String INTEGRADOR = "1001", CHAVE = "SOL2024";

    private AppSession() {}

    /** Starts the back end's stand-in on a free port of 127.0.0.1. */
    public static AdmhServer server() throws Exception {
        AdmhServer server = new AdmhServer();
        server.start(0);
        return server;
    }

    /** The settings that the network screen saves. */
    public static void network(AdmhServer server) {
        Context c = RuntimeEnvironment.getApplication();
        Utils.setPreferences(c, "admh_rede", "host", "127.0.0.1");
        Utils.setPreferences(c, "admh_rede", "porta", String.valueOf(server.getPort()));
        Utils.setPreferences(c, "admh_rede", "integrador", INTEGRADOR);
        Utils.setPreferences(c, "admh_rede", "chave", CHAVE);
    }

    /** Imports the catalogue through the first-run import screen, and returns the login screen it opens. */
    public static LoginActivity importar(AdmhServer server) {
        network(server);
        ImportarActivity importar = Harness.launch(ImportarActivity.class, null);
        importar.findViewById(R.id.imageViewImportar).performClick();
        return (LoginActivity) Harness.follow(importar);
    }

    /** Logs in on the login screen and returns the screen it opens. */
    public static Activity login(LoginActivity login, String usuario, String senha) {
        Spinner spinner = login.findViewById(R.id.spinnerUsuario);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(usuario)) spinner.setSelection(i);
        }
        assertEquals(usuario, spinner.getSelectedItem().toString());
        ((EditText) login.findViewById(R.id.editTextSenhaUsuario)).setText(senha);
        login.findViewById(R.id.relativeLayoutFazerLogin).performClick();
        return Harness.follow(login);
    }

    /** Stand-in, import and login of the manager: returns Home. */
    public static HomeActivity home(AdmhServer server) {
        return (HomeActivity) login(importar(server), "Ana Ribeiro", "sol123");
    }
}
