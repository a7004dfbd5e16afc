/*
 * Shows a scanned record's text and edits its three notes through ScanDao, using the "id" from the
 * intent. onResume loads the stored notes into the three fields, and the save button writes their
 * trimmed text back with updateByID. The "notes" extra must be present, because its text is read
 * directly in onCreate.
 */
package com.eldetix.qr_codescand.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.qr_codescand.R;
import com.eldetix.qr_codescand.db.dao.ScanDao;

public class NoteActivity extends Activity {
	private TextView tv_note;
	private Button bt_save, bt_back;
	private EditText edt_note_1;
	private EditText edt_note_2;
	private EditText edt_note_3;
	private ScanDao dao;
	private String notes;
	private String type;
	/**
	 * Defaults to 0 when the intent carries no "id".
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.note);
		dao = new ScanDao(this);
		edt_note_1 = (EditText) this.findViewById(R.id.edt_note_1);
		edt_note_2 = (EditText) this.findViewById(R.id.edt_note_2);
		edt_note_3 = (EditText) this.findViewById(R.id.edt_note_3);
		tv_note = (TextView) this.findViewById(R.id.tv_note);
		bt_save = (Button) this.findViewById(R.id.bt_save);
		bt_back = (Button) this.findViewById(R.id.bt_back);
		notes = this.getIntent().getStringExtra("notes");
		type = getIntent().getStringExtra("type");
		id = getIntent().getIntExtra("id", 0);
		// Newlines are removed before trimming, so "ab\ncd " shows as "abcd".
		tv_note.setText(notes.replace("\n", "").trim());
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String notes_1 = edt_note_1.getText().toString().trim();
				String notes_2 = edt_note_2.getText().toString().trim();
				String notes_3 = edt_note_3.getText().toString().trim();
				// Saving keeps the screen open; only the back button leaves it.
				dao.updateByID(id, notes_1, notes_2, notes_3);
				Toast.makeText(NoteActivity.this, R.string.succeed,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on every return, so stored notes replace any unsaved text in the
		// fields. The array must hold at least three entries.
		String[] notes = dao.getNoteByID(id);
		edt_note_1.setText(notes[0]);
		edt_note_2.setText(notes[1]);
		edt_note_3.setText(notes[2]);
		super.onResume();

	}
}
