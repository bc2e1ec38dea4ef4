/*
 * Holds one Android contact and the phones added to it; getPhones returns the list itself, not a
 * copy, so phones added through it or through addPhone show up in both places.
 */
package br.com.wellafen.app.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Contato do Android com os seus telefones.
 */
public class AndroidContact {
	private long contactId;
	private String name;
	private List<AndroidPhone> phones = new ArrayList<AndroidPhone>();

	public AndroidContact(long contactId, String name) {
		this.contactId = contactId;
		this.name = name;
	}

	public void addPhone(AndroidPhone phone) {
		phones.add(phone);
	}

	public long getContactId() { return contactId; }
	public String getName() { return name; }
	public List<AndroidPhone> getPhones() { return phones; }
}
