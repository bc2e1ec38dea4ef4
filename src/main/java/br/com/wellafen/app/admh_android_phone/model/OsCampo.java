/*
 * A code, description and exibir flag, built either with defaults or from a JSON object. Each key
 * overwrites its default only when it holds non-empty text. toString returns the description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsCampo implements Serializable {

    private String codigo;
    private String descricao;
    private String exibir;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getExibir() {
        return exibir;
    }

    public void setExibir(String exibir) {
        this.exibir = exibir;
    }

    /**
     * The defaults are codigo "0", an empty description and exibir "N".
     */
    public OsCampo() throws Exception {

        this.codigo = "0";
        this.descricao = "";
        this.exibir = "N";

    }

    /**
     * Starts from "", "" and "N". Unlike the no-argument constructor, codigo defaults to "" rather
     * than "0", so callers comparing against "0" see the two constructors differ.
     */
    public OsCampo(JSONObject json) throws JSONException {

        this.codigo = "";
        this.descricao = "";
        this.exibir = "N";

        // codigo
        if (!json.isNull("CODIGO") && !json.getString("CODIGO").isEmpty()) {

            try {

                this.codigo = json.getString("CODIGO");

            } catch (Exception e) { }

        }

        // descricao
        if (!json.isNull("DESCRICAO") && !json.getString("DESCRICAO").isEmpty()) {

            try {

                this.descricao = json.getString("DESCRICAO");

            } catch (Exception e) { }

        }

        // exibir
        if (!json.isNull("EXIBIR") && !json.getString("EXIBIR").isEmpty()) {

            try {

                // The value is copied as given. Nothing restricts it to a set of flags, so any
                // non-empty text replaces the "N" default.
                this.exibir = json.getString("EXIBIR");

            } catch (Exception e) { }

        }

    }

    @Override
    public String toString() {

        return this.descricao;

    }

}
