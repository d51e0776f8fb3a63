/*
 * Shows the fixed SECTIONS in a list whose row positions match the array order, so a tapped
 * position indexes straight back into SECTIONS. The intent to Categories carries only the title as
 * the "value" extra, so the section id reaches it only through the AppState.selectedSection map,
 * which is written before startActivity.
 */
package com.prirolix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ekmev.R;
import com.prirolix.family.AppState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the sections of the classified directory. A tap stores the section in
 * AppState.selectedSection and opens its categories.
 */
public class ClassifiedActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	// {id, title}; Categories sends the id as action=categories&id=.
	static final String[][] SECTIONS = {{"1", "Shops"}, {"2", "Services"}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories);
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar can return null, so the title and Up arrow are set only when a bar
		// exists.
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setTitle("Classified");
		}
		// Titles are added in SECTIONS order, so list row i shows SECTIONS[i][1]; onItemClick
		// relies on this to turn a position back into its id.
		ArrayList<String> titles = new ArrayList<String>();
		for (String[] section : SECTIONS) {
			titles.add(section[1]);
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_category, R.id.textTitle, titles));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> section = new HashMap<String, String>();
		// For example, a tap on row 1 ("Services") stores id "2" and title "Services", and sends
		// "Services" as the extra.
		section.put("id", SECTIONS[position][0]);
		section.put("title", SECTIONS[position][1]);
		AppState.selectedSection = section;
		startActivity(new Intent(this, Categories.class).putExtra("value", SECTIONS[position][1]));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow enabled in onCreate acts like Back and returns to the previous screen
		// rather than starting a parent screen.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
