package br.com.wellafen.app.admh_android_phone.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount typed as digits in the form d+,dd (no currency sign, no thousands separator):
 * each digit enters on the right, so typing 1, 2, 5 gives 0,01, 0,12 and 1,25. A zero amount or an
 * empty field leaves the field empty.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int casas;
    private boolean atualizando = false;

    public MoneyTextWatcher(EditText editText) {
        this(editText, 2);
    }

    /** The same typing rule with another number of decimal places (WeightTextWatcher). */
    protected MoneyTextWatcher(EditText editText, int casas) {
        this.editText = editText;
        this.casas = casas;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below calls this watcher again, which must return at once.
        if (atualizando) {
            return;
        }
        String formatado = formata(s.toString(), casas);
        if (formatado.equals(s.toString())) {
            return;
        }
        atualizando = true;
        editText.setText(formatado);
        editText.setSelection(editText.getText().length());
        atualizando = false;
    }

    /**
     * Keeps only the digits and puts a comma before the last casas digits, with at least one digit
     * before it. Returns "" when there are no digits or all of them are zero.
     */
    private static String formata(String texto, int casas) {
        String digitos = texto.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        if (digitos.isEmpty()) {
            return "";
        }
        while (digitos.length() < casas + 1) {
            digitos = "0" + digitos;
        }
        return digitos.substring(0, digitos.length() - casas) + "," + digitos.substring(digitos.length() - casas);
    }
}
