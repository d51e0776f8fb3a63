/*
 * Lists the latest news items from a JSON web reply, reloads them on a downward swipe and opens
 * the detail screen for a tapped item. onCreateView starts RecentLoadDialogTask when a network is
 * connected. The task fetches text on a worker thread, then on the main thread parses each
 * "NewsApp" entry into a RecentNews appended to the shared recentNews list, copies its fields into
 * parallel string lists and arrays, and binds a new EventAdapter. A swipe waits three seconds,
 * clears the adapter and runs RecentLoadTask, which uses the inline progress bar and empties the
 * parallel lists before refilling them. The scroll listener allows the swipe only while the list
 * sits at its top.
 */
package com.prirolix.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ekmev.R;
import com.prirolix.activities.ActivityNewsDetail;
import com.prirolix.adapter.EventAdapter;
import com.prirolix.model.RecentNews;
import com.prirolix.net.NetworkUtil;
import com.prirolix.net.NewsSelection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentNewsFragment extends Fragment {

    ListView newsList;
    EventAdapter newsAdapter;
    /**
     * Shared list that both load tasks append to and that each new adapter is built over; a tapped
     * position indexes straight into it.
     */
    List<RecentNews> recentNews;
    /**
     * Set on each tap, but both load tasks also reuse it as their loop variable, so after a load
     * it holds the last parsed item.
     */
    RecentNews selectedNews;
    NetworkUtil networkHelper;
    int position = 0;
    SwipeRefreshLayout refreshLayout = null;

    ArrayList<String> pendingIdList, pendingNameList, cidList, nidList,
            categoryNameList, headingList, imageList, descriptionList, dateList;
    /**
     * The arrays start at zero length in onCreateView and are replaced by toArray as their lists
     * grow.
     */
    String[] pendingIdArray, pendingNameArray, cidArray, nidArray,
            categoryNameArray, headingArray, imageArray, descriptionArray,
            dateArray;
    ProgressBar loadingBar;

    /**
     * Builds a fresh adapter on every call over the same recentNews list, so the list view shows
     * whatever it holds at that moment.
     */
    public void showRecentNews() {
        this.newsAdapter = new EventAdapter(getActivity(),
                R.layout.lsv_item_news_list, this.recentNews);
        this.newsList.setAdapter(this.newsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup listGroup,
                  Bundle saveMap) {
        View layoutView = inflater.inflate(R.layout.fragment_news_recent,
                listGroup, false);
        // Needed for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
        newsList = (ListView) layoutView.findViewById(R.id.lsv_latest);
        loadingBar = (ProgressBar) layoutView.findViewById(R.id.progressBar);

        refreshLayout = (SwipeRefreshLayout) layoutView
                .findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green,
                R.color.blue, R.color.red);

        recentNews = new ArrayList<RecentNews>();

        pendingIdList = new ArrayList<String>();
        pendingNameList = new ArrayList<String>();
        cidList = new ArrayList<String>();
        nidList = new ArrayList<String>();
        categoryNameList = new ArrayList<String>();
        headingList = new ArrayList<String>();
        imageList = new ArrayList<String>();
        descriptionList = new ArrayList<String>();
        dateList = new ArrayList<String>();

        // Zero-length arrays; each toArray call below returns a new array sized to its list once the
        // list outgrows the array, else fills the array itself.
        pendingIdArray = new String[pendingIdList.size()];
        pendingNameArray = new String[pendingNameList.size()];
        cidArray = new String[cidList.size()];
        nidArray = new String[nidList.size()];
        categoryNameArray = new String[categoryNameList.size()];
        headingArray = new String[headingList.size()];
        imageArray = new String[imageList.size()];
        descriptionArray = new String[descriptionList.size()];
        dateArray = new String[dateList.size()];

        networkHelper = new NetworkUtil(getActivity());

        // Only this first load uses the dialog task. With no connection nothing is fetched and
        // only a toast appears, so the list stays empty until a swipe.
        if (NetworkUtil.isNetworkConnected(getActivity())) {

            new RecentLoadDialogTask().execute("http://newsportal.example/news//api.php?latest_news=70");
        } else
            Toast.makeText(getActivity(), getResources().getString(R.string.failed_connect_network),
                    Toast.LENGTH_SHORT).show();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 3000 ms after the swipe; the refresh spinner is hidden first
                // and RecentLoadTask then shows the inline bar.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        // Clearing before the task runs keeps the reply's items from being added
                        // after the old ones.
                        newsAdapter.clear();
                        new RecentLoadTask().execute("http://newsportal.example/news//api.php?latest_news=70");
                    }
                }, 3000);
            }
        });

        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Starts disabled, so an empty list (no child views) never allows the swipe.
                boolean enable = false;
                // Example: first visible position 0 but the first row's top at -8 px gives false,
                // so the swipe stays off until the list is fully back at the top.
                if (newsList != null && newsList.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = newsList.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = newsList.getChildAt(0)
                            .getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long longValue) {
                selectedNews = recentNews.get(position);

                // The nid must be a decimal integer, or parseInt throws NumberFormatException
                // inside the click handler. The POSITION extra carries this nid, not the list
                // position.
                int nid = Integer.parseInt(selectedNews.getNid());
                Intent intent = new Intent(getActivity(), ActivityNewsDetail.class);
                intent.putExtra("POSITION", nid);
                // The raw nid string is also kept in the static NewsSelection.newsId, set before the
                // screen is started.
                NewsSelection.newsId  = selectedNews.getNid();
                startActivity(intent);
            }
        });
        return layoutView;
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
     * Reload task run by the swipe; it parses the reply in the same way as RecentLoadDialogTask.
     */
    private class RecentLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }

        /**
         * Called from doInBackground on a worker thread; showResult treats a null or empty reply
         * as a failure.
         */
        protected String fetchInBackground(String... urls) {
            String response = NetworkUtil.fetchText(urls[0]);
            return response;
        }

        protected void showResult(String response) {
            super.onPostExecute(response);
            // Left while loading: the fragment has no activity now, and the reply has nowhere to go.
            if (getActivity() == null) return;
            // The bar is hidden before the reply is checked, so it goes away on success and
            // failure alike.
            loadingBar.setVisibility(View.GONE);
            if (response != null && response.length() != 0) {
                try {
                    JSONObject result = new JSONObject(response);
                    JSONArray jsonArray = result
                            .getJSONArray("NewsApp");
                    // Each entry needs all seven keys read below. getString turns a number into
                    // its text form, and a missing key throws and ends the loop while items
                    // already added stay. Example: if the tenth entry lacks "news_date", nine
                    // items are shown plus the failure toast.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        RecentNews news = new RecentNews();

                        // The cid is kept as a string here, while the category screen reads its
                        // cid with getInt.
                        news.setCid(json.getString("cid"));
                        news.setCategoryName(json.getString("category_name"));
                        news.setNid(json.getString("nid"));
                        news.setNewsImage(json.getString("news_image"));
                        news.setNewsHeading(json.getString("news_heading"));
                        news.setNewsDescription(json.getString("news_description"));
                        news.setNewsDate(json.getString("news_date"));
                        recentNews.add(news);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.failed_connect_network),
                            Toast.LENGTH_SHORT).show();
                }
                // The refresh emptied recentNews; these lists are emptied too before they take its
                // items.
                nidList.clear();
                categoryNameList.clear();
                cidList.clear();
                imageList.clear();
                headingList.clear();
                descriptionList.clear();
                dateList.clear();
                // Runs even after a JSONException, so a partly parsed reply is still copied. Index
                // i of each list matches recentNews.get(i).
                for (int i = 0; i< recentNews.size(); i++){
                    selectedNews = recentNews.get(i);
                    nidList.add(selectedNews.getNid());
                    nidArray = nidList.toArray(nidArray);

                    categoryNameList.add(selectedNews.getCategoryName());
                    categoryNameArray = categoryNameList.toArray(categoryNameArray);

                    cidList.add(String.valueOf(selectedNews.getCid()));
                    cidArray = cidList.toArray(cidArray);

                    imageList.add(String.valueOf(selectedNews.getNewsImage()));
                    imageArray = imageList.toArray(imageArray);

                    headingList.add(String.valueOf(selectedNews.getNewsHeading()));
                    headingArray = headingList.toArray(headingArray);

                    descriptionList.add(String.valueOf(selectedNews.getNewsDescription()));
                    descriptionArray = descriptionList.toArray(descriptionArray);

                    dateList.add(String.valueOf(selectedNews.getNewsDate()));
                    dateArray = dateList.toArray(dateArray);
                }
                // Rebinds the list with whatever was collected, including a partial result.
                showRecentNews();
            } else
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.failed_connect_network),
                        Toast.LENGTH_SHORT).show();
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
    private class RecentLoadDialogTask extends AsyncTask<String, Void, String> {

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

        protected String fetchInBackground(String... urls) {
            String response = NetworkUtil.fetchText(urls[0]);
            return response;
        }

        protected void showResult(String response) {
            super.onPostExecute(response);
            // Left while loading (e.g. the device turned): the fragment has no activity now, and its
            // dialog went with the old screen's window.
            if (getActivity() == null) return;

            // Dismissed before the reply is checked, so the dialog closes on failure too.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response != null && response.length() != 0) {
                try {
                    JSONObject result = new JSONObject(response);
                    JSONArray jsonArray = result
                            .getJSONArray("NewsApp");
                    // Same seven keys and the same partial-result behaviour on a missing key as in
                    // RecentLoadTask.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        RecentNews news = new RecentNews();

                        news.setCid(json.getString("cid"));
                        news.setCategoryName(json.getString("category_name"));
                        news.setNid(json.getString("nid"));
                        news.setNewsImage(json.getString("news_image"));
                        news.setNewsHeading(json.getString("news_heading"));
                        news.setNewsDescription(json.getString("news_description"));
                        news.setNewsDate(json.getString("news_date"));
                        recentNews.add(news);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getResources().getString(R.string.failed_connect_network),
                            Toast.LENGTH_SHORT).show();
                }
                // The lists are not cleared here; this task runs once, from onCreateView, right
                // after those lists were created empty.
                for (int i = 0; i< recentNews.size(); i++){
                    selectedNews = recentNews.get(i);
                    nidList.add(selectedNews.getNid());
                    nidArray = nidList.toArray(nidArray);

                    categoryNameList.add(selectedNews.getCategoryName());
                    categoryNameArray = categoryNameList.toArray(categoryNameArray);

                    cidList.add(String.valueOf(selectedNews.getCid()));
                    cidArray = cidList.toArray(cidArray);

                    imageList.add(String.valueOf(selectedNews.getNewsImage()));
                    imageArray = imageList.toArray(imageArray);

                    headingList.add(String.valueOf(selectedNews.getNewsHeading()));
                    headingArray = headingList.toArray(headingArray);

                    descriptionList.add(String.valueOf(selectedNews.getNewsDescription()));
                    descriptionArray = descriptionList.toArray(descriptionArray);

                    dateList.add(String.valueOf(selectedNews.getNewsDate()));
                    dateArray = dateList.toArray(dateArray);
                }
                // Binds the first adapter; before this call newsAdapter is unset.
                showRecentNews();
            } else
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.failed_connect_network),
                        Toast.LENGTH_SHORT).show();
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
