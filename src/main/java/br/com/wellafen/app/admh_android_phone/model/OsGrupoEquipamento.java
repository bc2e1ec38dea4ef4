/*
 * Represents an equipment group as a code plus a description, filled by setters or from the CODIGO
 * and DESCRICAO keys of a JSON object; its string form is just the description.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OsGrupoEquipamento  implements Serializable
{
    //  Configurações
    private String codigo = "0";
    private String descricao = "";

    public OsGrupoEquipamento() throws Exception {}

    public OsGrupoEquipamento(JSONObject grupo_equipamento) throws JSONException
    {
        // After this reset, a missing, null or empty CODIGO gives "" instead of the field default
        // "0", so the two constructors disagree on an absent code.
        this.codigo = "";

        // The getString inside the condition is outside the try, so a JSONException raised there
        // still reaches the caller.
        if (!grupo_equipamento.isNull("CODIGO") && !grupo_equipamento.getString("CODIGO").isEmpty()) {
            try{ this.codigo = grupo_equipamento.getString("CODIGO"); } catch (Exception e) {}
        }

        if (!grupo_equipamento.isNull("DESCRICAO") && !grupo_equipamento.getString("DESCRICAO").isEmpty()) {
            try{ this.descricao = grupo_equipamento.getString("DESCRICAO"); } catch (Exception e) {}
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
