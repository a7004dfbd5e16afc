/*
 * Checks that vCard and MECARD results become an ACTION_INSERT contacts intent with every field
 * intact. fields taps tv_contacts and joins the action, name, phone, email, postal address,
 * company and the first DATA row's website with "|". One string comparison therefore covers all of
 * them.
 */
package com.eldetix.qr_codescand;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;

import com.eldetix.qr_codescand.activity.CardActivity;
import com.eldetix.qr_codescand.activity.MEcardActivity;

import org.junit.Test;

public class CardTest extends AppTest {
	private static String fields(Activity card) {
		click(card, R.id.tv_contacts);
		Intent add = started(card);
		return add.getAction() + "|" + add.getStringExtra(ContactsContract.Intents.Insert.NAME) + "|"
				+ add.getStringExtra(ContactsContract.Intents.Insert.PHONE) + "|"
				+ add.getStringExtra(ContactsContract.Intents.Insert.EMAIL) + "|"
				+ add.getStringExtra(ContactsContract.Intents.Insert.POSTAL) + "|"
				+ add.getStringExtra(ContactsContract.Intents.Insert.COMPANY) + "|"
				+ ((ContentValues) add.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA).get(0))
						.getAsString(ContactsContract.CommonDataKinds.Website.URL);
	}

	@Test
	public void vCardFieldsKeepTheirWholeValueAndGoToContacts() {
		// TEL carries a TYPE parameter, and ADR ";;青岛路1号;;" must yield only its street part.
		String vcard = "BEGIN:VCARD\nVERSION:3.0\nN:李四\nTEL;TYPE=CELL:138\nEMAIL:l@s.cn\nADR:;;青岛路1号;;\n"
				+ "ORG:四方\nURL:http://a.com\nEND:VCARD";
		Activity card = Phone.start(CardActivity.class, new Intent().putExtra("result", vcard));
		assertEquals(Intent.ACTION_INSERT + "|李四|138|l@s.cn|青岛路1号|四方|http://a.com", fields(card));
	}

	@Test
	public void meCardNameComesFromTheHeaderAndFieldsKeepTheirWholeValue() {
		// MECARD fields are separated by ';' and the text ends with ";;".
		String mecard = "MECARD:N:Wang;TEL:139;EMAIL:w@x.cn;ADR:Qingdao;ORG:Eld;URL:http://a.com;;";
		Activity card = Phone.start(MEcardActivity.class, new Intent().putExtra("result", mecard));
		assertEquals(Intent.ACTION_INSERT + "|Wang|139|w@x.cn|Qingdao|Eld|http://a.com", fields(card));
	}
}
