/*
 * Lists the categories of the section held in AppState.selectedSection, showing a cached copy from
 * SharedPreferences at once and refreshing it from the classified web service in the background.
 * CategoriesLoader fetches and parses the list off the UI thread, then on the UI thread copies it
 * into the shared categories list, rewrites the cache and notifies CategoryAdapter, which reads
 * that same list. Tapping a row stores the chosen category in AppState.selectedCategory and opens
 * CompanyMain with the row's displayed title as its screen title.
 */
package com.prirolix.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ekmev.R;
import com.prirolix.common.ObjectCodec;
import com.prirolix.common.CommonUtils;
import com.prirolix.family.AppState;
import com.prirolix.family.loader.ImageLoader;
import com.prirolix.preferences.HttpJsonClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Categories extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;
	/**
	 * Shared by the adapter and the loader: filled from cache in onCreate, then refilled in place
	 * by the loader.
	 */
	ArrayList<HashMap<String, String>> categories = new ArrayList<HashMap<String, String>>();
	static Context appContext;
	/**
	 * Both are set in onCreate and handed to the adapter, which keeps the application context and
	 * inflates through the activity.
	 */
	static Activity activity;
	CategoryAdapter adapter;
	/**
	 * Name of the preferences file holding the per-section category cache; each key is
	 * categoriesCacheKey followed by the section id.
	 */
	final String prefsName = "MyPrefsFile";
	SharedPreferences prefs;
	View progressView;

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			// The title comes from the "value" extra set by the caller.
			ab.setTitle(getIntent().getStringExtra("value"));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories);
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		setupToolbar();
		progressView = findViewById(R.id.progressBarView);
		progressView.setVisibility(View.GONE);

		try {
			// When no cache entry exists, the default is a serialized empty list, so a first visit
			// decodes to an empty list; an IOException keeps the empty list from the field
			// initializer.
			categories = (ArrayList<HashMap<String, String>>) ObjectCodec.deserialize(prefs.getString(AppState.categoriesCacheKey + AppState.selectedSection.get("id"), ObjectCodec.serialize(new ArrayList<HashMap<String, String>>())));
		} catch (IOException e) {
			e.printStackTrace();
		}
		appContext = getApplicationContext();
		activity = Categories.this;
		listView = (ListView) findViewById(R.id.listView1);
		listView.bringToFront();
		// The adapter holds this same list object, and onPostExecute refills it in place. Reassigning
		// categories after this point would detach the adapter.
		adapter = new CategoryAdapter(appContext, categories, activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The loader starts only after the adapter is attached, because its onPostExecute calls
		// notifyDataSetChanged on it.
		new CategoriesLoader().execute(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("parent", "" + parent);
		HashMap<String, String> data = new HashMap<String, String>();

		// position indexes categories directly, which matches because the adapter shows the list
		// in the same order.
		AppState.selectedCategory = categories.get(position);
		Intent intent = new Intent(appContext, CompanyMain.class);
		// The title passed on is the row's shown text, so a 20-character title arrives as 14
		// characters plus "..", with only its first letter upper case.
		intent.putExtra("value", ((TextView) view.findViewById(R.id.textTitle)).getText().toString().trim());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	public class CategoriesLoader extends AsyncTask<Boolean, Void, ArrayList<HashMap<String, String>>> {

		HttpJsonClient jsonClient;
		JSONObject response;
		/**
		 * Message to toast; set in the background and read on the UI thread afterwards.
		 */
		String failure;

		/**
		 * Returns the fetched list, or null with the message to show in failure; saveCategories
		 * puts the list into the shared categories list on the UI thread.
		 */
		protected ArrayList<HashMap<String, String>> fetchCategories(Boolean... params) {
			try {
				ArrayList<HashMap<String, String>> fetched = null;
				jsonClient = new HttpJsonClient();
				// With no network, fetched stays null and only failure is set, so the cached list
				// remains on screen.
				if (CommonUtils.isNetworkAvailable(Categories.this)) {
					String urlStr = "http://community.example/classified/index.php?component=json&action=categories&id=" + AppState.selectedSection.get("id");
					response = jsonClient.requestJson(urlStr);
					JSONArray cats = response.getJSONArray("categories");
					if (cats != null) {
						fetched = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < cats.length(); i++) {
							// A missing field throws, and the whole response is dropped.
							JSONObject cat = cats.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", cat.getString("id"));
							map.put("parent", cat.getString("parent"));
							map.put("title", cat.getString("title"));
							map.put("description", cat.getString("description"));
							map.put("icon", cat.getString("icon"));
							fetched.add(map);
						}
					}
				} else {
					failure = "Please connect mobile with working Internet";
				}
				jsonClient = null;
				response = null;
				return fetched;
			} catch (Exception e) {
				// Any exception, including a missing field, yields null and the generic
				// network-failure message.
				failure = getString(R.string.failed_connect_network);
			}
			return null;
		}

		/**
		 * Runs on the UI thread through onPostExecute. A null result keeps the current list; in
		 * every case the list is written back to the cache, the adapter is refreshed and the
		 * progress view hidden.
		 */
		protected void saveCategories(ArrayList<HashMap<String, String>> result) {
			if (result != null) {
				categories.clear();
				categories.addAll(result);
			}
			if (failure != null)
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_LONG).show();
			try {
				// The key ends with the section id, so each section keeps its own cached list.
				prefs.edit().putString(AppState.categoriesCacheKey + AppState.selectedSection.get("id"), ObjectCodec.serialize(categories)).commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			progressView.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		protected void updateProgress(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Boolean... params) {
			return fetchCategories(params);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			saveCategories(result);
		}

		@Override
		protected void onPreExecute() {
			// Shown before the fetch starts and hidden again in saveCategories.
			progressView.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			updateProgress(values);
		}

	}

	/**
	 * Renders each map as a row showing only its title; items is the activity's categories list,
	 * so refills show up after notifyDataSetChanged.
	 */
	public class CategoryAdapter extends BaseAdapter {

		Context context;
		ArrayList<HashMap<String, String>> items;
		ImageLoader imageLoader;
		private LayoutInflater inflater = null;

		public CategoryAdapter(Context context, ArrayList<HashMap<String, String>> items, Activity activity) {
			this.context = context;
			this.items = items;
			imageLoader = new ImageLoader(activity);
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused as they are, and only the title text is reset.
			if (convertView == null) {
				view = inflater.inflate(R.layout.row_category, null);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map = items.get(position);
			TextView txt = (TextView) view.findViewById(R.id.textTitle);
			String text = map.get("title");
			// Long titles are cut to 14 characters
			if (map.get("title").length() > 15)
				text = map.get("title").substring(0, 14) + "..";
			// Only the first letter stays upper case: "REAL ESTATE" becomes "Real estate"; an
			// empty title is left unchanged.
			txt.setText(text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase());
			return view;
		}

	}

}
