/*
 * Defines and creates the app's local SQLite schema on top of SQLiteOpenHelper. Each DAO
 * constructs a BDCore and calls getWritableDatabase, which on first use runs onCreate to execute
 * every CREATE TABLE string, and on every open runs onOpen. Every table has an autoincrement _id,
 * and all its other columns are declared NOT NULL, so inserts must supply every column. Schema
 * changes are tied to VERSAO_BD: raising it makes the helper call onUpgrade with the stored
 * version and the new one.
 */
package br.com.wellafen.app.admh_android_phone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class BDCore extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper stores this number in the database file and compares it on open. A higher
     * value triggers onUpgrade; a lower one makes the helper throw, because onDowngrade is not
     * overridden.
     */
    private static final int VERSAO_BD = 1;
    /**
     * File name in the app's databases directory; every BDCore instance, and so every DAO, opens
     * this same file.
     */
    private static final String NOME_BD = "admh.db";

    /**
     * These column names are the contract for AtendenteDAO's ContentValues keys and campos arrays.
     * The four role flags and temImagem hold integers, and the DAO compares the role flags with 1.
     */
    private static final String CREATE_ATENDENTE = "CREATE TABLE atendente (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "nome TEXT NOT NULL, " +
            "fazLancamento INTEGER NOT NULL," +
            "oSsolicitante INTEGER NOT NULL," +
            "oSexecutante INTEGER NOT NULL," +
            "oSconferente INTEGER NOT NULL," +
            "temImagem INTEGER NOT NULL);";
    /**
     * Bandeira and the os_* tables share a codigo/descricao shape. The os_campo table adds an
     * exibir column, stored as text.
     */
    private static final String CREATE_BANDEIRA = "CREATE TABLE bandeira (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL);";
    private static final String CREATE_OS_ACAO = "CREATE TABLE os_acao (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_OS_CAMPO = "CREATE TABLE os_campo (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "exibir TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_OS_DEPARTAMENTO = "CREATE TABLE os_departamento (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_OS_EQUIPAMENTO = "CREATE TABLE os_equipamento (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_OS_LOCAL = "CREATE TABLE os_local (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_OS_OCORRENCIA = "CREATE TABLE os_ocorrencia (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_OS_ORIGEM = "CREATE TABLE os_origem (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_OS_SETOR = "CREATE TABLE os_setor (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_OS_TIPO = "CREATE TABLE os_tipo (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL)";
    private static final String CREATE_GRUPO_PRODUTO = "CREATE TABLE grupo_produto (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigoPdv TEXT NOT NULL, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL, " +
            "codigoTamanho TEXT NOT NULL, " +
            "favorito INTEGER NOT NULL, " +
            "quantidadeProdutos INTEGER NOT NULL, " +
            "corCodigo TEXT NOT NULL, " +
            "corDescricao TEXT NOT NULL,  " +
            "corFundo TEXT NOT NULL);";
    private static final String CREATE_TAMANHO_PRODUTO = "CREATE TABLE tamanho_produto (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL, " +
            "fatias INTEGER NOT NULL, " +
            "sabores INTEGER NOT NULL);";
    private static final String CREATE_PDV = "CREATE TABLE pdv (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL, " +
            "abreviatura TEXT NOT NULL, " +
            "automatizado INTEGER NOT NULL, " +
            "exigeComanda INTEGER NOT NULL, " +
            "exigeGarcom INTEGER NOT NULL, " +
            "nicp INTEGER NOT NULL, " +
            "niec INTEGER NOT NULL, " +
            "quantidadeProdutos INTEGER NOT NULL);";
    private static final String CREATE_PDV_AUTOMATIZADO = "CREATE TABLE pdv_automatizado (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "descricao TEXT NOT NULL, " +
            "abreviatura TEXT NOT NULL)";
    /**
     * Links a pdv, a product group and a product through their code values stored as text, and
     * keeps valor as text. No foreign-key constraints are declared, so matching codes is up to the
     * code that inserts the rows.
     */
    private static final String CREATE_PDV_PRODUTO = "CREATE TABLE pdv_produto (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigoPdv TEXT NOT NULL, " +
            "codigoGrupoProduto TEXT NOT NULL, " +
            "codigoProduto TEXT NOT NULL, " +
            "valor TEXT NOT NULL);";
    private static final String CREATE_PRODUTO = "CREATE TABLE produto (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "codigoBarras TEXT NOT NULL, " +
            "descricao TEXT NOT NULL, " +
            "codigoTamanho TEXT NOT NULL, " +
            "abreviacao TEXT NOT NULL, " +
            "favorito INTEGER NOT NULL, " +
            "unidade TEXT NOT NULL, " +
            "tempoPreparo INTEGER NOT NULL, " +
            "agrupador INTEGER NOT NULL, " +
            "codigoGrupoProduto INTEGER NOT NULL, " +
            "porPeso INTEGER NOT NULL, " +
            "complemento TEXT NOT NULL, " +
            "imagem TEXT NOT NULL, " +
            "corCodigo TEXT NOT NULL, " +
            "corPreco TEXT NOT NULL, " +
            "corDescricao TEXT NOT NULL, " +
            "corFundo TEXT NOT NULL, " +
            "temImagem INTEGER NOT NULL);";
    private static final String CREATE_RECEBIMENTO = "CREATE TABLE recebimento (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigoForma TEXT NOT NULL, " +
            "detalhe TEXT NOT NULL, " +
            "cartao TEXT NOT NULL, " +
            "parcelar TEXT NOT NULL);";
    private static final String CREATE_TIPO_UH = "CREATE TABLE tipo_uh (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "abreviado TEXT NOT NULL, " +
            "descricao TEXT NOT NULL);";
    private static final String CREATE_USUARIO = "CREATE TABLE usuario (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "nome TEXT NOT NULL, " +
            "funcao TEXT NOT NULL);";
    private static final String CREATE_USUARIO_PORTA_IMPRESSAO = "CREATE TABLE usuario_porta_impressao (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "codigo TEXT NOT NULL, " +
            "codigoPorta TEXT NOT NULL, " +
            "porta TEXT NOT NULL, " +
            "descricao TEXT NOT NULL);";
    /**
     * A null CursorFactory selects the default cursors. Nothing is opened until
     * getReadableDatabase or getWritableDatabase is called.
     */
    public BDCore(Context context) {
        super(context, NOME_BD, null, VERSAO_BD);
    }

    /**
     * SQLiteOpenHelper runs onCreate when the stored version is 0, that is, for a new file, inside
     * a transaction. If any statement throws, no table is kept and the next open tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table references another, so statement order carries no dependency. A new table needs
        // its string executed here, and also an upgrade step so existing installs receive it.
        db.execSQL(CREATE_ATENDENTE);
        db.execSQL(CREATE_BANDEIRA);
        db.execSQL(CREATE_OS_ACAO);
        db.execSQL(CREATE_OS_CAMPO);
        db.execSQL(CREATE_OS_DEPARTAMENTO);
        db.execSQL(CREATE_OS_EQUIPAMENTO);
        db.execSQL(CREATE_OS_LOCAL);
        db.execSQL(CREATE_OS_OCORRENCIA);
        db.execSQL(CREATE_OS_ORIGEM);
        db.execSQL(CREATE_OS_SETOR);
        db.execSQL(CREATE_OS_TIPO);
        db.execSQL(CREATE_GRUPO_PRODUTO);
        db.execSQL(CREATE_TAMANHO_PRODUTO);
        db.execSQL(CREATE_PDV);
        db.execSQL(CREATE_PDV_AUTOMATIZADO);
        db.execSQL(CREATE_PDV_PRODUTO);
        db.execSQL(CREATE_PRODUTO);
        db.execSQL(CREATE_RECEBIMENTO);
        db.execSQL(CREATE_TIPO_UH);
        db.execSQL(CREATE_USUARIO);
        db.execSQL(CREATE_USUARIO_PORTA_IMPRESSAO);
    }

    /**
     * Runs on every open, after any create or upgrade. On API 28 and later it turns off
     * write-ahead logging, so the file uses the rollback journal.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Switching on oldVersion + 1 with no breaks lets each case fall into the next, so steps run
     * in sequence from the first version the install lacks. For example, oldVersion 1 enters at
     * case 2 and continues through case 3, while oldVersion 2 enters at case 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion + 1) {
            case 2:
            case 3:
        }
    }
}
