/*
 * Shows a MECARD scan result, passed in "result", as labelled fields and lets the user save it as
 * a new work contact. onCreate splits the text on ';' and copies each tagged value into its text
 * view. The contacts button later reads those views back into an ACTION_INSERT intent for the
 * system contacts screen.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.utils.UtilityTools;

public class MEcardActivity extends Activity{
	
	private String result;
	private Button bt_back;
	private TextView tv_contact,tv_card_name,tv_card_company,tv_card_phone,tv_card_email,tv_card_address,tv_card_web;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mecard);
		
		// Must be non-null, since it is split below.
		result = getIntent().getStringExtra("result");
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MEcardActivity.this.onBackPressed();
			}
		});
		
		tv_contact = (TextView) findViewById(R.id.tv_contacts);
		// The listener reads the card views only when clicked, and they are looked up below before
		// any click can happen.
		tv_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
				it.putExtra(ContactsContract.Intents.Insert.NAME, tv_card_name.getText().toString());
				it.putExtra(ContactsContract.Intents.Insert.PHONE, tv_card_phone.getText().toString());
				it.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				it.putExtra(ContactsContract.Intents.Insert.EMAIL, tv_card_email.getText().toString());
				it.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				it.putExtra(ContactsContract.Intents.Insert.COMPANY, tv_card_company.getText().toString());
				// The website text goes through UtilityTools.website and is sent as a parcelable
				// list under the DATA extra.
				it.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, UtilityTools.website(tv_card_web.getText().toString()));
				it.putExtra(ContactsContract.Intents.Insert.POSTAL, tv_card_address.getText().toString());
				it.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
				startActivity(it);
			}
		});
		tv_card_address = (TextView) findViewById(R.id.tv_card_address);
		tv_card_company = (TextView) findViewById(R.id.tv_card_company);
		tv_card_email = (TextView) findViewById(R.id.tv_card_email);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_phone = (TextView) findViewById(R.id.tv_card_phone);
		tv_card_web = (TextView) findViewById(R.id.tv_card_web);
		
		// MECARD: fields separated by ';'
		String[] resultStr = result.split(";");
		// The first segment holds both the header and the name, so "MECARD:N:Doe,John" shows
		// "Doe,John"; other fields keep the whole text after their tag, so "URL:http://a.com" shows
		// "http://a.com". Tags are matched as substrings, and a later match overwrites an earlier one.
		for(String s: resultStr){
			if(s.indexOf("MECARD") != -1){
				// Only the text after the last ':' is kept, e.g. "MECARD:N:A:B" shows "B".
				String[] des = s.split(":");
				tv_card_name.setText(des[des.length-1]);
			}
			if(s.indexOf("ORG") != -1){
				tv_card_company.setText(s.substring(s.indexOf(':') + 1));
			}
			if(s.indexOf("TEL") != -1){
				tv_card_phone.setText(s.substring(s.indexOf(':') + 1));
			}
			if(s.indexOf("EMAIL") != -1){
				tv_card_email.setText(s.substring(s.indexOf(':') + 1));
			}
			if(s.indexOf("ADR") != -1){
				// The address is kept as is, because the split on ';' has already removed its
				// separators.
				tv_card_address.setText(s.substring(s.indexOf(':') + 1));
			}
			if(s.indexOf("URL") != -1){
				tv_card_web.setText(s.substring(s.indexOf(':') + 1));
			}
		}
		
		
	}
	@Override
	public void onBackPressed() {
		// finish() ends the screen before the default back handling runs.
		finish();
		super.onBackPressed();
	}
}
