/*
 * Lists the news items saved as favorites in the local FavoriteDatabase and opens the detail
 * screen for a tapped item. onCreateView opens the shared FavoriteStore singleton, reads every
 * favorite, binds an ArticleAdapter and shows the empty-text label when none exist. onResume reads
 * and rebinds again, so coming back to the fragment shows the stored contents as they are now, and
 * it also rebuilds parallel string lists and arrays from the items. onPause and onDestroy close
 * the store if it is still open. The search item collapses and clears itself once it loses focus;
 * its query listener does nothing with the text.
 */
package com.prirolix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ekmev.R;
import com.prirolix.activities.ActivityNewsDetail;
import com.prirolix.adapter.ArticleAdapter;
import com.prirolix.family.FavoriteDatabase;
import com.prirolix.family.Item;
import com.prirolix.net.NetworkUtil;
import com.prirolix.net.NewsSelection;

import java.util.ArrayList;
import java.util.List;

public class FavoriteNewsFragment extends Fragment {

    ListView newsList;
    ArticleAdapter newsAdapter;
    List<Item> favorites;
    FavoriteDatabase favoriteDatabase;
    /**
     * A single shared store instance: opened in onCreateView and closed in onPause or onDestroy,
     * whichever runs first while it is open.
     */
    private FavoriteDatabase.FavoriteStore favoriteHelper;
    Item selectedFavorite;
    TextView emptyText;
    int position = 0;
    NetworkUtil networkHelper;

    ArrayList<String> cachedIdList, cachedNameList, cachedCidList, newsIdList, newsNidList, newsDateList, newsHeadingList, newsDescriptionList, newsImageList;
    String[] cachedIdArray, cachedNameArray, cachedCidArray, newsIdArray, newsNidArray, newsDateArray, newsHeadingArray, newsDescriptionArray, newsImageArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_favorite, container, false);
        setHasOptionsMenu(true);
        newsList = (ListView) rootView.findViewById(R.id.lsv_favorite);
        this.emptyText = ((TextView) rootView.findViewById(R.id.textView1));
        this.favoriteDatabase = new FavoriteDatabase(getActivity());
        this.favoriteHelper = FavoriteDatabase.FavoriteStore.INSTANCE;
        this.favoriteHelper.open(getActivity());
        networkHelper = new NetworkUtil(getActivity());
        // The adapter is built over this exact list, so a tapped position indexes into it.
        this.favorites = this.favoriteDatabase.findAllFavorites();
        this.newsAdapter = new ArticleAdapter(getActivity(), R.layout.lsv_item_news_list, this.favorites);
        this.newsList.setAdapter(this.newsAdapter);
        // INVISIBLE hides the label but keeps its space in the layout, unlike GONE.
        if (this.favorites.size() == 0)
            this.emptyText.setVisibility(View.VISIBLE);
        else
            this.emptyText.setVisibility(View.INVISIBLE);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                selectedFavorite = favorites.get(position);
                // The POSITION extra carries the nid parsed as an int, not the list position.
                // The nid must be a decimal integer, or parseInt throws NumberFormatException
                // inside the click handler.
                int i = Integer.parseInt(selectedFavorite.getNid());
                Intent intent = new Intent(getActivity(), ActivityNewsDetail.class);
                intent.putExtra("POSITION", i);
                // The same nid is also kept as the raw string in the static NewsSelection.newsId,
                // set before the screen is started.
                NewsSelection.newsId = selectedFavorite.getNid();
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
        // The cast needs the search item's action view to be the support SearchView, or it throws
        // ClassCastException.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        final MenuItem menuItem = menu.findItem(R.id.search);
        // collapse the search action and clear the query once it loses focus
        searchView.setOnQueryTextFocusChangeListener(new SearchView.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    menuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling; the list
                // is not filtered here.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows the first onCreateView, so on first display the favorites are read
        // twice.
        this.favorites = this.favoriteDatabase.findAllFavorites();
        this.newsAdapter = new ArticleAdapter(getActivity(), R.layout.lsv_item_news_list, this.favorites);
        this.newsList.setAdapter(this.newsAdapter);
        if (this.favorites.size() == 0)
            this.emptyText.setVisibility(View.VISIBLE);
        else
            emptyText.setVisibility(View.INVISIBLE);

        // New lists on every resume, so entries from an earlier resume never stay behind.
        cachedIdList = new ArrayList<String>();
        cachedNameList = new ArrayList<String>();
        cachedCidList = new ArrayList<String>();
        newsIdList = new ArrayList<String>();
        newsNidList = new ArrayList<String>();
        newsDateList = new ArrayList<String>();
        newsHeadingList = new ArrayList<String>();
        newsDescriptionList = new ArrayList<String>();
        newsImageList = new ArrayList<String>();

        cachedIdArray = new String[cachedIdList.size()];
        cachedNameArray = new String[cachedNameList.size()];
        cachedCidArray = new String[cachedCidList.size()];
        newsIdArray = new String[newsIdList.size()];
        newsNidArray = new String[newsNidList.size()];
        newsDateArray = new String[newsDateList.size()];
        newsHeadingArray = new String[newsHeadingList.size()];
        newsDescriptionArray = new String[newsDescriptionList.size()];
        newsImageArray = new String[newsImageList.size()];


        // One entry per favorite goes into each list, so index j of every list refers to
        // favorites.get(j). Example: 2 favorites leave each list and array with 2 entries.
        for (int j = 0; j < this.favorites.size(); j++) {
            Item favorite = favorites.get(j);
            newsIdList.add(favorite.getNid());
            newsIdArray = newsIdList.toArray(newsIdArray);

            cachedCidList.add(String.valueOf(favorite.getCid()));
            cachedCidArray = cachedCidList.toArray(cachedCidArray);

            newsNidList.add(favorite.getCategoryName());
            newsNidArray = newsNidList.toArray(newsNidArray);

            newsDateList.add(String.valueOf(favorite.getNewsHeading()));
            newsDateArray = newsDateList.toArray(newsDateArray);

            newsHeadingList.add(String.valueOf(favorite.getNewsImage()));
            newsHeadingArray = newsHeadingList.toArray(newsHeadingArray);

            newsDescriptionList.add(String.valueOf(favorite.getNewsDescription()));
            newsDescriptionArray = newsDescriptionList.toArray(newsDescriptionArray);

            newsImageList.add(String.valueOf(favorite.getNewsDate()));
            newsImageArray = newsImageList.toArray(newsImageArray);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The isClosed check keeps close from running on a store that is already closed.
        if (!this.favoriteHelper.isClosed())
            this.favoriteHelper.close();
    }

    @Override
    public void onDestroy() {
        // Same store check as in onPause(), but here it runs before the superclass call instead of after
        // it.
        if (!this.favoriteHelper.isClosed())
            this.favoriteHelper.close();
        super.onDestroy();
    }
}
