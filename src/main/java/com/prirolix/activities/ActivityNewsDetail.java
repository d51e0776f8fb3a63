/*
 * Shows one news item, loaded by the id in NewsSelection.newsId, and lets the user toggle it as a
 * favorite or share it. onCreate binds the views and opens FavoriteDatabase, then starts
 * NewsDetailTask if the device is connected. The task fetches the response text off the main
 * thread, parses its "NewsApp" array into CategoryNews records in newsList, and calls
 * populateViews on the main thread. populateViews shows the first record and copies its fields
 * into activity fields. The favorite click handler and the share menu item read those fields
 * later, so both depend on a successful load.
 */
package com.prirolix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ekmev.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.prirolix.family.FavoriteDatabase;
import com.prirolix.family.Item;
import com.prirolix.model.CategoryNews;
import com.prirolix.net.NetworkUtil;
import com.prirolix.net.NewsSelection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNewsDetail extends AppCompatActivity {

    ProgressBar progressBar;
    CoordinatorLayout mainContent;

    CollapsingToolbarLayout collapsingToolbar;
    TextView titleView, dateView;
    WebView descView;
    ImageView imageView, favButton;

    /**
     * Filled only by NewsDetailTask.handleResponse; populateViews reads index 0 alone, so any
     * further records in the response are parsed but never shown.
     */
    List<CategoryNews> newsList;
    CategoryNews currentNews;

    FavoriteDatabase favoriteManager;
    /**
     * All null until populateViews runs; the share menu item checks description to tell whether a
     * load has finished.
     */
    String description, newsDate,newsImage, heading, newsId, categoryId, categoryName, categoryImage;

    final Context context = this;

    /**
     * Precondition: newsList is non-empty, which handleResponse checks before calling; the
     * favorite listener registered here captures the copied fields, not currentNews.
     */
    public void populateViews() {
        currentNews = newsList.get(0);
        categoryId = currentNews.getCid();
        categoryName = currentNews.getCategoryName();
        categoryImage = currentNews.getCategoryImage();
        newsId = currentNews.getNid();
        heading = currentNews.getNewsHeading();
        description = currentNews.getNewsDescription();
        newsImage = currentNews.getNewsImage();
        newsDate = currentNews.getNewsDate();
        titleView.setText(heading);
        dateView.setText(newsDate);

        descView.setBackgroundColor(Color.parseColor("#ffffff"));
        descView.setFocusableInTouchMode(false);
        descView.setFocusable(false);
        descView.getSettings().setDefaultTextEncodingName("UTF-8");
        descView.getSettings().setDefaultFontSize(getResources().getInteger(R.integer.font_size));
        // The description is placed unescaped inside the body, so any HTML markup it contains is
        // rendered; the style only sets the body text colour.
        String text = "<html><head>"+
                "<style type=\"text/css\">body{color: #525252;}"+
                "</style></head>"+
                "<body>"+ description
                +"</body></html>";
        // The charset is given in the MIME type so the UTF-8 text, including non-ASCII characters,
        // decodes correctly in the WebView.
        descView.loadData(text, "text/html; charset=UTF-8", "utf-8");

        //set image
        Picasso.with(this).load("http://news-server.example/news//upload/"+currentNews.getNewsImage())
                .placeholder(R.drawable.ic_thumbnail)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Relies on the drawable Picasso placed into imageView being a
                        // BitmapDrawable at the time onSuccess runs.
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });

        // the favorite button toggles the stored entry for this news id
        List<Item> favItems = favoriteManager.findFavorite(newsId);
        // No stored entry gives the outline icon; a matching first entry gives the filled icon; a
        // non-empty result whose first id differs leaves the layout's default icon.
        if (favItems.size() == 0) {
            favButton.setImageResource(R.drawable.ic_favorite_outline_white);
        } else {
            if (favItems.get(0).getNid().equals(newsId)) {
                favButton.setImageResource(R.drawable.ic_favorite_white);
            }
        }
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the database again on every click instead of caching, so the toggle
                // follows the stored state even if it changed after the screen opened.
                List<Item> favItems = favoriteManager.findFavorite(newsId);
                if (favItems.size() == 0) {
                    // Stores every field copied in populateViews, so the favorite entry holds its
                    // own copy of the heading, description and date.
                    favoriteManager.addFavorite(new Item(
                            newsId, categoryId, categoryName, heading, newsImage, description, newsDate));
                    Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();
                    favButton.setImageResource(R.drawable.ic_favorite_white);
                } else {
                    if (favItems.get(0).getNid().equals(newsId)) {
                        // Removal builds an Item from the id alone, so the database is expected to
                        // match entries by news id.
                        favoriteManager.removeFavorite(new Item(newsId));
                        Toast.makeText(getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show();
                        favButton.setImageResource(R.drawable.ic_favorite_outline_white);
                    }
                }
            }
        });
    }

    /**
     * onPreExecute shows the progress bar, doInBackground runs fetchNews on a worker thread, and
     * onPostExecute hands the result to handleResponse on the main thread, where touching views is
     * allowed.
     */
    private class NewsDetailTask extends AsyncTask<String, Integer, String> {

        protected String fetchNews(String... params) {
            return NetworkUtil.fetchText(params[0]);
        }

        /**
         * Steps: hide the progress bar, show the content, then either stop early (no response, or
         * no parsed records) with a toast and hidden content, or call populateViews.
         */
        protected void handleResponse(String xml) {
            super.onPostExecute(xml);
            progressBar.setVisibility(View.GONE);
            mainContent.setVisibility(View.VISIBLE);
            // A null or empty string is treated as a network failure, before any parsing is
            // attempted.
            if (xml == null || xml.length() == 0) {
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                mainContent.setVisibility(View.GONE);
                return;
            }
            CategoryNews newsRecord;
            try {
                JSONObject jsonResponce = new JSONObject(xml);
                JSONArray jsonMainNode = jsonResponce.getJSONArray("NewsApp");
                // Every element must carry all eight keys; getString throws on a missing key,
                // which ends the loop, keeping the records already added.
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
                // A parse error is only logged; the empty-list check below decides whether the
                // user sees a failure.
                e.printStackTrace();
            }
            // Reached with an empty list when the array has zero elements or the first element
            // fails to parse, e.g. a response whose "NewsApp" array is [] gives this toast.
            if (newsList.isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
                mainContent.setVisibility(View.GONE);
                return;
            }
            populateViews();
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
        setContentView(R.layout.news_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");

        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imageView = (ImageView) findViewById(R.id.image);
        favButton = (FloatingActionButton) findViewById(R.id.img_fav);
        titleView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        descView = (WebView) findViewById(R.id.desc);

        // Created before the task starts because populateViews queries it as soon as the response
        // is handled.
        favoriteManager = new FavoriteDatabase(this);
        // Must exist before the task runs, since handleResponse appends to it.
        newsList = new ArrayList<CategoryNews>();

        if (NetworkUtil.isNetworkConnected(this)) {
            // The id comes from the static NewsSelection.newsId, which ActivityNewsListByCategory
            // sets just before starting this activity.
            new NewsDetailTask().execute("http://news-server.example/news//api.php?nid="+ NewsSelection.newsId);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                // Nothing to share until the news has loaded.
                if (description == null) break;
                // Html.fromHtml turns the HTML description into plain text, so the shared message
                // carries no markup.
                String desc = Html.fromHtml(description).toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Message layout: heading, newline, plain-text description, newline, then an
                // invitation that ends with this app's package name.
                String content = heading + '\n' + desc + '\n' +" I Would like to share this with you. Here You Can Download This Application from PlayStore https://play.google.com/store/apps/details?id="+getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Items not handled here fall through to the superclass; the two handled cases end
                // at the return true below.
                return super.onOptionsItemSelected(item);
        }
        return true;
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
