/*
 * Shows a grid of news categories read from a JSON web reply, reloads it on a downward swipe, and
 * opens a per-category news list when a cell is tapped. onCreateView starts CategoryLoadDialogTask
 * when a network is connected. The task fetches the text on a worker thread, then on the main
 * thread parses each entry of the "NewsApp" array into a Choice appended to the shared categories
 * list, copies ids, images and titles into parallel string lists and arrays, and binds a new
 * CategoryAdapter. A swipe waits three seconds, clears the adapter and runs CategoryLoadTask,
 * which shows the inline progress bar instead of a dialog and empties the parallel lists before
 * refilling them. The scroll listener allows the swipe only while the grid sits at its very top.
 */
package com.prirolix.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ekmev.R;
import com.prirolix.activities.ActivityNewsListByCategory;
import com.prirolix.adapter.CategoryAdapter;
import com.prirolix.model.Choice;
import com.prirolix.net.NetworkUtil;
import com.prirolix.net.NewsSelection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryNewsFragment extends Fragment {

    GridView categoryGrid;
    CategoryAdapter categoryAdapter;
    /**
     * Shared list that both load tasks append to and that each new adapter is built over; a tap's
     * position indexes straight into it, so its order must match the grid's.
     */
    List<Choice> categories;

    /**
     * Set on each tap, but both load tasks also reuse it as their loop variable, so after a load
     * it holds the last parsed category.
     */
    private Choice selectedCategory;
    ProgressBar loadingBar;
    int position = 0;

    SwipeRefreshLayout refreshLayout = null;

    /**
     * Parallel lists: index i of each holds the id (as text), title or image value of
     * categories.get(i).
     */
    ArrayList<String> categoryIdList, categoryNameList, categoryImageList;
    String[] categoryIdArray, categoryImageArray, categoryNameArray;

    /**
     * Builds a fresh adapter on every call over the same categories list, so the grid shows
     * whatever that list holds at the moment of the call.
     */
    public void showCategories() {
        this.categoryAdapter = new CategoryAdapter(getActivity(), R.layout.lsv_item_category, this.categories);
        this.categoryGrid.setAdapter(this.categoryAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_category, container, false);
        // Needed for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
        categoryGrid = (GridView) rootView.findViewById(R.id.gridView1);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green,
                R.color.blue, R.color.red);

        categories = new ArrayList<Choice>();

        categoryIdList = new ArrayList<String>();
        categoryNameList = new ArrayList<String>();
        categoryImageList = new ArrayList<String>();

        // Zero-length arrays; each toArray call below returns a new array sized to its list once the
        // list outgrows the array, else fills the array itself.
        categoryIdArray = new String[categoryIdList.size()];
        categoryImageArray = new String[categoryImageList.size()];
        categoryNameArray = new String[categoryNameList.size()];

        // Only this first load uses the dialog task. With no connection nothing is fetched and
        // only a toast appears, so the grid stays empty until a swipe reloads it.
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            new CategoryLoadDialogTask().execute("http://newsportal.example/news//api.php");
        } else
            Toast.makeText(getActivity(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 3000 ms after the swipe. The refresh spinner is hidden first,
                // and CategoryLoadTask then shows the inline progress bar for the fetch itself.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // Clearing before the new task runs keeps the reply's entries from being
                        // added after the old ones.
                        categoryAdapter.clear();
                        new CategoryLoadTask().execute("http://newsportal.example/news//api.php");
                    }
                }, 3000);
            }
        });

        categoryGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Starts disabled, so an empty grid (no child views) never allows the swipe.
                boolean enable = false;
                // Example: first visible position 0 but the first cell's top at -12 px (scrolled
                // partly off) gives false, so the swipe stays off until the grid is fully back at
                // the top.
                if (categoryGrid != null && categoryGrid.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = categoryGrid.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible =
                            categoryGrid.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                    View view, int position,
                    long id) {
                // Works because the adapter was built over this same categories list, so grid
                // position and list index agree.
                selectedCategory = categories.get(position);
                int categoryId = selectedCategory.getId();
                // The intent carries no extras. The chosen id and title reach the next screen only
                // through these static NewsSelection fields, which must be set before it starts.
                NewsSelection.categoryId = selectedCategory.getId();
                Log.e("cat_id", "" + categoryId);
                NewsSelection.categoryTitle = selectedCategory.getTitle();
                Intent intent = new Intent(getActivity(), ActivityNewsListByCategory.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is consumed with no action; every other item goes to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reload task run by the swipe; it parses the reply in the same way as CategoryLoadDialogTask.
     */
    private class CategoryLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }

        /**
         * Called from doInBackground on a worker thread; showResult treats a null or empty reply
         * as a failure.
         */
        protected String fetchInBackground(String... args) {
            String str = NetworkUtil.fetchText(args[0]);
            return str;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            // Left while loading: the fragment has no activity now, and the reply has nowhere to go.
            if (getActivity() == null) return;
            // The bar is hidden before the reply is checked, so it goes away on success and
            // failure alike.
            loadingBar.setVisibility(View.GONE);
            if (result != null && result.length() != 0) {
                String category_name, category_image;
                int cid;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject
                            .getJSONArray("NewsApp");
                    // Each entry needs "category_name", "cid" and "category_image". A missing key
                    // throws and ends the loop; entries already added stay. Example: 5 entries
                    // where the third has no "cid" gives two categories plus the failure toast.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Choice category = new Choice();
                        category_name = json
                                .getString("category_name");
                        // getInt also accepts a numeric string such as "7" and returns 7; a
                        // non-numeric value throws JSONException.
                        cid = json.getInt("cid");
                        category_image = json
                                .getString("category_image");
                        category.setTitle(category_name);
                        category.setId(cid);
                        category.setValue(category_image);
                        categories.add(category);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
                }
                // The refresh emptied categories; these lists are emptied too before they take its
                // items.
                categoryIdList.clear();
                categoryImageList.clear();
                categoryNameList.clear();
                // Runs even after a JSONException, so a partly parsed reply is still copied and
                // shown.
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    categoryIdList.add(String.valueOf(selectedCategory.getId()));
                    categoryIdArray = categoryIdList.toArray(categoryIdArray);

                    categoryImageList.add(selectedCategory.getValue());
                    categoryImageArray = categoryImageList.toArray(categoryImageArray);

                    categoryNameList.add(selectedCategory.getTitle());
                    categoryNameArray = categoryNameList.toArray(categoryNameArray);
                }
                // Rebinds the grid with whatever the loop collected, including a partial list.
                showCategories();
            } else
                Toast.makeText(getActivity(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {

            return fetchInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }

    /**
     * First load, run once from onCreateView; it blocks the screen with a progress dialog while
     * fetching.
     */
    private class CategoryLoadDialogTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.loading));
            // With cancelable off, back cannot close the dialog; only showResult dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String fetchInBackground(String... args) {
            String str = NetworkUtil.fetchText(args[0]);
            return str;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            // Left while loading (e.g. the device turned): the fragment has no activity now, and its
            // dialog went with the old screen's window.
            if (getActivity() == null) return;

            // Dismissed before the reply is checked, so the dialog closes on failure too.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null && result.length() != 0) {
                String category_name, category_image;
                int cid;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject
                            .getJSONArray("NewsApp");
                    // Same keys and same partial-result behaviour on a missing key as in
                    // CategoryLoadTask.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Choice category = new Choice();
                        category_name = json
                                .getString("category_name");
                        cid = json.getInt("cid");
                        category_image = json
                                .getString("category_image");
                        category.setTitle(category_name);
                        category.setId(cid);
                        category.setValue(category_image);
                        categories.add(category);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
                }
                // The lists are not cleared here; this task runs once, from onCreateView, right
                // after those lists were created empty.
                for (int i = 0; i < categories.size(); i++) {
                    selectedCategory = categories.get(i);
                    categoryIdList.add(String.valueOf(selectedCategory.getId()));
                    categoryIdArray = categoryIdList.toArray(categoryIdArray);

                    categoryImageList.add(selectedCategory.getValue());
                    categoryImageArray = categoryImageList.toArray(categoryImageArray);

                    categoryNameList.add(selectedCategory.getTitle());
                    categoryNameArray = categoryNameList.toArray(categoryNameArray);
                }
                showCategories();
            } else
                Toast.makeText(getActivity(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {

            return fetchInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }

}
