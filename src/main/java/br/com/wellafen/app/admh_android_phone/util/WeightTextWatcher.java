package br.com.wellafen.app.admh_android_phone.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a weight typed as digits in the form d+,ddd: each digit enters on the right, so typing 1,
 * 5, 0, 0 gives 0,001, 0,015, 0,150 and 1,500. A zero weight or an empty field leaves the field
 * empty.
 */
public class WeightTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean atualizando = false;

    public WeightTextWatcher(EditText editText) {
        this.editText = editText;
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
        String formatado = MoneyTextWatcher.formata(s.toString(), 3);
        if (formatado.equals(s.toString())) {
            return;
        }
        atualizando = true;
        editText.setText(formatado);
        editText.setSelection(editText.getText().length());
        atualizando = false;
    }
}
