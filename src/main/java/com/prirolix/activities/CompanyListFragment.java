/*
 * Companies are held as one map of strings each, restored from a serialized list in
 * SharedPreferences and bound to CompanyAdapter. onCreateView configures the shared ImageLoader,
 * restores the list and starts LoadCompaniesTask. The task parses the server's JSON off the UI
 * thread, then on the UI thread refills that same list object, writes it back under the same
 * preference key and notifies the adapter. Tapping a row puts that row's map into
 * AppState.selectedCompany and opens CompanyDetails. newInstance has to run before the view is
 * created, because onCreateView, the adapter, the toast and the intent all read the static context
 * and activity it sets.
 */
package com.prirolix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ekmev.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.ObjectCodec;
import com.prirolix.family.AppState;
import com.prirolix.preferences.HttpJsonClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the companies of AppState.selectedCategory. A copy cached in SharedPreferences is shown first,
 * then refreshed from the server in the background. A non-empty AppState.searchText switches to
 * the search action and its own cache key.
 */
public class CompanyListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Static, so every instance shares them, and each newInstance call overwrites them for all
     * fragments of this class.
     */
    static Context appContext;
    static Activity activity;

    View progressView;
    CompanyAdapter companyAdapter;

    /**
     * onCreateView replaces this initial empty list with the deserialized cache. After that, the
     * same object is read by the adapter, refilled by onPostExecute and indexed by row position in
     * onItemClick.
     */
    ArrayList<HashMap<String, String>> companies = new ArrayList<HashMap<String, String>>();

    SharedPreferences prefs;
    ListView listView;
    /**
     * All cache keys in this file are AppState.prefsKey, then "search" for searches, then the
     * category id.
     */
    final String prefsName = "MyPrefsFile";


    ImageLoaderConfiguration imageLoaderConfig;
    DisplayImageOptions imageOptions;


    /**
     * The context and activity go into static fields, not fragment arguments, so the returned
     * fragment carries no state of its own.
     */
    public static Fragment newInstance(Context _context, Activity _Activity) {
        CompanyListFragment fragment = new CompanyListFragment();
        appContext = _context;
        activity = _Activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.company_list, null);

        StorageUtils.getCacheDirectory(appContext);
        // Used for every row thumbnail in getView. ic_launcher shows while loading,
        // not_available_big shows for an empty URI or a failed load, and bitmaps are cached in
        // memory and on disk and scaled exactly to the view.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.not_available_big)
                .showImageOnFail(R.drawable.not_available_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        imageLoaderConfig = new ImageLoaderConfiguration.Builder(appContext).build();
        // ImageLoader is a process-wide singleton, and it has to be initialized before getView
        // calls displayImage.
        ImageLoader.getInstance().init(imageLoaderConfig);

        prefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        progressView = v.findViewById(R.id.progressBarView);
        // onPreExecute and onPostExecute also set GONE, so this view stays hidden throughout.
        progressView.setVisibility(View.GONE);

        try {

            // AppState.searchText must be non-null here. An empty value picks the category cache,
            // and anything else picks the search cache.
            if (AppState.searchText.equalsIgnoreCase("")) {

                // The default passed to getString is the serialized empty list, so a missing key
                // still yields an empty list. For example, the first visit to category "7" finds
                // no key prefsKey+"7", starts with no rows and fills once the fetch returns.
                companies = (ArrayList<HashMap<String, String>>) ObjectCodec.deserialize(prefs.getString(
                        AppState.prefsKey +

                                AppState.selectedCategory.get("id"), ObjectCodec.serialize(new ArrayList<HashMap<String, String>>
                        ())));

            } else {

                // The search text is not part of this key, so every search within one category
                // reads and writes the same entry.
                companies = (ArrayList<HashMap<String, String>>) ObjectCodec.deserialize(prefs.getString(
                        AppState.prefsKey + "search" + AppState.selectedCategory.get("id"), ObjectCodec.serialize(new ArrayList<HashMap<String, String>>
                        ())));


            }
        } catch (IOException e) {
            // If deserializing fails, companies keeps the value it had before this call.
            e.printStackTrace();
        }
        listView = (ListView) v.findViewById(R.id.listView1);

        // The adapter holds this same list object. onPostExecute's in-place clear and addAll appear
        // after notifyDataSetChanged, but only while the field is not reassigned.
        companyAdapter = new CompanyAdapter(appContext, companies, activity);
        listView.setAdapter(companyAdapter);

        // The fragment itself handles row taps.
        listView.setOnItemClickListener(this);

        // Started after the adapter is attached, so onPostExecute always has an adapter to notify.
        new LoadCompaniesTask().execute(true);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onClick(View v) {
    }

    /**
     * doInBackground produces a new list, or null when there is nothing to apply. The failed flag
     * carries a background exception over to onPostExecute on the UI thread.
     */
    public class LoadCompaniesTask extends AsyncTask<Boolean, Void, ArrayList<HashMap<String, String>>> {
        HttpJsonClient apiClient;
        JSONObject response;
        boolean failed;

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Boolean... _params) {

            try {

                ArrayList<HashMap<String, String>> fetched = null;
                apiClient = new HttpJsonClient();
                // When offline, no request is made and fetched stays null, so the cached rows
                // remain and no toast is shown.
                if (CommonUtils.isNetworkAvailable(getActivity())) {

                    // A plain listing uses action companies and the category id. A search uses
                    // companysearch and adds s, URL-encoded as UTF-8, so "auto parts" is sent as
                    // "auto+parts".
                    if (AppState.searchText.equalsIgnoreCase(""))
                        response = apiClient.requestJson("http://community.example/classified/index.php?component" +
                                "=json" +
                                "&action=companies&cat=" + AppState.selectedCategory.get("id"));
                    else response = apiClient.requestJson("http://community.example/classified/index.php?component=json" +
                            "&action=companysearch&cat="
                            + AppState.selectedCategory.get("id") + "&s=" + URLEncoder.encode(AppState.searchText, "UTF-8"));

                    // getJSONArray throws when "companies" is missing or is not an array, and that
                    // exception goes to the catch below.
                    JSONArray companyArra = response.getJSONArray("companies");

                    if (companyArra != null) {
                        // Filled into a new list, which onPostExecute hands to the adapter on the UI
                        // thread. A failed request or record returns null below, so the cached
                        // entries stay.
                        fetched = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < companyArra.length(); i++) {

                            JSONObject jObject = companyArra.getJSONObject(i);
                            HashMap<String, String> mapCompany = new HashMap<String, String>();
                            mapCompany.put("id", jObject.getString("id"));
                            mapCompany.put("category", jObject.getString("category"));
                            mapCompany.put("company", jObject.getString("company"));
                            mapCompany.put("address", jObject.getString("address"));
                            mapCompany.put("city", jObject.getString("city"));
                            mapCompany.put("state", jObject.getString("state"));
                            mapCompany.put("zip", jObject.getString("zip"));
                            mapCompany.put("website", jObject.getString("website"));
                            mapCompany.put("fax", jObject.getString("fax"));
                            mapCompany.put("phone1", jObject.getString("phone1"));
                            mapCompany.put("phone2", jObject.getString("phone2"));
                            mapCompany.put("key_person1", jObject.getString("key_person1"));
                            mapCompany.put("key_person2", jObject.getString("key_person2"));
                            mapCompany.put("email1", jObject.getString("email1"));
                            mapCompany.put("email2", jObject.getString("email2"));
                            mapCompany.put("longitude", jObject.getString("longitude"));
                            mapCompany.put("latitude", jObject.getString("latitude"));
                            mapCompany.put("android", jObject.getString("android"));
                            mapCompany.put("iphone", jObject.getString("iphone"));
                            mapCompany.put("content", jObject.getString("content"));
                            // The "image" value getView loads is the fixed thumbnail prefix
                            // followed by the record's logo value. For example, logo "a.png"
                            // becomes the prefix plus "a.png".
                            mapCompany.put("image", "http://community.example/classified/userfiles/contents/small/"
                                    + jObject.getString("logo"));
                            mapCompany.put("banner", jObject.getString("banner"));
                            mapCompany.put("status", jObject.getString("status"));
                            mapCompany.put("order", jObject.getString("order"));
                            mapCompany.put("special", jObject.getString("special"));
                            mapCompany.put("top", jObject.getString("top"));
                            fetched.add(mapCompany);

                        }

                    }
                }
                // Reached only after a complete parse, or with null when offline. The task drops
                // its references to the client and the parsed response before returning.
                apiClient = null;
                response = null;
                return fetched;
            } catch (Exception e) {
                // Network, JSON and encoding failures all land here. They set failed and return
                // null, so onPostExecute keeps the cached list and shows the toast.
                failed = true;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPreExecute() {

            progressView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            // A null result leaves the list alone. Any non-null result replaces its contents, even
            // an empty one, so an empty server answer empties the list.
            if (result != null) {
                companies.clear();
                companies.addAll(result);
            }
            // Only exceptions raise this toast, and being offline does not.
            if (failed)
                Toast.makeText(appContext, R.string.failed_connect_network, Toast.LENGTH_LONG).show();
            // The list is saved back even when it was not replaced. The key is picked the same way
            // as in onCreateView, using searchText as it stands when the task finishes.
            try {
                if (AppState.searchText.equalsIgnoreCase("")) {
                    prefs.edit().putString(AppState.prefsKey + AppState.selectedCategory.get("id"),
                            ObjectCodec.serialize(companies)).commit();

                } else {
                    prefs.edit().putString(AppState.prefsKey+"search"+ AppState.selectedCategory.get("id"),
                            ObjectCodec.serialize(companies)).commit();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Needed after the in-place change so the ListView reads getCount and the rows again.
            companyAdapter.notifyDataSetChanged();

            progressView.setVisibility(View.GONE);

            super.onPostExecute(result);
        }
    }

    /**
     * arg2 is the row position, and it matches an index in companies because the adapter shows
     * that same list in order.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Log.d("parent", "" + arg0);

        Intent intent = new Intent(appContext, CompanyDetails.class);

        // The chosen record is handed to the next screen through AppState, not through the intent.
        AppState.selectedCompany = companies.get(arg2);


        // This reads the name as displayed, which getView has already shortened and re-cased, so
        // "ACME INDUSTRIES PRIVATE LTD" is passed as "Acme industries priv..".
        TextView text = (TextView) arg1.findViewById(R.id.textMaincat);
        intent.putExtra("value", text.getText().toString().trim());

        startActivity(intent);


    }

    /**
     * Holds the fragment's list by reference, so getCount and getView follow its current contents.
     * getItem returns null and getItemId returns 0, so clicks read the rows from companies by
     * position.
     */
    public class CompanyAdapter extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> companies;
        private LayoutInflater inflater = null;

        public CompanyAdapter(Context context, ArrayList<HashMap<String, String>> companies, Activity _Activity) {
            this.context = context;
            this.companies = companies;

            // The inflater comes from the activity passed in, not from the context argument.
            inflater = (LayoutInflater) _Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {

            return companies.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int i, View view_, ViewGroup arg2) {
            View view = view_;
            // A recycled row is reused as is. Every text field and the thumbnail is set again
            // below, so no content from the previous row stays.
            if (view_ == null) {

                view = inflater.inflate(R.layout.row_company_list, null);


            }
            HashMap<String, String> company = new HashMap<String, String>();

            company = companies.get(i);

            String substring = "";



            TextView text_catNameTamil = (TextView) view.findViewById(R.id.textMaincat);

            // Names over 20 characters become the first 20 plus "..", then only the first letter
            // stays upper case. "ACME INDUSTRIES PRIVATE LTD" shows as "Acme industries priv..".
            // An empty name shows as empty.
            substring =company.get("company");
            if(company.get("company").length()>20)
            {
                substring = company.get("company").substring(0, 20)+"..";
            }
            if (!substring.isEmpty()) substring = substring.substring(0, 1).toUpperCase() + substring.substring(1).toLowerCase();
            text_catNameTamil.setText(substring);


            TextView text_city = (TextView) view.findViewById(R.id.textCity);
            // The view with id textCity shows the "address" value.
            text_city.setText(company.get("address"));

            TextView text_web = (TextView) view.findViewById(R.id.TextWeb);
            text_web.setText(company.get("website"));

            TextView text_phone = (TextView) view.findViewById(R.id.textPhone);
            text_phone.setText(company.get("phone1"));

            TextView text_fax = (TextView) view.findViewById(R.id.TextFax);
            text_fax.setText(company.get("fax"));


            ImageView imageThumb = (ImageView)
                    view.findViewById(R.id.imageThumb);

            // A non-empty image URL is loaded asynchronously with imageOptions, and imageListener
            // fades in the first load of each URL. An empty value sets not_available_big directly.
            if (!company.get("image").equals(""))
                ImageLoader.getInstance().displayImage(company
                        .get("image"), imageThumb, imageOptions, imageListener);
            else imageThumb.setImageResource(R.drawable.not_available_big);


            return view;
        }

    }

    /**
     * One listener serves every row, so its record of already-faded URLs covers the whole list.
     */
    private ImageLoadingListener imageListener = new FadeInImageListener();
}
