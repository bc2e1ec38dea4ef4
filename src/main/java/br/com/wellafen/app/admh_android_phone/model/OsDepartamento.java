/*
 * Holds a department as a code and a description, set through setters or read from a JSON object's
 * CODIGO and DESCRICAO keys. Converting it to a string gives only the description, not the code.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsDepartamento  implements Serializable
{
    //  Configurações
    private String codigo = "0";
    private String descricao = "";

    /**
     * Declares a checked Exception even though the body is empty, so every caller of this
     * constructor must catch or declare it.
     */
    public OsDepartamento() throws Exception {}

    public OsDepartamento(JSONObject departamento) throws JSONException
    {
        // Replaces the "0" default, so a JSON object without a usable CODIGO ends with an empty
        // code, while the no-argument constructor keeps "0".
        this.codigo = "";

        if (!departamento.isNull("CODIGO") && !departamento.getString("CODIGO").isEmpty()) {
            try{ this.codigo = departamento.getString("CODIGO"); } catch (Exception e) {}
        }

        if (!departamento.isNull("DESCRICAO") && !departamento.getString("DESCRICAO").isEmpty()) {
            try{ this.descricao = departamento.getString("DESCRICAO"); } catch (Exception e) {}
        }
    }

    @Override
    public String toString() {
        return this.descricao;
    }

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
}
