/* Stand-in for Cordova-Android 2.x: org.apache.cordova.ContactAccessorSdk5, reads a contact through the
 * ContactsContract provider: {"id", "displayName", "phoneNumbers":[{"type","value"}]}. */
package org.apache.cordova;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactAccessorSdk5 extends ContactAccessor {

	public ContactAccessorSdk5(WebView view, CordovaInterface context) {
		mView = view;
		mApp = context;
	}

	@Override
	public JSONObject getContactById(String id) throws JSONException {
		ContentResolver cr = mApp.getActivity().getContentResolver();
		JSONObject contact = new JSONObject();
		// Fills only id, displayName and phoneNumbers, far fewer fields than Cordova's contact
		// object.
		contact.put("id", id);
		Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME },
				ContactsContract.Contacts._ID + " = ?", new String[] { id }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				contact.put("displayName", c.getString(0));
			}
			c.close();
		}
		JSONArray phones = new JSONArray();
		Cursor p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
		if (p != null) {
			while (p.moveToNext()) {
				JSONObject phone = new JSONObject();
				// The raw ContactsContract type number, where Cordova gives a type name such as
				// "mobile".
				phone.put("type", p.getInt(1));
				phone.put("value", p.getString(0));
				phones.put(phone);
			}
			p.close();
		}
		contact.put("phoneNumbers", phones);
		return contact;
	}
}
