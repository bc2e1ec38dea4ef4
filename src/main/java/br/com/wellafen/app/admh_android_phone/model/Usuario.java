package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User record of the "usuario" table. Every field starts as "" because its column is NOT NULL.
 */
public class Usuario implements Serializable {
    private String codigo = "";
    private String nome = "";
    private String funcao = "";

    public Usuario() {
        super();
    }

    /**
     * Reads one element of the import array USUARIO. Absent, null or empty keys leave "".
     */
    public Usuario(JSONObject js) throws JSONException {
        super();
        if (!js.isNull("CODIGO_USUARIO") && !js.getString("CODIGO_USUARIO").isEmpty())
            try{codigo = js.getString("CODIGO_USUARIO");}catch (Exception ignore){}
        if (!js.isNull("NOME_USUARIO") && !js.getString("NOME_USUARIO").isEmpty())
            try{nome = js.getString("NOME_USUARIO");}catch (Exception ignore){}
        if (!js.isNull("FUNCAO") && !js.getString("FUNCAO").isEmpty())
            try{funcao = js.getString("FUNCAO");}catch (Exception ignore){}
    }

    /**
     * The user lists show the name.
     */
    @Override
    public String toString() { return nome; }

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getFuncao() { return funcao; }
    public void setFuncao(String funcao) { this.funcao = funcao; }
}
