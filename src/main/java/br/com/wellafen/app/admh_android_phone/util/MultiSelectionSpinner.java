package br.com.wellafen.app.admh_android_phone.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * Spinner that lets the user tick several items. A click opens a dialog with a check box for each
 * item, and the spinner shows the ticked items joined with ", ".
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    private String[] itens = new String[0];
    private boolean[] selecionados = new boolean[0];
    private ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context) {
        super(context);
        iniciar();
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniciar();
    }

    private void iniciar() {
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
        atualizaTexto();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0 && which < selecionados.length) {
            selecionados[which] = isChecked;
            atualizaTexto();
        }
    }

    /**
     * Opens the multiple choice dialog instead of the spinner's own list.
     */
    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(itens, selecionados, this);
        builder.setPositiveButton("OK", null);
        builder.show();
        return true;
    }

    /**
     * Replaces the items. Nothing is selected afterwards.
     */
    public void setItems(List<String> items) {
        itens = items.toArray(new String[0]);
        selecionados = new boolean[itens.length];
        atualizaTexto();
    }

    /**
     * Selects exactly the items whose text is in the list.
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < itens.length; i++) {
            selecionados[i] = selection.contains(itens[i]);
        }
        atualizaTexto();
    }

    /**
     * The selected items in list order, joined with ", ", or "" when none is selected.
     */
    public String getSelectedItemsAsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itens.length; i++) {
            if (selecionados[i]) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(itens[i]);
            }
        }
        return sb.toString();
    }

    private void atualizaTexto() {
        adapter.clear();
        adapter.add(getSelectedItemsAsString());
    }
}
