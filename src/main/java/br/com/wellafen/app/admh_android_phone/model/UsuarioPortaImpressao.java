package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Print port allowed to a user. codigo is the user code and codigoPorta is the value sent to
 * Imprimir_Extrato. Every field starts as "" because its column is NOT NULL.
 */
public class UsuarioPortaImpressao implements Serializable {
    private String codigo = "";
    private String codigoPorta = "";
    private String porta = "";
    private String descricao = "";

    public UsuarioPortaImpressao() {
        super();
    }

    /**
     * Reads one element of the import array USUARIO_PORTA_IMPRESSAO. Absent, null or empty keys
     * leave "".
     */
    public UsuarioPortaImpressao(JSONObject js) throws JSONException {
        super();
        if (!js.isNull("CODIGO_USUARIO") && !js.getString("CODIGO_USUARIO").isEmpty())
            try{codigo = js.getString("CODIGO_USUARIO");}catch (Exception ignore){}
        if (!js.isNull("CODIGO_PORTA") && !js.getString("CODIGO_PORTA").isEmpty())
            try{codigoPorta = js.getString("CODIGO_PORTA");}catch (Exception ignore){}
        if (!js.isNull("PORTA") && !js.getString("PORTA").isEmpty())
            try{porta = js.getString("PORTA");}catch (Exception ignore){}
        if (!js.isNull("DESCRICAO") && !js.getString("DESCRICAO").isEmpty())
            try{descricao = js.getString("DESCRICAO");}catch (Exception ignore){}
    }

    /**
     * The print port spinner shows the description.
     */
    @Override
    public String toString() { return descricao; }

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getCodigoPorta() { return codigoPorta; }
    public void setCodigoPorta(String codigoPorta) { this.codigoPorta = codigoPorta; }
    public String getPorta() { return porta; }
    public void setPorta(String porta) { this.porta = porta; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
}
