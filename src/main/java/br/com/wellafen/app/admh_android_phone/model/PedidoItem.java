/*
 * Holds one set of order counts, percentages and averages read from a JSON object, with every
 * value kept as the text the JSON gave. Each public field starts as "-". The constructor
 * overwrites a field only when its upper-case key carries a non-null, non-empty value other than
 * "-", so these fields never start out null or empty. No value is parsed or checked as a number.
 * The class has no methods besides the constructor, and callers read, and may reassign, the public
 * fields directly.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe de estrutura de PedidoItem
 * Esta classe armazena informações de itens de pedido
 *
 */

public class PedidoItem implements Serializable {
    /**
     * The fields are public and non-final, so any holder can change them after construction, and
     * the "-" rule is not applied to such writes.
     */
    public String abertosAtrasados = "-";
    public String abertosAtrasadosPorcentagem = "-";
    public String abertosNoPrazo = "-";
    public String abertosNoPrazoPorcentagem = "-";
    public String abertosAtrasadosMedia = "-";
    public String abertosTotal = "-";
    public String abertosTotalPorcentagem = "-";
    public String entreguesAntecipados = "-";
    public String entreguesAntecipadosPorcentagem = "-";
    public String entreguesAntecipadosMedia = "-";
    public String entreguesAtrasados = "-";
    public String entreguesAtrasadosPorcentagem = "-";
    public String entreguesAtrasadosMedia = "-";
    public String entreguesTotal = "-";
    public String entreguesTotalPorcentagem = "-";
    public String mediaDecorrido = "-";
    public String mediaEspera = "-";
    public String mediaFila = "-";
    public String mediaPreparo = "-";
    public String mediaProducao = "-";
    public String mediaTolerancia = "-";
    public String totalPedidos = "-";
    public String totalPedidosPorcentagem = "-";

