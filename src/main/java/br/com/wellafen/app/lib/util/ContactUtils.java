/*
 * Looks up phone contacts through the Android contacts provider and compares phone numbers. The
 * number-based lookups query PhoneLookup's filter URI and read only the first matching row.
 * findAndroidContactByNumber chains contactIDByPhone into findAndroidContact, which gathers all of
 * one contact's phone rows into a single AndroidContact. The Context passed in must belong to an
 * app allowed to read contacts.
 */
package br.com.wellafen.app.lib.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;

import br.com.wellafen.app.lib.model.AndroidContact;
import br.com.wellafen.app.lib.model.AndroidPhone;

import java.io.IOException;
import java.io.InputStream;

public class ContactUtils {

	/**
	 * Both numbers are first reduced with Utils.onlyDigits. When both results have at least 8
	 * characters, they match if the longer ends with the shorter, so "5511987654321" matches
	 * "987654321" and a number compares equal with or without a prefix. Shorter results must be
	 * exactly equal, so "1234" does not match "51234".
	 */
	public static boolean isSamePhoneNumber(String phone1, String phone2) {
		String phoneNumber1 = Utils.onlyDigits(phone1, true);
		String phoneNumber2 = Utils.onlyDigits(phone2, true);

		if (phoneNumber1.length() >= 8 && phoneNumber2.length() >= 8) {
			if (phoneNumber1.length() < phoneNumber2.length()) {
				return phoneNumber2.endsWith(phoneNumber1);
			} else {
				return phoneNumber1.endsWith(phoneNumber2);
			}
		} else {
			return phoneNumber1.equals(phoneNumber2);
		}

	}

	/**
	 * Returns null for an ID of zero or less, for a contact without a photo, or when the stream
	 * cannot be decoded. A failure while closing is logged and the decoded bitmap is still
	 * returned.
	 */
	public static Bitmap readContactPhoto(Context context, long contactID) {
		if (contactID > 0) {
			Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID);
			InputStream input = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
			
			if (input != null) {
				Bitmap returnedBitmap = BitmapFactory.decodeStream(input);
				try {
					input.close();
				} catch (IOException e) {
					Log.d("Exception", e.getMessage());
				}
				return returnedBitmap;
			}
		}
		return null;
	}
	
    /**
     * True when the lookup yields at least one row; the cursor is closed either way.
     */
    public static boolean contactExists(Context context, String number)
    {
        /// number is the phone number
        Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = { PhoneLookup._ID };
        Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
        try
        {
            if (cur.moveToFirst())
            {
                return true;
            }
        } 
        finally 
        {
            if (cur != null)
                cur.close();
        }
        return false;
    }
    
    /**
     * Returns the display name from the first matching row, or null when the number matches no
     * contact.
     */
    public static String contactNameByPhone(Context context, String number)
    {
        String name = null;
        // define the columns I want the query to return
        String[] projection = new String[] {
            PhoneLookup.DISPLAY_NAME};

        // encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

        // query time
        Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
    
        try
        {
            if (cursor.moveToFirst())
            {
                int nameIdx = cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME);
                name = cursor.getString(nameIdx);
            }
            else
            {
                name = null;
            }
        }
        finally
        {
           if (cursor != null)
            cursor.close();
        }
 
        return name;
    }
    
    /**
     * Returns the contact ID from the first matching row, or -1 when nothing matches.
     */
    public static long contactIDByPhone(Context context, String number)
    {
        long id = -1;
        // define the columns I want the query to return
        String[] projection = new String[] {PhoneLookup._ID};

        // encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));


        Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
    
        try
        {
            if (cursor.moveToFirst())
            {
                int nameIdx = cursor.getColumnIndexOrThrow(PhoneLookup._ID);
                id = cursor.getLong(nameIdx);
            }
        }
        finally
        {
           if (cursor != null)
            cursor.close();
        }
 
        return id;
    }
    
    /**
     * An unmatched number passes -1 on, and findAndroidContact returns null when its query yields
     * no rows.
     */
    public static AndroidContact findAndroidContactByNumber(Context context, String number) {
    	long contactID = contactIDByPhone(context, number);
    	
    	AndroidContact ac = findAndroidContact(context, contactID);
    	
    	return ac;
    }
    
    /**
     * Queries the phone table for rows of this contact ID, one row per stored number. The first
     * row creates the AndroidContact with its display name and every row adds an AndroidPhone, so
     * the result is null when the contact has no phone numbers.
     */
    public static AndroidContact findAndroidContact(Context context, long contactID) {
    	AndroidContact ac = null;
    	
        final String[] projection = new String[]{
                CommonDataKinds.Phone.NUMBER, 
                CommonDataKinds.Phone.DISPLAY_NAME, 
                CommonDataKinds.Phone._ID};
         
        // The ID goes in as a bound selection argument rather than being joined into the selection
        // text.
        final String[] selectionArgs = new String[]{contactID+""};
        final String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
         
        final Cursor cur = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
         
        final int iName  = cur.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
        final int iNumber = cur.getColumnIndex(CommonDataKinds.Phone.NUMBER);
        final int iId = cur.getColumnIndex(CommonDataKinds.Phone._ID);
         
        String number;
        String name;
        long phoneID;
        
        while (cur.moveToNext()) {
        	name = cur.getString(iName);
        	number = cur.getString(iNumber);
        	phoneID = cur.getInt(iId);
         
        	if (ac == null)
        		ac = new AndroidContact(contactID, name);
        	
        	ac.addPhone(new AndroidPhone(phoneID, contactID, number));
        }
         
        cur.close();
		
		return ac;
    }
}
