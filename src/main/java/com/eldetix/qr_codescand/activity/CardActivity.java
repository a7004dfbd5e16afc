/*
 * Shows a vCard-style scan result, passed in the "result" extra, as labelled fields and lets the
 * user save it as a new contact. onCreate splits the text into lines, takes the name from the
 * third line and copies each tagged value into its text view. The contacts button later reads
 * those views back into an ACTION_INSERT intent for the system contacts screen, with phone, email
 * and address typed as work.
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

public class CardActivity extends Activity{

	private String result;
	private Button bt_back;
	private TextView tv_contacts;
	private TextView tv_card_name;
	private TextView tv_card_phone;
	private TextView tv_card_email;
	private TextView tv_card_address;
	private TextView tv_card_company;
	private TextView tv_card_web;
	private CardActivity act;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card);
		act = this;
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		tv_contacts = (TextView) findViewById(R.id.tv_contacts);
		tv_card_address = (TextView) findViewById(R.id.tv_card_address);
		tv_card_company = (TextView) findViewById(R.id.tv_card_company);
		tv_card_email = (TextView) findViewById(R.id.tv_card_email);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_phone = (TextView) findViewById(R.id.tv_card_phone);
		tv_card_web = (TextView) findViewById(R.id.tv_card_web);
		
		// The extra must be present and hold at least three lines, because the name below is read
		// from res[2] directly.
		result = getIntent().getStringExtra("result");
		// vCard: one field per line, the name is on the third line
		String[] res = result.split("\n");
		// Each field keeps the whole text after its tag's first ':', e.g. "URL:http://a.com" gives
		// "http://a.com".
		tv_card_name.setText(res[2].substring(res[2].indexOf(':') + 1));
		// Tags are found anywhere in a line, not only at its start, and a later matching line
		// overwrites an earlier one, so with two TEL lines the last number is shown.
		for(String s : res){
			if(s.indexOf("TEL") != -1){
				tv_card_phone.setText(s.substring(s.indexOf(':') + 1));
			}
			if(s.indexOf("EMAIL") != -1){
				tv_card_email.setText(s.substring(s.indexOf(':') + 1));
			}
			if(s.indexOf("ADR") != -1){
				// Address parts are joined by removing every ';', e.g. ";;Main St;City" becomes
				// "Main StCity"; trim then drops outer spaces.
				tv_card_address.setText(s.substring(s.indexOf(':') + 1).replace(";", "").trim());
			}
			if(s.indexOf("ORG") != -1){
				tv_card_company.setText(s.substring(s.indexOf(':') + 1));
			}
			if(s.indexOf("URL") != -1){
				tv_card_web.setText(s.substring(s.indexOf(':') + 1));
			}
		}
		
		tv_contacts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The views are read when the button is clicked, so the intent carries what was
				// parsed above; the website goes through UtilityTools.website and is sent as a
				// parcelable list under DATA.
				Intent it = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
				it.putExtra(ContactsContract.Intents.Insert.NAME, tv_card_name.getText().toString());
				it.putExtra(ContactsContract.Intents.Insert.PHONE, tv_card_phone.getText().toString());
				it.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				it.putExtra(ContactsContract.Intents.Insert.EMAIL, tv_card_email.getText().toString());
				it.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				it.putExtra(ContactsContract.Intents.Insert.COMPANY, tv_card_company.getText().toString());
				it.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, UtilityTools.website(tv_card_web.getText().toString()));
				it.putExtra(ContactsContract.Intents.Insert.POSTAL, tv_card_address.getText().toString());
				it.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
				startActivity(it);
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		// finish() ends the screen before the default back handling runs.
		finish();
		super.onBackPressed();
	}
}
