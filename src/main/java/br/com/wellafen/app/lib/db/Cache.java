package br.com.wellafen.app.lib.db;

import java.util.Date;

/**
 * Registro da tabela cache: nome do recurso, parametros da consulta, valor e data da gravacao.
 */
public class Cache {
    private String name;
    private String parameters;
    private String value;
    private Date updatedAt;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getParameters() { return parameters; }
    public void setParameters(String parameters) { this.parameters = parameters; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public Date getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }
}
