/*
 * Tests ContactUtils lookups against a fake contacts provider registered under the
 * ContactsContract authority, plus its number comparison. The provider holds three phones for two
 * contacts and answers a phone lookup by number and a phone list by contact id. Finding Maria by
 * one number must return both of her phones, in table order. A number that matches nothing gives
 * null or false.
 */
package br.com.wellafen.app.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import br.com.wellafen.app.admh_android_phone.AppTestRunner;
import br.com.wellafen.app.lib.model.AndroidContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ContactUtilsTest {

    /** Telefones: {id do telefone, id do contato, nome, numero}. */
    private static final Object[][] TELEFONES = {
            {70L, 7L, "Maria", "(11) 98765-4321"},
            {71L, 7L, "Maria", "11 3333-4444"},
            {80L, 8L, "Joao", "21 99999-0000"}};

    /**
     * Responde as duas consultas de ContactUtils: PhoneLookup (numero com os mesmos digitos) e
     * Phone.CONTENT_URI filtrado por contact_id.
     */
    public static class ContatosFalsos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the caller's projection; any requested column not handled below stays
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A lookup URI is recognised by its prefix, because the searched number is appended to
            // it as the last path segment.
            boolean lookup = uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI.toString());
            for (Object[] telefone : TELEFONES) {
                // A lookup matches when the digits of the stored number equal the digits of the
                // URI's last segment, so "11987654321" matches "(11) 98765-4321". Otherwise only
                // the Phone URI with the exact contact_id selection matches, comparing the id as
                // text with the first argument. Any other query returns an empty cursor.
                boolean corresponde = lookup
                        ? digitos((String) telefone[3]).equals(digitos(uri.getLastPathSegment()))
                        : uri.equals(Phone.CONTENT_URI) && selection.equals(Phone.CONTACT_ID + " = ?")
                        && telefone[1].toString().equals(selectionArgs[0]);
                if (!corresponde) continue;
                Object[] linha = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // For a lookup, _ID carries the contact id; for the phone list, it carries the
                    // phone id. That is why the test sees contact 7 and then phone 70.
                    if (projection[i].equals(Phone._ID)) linha[i] = lookup ? telefone[1] : telefone[0];
                    else if (projection[i].equals(Phone.DISPLAY_NAME)) linha[i] = telefone[2];
                    else if (projection[i].equals(Phone.NUMBER)) linha[i] = telefone[3];
                }
                cursor.addRow(linha);
            }
            return cursor;
        }

        /**
         * Strips every non-digit character.
         */
        private static String digitos(String texto) { return texto.replaceAll("\\D", ""); }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void achaContatoETelefonesPeloNumero() {
        // Must run before any ContactUtils call, so their queries reach ContatosFalsos.
        Robolectric.setupContentProvider(ContatosFalsos.class, ContactsContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();

        AndroidContact contato = ContactUtils.findAndroidContactByNumber(context, "11987654321");
        assertEquals(7, contato.getContactId());
        assertEquals("Maria", contato.getName());
        assertEquals(2, contato.getPhones().size());
        assertEquals(70, contato.getPhones().get(0).getPhoneId());
        assertEquals("(11) 98765-4321", contato.getPhones().get(0).getNumber());
        assertEquals(7, contato.getPhones().get(1).getContactId());
        assertEquals("11 3333-4444", contato.getPhones().get(1).getNumber());

        assertEquals("Joao", ContactUtils.contactNameByPhone(context, "21 99999-0000"));
        // The bare digits still find contact 8, because the lookup compares digits only.
        assertEquals(8, ContactUtils.contactIDByPhone(context, "21999990000"));
        assertTrue(ContactUtils.contactExists(context, "1133334444"));
        // 5555 matches no stored number, so each call reports that there is no contact.
        assertFalse(ContactUtils.contactExists(context, "5555"));
        assertNull(ContactUtils.contactNameByPhone(context, "5555"));
        assertNull(ContactUtils.findAndroidContactByNumber(context, "5555"));
    }

    @Test
    public void comparaNumerosPelosDigitos() {
        // A +55 country code or a leading 0 does not stop a match, one differing digit does, an
        // extra trailing digit does (190 against 1900), and a null number never matches.
        assertTrue(ContactUtils.isSamePhoneNumber("+55 (11) 98765-4321", "98765-4321"));
        assertTrue(ContactUtils.isSamePhoneNumber("011 98765-4321", "+55 11 98765-4321"));
        assertFalse(ContactUtils.isSamePhoneNumber("(11) 98765-4321", "(11) 98765-4320"));
        assertTrue(ContactUtils.isSamePhoneNumber("190", "1-9-0"));
        assertFalse(ContactUtils.isSamePhoneNumber("190", "1900"));
        assertFalse(ContactUtils.isSamePhoneNumber(null, "190"));
    }
}
