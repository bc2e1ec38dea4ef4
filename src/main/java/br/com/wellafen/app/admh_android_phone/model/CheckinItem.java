/*
 * Turns one JSON check-in record into a flat set of display strings, copying most keys unchanged,
 * reshaping the two timestamps and summing four guest counts into pax. Every field starts as an
 * empty string and is overwritten only when its key is present, not JSON null and non-empty; each
 * copy sits in its own try, so one malformed value leaves just that field empty. isSelected is
 * never read from JSON and starts false, holding selection state set through setIsSelected.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinItem implements Serializable {
    /**
     * idReserva is loaded from ID_CONTA, not from a reservation key, and conta from UH; keep these
     * mappings in step with the server field names.
     */
    public String  idReserva = "";
    public String  conta = "";
    public String  localizador = "";
    public String  identificador = "";
    public String  alimentacao = "";
    public String  titular = "";
    public String  agente = "";
    public String  grupo = "";
    /**
     * apartamento holds the unit type from TIPO_UH, while the unit itself goes to conta.
     */
    public String  apartamento = "";
    /**
     * The four counts stay as strings here; pax is the only place they are treated as numbers.
     */
    public String  adultos = "";
    public String  criancas = "";
    public String  adultosFree = "";
    public String  criancasFree = "";
    public String  pais = "";
    public String  estado = "";
    public String  cidade = "";
    public String  entrada = "";
    public String  saida = "";
    public String  pax = "";
    public boolean isSelected = false;

    public CheckinItem(JSONObject js) throws JSONException {
        super();
        if (!js.isNull("ID_CONTA") && !js.getString("ID_CONTA").isEmpty())
            try{this.idReserva = js.getString("ID_CONTA");}catch (Exception ignore){}
        if (!js.isNull("UH") && !js.getString("UH").isEmpty())
            try{this.conta = js.getString("UH");}catch (Exception ignore){}
        if (!js.isNull("LOCALIZADOR") && !js.getString("LOCALIZADOR").isEmpty())
            try{this.localizador = js.getString("LOCALIZADOR");}catch (Exception ignore){}
        if (!js.isNull("IDENTIFICADOR") && !js.getString("IDENTIFICADOR").isEmpty())
            try{this.identificador = js.getString("IDENTIFICADOR");}catch (Exception ignore){}
        if (!js.isNull("ALIMENTACAO") && !js.getString("ALIMENTACAO").isEmpty())
            try{this.alimentacao = js.getString("ALIMENTACAO");}catch (Exception ignore){}
        if (!js.isNull("TITULAR") && !js.getString("TITULAR").isEmpty())
            try{this.titular = js.getString("TITULAR");}catch (Exception ignore){}
        if (!js.isNull("AGENTE") && !js.getString("AGENTE").isEmpty())
            try{this.agente = js.getString("AGENTE");}catch (Exception ignore){}
        if (!js.isNull("GRUPO") && !js.getString("GRUPO").isEmpty())
            try{this.grupo = js.getString("GRUPO");}catch (Exception ignore){}
        if (!js.isNull("TIPO_UH") && !js.getString("TIPO_UH").isEmpty())
            try{this.apartamento = js.getString("TIPO_UH");}catch (Exception ignore){}
        if (!js.isNull("QTADL") && !js.getString("QTADL").isEmpty())
            try{this.adultos = js.getString("QTADL");}catch (Exception ignore){}
        if (!js.isNull("QTCHD") && !js.getString("QTCHD").isEmpty())
            try{this.criancas = js.getString("QTCHD");}catch (Exception ignore){}
        if (!js.isNull("QTADLF") && !js.getString("QTADLF").isEmpty())
            try{this.adultosFree = js.getString("QTADLF");}catch (Exception ignore){}
        if (!js.isNull("QTCHDF") && !js.getString("QTCHDF").isEmpty())
            try{this.criancasFree = js.getString("QTCHDF");}catch (Exception ignore){}
        if (!js.isNull("PAIS") && !js.getString("PAIS").isEmpty())
            try{this.pais = js.getString("PAIS");}catch (Exception ignore){}
        if (!js.isNull("ESTADO") && !js.getString("ESTADO").isEmpty())
            try{this.estado = js.getString("ESTADO");}catch (Exception ignore){}
        if (!js.isNull("CIDADE") && !js.getString("CIDADE").isEmpty())
            try{this.cidade = js.getString("CIDADE");}catch (Exception ignore){}
        // Entrada keeps the first two slash-separated parts of the date plus the time after the
        // space, dropping the third part: "x/y/z t" becomes "x/y t". A value with no space or no
        // slash throws inside the try and leaves entrada empty.
        if (!js.isNull("DATA_IN") && !js.getString("DATA_IN").isEmpty())
            try{this.entrada = js.getString("DATA_IN").split(" ")[0].split("/")[0] + "/" + js.getString("DATA_IN").split(" ")[0].split("/")[1] + " " + js.getString("DATA_IN").split(" ")[1];}catch (Exception ignore){}
        // Saida keeps only the first two slash-separated parts of the date and drops the time, so
        // "x/y/z t" becomes "x/y"; unlike entrada it needs no space, only at least one slash.
        if (!js.isNull("DATA_OUT") && !js.getString("DATA_OUT").isEmpty())
            try{this.saida = js.getString("DATA_OUT").split(" ")[0].split("/")[0] + "/" +   js.getString("DATA_OUT").split(" ")[0].split("/")[1];}catch (Exception ignore){}

        // Pax re-reads the raw keys rather than the fields above and adds adults, free adults,
        // children and free children: "2", "0", "1", "1" gives "4". If any key is missing, null or
        // not an integer, the whole sum is skipped and pax stays empty, even when the other counts
        // were copied.
        try{
            this.pax = String.valueOf(Integer.valueOf(js.getString("QTADL")) + Integer.valueOf(js.getString("QTADLF")) +
                       Integer.valueOf(js.getString("QTCHD")) + Integer.valueOf(js.getString("QTCHDF")));
        }catch (Exception ignore){}
    }

    public String getIdReserva() { return idReserva; }
    public void setIdReserva(String idReserva) { this.idReserva = idReserva; }
    public String getConta() { return conta; }
    public void setConta(String conta) { this.conta = conta; }
    public String getLocalizador() { return localizador; }
    public void setLocalizador(String localizador) { this.localizador = localizador; }
    public String getIdentificador() { return identificador; }
    public void setIdentificador(String identificador) { this.identificador = identificador; }
    public String getAlimentacao() { return alimentacao; }
    public void setAlimentacao(String alimentacao) { this.alimentacao = alimentacao; }
    public String getTitular() { return titular; }
    public void setTitular(String titular) { this.titular = titular; }
    public String getAgente() { return agente; }
    public void setAgente(String agente) { this.agente = agente; }
    public String getGrupo() { return grupo; }
    public void setGrupo(String grupo) { this.grupo = grupo; }
    public String getApartamento() { return apartamento; }
    public void setApartamento(String apartamento) { this.apartamento = apartamento; }
    public String getAdultos() { return adultos; }
    public void setAdultos(String adultos) { this.adultos = adultos; }
    public String getCriancas() { return criancas; }
    public void setCriancas(String criancas) { this.criancas = criancas; }
    public String getAdultosFree() { return adultosFree; }
    public void setAdultosFree(String adultosFree) { this.adultosFree = adultosFree; }
    public String getCriancasFree() { return criancasFree; }
    public void setCriancasFree(String criancasFree) { this.criancasFree = criancasFree; }
    public String getPais() { return pais; }
    public void setPais(String pais) { this.pais = pais; }
    public String getEstado() { return estado; }
    public void setEstado(String estado) { this.estado = estado; }
    public String getCidade() { return cidade; }
    public void setCidade(String cidade) { this.cidade = cidade; }
    public String getEntrada() { return entrada; }
    public void setEntrada(String entrada) { this.entrada = entrada; }
    public String getSaida() { return saida; }
    public void setSaida(String saida) { this.saida = saida; }
    public String getPax() { return pax; }
    public void setPax(String pax) { this.pax = pax; }
    /**
     * Getter and setter names differ (isSelected and setIsSelected), and the public field can also
     * be set directly.
     */
    public boolean isSelected() { return isSelected; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
}
