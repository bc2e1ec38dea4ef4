/*
 * Holds one phone's ids and number, all set once in the constructor with no setters; the number is
 * kept exactly as passed, with no formatting or digit filtering.
 */
package br.com.wellafen.app.lib.model;

/**
 * Telefone de um contato do Android.
 */
public class AndroidPhone {
	private long phoneId;
	private long contactId;
	private String number;

	public AndroidPhone(long phoneId, long contactId, String number) {
		this.phoneId = phoneId;
		this.contactId = contactId;
		this.number = number;
	}

	public long getPhoneId() { return phoneId; }
	public long getContactId() { return contactId; }
	public String getNumber() { return number; }
}
