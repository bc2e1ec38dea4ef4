/*
 * Maps one JSON object, key by key, onto public string fields for a single row. A field keeps its
 * initializer default when its key is absent, JSON null or empty. Some values are reshaped on the
 * way in: the NOME text gets line breaks, the two enxoval texts get short prefixes, and the
 * observation and message texts are merged into one field. Every field is public and also has a
 * getter and setter. isSelected is never read from JSON; it starts false and changes only through
 * setSelected or direct assignment.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GovernancaItem implements Serializable {

    /**
     * Every string field starts empty except id, which starts at "0". These are the values a row
     * shows when the JSON lacks the matching key.
     */
    public String uh = "";
    public String id = "0";
    public String posicao = "";
    public String tipo = "";
    public String pax = "";
    public String hospede = "";
    public String agente = "";
    public String entrada = "";
    public String saida = "";
    public String pensao = "";
    public String governanca = "";
    public String itensEnxoval = "";
    public String trocaEnxoval = "";
    public String observacoes = "";
    public boolean isSelected = false;

    public String getUh() {
        return uh;
    }

    public void setUh(String uh) {
        this.uh = uh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPosicao() {
        return posicao;
    }

    public void setPosicao(String posicao) {
        this.posicao = posicao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getPax() {
        return pax;
    }

    public void setPax(String pax) {
        this.pax = pax;
    }

    public String getHospede() {
        return hospede;
    }

    public void setHospede(String hospede) {
        this.hospede = hospede;
    }

    public String getAgente() {
        return agente;
    }

    public void setAgente(String agente) {
        this.agente = agente;
    }

    public String getEntrada() {
        return entrada;
    }

    public void setEntrada(String entrada) {
        this.entrada = entrada;
    }

    public String getSaida() {
        return saida;
    }

    public void setSaida(String saida) {
        this.saida = saida;
    }

    public String getPensao() {
        return pensao;
    }

    public void setPensao(String pensao) {
        this.pensao = pensao;
    }

    public String getGovernanca() {
        return governanca;
    }

    public void setGovernanca(String governanca) {
        this.governanca = governanca;
    }

    public String getItensEnxoval() {
        return itensEnxoval;
    }

    public void setItensEnxoval(String itensEnxoval) {
        this.itensEnxoval = itensEnxoval;
    }

    public String getTrocaEnxoval() {
        return trocaEnxoval;
    }

    public void setTrocaEnxoval(String trocaEnxoval) {
        this.trocaEnxoval = trocaEnxoval;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Each block repeats one pattern: the key must be present, not JSON null and not empty, and
     * only then is the field overwritten. The assignment sits inside a try whose empty catch
     * swallows any failure, so one bad value leaves its default instead of aborting the whole row.
     * The isNull and getString checks in the conditions run outside the try, and that is why the
     * constructor declares JSONException.
     */
    public GovernancaItem (JSONObject json) throws JSONException {

        // uh
        if (!json.isNull("UNIDADE") && !json.getString("UNIDADE").isEmpty()) {

            try {

                this.uh = json.getString("UNIDADE");

            } catch (Exception e) { }

        }

        // id
        if (!json.isNull("ID_CONTA") && !json.getString("ID_CONTA").isEmpty()) {

            try {

                this.id = json.getString("ID_CONTA");

            } catch (Exception e) { }

        }

        // posicao
        if (!json.isNull("POSICAO") && !json.getString("POSICAO").isEmpty()) {

            try {

                this.posicao = json.getString("POSICAO");

            } catch (Exception e) { }

        }

        // tipo
        if (!json.isNull("TIPO_UH") && !json.getString("TIPO_UH").isEmpty()) {

            try {

                this.tipo = json.getString("TIPO_UH");

            } catch (Exception e) { }

        }

        // pax
        if (!json.isNull("PAX") && !json.getString("PAX").isEmpty()) {

            try {

                this.pax = json.getString("PAX");

            } catch (Exception e) { }

        }

        // hospede
        if (!json.isNull("NOME") && !json.getString("NOME").isEmpty()) {

            try {

                // Each vertical bar in the name becomes a newline, so "A|B" is stored as "A" and
                // "B" on two lines.
                this.hospede = json.getString("NOME").replace("|", "\n");

            } catch (Exception e) { }

        }

        // agente
        if (!json.isNull("AGENTE") && !json.getString("AGENTE").isEmpty()) {

            try {

                this.agente = json.getString("AGENTE");

            } catch (Exception e) { }

        }

        // entrada
        if (!json.isNull("DATA_IN") && !json.getString("DATA_IN").isEmpty()) {

            try {

                this.entrada = json.getString("DATA_IN");

            } catch (Exception e) { }

        }

        // saida
        if (!json.isNull("DATA_OUT") && !json.getString("DATA_OUT").isEmpty()) {

            try {

                this.saida = json.getString("DATA_OUT");

            } catch (Exception e) { }

        }

        // pensao
        if (!json.isNull("PENSAO") && !json.getString("PENSAO").isEmpty()) {

            try {

                this.pensao = json.getString("PENSAO");

            } catch (Exception e) { }

        }

        // governanca
        if (!json.isNull("GOVERNANCA") && !json.getString("GOVERNANCA").isEmpty()) {

            try {

                this.governanca = json.getString("GOVERNANCA");

            } catch (Exception e) { }

        }

        // itensEnxoval
        if (!json.isNull("ITENS_ENXOVAL") && !json.getString("ITENS_ENXOVAL").isEmpty()) {

            try {

                // The prefix tells the two enxoval texts apart: a value "X" is stored as "I.E.:
                // X", and the trocaEnxoval block below does the same with "T.E.: ".
                this.itensEnxoval = "I.E.: " + json.getString("ITENS_ENXOVAL");

            } catch (Exception e) { }

        }

        // trocaEnxoval
        if (!json.isNull("TROCA_ENXOVAL") && !json.getString("TROCA_ENXOVAL").isEmpty()) {

            try {

                this.trocaEnxoval = "T.E.: " + json.getString("TROCA_ENXOVAL");

            } catch (Exception e) { }

        }

        // observacoes
        if ((!json.isNull("TEXTO_OBSERVACAO") && !json.getString("TEXTO_OBSERVACAO").isEmpty()) || (!json.isNull("TEXTO_RECADO") && !json.getString("TEXTO_RECADO").isEmpty())) {

            try {

                // The block runs when either text is present. A null text contributes an empty
                // string, and carriage returns are removed. The two texts are joined with no
                // separator, observation first, so "A" and "B" give "AB".
                this.observacoes = (json.isNull("TEXTO_OBSERVACAO") ? "" : json.getString("TEXTO_OBSERVACAO").toString().replace("\r", "").replace("\r", "<br>")) +
                                    (json.isNull("TEXTO_RECADO") ? "" : json.getString("TEXTO_RECADO").toString().replace("\r", "").replace("\r", "<br>"));

            } catch (Exception e) { }

        }

    }

}
