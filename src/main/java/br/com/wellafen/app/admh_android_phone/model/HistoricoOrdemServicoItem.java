/*
 * Holds one history entry of code, type, date-time, collaborator code, description and image, read
 * from JSON and passed between Android components as a Parcelable. The JSON constructor keeps each
 * field's empty-string default unless its key has a non-empty value, and it shortens the date-time
 * on the way in. writeToParcel and the Parcel constructor copy the six strings in one fixed order,
 * and CREATOR ties them to the framework.
 */
package br.com.wellafen.app.admh_android_phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoOrdemServicoItem implements Parcelable {

    public String codigo = "";
    public String tipo = "";
    public String dataHora = "";
    public String colaborador = "";
    public String descricao = "";
    public String imagem = "";

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public String getColaborador() {
        return colaborador;
    }

    public void setColaborador(String colaborador) {
        this.colaborador = colaborador;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    /**
     * Every key uses the same guard: present, not null and not empty, then assignment inside a try
     * whose empty catch keeps the default on any failure.
     */
    public HistoricoOrdemServicoItem (JSONObject json) throws JSONException {

        // codigo
        if (!json.isNull("CODIGO_HIST") && !json.getString("CODIGO_HIST").isEmpty()) {

            try {

                this.codigo = json.getString("CODIGO_HIST");

            } catch (Exception e) { }

        }

        // tipo
        if (!json.isNull("TIPO") && !json.getString("TIPO").isEmpty()) {

            try {

                this.tipo = json.getString("TIPO");

            } catch (Exception e) { }

        }

        // dataHora
        if (!json.isNull("DATA_HORARIO") && !json.getString("DATA_HORARIO").isEmpty()) {

            try {

                // The text is split at a space into a date part and a time part; the date is split
                // on "/" and the time on ":". Input shaped "A/B/WXYZ H:M:S" becomes "A/B/YZ H:M":
                // the third date piece loses its first two characters and the seconds are dropped.
                // Input with fewer pieces, or a third piece shorter than two characters, throws
                // inside the try and leaves dataHora as "".
                this.dataHora = json.getString("DATA_HORARIO").split(" ")[0].split("/")[0] + "/" + json.getString("DATA_HORARIO").split(" ")[0].split("/")[1] + "/" + json.getString("DATA_HORARIO").split(" ")[0].split("/")[2].substring(2) + " " + json.getString("DATA_HORARIO").split(" ")[1].split(":")[0] + ":" + json.getString("DATA_HORARIO").split(" ")[1].split(":")[1];

            } catch (Exception e) { }

        }

        // colaborador
        if (!json.isNull("COD_COLABORADOR") && !json.getString("COD_COLABORADOR").isEmpty()) {

            try {

                this.colaborador = json.getString("COD_COLABORADOR");

            } catch (Exception e) { }

        }

        // descricao
        if (!json.isNull("DESCRICAO") && !json.getString("DESCRICAO").isEmpty()) {

            try {

                this.descricao = json.getString("DESCRICAO");

            } catch (Exception e) { }

        }

        // imagem
        if (!json.isNull("IMAGEM") && !json.getString("IMAGEM").isEmpty()) {

            try {

                this.imagem = json.getString("IMAGEM");

            } catch (Exception e) { }

        }

    }

    // parcelable
    public HistoricoOrdemServicoItem(Parcel in) {

        // Must read in the same order writeToParcel writes. Every field is a plain string, so a
        // mismatch silently shifts values between fields instead of failing.
        this.codigo = in.readString();
        this.tipo = in.readString();
        this.dataHora = in.readString();
        this.colaborador = in.readString();
        this.descricao = in.readString();
        this.imagem = in.readString();

    }

    @Override
    public int describeContents() {

        // Zero means the flattened data carries no file descriptors.
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(codigo);
        dest.writeString(tipo);
        dest.writeString(dataHora);
        dest.writeString(colaborador);
        dest.writeString(descricao);
        dest.writeString(imagem);

    }

    public static final Creator<HistoricoOrdemServicoItem> CREATOR = new Creator<HistoricoOrdemServicoItem>() {

        @Override
        public HistoricoOrdemServicoItem createFromParcel(Parcel in) {

            return new HistoricoOrdemServicoItem(in);

        }

        @Override
        public HistoricoOrdemServicoItem[] newArray(int size) {

            return new HistoricoOrdemServicoItem[size];

        }

    };

}