    /**
     * Runs one guarded copy per key in a fixed order, and each block affects only its own field.
     * getString is called up to three times per key: for the empty test, for the "-" test and for
     * the copy. A JSONException raised inside a condition sits outside the try and leaves through
     * the throws clause. Anything thrown by the assignment itself is swallowed and leaves the
     * field at "-". Example: {"ABERTOS_TOTAL":"12","MEDIA_FILA":"","TOTAL_PEDIDOS":null} sets
     * abertosTotal to "12" and leaves mediaFila and totalPedidos at "-". A null obj fails at the
     * first isNull call.
     */
    public PedidoItem(JSONObject obj) throws JSONException {

        // isNull is true both for a missing key and for a JSON null, so it must come first; the &&
        // chain then stops before getString, which would throw for a missing key.
        if (!obj.isNull("ABERTOS_ATRASADOS") && !obj.getString("ABERTOS_ATRASADOS").isEmpty() && !obj.getString("ABERTOS_ATRASADOS").equalsIgnoreCase("-")) {
            try {
                this.abertosAtrasados = obj.getString("ABERTOS_ATRASADOS");
            } catch (Exception ex) {
            }
        }
        // Each _PORC key fills the percentage companion of the count read just before it. The two
        // are copied separately, so one can stay "-" while the other holds a value.
        if (!obj.isNull("ABERTOS_ATRASADOS_PORC") && !obj.getString("ABERTOS_ATRASADOS_PORC").isEmpty() && !obj.getString("ABERTOS_ATRASADOS_PORC").equalsIgnoreCase("-")) {
            try {
                this.abertosAtrasadosPorcentagem = obj.getString("ABERTOS_ATRASADOS_PORC");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ABERTOS_NOPRAZO") && !obj.getString("ABERTOS_NOPRAZO").isEmpty() && !obj.getString("ABERTOS_NOPRAZO").equalsIgnoreCase("-")) {
            try {
                this.abertosNoPrazo = obj.getString("ABERTOS_NOPRAZO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ABERTOS_NOPRAZO_PORC") && !obj.getString("ABERTOS_NOPRAZO_PORC").isEmpty() && !obj.getString("ABERTOS_NOPRAZO_PORC").equalsIgnoreCase("-")) {
            try {
                this.abertosNoPrazoPorcentagem = obj.getString("ABERTOS_NOPRAZO_PORC");
            } catch (Exception ex) {
            }
        }
        // No trimming or number parsing happens, so a value such as " 7" keeps its leading space
        // in the field.
        if (!obj.isNull("ABERTOS_ATRASADOS_MEDIA") && !obj.getString("ABERTOS_ATRASADOS_MEDIA").isEmpty() && !obj.getString("ABERTOS_ATRASADOS_MEDIA").equalsIgnoreCase("-")) {
            try {
                this.abertosAtrasadosMedia = obj.getString("ABERTOS_ATRASADOS_MEDIA");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ABERTOS_TOTAL") && !obj.getString("ABERTOS_TOTAL").isEmpty() && !obj.getString("ABERTOS_TOTAL").equalsIgnoreCase("-")) {
            try {
                this.abertosTotal = obj.getString("ABERTOS_TOTAL");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ABERTOS_TOTAL_PORC") && !obj.getString("ABERTOS_TOTAL_PORC").isEmpty() && !obj.getString("ABERTOS_TOTAL_PORC").equalsIgnoreCase("-")) {
            try {
                this.abertosTotalPorcentagem = obj.getString("ABERTOS_TOTAL_PORC");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ENTREGUES_ANTECIPADOS") && !obj.getString("ENTREGUES_ANTECIPADOS").isEmpty() && !obj.getString("ENTREGUES_ANTECIPADOS").equalsIgnoreCase("-")) {
            try {
                this.entreguesAntecipados = obj.getString("ENTREGUES_ANTECIPADOS");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ENTREGUES_ANTECIPADOS_PORC") && !obj.getString("ENTREGUES_ANTECIPADOS_PORC").isEmpty() && !obj.getString("ENTREGUES_ANTECIPADOS_PORC").equalsIgnoreCase("-")) {
            try {
                this.entreguesAntecipadosPorcentagem = obj.getString("ENTREGUES_ANTECIPADOS_PORC");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ENTREGUES_ANTECIPADOS_MEDIA") && !obj.getString("ENTREGUES_ANTECIPADOS_MEDIA").isEmpty() && !obj.getString("ENTREGUES_ANTECIPADOS_MEDIA").equalsIgnoreCase("-")) {
            try {
                this.entreguesAntecipadosMedia = obj.getString("ENTREGUES_ANTECIPADOS_MEDIA");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ENTREGUES_ATRASADOS") && !obj.getString("ENTREGUES_ATRASADOS").isEmpty() && !obj.getString("ENTREGUES_ATRASADOS").equalsIgnoreCase("-")) {
            try {
                this.entreguesAtrasados = obj.getString("ENTREGUES_ATRASADOS");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ENTREGUES_ATRASADOS_PORC") && !obj.getString("ENTREGUES_ATRASADOS_PORC").isEmpty() && !obj.getString("ENTREGUES_ATRASADOS_PORC").equalsIgnoreCase("-")) {
            try {
                this.entreguesAtrasadosPorcentagem = obj.getString("ENTREGUES_ATRASADOS_PORC");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ENTREGUES_ATRASADOS_MEDIA") && !obj.getString("ENTREGUES_ATRASADOS_MEDIA").isEmpty() && !obj.getString("ENTREGUES_ATRASADOS_MEDIA").equalsIgnoreCase("-")) {
            try {
                this.entreguesAtrasadosMedia = obj.getString("ENTREGUES_ATRASADOS_MEDIA");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ENTREGUES_TOTAL") && !obj.getString("ENTREGUES_TOTAL").isEmpty() && !obj.getString("ENTREGUES_TOTAL").equalsIgnoreCase("-")) {
            try {
                this.entreguesTotal = obj.getString("ENTREGUES_TOTAL");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("ENTREGUES_TOTAL_PORC") && !obj.getString("ENTREGUES_TOTAL_PORC").isEmpty() && !obj.getString("ENTREGUES_TOTAL_PORC").equalsIgnoreCase("-")) {
            try {
                this.entreguesTotalPorcentagem = obj.getString("ENTREGUES_TOTAL_PORC");
            } catch (Exception ex) {
            }
        }
        // The MEDIA_ keys from here on have no _PORC companion and go through the same three-part
        // test as the counts.
        if (!obj.isNull("MEDIA_DECORRIDO") && !obj.getString("MEDIA_DECORRIDO").isEmpty() && !obj.getString("MEDIA_DECORRIDO").equalsIgnoreCase("-")) {
            try {
                this.mediaDecorrido = obj.getString("MEDIA_DECORRIDO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("MEDIA_ESPERA") && !obj.getString("MEDIA_ESPERA").isEmpty() && !obj.getString("MEDIA_ESPERA").equalsIgnoreCase("-")) {
            try {
                this.mediaEspera = obj.getString("MEDIA_ESPERA");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("MEDIA_FILA") && !obj.getString("MEDIA_FILA").isEmpty() && !obj.getString("MEDIA_FILA").equalsIgnoreCase("-")) {
            try {
                this.mediaFila = obj.getString("MEDIA_FILA");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("MEDIA_PREPARO") && !obj.getString("MEDIA_PREPARO").isEmpty() && !obj.getString("MEDIA_PREPARO").equalsIgnoreCase("-")) {
            try {
                this.mediaPreparo = obj.getString("MEDIA_PREPARO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("MEDIA_PRODUCAO") && !obj.getString("MEDIA_PRODUCAO").isEmpty() && !obj.getString("MEDIA_PRODUCAO").equalsIgnoreCase("-")) {
            try {
                this.mediaProducao = obj.getString("MEDIA_PRODUCAO");
            } catch (Exception ex) {
            }
        }
        if (!obj.isNull("MEDIA_TOLERANCIA") && !obj.getString("MEDIA_TOLERANCIA").isEmpty() && !obj.getString("MEDIA_TOLERANCIA").equalsIgnoreCase("-")) {
            try {
                this.mediaTolerancia = obj.getString("MEDIA_TOLERANCIA");
            } catch (Exception ex) {
            }
        }
        // TOTAL_PEDIDOS and its _PORC key are handled last. If any earlier condition throws, both
        // fields keep "-" because the constructor never reaches them.
        if (!obj.isNull("TOTAL_PEDIDOS") && !obj.getString("TOTAL_PEDIDOS").isEmpty() && !obj.getString("TOTAL_PEDIDOS").equalsIgnoreCase("-")) {
            try {
                this.totalPedidos = obj.getString("TOTAL_PEDIDOS");
            } catch (Exception ex) {
            }
        }
        // equalsIgnoreCase("-") acts like equals here because the dash has no case form. A value
        // with spaces, such as " - ", does not match and is copied as it is.
        if (!obj.isNull("TOTAL_PEDIDOS_PORC") && !obj.getString("TOTAL_PEDIDOS_PORC").isEmpty() && !obj.getString("TOTAL_PEDIDOS_PORC").equalsIgnoreCase("-")) {
            try {
                this.totalPedidosPorcentagem = obj.getString("TOTAL_PEDIDOS_PORC");
            } catch (Exception ex) {
            }
        }
    }
}
