/*
 * Tests the consumption-card screen opened from Home, against a per-test AdmhServer. setUp grants
 * the camera permission and opens the screen, and ler stands in for the scanner by feeding a QR
 * value back as an activity result. The test expects an unknown card to give a toast and an empty
 * account, and posting to be refused while no valid card is loaded. After a known card it expects
 * the account fields to fill in and posting to open LancamentosActivity with that card's account
 * extras.
 */
package br.com.wellafen.app.admh_android_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import br.com.wellafen.app.admh_android_phone.AppSession;
import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.admh_android_phone.Harness;
import br.com.wellafen.app.admh_android_phone.HomeActivity;
import br.com.wellafen.app.admh_android_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import backend.AdmhServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CartaoConsumoActivityTest {
    private AdmhServer server;
    private CartaoConsumoActivity cartao;

    @Before
    public void setUp() throws Exception {
        server = AppSession.server();
        HomeActivity home = AppSession.home(server);
        // The permission is granted before the screen opens, so a tap on the QR button in ler can
        // lead straight to the scanner intent that ler asserts.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.linearLayoutConsultarCartao).performClick();
        cartao = (CartaoConsumoActivity) Harness.follow(home);
    }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void scansACardShowsItsAccountAndGoesOnToPosting() {
        ler("XYZ999");
        Harness.waitUntil(() -> "Cartão de consumo XYZ999 não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
        // "-" is the value the account field is expected to keep while no card has been found.
        assertEquals("-", texto(R.id.textViewValorConta));
        cartao.findViewById(R.id.linearLayoutLancamento).performClick();
        Harness.waitUntil(() -> "Carregue um cartão de consumo válido para continuar!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused posting must start no screen at all, so the queue of started intents stays
        // empty.
        assertNull(shadowOf(cartao).getNextStartedActivity());

        ler("CC0001");
        // The card lookup answers asynchronously. The test waits for the account number instead of
        // the toast, because a lookup that succeeds shows no message to wait for.
        Harness.waitUntil(() -> texto(R.id.textViewValorConta).equals("101"));
        assertEquals("unidade 1 Roberto Lima Sandra Lima Pulseira da piscina", texto(R.id.textViewValorTipo) + " " + texto(R.id.textViewValorIdentificador)
                + " " + texto(R.id.textViewValorTitular) + " " + texto(R.id.textViewValorHospede) + " " + texto(R.id.textViewValorObservacao));
        cartao.findViewById(R.id.linearLayoutLancamento).performClick();
        // Once a card is loaded, the click starts the next screen synchronously, so the intent is
        // read at once without waiting.
        Intent lancamentos = shadowOf(cartao).getNextStartedActivity();
        assertEquals(LancamentosActivity.class.getName(), lancamentos.getComponent().getClassName());
        // activityAnterior "cartao" tells the posting screen where it was opened from.
        // cartaoHospede carries the guest shown on the card, "Sandra Lima", not the account
        // holder.
        assertEquals("1 101 unidade Sandra Lima cartao", lancamentos.getStringExtra("contaId") + " " + lancamentos.getStringExtra("numeroConta") + " "
                + lancamentos.getStringExtra("tipoConta") + " " + lancamentos.getStringExtra("cartaoHospede") + " " + lancamentos.getStringExtra("activityAnterior"));
    }

    /** Taps the QR button and hands the screen the scanner's result (the camera is a device). */
    private void ler(String qr) {
        cartao.findViewById(R.id.linearLayoutQrCode).performClick();
        Intent scanner = shadowOf(cartao).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // receiveResult hands the screen the scanner's intent back with RESULT_OK and a qrValue
        // extra, the way a finished scan would return.
        shadowOf(cartao).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrValue", qr));
    }

    private String texto(int id) {
        return ((TextView) cartao.findViewById(id)).getText().toString();
    }
}
