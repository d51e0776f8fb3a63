/*
 * Shows a list of companies near a given location for the selected category, first from a copy
 * cached in shared preferences and then from a network request. onCreateView sets up the image
 * loader, reads the cached list into companies, binds it to CompanyAdapter and starts
 * LoadCompaniesTask. The task fetches and parses JSON on a background thread. Its onPostExecute
 * replaces the list's contents, writes the list back under the same preferences key and refreshes
 * the adapter. newInstance must run before the view is created, because the adapter, the image
 * loader and the request read the static context, activity and coordinates it sets.
 */
package com.prirolix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyCompanyListFragment extends Fragment
        implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Progress indicator; onCreateView, onPreExecute and onPostExecute each set it to GONE.
     */
    View progressBar;
    CompanyAdapter companyAdapter;
    ListView listView;
    final String prefsName = "MyPrefsFile";
    /**
     * Rows on screen: filled from the cache in onCreateView, refilled in place by onPostExecute,
     * and indexed by onItemClick at the same positions the adapter shows.
     */
    ArrayList<HashMap<String, String>> companies =
            new ArrayList<HashMap<String, String>>();
    /**
     * Static, so shared by every instance of this class and replaced by each newInstance call; the
     * adapter's inflater comes from sActivity and the request's lat and lon parameters come from
     * the two coordinates.
     */
    static Context sContext;
    static Activity sActivity;
    static Double sLatitude, sLongitude;
    static double EARTH_RADIUS = 6371000;
    /**
     * Built in onCreateView and passed to every displayImage call made by the adapter.
     */
    DisplayImageOptions imageOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    SharedPreferences prefs;

    // Creates the fragment; context, activity and location are kept in static fields
    public static Fragment newInstance(Context context, Activity activity,
                                Double latitude, Double longitude) {
        NearbyCompanyListFragment companyListFragment = new NearbyCompanyListFragment();
        sActivity = activity;
        sContext = context;
        sLatitude = latitude;
        sLongitude = longitude;
        return companyListFragment;
    }

    public NearbyCompanyListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.company_list_2, null);

        StorageUtils.getCacheDirectory(sContext);
        // Rows show the launcher icon while an image loads and the not-available drawable for an
        // empty URI or a failed load; images are cached in memory and on disk and decoded to the
        // target view's exact size.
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
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(sContext).build();
        // Each onCreateView calls init again on the shared ImageLoader; the library keeps the
        // configuration it was first given.
        ImageLoader.getInstance().init(imageLoaderConfig);

        // The same preferences file is read just below and written again by onPostExecute.
        prefs = getActivity().getSharedPreferences(
                prefsName, android.content.Context.MODE_PRIVATE);

        progressBar = v.findViewById(R.id.progressBarView);
        progressBar.setVisibility(View.GONE);

        // Show the cached list of the selected category first
        try {
            // The key is AppState.keyPrefix + "near" + category id, e.g. prefix P and id 7 give
            // "Pnear7". With no stored entry, the default is a serialized empty list, so this
            // yields an empty list rather than null. An IOException leaves companies as the empty
            // list the field started with.
            companies = (ArrayList<HashMap<String, String>>)
                    ObjectCodec.deserialize(prefs.getString(AppState.keyPrefix +
                                    "near" + AppState.selectedCategory.get("id"),
                            ObjectCodec.serialize(new ArrayList<HashMap<String, String>>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        listView = (ListView) v.findViewById(R.id.listView1);
        // The adapter holds this same list object. onPostExecute clears and refills it in place, so
        // notifyDataSetChanged shows the new rows. Reassigning companies would leave the adapter
        // on the old list.
        companyAdapter = new CompanyAdapter(sContext, companies);
        listView.setAdapter(companyAdapter);
        listView.setOnItemClickListener(this);

        // Started after the cached rows are bound, so they stay visible until the request
        // finishes.
        new LoadCompaniesTask().execute(new Boolean[]{true});

        // Return the completed view to render on screen
        return v;
    }

    /**
     * Returns the fetched list, or null when offline or on a failure; onPostExecute puts it into
     * the shared companies list on the UI thread.
     */
    public class LoadCompaniesTask extends AsyncTask<Boolean, Void, ArrayList<HashMap<String, String>>> {

        HttpJsonClient jsonFetcher;
        JSONObject response;
        /**
         * Set only in the catch of doInBackground; onPostExecute reads it on the UI thread to
         * decide on the toast.
         */
        boolean failed;

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Boolean... params) {

            try {
                ArrayList<HashMap<String, String>> fetched = null;
                jsonFetcher = new HttpJsonClient();
                // When offline, fetched stays null and failed stays false, so onPostExecute keeps
                // the current rows and shows no toast.
                if (CommonUtils.isOnline(NearbyCompanyListFragment.this.getActivity())) {
                    // The query carries the selected category id and the coordinates from
                    // newInstance; a null sLatitude or sLongitude is concatenated as the text
                    // "null".
                    response = jsonFetcher.requestJson("http://directory.example/classified/" +
                            "index.php?component=json" + "&action=getnearby" +
                            "&cat=" + AppState.selectedCategory.get("id") +
                            "&lat=" + sLatitude +
                            "&lon=" + sLongitude +
                            "&rad=20");

                    // getJSONArray throws when the key is missing or holds no array, which ends in
                    // the catch below.
                    JSONArray companiesArray = response.getJSONArray("companies");

                    if (companiesArray != null) {
                        // Filled into a new list. A failed request or a record missing any key
                        // returns null below, so the previous rows stay.
                        fetched = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < companiesArray.length(); i++) {
                            // Each record is copied key by key into a map; getString throws for
                            // any missing key, which fails the whole fetch.
                            JSONObject eachCompany = companiesArray.getJSONObject(i);
                            HashMap<String, String> company = new HashMap<String, String>();

                            company.put("id", eachCompany.getString("id"));
                            company.put("category", eachCompany.getString("category"));
                            company.put("company", eachCompany.getString("company"));
                            company.put("address", eachCompany.getString("address"));
                            company.put("city", eachCompany.getString("city"));
                            company.put("state", eachCompany.getString("state"));
                            company.put("zip", eachCompany.getString("zip"));
                            company.put("website", eachCompany.getString("website"));
                            company.put("fax", eachCompany.getString("fax"));
                            company.put("phone1", eachCompany.getString("phone1"));
                            company.put("phone2", eachCompany.getString("phone2"));
                            company.put("key_person1", eachCompany.getString("key_person1"));
                            company.put("key_person2", eachCompany.getString("key_person2"));
                            company.put("email1", eachCompany.getString("email1"));
                            company.put("email2", eachCompany.getString("email2"));
                            company.put("longitude", eachCompany.getString("longitude"));
                            company.put("latitude", eachCompany.getString("latitude"));
                            company.put("android", eachCompany.getString("android"));
                            company.put("iphone", eachCompany.getString("iphone"));
                            company.put("content", eachCompany.getString("content"));
                            // image stores a full URL built from the logo file name, e.g. logo
                            // a.png ends the URL with userfiles/contents/small/a.png.
                            company.put("image", "http://directory.example/classified/" +
                                    "userfiles/contents/small/" +
                                    eachCompany.getString("logo")
                            );
                            company.put("banner", eachCompany.getString("banner"));
                            company.put("status", eachCompany.getString("status"));
                            company.put("order", eachCompany.getString("order"));
                            company.put("special", eachCompany.getString("special"));
                            company.put("top", eachCompany.getString("top"));

                            fetched.add(company);
                        }
                    }
                }

                // The client and response are dropped before returning; only the parsed list is
                // handed to onPostExecute.
                jsonFetcher = null;
                response = null;
                return fetched;

            } catch (Exception e) {
                // Any exception, network or JSON alike, marks the fetch failed and returns null,
                // leaving the displayed rows unchanged.
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

            // Contents are swapped in place rather than reassigned, so the adapter and onItemClick
            // see the new rows at the same positions.
            if (result != null) {
                companies.clear();
                companies.addAll(result);
            }
            if (failed)
                Toast.makeText(sContext, R.string.failed_connect_network, Toast.LENGTH_LONG).show();
            // The list is written back on every completion, even when unchanged, under the same
            // key onCreateView reads; commit writes synchronously on the UI thread.
            try {
                prefs.edit().putString(AppState.keyPrefix + "near" +
                                AppState.selectedCategory.get("id"),
                        ObjectCodec.serialize(companies)).commit();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Makes the ListView read getCount and getView again after the list contents changed.
            companyAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One listener shared by every row's image load.
     */
    private ImageLoadingListener imageListener = new FadeInImageListener();

    /**
     * Adapts the list passed to its constructor to row views, so changes made to that list show
     * after notifyDataSetChanged.
     */
    public class CompanyAdapter extends BaseAdapter {

        Context context;
        ArrayList<HashMap<String, String>> companies;
        private LayoutInflater inflater = null;

        public CompanyAdapter(Context context,
                              ArrayList<HashMap<String, String>> companies) {
            this.context = context;
            this.companies = companies;
            // The inflater comes from the static sActivity, not from the context argument.
            inflater = (LayoutInflater) NearbyCompanyListFragment
                    .sActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One row per entry in the shared list.
            return companies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Recycled rows are reused as they are; every view in the row is set below, so nothing
            // from the earlier company stays visible.
            if (view == null) {
                view = inflater.inflate(R.layout.row_company_list, null);
            }

            HashMap<String, String> company = new HashMap<String, String>();
            company = companies.get(position);
            TextView textTitle = (TextView) view.findViewById(R.id.textMaincat);

            String textName = company.get("company");
            // Names longer than 20 characters are cut to 20 plus "..", then only the first letter
            // is upper-cased. For example, "ACME TRADING CORPORATION LTD" becomes "Acme trading
            // corpora..". An empty name shows as empty.
            if (company.get("company").length() > 20) {
                textName = company.get("company").substring(0, 20) + "..";
            }
            if (!textName.isEmpty()) textName = textName.substring(0, 1).toUpperCase()
                    + textName.substring(1).toLowerCase();
            textTitle.setText(textName);

            TextView textCity = (TextView) view.findViewById(R.id.textCity);
            // The view with id textCity shows the address field.
            textCity.setText(company.get("address"));
            TextView textWeb = (TextView) view.findViewById(R.id.TextWeb);
            textWeb.setText(company.get("website"));
            TextView textPhone = (TextView) view.findViewById(R.id.textPhone);
            textPhone.setText(company.get("phone1"));
            TextView textFax = (TextView) view.findViewById(R.id.TextFax);
            textFax.setText(company.get("fax"));
            ImageView imageThumb = (ImageView) view.findViewById(R.id.imageThumb);

            // An empty image value shows the not-available drawable at once; otherwise the loader
            // shows the placeholder, then the image or the failure drawable, and notifies
            // imageListener.
            if (!company.get("image").equals("")) {
                ImageLoader.getInstance()
                        .displayImage(company.get("image"),
                                imageThumb, imageOptions, imageListener);
            } else {
                imageThumb.setImageResource(R.drawable.not_available_big);
            }

            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent carries no extras; the chosen entry is passed through
        // AppState.selectedCompany, set before startActivity(intent).
        Intent intent = new Intent(sContext, CompanyDetails.class);
        // position indexes companies directly because the adapter shows that list in order.
        AppState.selectedCompany = companies.get(position);
        startActivity(intent);
    }
}
