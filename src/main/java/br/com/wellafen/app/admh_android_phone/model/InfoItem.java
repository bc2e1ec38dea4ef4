/*
 * Holds one generic info row of code, title, subtitle, highlight and colour. It is filled from
 * JSON by copying each key's text only when that text is present and non-empty. The fields are
 * public and also have getters and setters.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoItem implements Serializable {

    public String codigo = "";
    /**
     * Title, subtitle and highlight default to "-", so a row whose JSON omits them shows a dash
     * rather than a blank. codigo and cor default to "".
     */
    public String titulo = "-";
    public String subTitulo = "-";
    public String destaque = "-";
    public String cor = "";

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getSubTitulo() {
        return subTitulo;
    }

    public void setSubTitulo(String subTitulo) {
        this.subTitulo = subTitulo;
    }

    public String getDestaque() {
        return destaque;
    }

    public void setDestaque(String destaque) {
        this.destaque = destaque;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    /**
     * Each block overwrites its field only when the key is present, not JSON null and not empty.
     * Failures inside the try are swallowed, so the default stays. Only the conditions, which run
     * outside the try, can raise the declared JSONException.
     */
    public InfoItem (JSONObject json) throws JSONException {

        // codigo
        if (!json.isNull("CODIGO") && !json.getString("CODIGO").isEmpty()) {

            try {

                this.codigo = json.getString("CODIGO");

            } catch (Exception e) { }

        }

        // titulo
        if (!json.isNull("TITULO") && !json.getString("TITULO").isEmpty()) {

            try {

                this.titulo = json.getString("TITULO");

            } catch (Exception e) { }

        }

        // subTitulo
        if (!json.isNull("SUBTITULO") && !json.getString("SUBTITULO").isEmpty()) {

            try {

                this.subTitulo = json.getString("SUBTITULO");

            } catch (Exception e) { }

        }

        // destaque
        if (!json.isNull("DESTAQUE") && !json.getString("DESTAQUE").isEmpty()) {

            try {

                this.destaque = json.getString("DESTAQUE");

            } catch (Exception e) { }

        }

        // cor
        if (!json.isNull("COR") && !json.getString("COR").isEmpty()) {

            try {

                // The colour text is copied as given, with no check of its format.
                this.cor = json.getString("COR");

            } catch (Exception e) { }

        }

    }

}
