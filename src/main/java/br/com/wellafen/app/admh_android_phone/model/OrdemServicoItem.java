/*
 * Holds one service-order record as flat strings. It is filled either from a JSON object, whose
 * upper-case keys map one-to-one onto the fields, or from a Parcel, so it can be passed between
 * Android components. The JSON constructor first sets every field to "" and then copies each key
 * that is present, non-null and non-empty. Along the way it turns single-letter priorities into
 * words and shortens four timestamps. writeToParcel and the Parcel constructor must walk the
 * fields in exactly the same order, because Parcel values carry no names; CREATOR is how the
 * platform reaches that constructor.
 */
package br.com.wellafen.app.admh_android_phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so an instance can be flattened into a Parcel and rebuilt from it, as
 * Android does when such an object is put into an Intent or Bundle.
 */
public class OrdemServicoItem implements Parcelable {

	/**
	 * The fields are public and also have plain accessors. After the JSON constructor none of them
	 * is null, but the Parcel constructor and the setters can store null.
	 */
	public String	numero;
	public String	origem;
	public String	codOrigem;
	public String	tipo;
	public String	codTipo;
	/**
	 * Holds the display word ("Baixa", "Média", "Alta") rather than the letter that came in the
	 * JSON; any other letter leaves it "".
	 */
	public String	prioridade;
	public String	documento;
	public String	solicitante;
	public String	codSolicitante;
	/**
	 * This and the other three date fields hold the shortened day/month/two-digit-year hour:minute
	 * text, or "" when the source value was absent, "0" or not in the expected shape.
	 */
	public String	dataSolicitacao;
	public String	decorrido;
	public String	departamento;
	public String	codDepartamento;
	public String	setor;
	public String	codSetor;
	public String	local;
	public String	codLocal;
	public String	apartamento;
	public String	cliente;
	public String	grupoOcorrencia;
	public String	codGrupoOcorrencia;
	public String	detalheOcorrencia;
	public String	equipamento;
	public String	codEquipamento;
	public String	detalheEquipamento;
	public String	executor;
	public String	codExecutor;
	public String	dataInicialExecucao;
	public String	dataFinalExecucao;
	public String	grupoAcao;
	public String	codGrupoAcao;
	public String	detalheAcao;
	public String	prestadorFornecedor;
	public String	conferente;
	public String	codConferente;
	public String	dataConferencia;
	public String	avaliar;
	public String	improcedente;
	public String	observacoes;
	public String	linha1;
	public String	linha2;
	public String	linha3;

