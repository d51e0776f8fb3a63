/*
 * Lists the news of the category whose id sits in NewsSelection.categoryId. onCreate builds the
 * views and empty holders and starts NewsListTask when connected. The task fetches the response
 * off the main thread, parses its "NewsApp" array into newsList, mirrors each record's fields into
 * parallel string lists and arrays, and binds a new NewsAdapter. Pulling down while the list is at
 * its top waits three seconds, clears the adapter and runs the task again. Tapping a row stores
 * that row's news id in NewsSelection.newsId, which ActivityNewsDetail reads to load the item.
 */
package com.prirolix.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ekmev.R;
import com.prirolix.adapter.NewsAdapter;
import com.prirolix.model.CategoryNews;
import com.prirolix.net.NetworkUtil;
import com.prirolix.net.NewsSelection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNewsListByCategory extends AppCompatActivity {

    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh = null;
    NetworkUtil apiClient;

    /**
     * Appended to by every NewsListTask run and indexed by list position in the item click
     * handler, so row position i must map to record i.
     */
    List<CategoryNews> newsList;
    ListView listView;
    NewsAdapter newsAdapter;
    int counter = 0;
    /**
     * Shared by the parse loop and the click handler; it only holds the record most recently read
     * by either.
     */
    private CategoryNews selectedNews;

    /**
     * After a load, index i of each list filled in handleResponse holds a field of newsList record
     * i.
     */
    ArrayList<String> spareNameList, spareValueList, categoryIdList, newsIdList, spareLinkList, categoryNameList, headingList, imageList, descriptionList, dateList;
    /**
     * Passed back into toArray, which fills the array when it is big enough and otherwise returns
     * a new one of the list's size.
     */
    String[] spareNames, spareValues, categoryIds, newsIds, spareLinks, categoryNames, headings, newsImages, descriptions, dates;

    /**
     * A new adapter is built on each load, so the list view always shows the current contents of
     * newsList.
     */
    public void bindAdapter() {
        newsAdapter = new NewsAdapter(this, R.layout.lsv_item_news_list, newsList);
        listView.setAdapter(newsAdapter);
    }

    private class NewsListTask extends AsyncTask<String, Integer, String> {

        protected String fetchNews(String... params) {
            return NetworkUtil.fetchText(params[0]);
        }

        /**
         * An empty response returns before the adapter is bound; a parse error shows a toast but
         * still continues, listing whatever records were added before the failure.
         */
        protected void handleResponse(String xml) {
            super.onPostExecute(xml);
            progressBar.setVisibility(View.GONE);
            if (xml == null || xml.length() == 0) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.failed_connect_network),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            CategoryNews newsRecord;
            try {
                JSONObject jsonResponce = new JSONObject(xml);
                JSONArray jsonMainNode = jsonResponce.getJSONArray("NewsApp");
                for(int i = 0; i < jsonMainNode.length(); i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                    newsRecord = new CategoryNews();
                    newsRecord.setCid(jsonChildNode.getString("cid"));
                    newsRecord.setCategoryName(jsonChildNode.getString("category_name"));
                    newsRecord.setCategoryImage(jsonChildNode.getString("category_image"));
                    newsRecord.setNid(jsonChildNode.getString("nid"));
                    newsRecord.setNewsImage(jsonChildNode.getString("news_image"));
                    newsRecord.setNewsHeading(jsonChildNode.getString("news_heading"));
                    newsRecord.setNewsDescription(jsonChildNode.getString("news_description"));
                    newsRecord.setNewsDate(jsonChildNode.getString("news_date"));
                    newsList.add(newsRecord);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.failed_connect_network),
                        Toast.LENGTH_SHORT).show();
            }

            // The parallel lists are cleared so they are rebuilt from the whole of newsList
            // instead of growing across loads.
            newsIdList.clear();
            categoryNameList.clear();
            categoryIdList.clear();
            imageList.clear();
            headingList.clear();
            descriptionList.clear();
            dateList.clear();
            for(int i=0; i<newsList.size(); i++){
                selectedNews = newsList.get(i);
                newsIdList.add(selectedNews.getNid());
                // Each pass converts the whole list again: starting from a zero-length array, pass
                // one gets a new array of length 1, pass two one of length 2, and so on; an array
                // longer than the list keeps its length, with null written just after the last
                // copied element.
                newsIds = newsIdList.toArray(newsIds);
                categoryNameList.add(selectedNews.getCategoryName());
                categoryNames = categoryNameList.toArray(categoryNames);
                categoryIdList.add(String.valueOf(selectedNews.getCid()));
                categoryIds = categoryIdList.toArray(categoryIds);
                imageList.add(String.valueOf(selectedNews.getNewsImage()));
                newsImages = imageList.toArray(newsImages);
                headingList.add(String.valueOf(selectedNews.getNewsHeading()));
                headings = headingList.toArray(headings);
                descriptionList.add(String.valueOf(selectedNews.getNewsDescription()));
                descriptions = descriptionList.toArray(descriptions);
                dateList.add(String.valueOf(selectedNews.getNewsDate()));
                dates = dateList.toArray(dates);
            }

            // Bound only after the mirrors are rebuilt, so the adapter and the arrays reflect the
            // same load.
            bindAdapter();
        }

        @Override
        protected String doInBackground(String[] parems) {
            return fetchNews(parems);
        }

        @Override
        protected void onPostExecute(String json) {
            handleResponse(json);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list_by_category);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The four colours cycle in the refresh indicator's animation.
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar title comes from the static NewsSelection.categoryTitle, set by
            // whichever screen opened this one.
            getSupportActionBar().setTitle(NewsSelection.categoryTitle);
        }

        listView = (ListView) findViewById(R.id.lsv_cat_item);
        newsList = new ArrayList<CategoryNews>();
        spareNameList = new ArrayList<String>();
        spareValueList = new ArrayList<String>();
        categoryIdList = new ArrayList<String>();
        newsIdList = new ArrayList<String>();
        spareLinkList = new ArrayList<String>();
        categoryNameList = new ArrayList<String>();
        headingList = new ArrayList<String>();
        imageList = new ArrayList<String>();
        descriptionList = new ArrayList<String>();
        dateList = new ArrayList<String>();

        // The lists are empty here, so every array starts with length zero and the first toArray
        // call allocates a new array.
        spareNames = new String[spareNameList.size()];
        spareValues = new String[spareValueList.size()];
        categoryIds = new String[categoryIdList.size()];
        newsIds = new String[newsIdList.size()];
        spareLinks = new String[spareLinkList.size()];
        categoryNames = new String[categoryNameList.size()];
        headings = new String[headingList.size()];
        newsImages = new String[imageList.size()];
        descriptions = new String[descriptionList.size()];
        dates = new String[dateList.size()];

        apiClient = new NetworkUtil(getApplicationContext());
        if (NetworkUtil.isNetworkConnected(this)) {
            // The category id is read from the static NewsSelection.categoryId at the moment the
            // request is built.
            new NewsListTask().execute("http://news-server.example/news//api.php?cat_id="+ NewsSelection.categoryId);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
        }
        /**
         * Called when a swipe gesture triggers a refresh.
         */
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Add a delay to the refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        newsAdapter.clear();
                        new NewsListTask().execute("http://news-server.example/news//api.php?cat_id="+NewsSelection.categoryId);
                    }
                }, 3000);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Defaults to disabled, so an empty list, with no children, also turns
                // pull-to-refresh off.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Enabling refresh only when the first row's top is at zero lets a downward swipe
                // in a scrolled list scroll it instead of triggering a reload.
                swipeRefresh.setEnabled(enable);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Uses the click position as an index into newsList, which relies on the adapter
                // showing newsList in the same order.
                selectedNews = newsList.get(position);
                // Integer.parseInt throws NumberFormatException if the news id is not a decimal
                // integer.
                int i = Integer.parseInt(selectedNews.getNid());
                Intent intent = new Intent(getApplicationContext(), ActivityNewsDetail.class); //creates a intent
                intent.putExtra("POSITION", i); //pass the news id under the key POSITION
                // ActivityNewsDetail builds its request from this static field, so it must be set
                // before startActivity.
                NewsSelection.newsId = selectedNews.getNid();
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button is handled here, by going back; other items reach the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
