/*
 * Small stand-in for the SearchableSpinner library (com.toptoche.searchablespinnerlibrary),
 * written from the app's calls. It is a plain Spinner: the title of its dropdown dialog is kept
 * as the Spinner prompt, and the positive button text is kept as given.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    private String positiveButton;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }
}