	/**
	 * Needs no particular keys: a missing key makes isNull return true, so that field keeps its
	 * default. The constructor declares JSONException because the getString calls inside the if
	 * conditions sit outside the try blocks, so only the assignments are protected.
	 */
	public OrdemServicoItem(JSONObject jsonObject) throws JSONException {
		// The defaults must come first. Each later block assigns only when its key has usable
		// content, so any field whose key is skipped would otherwise stay null.
		numero = "";
		origem = "";
		codOrigem = "";
		tipo = "";
		codTipo = "";
		prioridade = "";
		documento = "";
		solicitante = "";
		codSolicitante = "";
		dataSolicitacao = "";
		decorrido = "";
		departamento = "";
		codDepartamento = "";
		setor = "";
		codSetor = "";
		local = "";
		codLocal = "";
		apartamento = "";
		cliente = "";
		grupoOcorrencia = "";
		codGrupoOcorrencia = "";
		detalheOcorrencia = "";
		equipamento = "";
		codEquipamento = "";
		detalheEquipamento = "";
		executor = "";
		codExecutor = "";
		dataInicialExecucao = "";
		dataFinalExecucao = "";
		grupoAcao = "";
		codGrupoAcao = "";
		detalheAcao = "";
		prestadorFornecedor = "";
		conferente = "";
		codConferente = "";
		dataConferencia = "";
		avaliar = "";
		improcedente = "";
		observacoes = "";
		linha1 = "";
		linha2 = "";
		linha3 = "";

		// Every block below uses the same guard. isNull is tested first so getString only runs on
		// a key that exists. An empty string is skipped, which leaves the same "" anyway. Any
		// exception inside the try is swallowed, leaving the default in place.
		if (!jsonObject.isNull("COD_OS_CABECALHO") && !jsonObject.getString("COD_OS_CABECALHO").isEmpty()) {
			try {
				numero = jsonObject.getString("COD_OS_CABECALHO");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DESC_OS_ORIGEM") && !jsonObject.getString("DESC_OS_ORIGEM").isEmpty()) {
			try {
				origem = jsonObject.getString("DESC_OS_ORIGEM");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("COD_OS_ORIGEM") && !jsonObject.getString("COD_OS_ORIGEM").isEmpty()) {
			try {
				codOrigem = jsonObject.getString("COD_OS_ORIGEM");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DESC_OS_TIPO") && !jsonObject.getString("DESC_OS_TIPO").isEmpty()) {
			try {
				tipo = jsonObject.getString("DESC_OS_TIPO");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("COD_OS_TIPO") && !jsonObject.getString("COD_OS_TIPO").isEmpty()) {
			try {
				codTipo = jsonObject.getString("COD_OS_TIPO");
			} catch (Exception e) {
			}
		}

		// The code letter is matched case-insensitively: "b" and "B" both give "Baixa", "m"/"M"
		// give "Média", "a"/"A" give "Alta". Any other non-empty value matches none of the
		// branches, so prioridade stays "" and the raw letter is not kept.
		if (!jsonObject.isNull("PRIORIDADE") && !jsonObject.getString("PRIORIDADE").isEmpty()) {
			try {
				if (jsonObject.getString("PRIORIDADE").equalsIgnoreCase("B"))
					prioridade = "Baixa";
				else if (jsonObject.getString("PRIORIDADE").equalsIgnoreCase("M"))
					prioridade = "Média";
				else if (jsonObject.getString("PRIORIDADE").equalsIgnoreCase("A"))
					prioridade = "Alta";
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DOCUMENTO") && !jsonObject.getString("DOCUMENTO").isEmpty()) {
			try {
				documento = jsonObject.getString("DOCUMENTO");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DESC_SOLICITANTE") && !jsonObject.getString("DESC_SOLICITANTE").isEmpty()) {
			try {
				solicitante = jsonObject.getString("DESC_SOLICITANTE");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("COD_SOLICITANTE") && !jsonObject.getString("COD_SOLICITANTE").isEmpty()) {
			try {
				codSolicitante = jsonObject.getString("COD_SOLICITANTE");
			} catch (Exception e) {
			}
		}

		// dd/MM/yyyy HH:mm:ss -> dd/MM/yy HH:mm
		if (!jsonObject.isNull("DATA_SOLICITACAO") && !jsonObject.getString("DATA_SOLICITACAO").isEmpty() && !jsonObject.getString("DATA_SOLICITACAO").equalsIgnoreCase("0")) {
			// The value "0" is treated like an empty date and skipped by the guard. Otherwise the
			// text is split into a date part and a time part at the first space, and the date part
			// is split on "/". The year keeps only its characters from index 2 on, so a four-digit
			// year keeps its last two digits. The time keeps hours and minutes and drops seconds,
			// so "14:07:59" becomes "14:07".
			try {

				// If the value has no space, fewer than three "/" pieces, a year shorter than two
				// characters, or no ":" in the time, an index goes out of bounds. The catch below
				// then leaves dataSolicitacao as "", so a partly built string is never stored. The
				// day and month are copied without checking that they are digits.
				dataSolicitacao = jsonObject.getString("DATA_SOLICITACAO").split(" ")[0].split("/")[0] + "/" + 
					jsonObject.getString("DATA_SOLICITACAO").split(" ")[0].split("/")[1] + "/" + 
					jsonObject.getString("DATA_SOLICITACAO").split(" ")[0].split("/")[2].substring(2) + " " + 
					jsonObject.getString("DATA_SOLICITACAO").split(" ")[1].split(":")[0] + ":" + 
					jsonObject.getString("DATA_SOLICITACAO").split(" ")[1].split(":")[1];
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DECORRIDO") && !jsonObject.getString("DECORRIDO").isEmpty()) {
			try {
				decorrido = jsonObject.getString("DECORRIDO");
			} catch (Exception e) {
			}
		}
		
		// The source key here is DESCDEPARTAMENTO, without the underscore the neighbouring keys
		// use, so a server field named otherwise is not picked up.
		if (!jsonObject.isNull("DESCDEPARTAMENTO") && !jsonObject.getString("DESCDEPARTAMENTO").isEmpty()) {
			try {
				departamento = jsonObject.getString("DESCDEPARTAMENTO");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("COD_DEPARTAMENTO") && !jsonObject.getString("COD_DEPARTAMENTO").isEmpty()) {
			try {
				codDepartamento = jsonObject.getString("COD_DEPARTAMENTO");
			} catch (Exception e) {
			}
		}
		

		if (!jsonObject.isNull("DESC_OS_SETOR") && !jsonObject.getString("DESC_OS_SETOR").isEmpty()) {
			try {
				setor = jsonObject.getString("DESC_OS_SETOR");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("COD_OS_SETOR") && !jsonObject.getString("COD_OS_SETOR").isEmpty()) {
			try {
				codSetor = jsonObject.getString("COD_OS_SETOR");
			} catch (Exception e) {
			}
		}
		

		if (!jsonObject.isNull("DESC_OS_LOCAL") && !jsonObject.getString("DESC_OS_LOCAL").isEmpty()) {
			try {
				local = jsonObject.getString("DESC_OS_LOCAL");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("COD_OS_LOCAL") && !jsonObject.getString("COD_OS_LOCAL").isEmpty()) {
			try {
				codLocal = jsonObject.getString("COD_OS_LOCAL");
			} catch (Exception e) {
			}
		}
		

		// apartamento is filled from the COD_UH key.
		if (!jsonObject.isNull("COD_UH") && !jsonObject.getString("COD_UH").isEmpty()) {
			try {
				apartamento = jsonObject.getString("COD_UH");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("CLIENTE") && !jsonObject.getString("CLIENTE").isEmpty()) {
			try {
				cliente = jsonObject.getString("CLIENTE");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DESC_OS_OCORRENCIA") && !jsonObject.getString("DESC_OS_OCORRENCIA").isEmpty()) {
			try {
				grupoOcorrencia = jsonObject.getString("DESC_OS_OCORRENCIA");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("COD_OS_OCORRENCIA") && !jsonObject.getString("COD_OS_OCORRENCIA").isEmpty()) {
			try {
				codGrupoOcorrencia = jsonObject.getString("COD_OS_OCORRENCIA");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("OCORRENCIA_COMPLEMENTO") && !jsonObject.getString("OCORRENCIA_COMPLEMENTO").isEmpty()) {
			try {
				detalheOcorrencia = jsonObject.getString("OCORRENCIA_COMPLEMENTO");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DESC_OS_EQUIPAMENTO") && !jsonObject.getString("DESC_OS_EQUIPAMENTO").isEmpty()) {
			try {
				equipamento = jsonObject.getString("DESC_OS_EQUIPAMENTO");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("COD_OS_EQUIPAMENTO") && !jsonObject.getString("COD_OS_EQUIPAMENTO").isEmpty()) {
			try {
				codEquipamento = jsonObject.getString("COD_OS_EQUIPAMENTO");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("EQUIPAMENTO_COMPLEMENTO") && !jsonObject.getString("EQUIPAMENTO_COMPLEMENTO").isEmpty()) {
			try {
				detalheEquipamento = jsonObject.getString("EQUIPAMENTO_COMPLEMENTO");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DESC_EXECUTANTE") && !jsonObject.getString("DESC_EXECUTANTE").isEmpty()) {
			try {
				executor = jsonObject.getString("DESC_EXECUTANTE");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("COD_EXECUTANTE") && !jsonObject.getString("COD_EXECUTANTE").isEmpty()) {
			try {
				codExecutor = jsonObject.getString("COD_EXECUTANTE");
			} catch (Exception e) {
			}
		}
		

		// Same conversion and same failure behaviour as the request date: "0", a missing space or
		// too few "/" or ":" pieces leave dataInicialExecucao as "".
		if (!jsonObject.isNull("DATA_EXECUCAO_INICIAL") && !jsonObject.getString("DATA_EXECUCAO_INICIAL").isEmpty() && !jsonObject.getString("DATA_EXECUCAO_INICIAL").equalsIgnoreCase("0")) {
			try {
				dataInicialExecucao = jsonObject.getString("DATA_EXECUCAO_INICIAL").split(" ")[0].split("/")[0] + "/" + 
						jsonObject.getString("DATA_EXECUCAO_INICIAL").split(" ")[0].split("/")[1] + "/" + 
						jsonObject.getString("DATA_EXECUCAO_INICIAL").split(" ")[0].split("/")[2].substring(2) + " " + 
						jsonObject.getString("DATA_EXECUCAO_INICIAL").split(" ")[1].split(":")[0] + ":" + 
						jsonObject.getString("DATA_EXECUCAO_INICIAL").split(" ")[1].split(":")[1];
			} catch (Exception e) {
			}
		}

		// The end-of-execution date is shortened the same way, independently of the start date.
		// Either one can be "" while the other is filled.
		if (!jsonObject.isNull("DATA_EXECUCAO_FINAL") && !jsonObject.getString("DATA_EXECUCAO_FINAL").isEmpty() && !jsonObject.getString("DATA_EXECUCAO_FINAL").equalsIgnoreCase("0")) {
			try {
				dataFinalExecucao = jsonObject.getString("DATA_EXECUCAO_FINAL").split(" ")[0].split("/")[0] + "/" + 
							jsonObject.getString("DATA_EXECUCAO_FINAL").split(" ")[0].split("/")[1] + "/" + 
							jsonObject.getString("DATA_EXECUCAO_FINAL").split(" ")[0].split("/")[2].substring(2) + " " + 
							jsonObject.getString("DATA_EXECUCAO_FINAL").split(" ")[1].split(":")[0] + ":" + 
							jsonObject.getString("DATA_EXECUCAO_FINAL").split(" ")[1].split(":")[1];
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DESC_OS_ACAO") && !jsonObject.getString("DESC_OS_ACAO").isEmpty()) {
			try {
				grupoAcao = jsonObject.getString("DESC_OS_ACAO");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("COD_OS_ACAO") && !jsonObject.getString("COD_OS_ACAO").isEmpty()) {
			try {
				codGrupoAcao = jsonObject.getString("COD_OS_ACAO");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("ACAO_COMPLEMENTO") && !jsonObject.getString("ACAO_COMPLEMENTO").isEmpty()) {
			try {
				detalheAcao = jsonObject.getString("ACAO_COMPLEMENTO");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("FORNECEDOR") && !jsonObject.getString("FORNECEDOR").isEmpty()) {
			try {
				prestadorFornecedor = jsonObject.getString("FORNECEDOR");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("DESC_CONFERENTE") && !jsonObject.getString("DESC_CONFERENTE").isEmpty()) {
			try {
				conferente = jsonObject.getString("DESC_CONFERENTE");
			} catch (Exception e) {
			}
		}
		
		if (!jsonObject.isNull("COD_CONFERENTE") && !jsonObject.getString("COD_CONFERENTE").isEmpty()) {
			try {
				codConferente = jsonObject.getString("COD_CONFERENTE");
			} catch (Exception e) {
			}
		}

		// The conference date goes through the same split-and-trim. Its seconds are dropped too,
		// so two conference times within the same minute display identically.
		if (!jsonObject.isNull("DATA_CONFERENCIA") && !jsonObject.getString("DATA_CONFERENCIA").isEmpty() && !jsonObject.getString("DATA_CONFERENCIA").equalsIgnoreCase("0")) {
			try {
				dataConferencia = jsonObject.getString("DATA_CONFERENCIA").split(" ")[0].split("/")[0] + "/" + 
						jsonObject.getString("DATA_CONFERENCIA").split(" ")[0].split("/")[1] + "/" + 
						jsonObject.getString("DATA_CONFERENCIA").split(" ")[0].split("/")[2].substring(2) + " " + 
						jsonObject.getString("DATA_CONFERENCIA").split(" ")[1].split(":")[0] + ":" + 
						jsonObject.getString("DATA_CONFERENCIA").split(" ")[1].split(":")[1];
			} catch (Exception e) {
			}
		}

		// AVALIAR_CAUSA and IMPROCEDENTE are copied as raw strings with no mapping, unlike the
		// priority, so callers compare against whatever text the JSON carried.
		if (!jsonObject.isNull("AVALIAR_CAUSA") && !jsonObject.getString("AVALIAR_CAUSA").isEmpty()) {
			try {
				avaliar = jsonObject.getString("AVALIAR_CAUSA");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("IMPROCEDENTE") && !jsonObject.getString("IMPROCEDENTE").isEmpty()) {
			try {
				improcedente = jsonObject.getString("IMPROCEDENTE");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("OBS") && !jsonObject.getString("OBS").isEmpty()) {
			try {
				observacoes = jsonObject.getString("OBS");
			} catch (Exception e) {
			}
		}
		
		// LINHA1 to LINHA3 are copied verbatim. Like every other field, they stay "" when the key
		// is absent, null or empty.
		if (!jsonObject.isNull("LINHA1") && !jsonObject.getString("LINHA1").isEmpty()) {
			try {
				linha1 = jsonObject.getString("LINHA1");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("LINHA2") && !jsonObject.getString("LINHA2").isEmpty()) {
			try {
				linha2 = jsonObject.getString("LINHA2");
			} catch (Exception e) {
			}
		}

		if (!jsonObject.isNull("LINHA3") && !jsonObject.getString("LINHA3").isEmpty()) {
			try {
				linha3 = jsonObject.getString("LINHA3");
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The getters below return the stored field as it is. Values loaded from JSON already carry
	 * the conversions applied in the constructor.
	 */
	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public String getCodOrigem() {
		return codOrigem;
	}

	public void setCodOrigem(String codOrigem) {
		this.codOrigem = codOrigem;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getCodTipo() {
		return codTipo;
	}

	public void setCodTipo(String codTipo) {
		this.codTipo = codTipo;
	}
	
	/**
	 * Returns the word form set by the constructor, or whatever a caller last passed to
	 * setPrioridade.
	 */
	public String getPrioridade() {
		return prioridade;
	}

	/**
	 * Stores the value as given: passing "B" here keeps "B" and is not turned into "Baixa".
	 */
	public void setPrioridade(String prioridade) {
		this.prioridade = prioridade;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public String getSolicitante() {
		return solicitante;
	}

	public void setSolicitante(String solicitante) {
		this.solicitante = solicitante;
	}

	public String getCodSolicitante() {
		return codSolicitante;
	}

	public void setCodSolicitante(String codSolicitante) {
		this.codSolicitante = codSolicitante;
	}

	/**
	 * Returns the shortened form, for example hours and minutes only, never the seconds the JSON
	 * carried.
	 */
	public String getDataSolicitacao() {
		return dataSolicitacao;
	}

	/**
	 * No reformatting happens here, so a full timestamp passed in is kept with its seconds and
	 * four-digit year.
	 */
	public void setDataSolicitacao(String dataSolicitacao) {
		this.dataSolicitacao = dataSolicitacao;
	}

	public String getDecorrido() {
		return decorrido;
	}

	public void setDecorrido(String decorrido) {
		this.decorrido = decorrido;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public String getCodDepartamento() {
		return codDepartamento;
	}

	public void setCodDepartamento(String codDepartamento) {
		this.codDepartamento = codDepartamento;
	}

	public String getSetor() {
		return setor;
	}

	public void setSetor(String setor) {
		this.setor = setor;
	}

	public String getCodSetor() {
		return codSetor;
	}

	public void setCodSetor(String codSetor) {
		this.codSetor = codSetor;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getCodLocal() {
		return codLocal;
	}

	public void setCodLocal(String codLocal) {
		this.codLocal = codLocal;
	}

	public String getApartamento() {
		return apartamento;
	}

	public void setApartamento(String apartamento) {
		this.apartamento = apartamento;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getGrupoOcorrencia() {
		return grupoOcorrencia;
	}

	public void setGrupoOcorrencia(String grupoOcorrencia) {
		this.grupoOcorrencia = grupoOcorrencia;
	}

	public String getCodGrupoOcorrencia() {
		return codGrupoOcorrencia;
	}

	public void setCodGrupoOcorrencia(String codGrupoOcorrencia) {
		this.codGrupoOcorrencia = codGrupoOcorrencia;
	}

	public String getDetalheOcorrencia() {
		return detalheOcorrencia;
	}

	public void setDetalheOcorrencia(String detalheOcorrencia) {
		this.detalheOcorrencia = detalheOcorrencia;
	}

	public String getEquipamento() {
		return equipamento;
	}

	public void setEquipamento(String equipamento) {
		this.equipamento = equipamento;
	}

	public String getCodEquipamento() {
		return codEquipamento;
	}

	public void setCodEquipamento(String codEquipamento) {
		this.codEquipamento = codEquipamento;
	}

	public String getDetalheEquipamento() {
		return detalheEquipamento;
	}

	public void setDetalheEquipamento(String detalheEquipamento) {
		this.detalheEquipamento = detalheEquipamento;
	}

	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}

	public String getCodExecutor() {
		return codExecutor;
	}

	public void setCodExecutor(String codExecutor) {
		this.codExecutor = codExecutor;
	}

	/**
	 * Start-of-execution date in the same shortened form, or "" when it was missing, "0" or
	 * malformed.
	 */
	public String getDataInicialExecucao() {
		return dataInicialExecucao;
	}

	public void setDataInicialExecucao(String dataInicialExecucao) {
		this.dataInicialExecucao = dataInicialExecucao;
	}

	public String getDataFinalExecucao() {
		return dataFinalExecucao;
	}

	public void setDataFinalExecucao(String dataFinalExecucao) {
		this.dataFinalExecucao = dataFinalExecucao;
	}

	public String getGrupoAcao() {
		return grupoAcao;
	}

	public void setGrupoAcao(String grupoAcao) {
		this.grupoAcao = grupoAcao;
	}

	
	public String getCodGrupoAcao() {
		return codGrupoAcao;
	}

	public void setCodGrupoAcao(String codGrupoAcao) {
		this.codGrupoAcao = codGrupoAcao;
	}

	public String getDetalheAcao() {
		return detalheAcao;
	}

	public void setDetalheAcao(String detalheAcao) {
		this.detalheAcao = detalheAcao;
	}

	public String getPrestadorFornecedor() {
		return prestadorFornecedor;
	}

	public void setPrestadorFornecedor(String prestadorFornecedor) {
		this.prestadorFornecedor = prestadorFornecedor;
	}

	public String getConferente() {
		return conferente;
	}

	public void setConferente(String conferente) {
		this.conferente = conferente;
	}

	public String getCodConferente() {
		return codConferente;
	}

	public void setCodConferente(String codConferente) {
		this.codConferente = codConferente;
	}
	
	
	public String getDataConferencia() {
		return dataConferencia;
	}

	public void setDataConferencia(String dataConferencia) {
		this.dataConferencia = dataConferencia;
	}

	public String getAvaliar() {
		return avaliar;
	}

	public void setAvaliar(String avaliar) {
		this.avaliar = avaliar;
	}

	/**
	 * Returns the raw IMPROCEDENTE text, "" when the key was absent.
	 */
	public String getImprocedente() {
		return improcedente;
	}

	public void setImprocedente(String improcedente) {
		this.improcedente = improcedente;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	/**
	 * The three linha getters return the untouched LINHA1..LINHA3 values.
	 */
	public String getLinha1() {
		return linha1;
	}

	public void setLinha1(String linha1) {
		this.linha1 = linha1;
	}

	public String getLinha2() {
		return linha2;
	}

	public void setLinha2(String linha2) {
		this.linha2 = linha2;
	}

	public String getLinha3() {
		return linha3;
	}

	public void setLinha3(String linha3) {
		this.linha3 = linha3;
	}

	/**
	 * Returning 0 tells the Parcelable contract that the flattened form holds no file descriptors
	 * or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the 42 fields as strings in declaration order. The Parcel constructor reads them back
	 * positionally, so adding, removing or reordering a field here must be mirrored there, or
	 * every later field is read into the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so a field a setter has nulled still occupies its position in
		// the sequence.
		dest.writeString(numero);
		dest.writeString(origem);
		dest.writeString(codOrigem);
		dest.writeString(tipo);
		dest.writeString(codTipo);
		dest.writeString(prioridade);
		dest.writeString(documento);
		dest.writeString(solicitante);
		dest.writeString(codSolicitante);
		dest.writeString(dataSolicitacao);
		dest.writeString(decorrido);
		dest.writeString(departamento);
		dest.writeString(codDepartamento);
		dest.writeString(setor);
		dest.writeString(codSetor);
		dest.writeString(local);
		dest.writeString(codLocal);
		dest.writeString(apartamento);
		dest.writeString(cliente);
		dest.writeString(grupoOcorrencia);
		dest.writeString(codGrupoOcorrencia);
		dest.writeString(detalheOcorrencia);
		dest.writeString(equipamento);
		dest.writeString(codEquipamento);
		dest.writeString(detalheEquipamento);
		dest.writeString(executor);
		dest.writeString(codExecutor);
		dest.writeString(dataInicialExecucao);
		dest.writeString(dataFinalExecucao);
		dest.writeString(grupoAcao);
		dest.writeString(codGrupoAcao);
		dest.writeString(detalheAcao);
		dest.writeString(prestadorFornecedor);
		dest.writeString(conferente);
		dest.writeString(codConferente);
		dest.writeString(dataConferencia);
		dest.writeString(avaliar);
		dest.writeString(improcedente);
		dest.writeString(observacoes);
		dest.writeString(linha1);
		dest.writeString(linha2);
		dest.writeString(linha3);

	}

	/**
	 * Reads the strings back in the exact order writeToParcel wrote them. It runs none of the JSON
	 * defaults or conversions, so the values are restored exactly as they were when written.
	 */
	public OrdemServicoItem(Parcel source) {
		// readString returns null for a string written as null, so after this constructor a field
		// can be null even though the JSON constructor never leaves one null.
		numero = source.readString();
		origem = source.readString();
		codOrigem = source.readString();
		tipo = source.readString();
		codTipo = source.readString();
		prioridade = source.readString();
		documento = source.readString();
		solicitante = source.readString();
		codSolicitante = source.readString();
		dataSolicitacao = source.readString();
		decorrido = source.readString();
		departamento = source.readString();
		codDepartamento = source.readString();
		setor = source.readString();
		codSetor = source.readString();
		local = source.readString();
		codLocal = source.readString();
		apartamento = source.readString();
		cliente = source.readString();
		grupoOcorrencia = source.readString();
		codGrupoOcorrencia = source.readString();
		detalheOcorrencia = source.readString();
		equipamento = source.readString();
		codEquipamento = source.readString();
		detalheEquipamento = source.readString();
		executor = source.readString();
		codExecutor = source.readString();
		dataInicialExecucao = source.readString();
		dataFinalExecucao = source.readString();
		grupoAcao = source.readString();
		codGrupoAcao = source.readString();
		detalheAcao = source.readString();
		prestadorFornecedor = source.readString();
		conferente = source.readString();
		codConferente = source.readString();
		dataConferencia = source.readString();
		avaliar = source.readString();
		improcedente = source.readString();
		observacoes = source.readString();
		linha1 = source.readString();
		linha2 = source.readString();
		linha3 = source.readString();

	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild Parcelable objects. Renaming
	 * it or making it non-public breaks unparcelling of this class.
	 */
	public static final Parcelable.Creator<OrdemServicoItem>	CREATOR	= new Parcelable.Creator<OrdemServicoItem>() {

																			@Override
																			public OrdemServicoItem createFromParcel(Parcel source) {
																				// Delegates to the Parcel constructor, which
																				// consumes exactly the 42 strings this object's
																				// writeToParcel produced.
																				return new OrdemServicoItem(source); // using
																														// parcelable
																														// constructor
																			}

																			@Override
																			public OrdemServicoItem[] newArray(int size) {
																				// Returns an array of the requested size with every
																				// slot null. The platform fills it when it unparcels
																				// an array of these items.
																				return new OrdemServicoItem[size];
																			}
																		};
}
