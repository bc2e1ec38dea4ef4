package br.com.wellafen.app.lib.util;

public class Utils {

	/**
	 * Mantem so os digitos do texto; null gera "". Com removerZerosEsquerda os zeros iniciais
	 * (prefixo de discagem, como em "011 98765-4321") saem, para que ContactUtils.isSamePhoneNumber
	 * compare "011987654321" com "+55 11 98765-4321".
	 */
	public static String onlyDigits(String texto, boolean removerZerosEsquerda) {
		if (texto == null) return "";
		String digitos = texto.replaceAll("[^0-9]", "");
		if (removerZerosEsquerda) digitos = digitos.replaceFirst("^0+", "");
		return digitos;
	}
}
