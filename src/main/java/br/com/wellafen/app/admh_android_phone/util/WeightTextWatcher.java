package br.com.wellafen.app.admh_android_phone.util;

import android.widget.EditText;

/**
 * Keeps a weight typed as digits in the form d+,ddd: each digit enters on the right, so typing 1,
 * 5, 0, 0 gives 0,001, 0,015, 0,150 and 1,500. A zero weight or an empty field leaves the field
 * empty.
 */
public class WeightTextWatcher extends MoneyTextWatcher {

    public WeightTextWatcher(EditText editText) {
        super(editText, 3);
    }
}
