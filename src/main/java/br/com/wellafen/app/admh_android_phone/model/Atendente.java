/*
 * Holds one attendant record, built either with permissive defaults or from a server JSON object
 * whose keys are copied one by one into a code, a name and five integer flags. The JSON
 * constructor turns a text value of "S" into 1 and anything else into 0, while the setters accept
 * any int. toString returns the name, so text rendering of an instance shows only nome.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Atendente implements Serializable {
    private String codigo;
    private String nome;
    /**
     * Flags are kept as 1/0 ints rather than booleans; the no-arg constructor starts four of them
     * at 1, while the JSON constructor starts all five at 0, so a missing key there means the flag
     * is off.
     */
    private int fazLancamento, oSsolicitante, oSexecutante, oSconferente, temImagem;

    /**
     * Default instance: code "0", empty name, every flag on except temImagem.
     */
    public Atendente() throws Exception{
        super();
        codigo = "0";
        nome = "";
        fazLancamento = 1;
        oSsolicitante = 1;
        oSexecutante = 1;
        oSconferente = 1;
        temImagem = 0;
    }

    public Atendente(JSONObject js) throws JSONException {
        super();
        codigo = "";
        nome = "";
        fazLancamento = 0;
        oSsolicitante = 0;
        oSexecutante = 0;
        oSconferente = 0;
        temImagem = 0;

        // Each key is copied only when it is present, not JSON null and not an empty string;
        // otherwise the default assigned just above stays in place.
        if (!js.isNull("CODIGO_ATENDENTE") && !js.getString("CODIGO_ATENDENTE").isEmpty())
            try{codigo = js.getString("CODIGO_ATENDENTE");}catch (Exception ignore){}

        if (!js.isNull("NOME_ATENDENTE") && !js.getString("NOME_ATENDENTE").isEmpty())
            try{nome = js.getString("NOME_ATENDENTE");}catch (Exception ignore){}

        if (!js.isNull("ATENDENTE") && !js.getString("ATENDENTE").isEmpty())
            try{fazLancamento = js.getString("ATENDENTE").equalsIgnoreCase("S")?1:0;}catch (Exception ignore){}

        if (!js.isNull("SOLICITANTE") && !js.getString("SOLICITANTE").isEmpty())
            try{oSsolicitante = js.getString("SOLICITANTE").equalsIgnoreCase("S")?1:0;}catch (Exception ignore){}

        if (!js.isNull("EXECUTANTE") && !js.getString("EXECUTANTE").isEmpty())
            try{oSexecutante = js.getString("EXECUTANTE").equalsIgnoreCase("S")?1:0;}catch (Exception ignore){}

        if (!js.isNull("CONFERENTE") && !js.getString("CONFERENTE").isEmpty())
            try{oSconferente = js.getString("CONFERENTE").equalsIgnoreCase("S")?1:0;}catch (Exception ignore){}

        if (!js.isNull("TEM_IMAGEM") && !js.getString("TEM_IMAGEM").isEmpty())
            try{temImagem = js.getString("TEM_IMAGEM").equalsIgnoreCase("S")?1:0;}catch (Exception ignore){}
    }

    @Override
    public String toString() { return nome; }

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public int getFazLancamento() { return fazLancamento; }
    public void setFazLancamento(int fazLancamento) { this.fazLancamento = fazLancamento; }
    public int getoSsolicitante() { return oSsolicitante; }
    public void setoSsolicitante(int oSsolicitante) { this.oSsolicitante = oSsolicitante; }
    public int getoSexecutante() { return oSexecutante; }
    public void setoSexecutante(int oSexecutante) { this.oSexecutante = oSexecutante; }
    public int getoSconferente() { return oSconferente; }
    public void setoSconferente(int oSconferente) { this.oSconferente = oSconferente; }
    public int getTemImagem() { return temImagem; }
    public void setTemImagem(int temImagem) { this.temImagem = temImagem; }
}
