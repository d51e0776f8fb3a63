/*
 * Shows one company's profile from the shared map AppState.selectedCompany. onCreate fills
 * labelled rows through AQuery, showing each optional row only when its field is non-empty, and
 * loads the banner through Universal Image Loader. When online, the HTML "content" field is parsed
 * with this activity as the Html.ImageGetter. getDrawable returns a placeholder LevelListDrawable
 * at once and starts an ImageGetterTask, whose result swaps in the downloaded bitmap and re-sets
 * the about text so it is laid out again. onClick turns the inquiry and website controls into
 * intents, and the toolbar's home button goes back.
 */
package com.prirolix.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html.ImageGetter;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View.OnClickListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ekmev.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.FontableTextView;
import com.prirolix.family.AppState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class CompanyDetails extends AppCompatActivity implements ImageGetter, OnClickListener {
	/**
	 * The company record, keyed by field names such as "company", "phone1", "website", "banner"
	 * and "content". onCreate calls equals on several of these values, so those keys must map to
	 * non-null strings.
	 */
	HashMap<String, String> details;
	ImageView thumbImage;
	DisplayImageOptions imageOptions;
	ImageLoaderConfiguration imageLoaderConfig;
	TextView phoneText;
	/**
	 * Set from details in onCreate; onClick reads the website from details itself rather than from
	 * this field.
	 */
	String website;
	String mapLocation;
	Button actionButton;
	LinearLayout firstLayout, aboutLayout;
	/**
	 * Assigned only on the online branch of onCreate. ImageGetterTask re-sets its text, and in
	 * this class that task is started only from getDrawable, which Html.fromHtml calls on that
	 * same branch.
	 */
	private FontableTextView aboutText;
	ImageView inquiryIcon, mapIcon, websiteIcon;
	AQuery viewBinder;
	private PopupWindow popupWindow;
	SharedPreferences preferences;
	final String prefsName = "MyPrefsFile";
	/**
	 * Fades each banner URI in on its first completed load only.
	 */
	private ImageLoadingListener displayListener = new FadeInImageListener();
	private OnClickListener dismissPopupListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
		}
	};

	/**
	 * Installs the layout's Toolbar as the action bar with an up arrow, titled from the "value"
	 * extra; the thumbnail click passes the same extra on to FullScreenImageActivity.
	 */
	private void setupToolbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setTitle(getIntent().getStringExtra("value"));
		}

	}

	/**
	 * Html.fromHtml calls this for each img tag and needs a result straight away. It returns a
	 * LevelListDrawable at level 0 holding the launcher icon and lets ImageGetterTask add the real
	 * image as level 1 later; each img source starts its own task.
	 */
	@Override
	public Drawable getDrawable(String source) {
		// placeholder shown until the remote image has been downloaded
		LevelListDrawable drawable = new LevelListDrawable();
		Drawable empty = this.getResources()
				.getDrawable(R.drawable.ic_launcher);
		drawable.addLevel(0, 0, empty);
		// Without bounds the drawable would have zero size in the text layout, so it takes the
		// icon's intrinsic size until the download replaces it.
		drawable.setBounds(0, 0, empty.getIntrinsicWidth(),
				empty.getIntrinsicHeight());
		ImageGetterTask task = new ImageGetterTask();
		task.execute(source, drawable);

		return drawable;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Shared by the labels and icons, with each label/icon pair of ids mapped to one action. An
	 * activity starts only when an intent was built, and ids with no case here start nothing.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = null;

		switch (v.getId()) {
		case R.id.textView2:
		case R.id.imageView2:

			intent = new Intent(this, Inquiry.class);
			// Passes the whole details map; HashMap is Serializable, so putExtra stores it as a
			// Serializable extra.
			intent.putExtra("company_detail", details);
			break;
		case R.id.textView3:
		case R.id.imageView3:

			break;
		case R.id.textView4:
		case R.id.imageView4:

			if (!details.get("website").equals("")) {

				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"
						+ details.get("website")));

			} else {
				Toast.makeText(this, "No Web Url Found", Toast.LENGTH_LONG)
						.show();
			}

			break;

		}

		if (intent != null)
			startActivity(intent);

	}

	/**
	 * Downloads one inline image off the main thread and then, on the main thread, installs it
	 * into the LevelListDrawable handed in by getDrawable. The params are the source URL string
	 * and that drawable, in that order.
	 */
	class ImageGetterTask extends AsyncTask<Object, Object, Object> {

		private LevelListDrawable levelDrawable;

		protected Bitmap loadBitmap(Object... params) {
			String source = (String) params[0];
			// Kept in a field because onPostExecute receives only the bitmap.
			levelDrawable = (LevelListDrawable) params[1];
			Log.d("TestImageGetter", "doInBackground " + source);
			// try-with-resources closes the stream; any of the caught failures is logged and
			// yields null, as does data BitmapFactory cannot decode.
			try (InputStream is = new URL(source).openStream()) {
				return BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void applyBitmap(Bitmap bitmap) {
			Log.d("TestImageGetter",
					"onPostExecute drawable " + this.levelDrawable);
			Log.d("TestImageGetter", "onPostExecute bitmap " + bitmap);
			// A null bitmap leaves the placeholder at level 0 in place.
			if (bitmap != null) {
				BitmapDrawable d = new BitmapDrawable(bitmap);
				levelDrawable.addLevel(1, 1, d);
				// The bounds grow to the bitmap's pixel size, e.g. a 640x480 image replaces the
				// icon's bounds with 0,0,640,480.
				levelDrawable.setBounds(0, 0, bitmap.getWidth(),
						bitmap.getHeight());
				// Switching to level 1 makes the drawable draw the bitmap instead of the icon.
				levelDrawable.setLevel(1);
				// re-set the text so the loaded image is laid out
				CharSequence t = aboutText.getText();
				aboutText.setText(t);
			}

		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread after onCreate has returned, so aboutText has been assigned
			// by then.
			applyBitmap((Bitmap) result);
		}

	}
	
	/**
	 * Order matters here: the layout must be set before the toolbar and views are looked up, and
	 * ImageLoader must be initialised before displayImage runs at the end.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.company_details);
		preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
		setupToolbar();
		// details is the same map object as AppState.selectedCompany. The Inquiry extra and the
		// thumbnail click read that instance.
		details = AppState.selectedCompany;
		// The returned cache directory is not kept.
		StorageUtils.getCacheDirectory(getApplicationContext());
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.not_available_big)
				.showImageOnFail(R.drawable.not_available_big).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY).build();

		imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();

		// Initialises the process-wide ImageLoader singleton with default settings built from the
		// application context.
		ImageLoader.getInstance().init(imageLoaderConfig);

		// Lifts StrictMode thread checks for this thread on API level 10 and above.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}

		actionButton = (Button) findViewById(R.id.button1);
		actionButton.setOnClickListener(this);
		firstLayout = (LinearLayout) findViewById(R.id.linear1);
		aboutLayout = (LinearLayout) findViewById(R.id.linear2);
		FontableTextView textView = (FontableTextView) findViewById(R.id.textView2);
		textView.setOnClickListener(this);
		textView = (FontableTextView) findViewById(R.id.textView3);
		textView.setOnClickListener(this);
		TextView websiteText = (TextView) findViewById(R.id.textView4);
		websiteText.setOnClickListener(this);
		thumbImage = (ImageView) findViewById(R.id.img_thumb);
		// Opens the banner full screen, passing the banner file name and the same title extra.
		thumbImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CompanyDetails.this, FullScreenImageActivity.class);
			i.putExtra("banner", details.get("banner"));
			i.putExtra("value", getIntent().getStringExtra("value"));
			startActivity(i);
			}
		});

		inquiryIcon = (ImageView) findViewById(R.id.imageView2);
		mapIcon = (ImageView) findViewById(R.id.imageView3);
		websiteIcon = (ImageView) findViewById(R.id.imageView4);
		inquiryIcon.setOnClickListener(this);
		mapIcon.setOnClickListener(this);
		websiteIcon.setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.textPhone);
		phoneText.setOnClickListener(this);
		FontableTextView emailView = (FontableTextView) findViewById(R.id.textEmail);
		emailView.setOnClickListener(this);

		viewBinder = new AQuery(this);
		String companyName = details.get("company");

		viewBinder.id(R.id.txttitle).text(companyName).visible();
		viewBinder.id(R.id.textAddress).text(details.get("address")).visible();

		// Phone, fax, email and each key person are shown only when their field is non-empty; both
		// key-person fields share the heading TextView04, which appears if either one is present.
		if (!details.get("phone1").equals("")) {
			viewBinder.id(R.id.linearcell).visibility(View.VISIBLE);
			viewBinder.id(R.id.textPhone).text((details.get("phone1"))).visible();
			viewBinder.id(R.id.cellline).visibility(View.VISIBLE);
		}

		if (!details.get("fax").equals("")) {
			viewBinder.id(R.id.linearfax).visibility(View.VISIBLE);
			viewBinder.id(R.id.textFax).text((details.get("fax"))).visible();
			viewBinder.id(R.id.faxline).visibility(View.VISIBLE);
		}
		if (!details.get("email1").equals("")) {
			viewBinder.id(R.id.linearemail).visibility(View.VISIBLE);
			viewBinder.id(R.id.textEmail).text(details.get("email1")).visible();
			viewBinder.id(R.id.emailline).visibility(View.VISIBLE);
		}

		if (!details.get("key_person1").equals("")) {
			viewBinder.id(R.id.TextView04).visibility(View.VISIBLE);
			viewBinder.id(R.id.layoutkey1).visibility(View.VISIBLE);
			viewBinder.id(R.id.TextView01).text(details.get("key_person1")).visible();
			viewBinder.id(R.id.key1line).visibility(View.VISIBLE);
		}
		if (!details.get("key_person2").equals("")) {
			viewBinder.id(R.id.TextView04).visibility(View.VISIBLE);
			viewBinder.id(R.id.layoutkey2).visibility(View.VISIBLE);
			viewBinder.id(R.id.TextView02).text(details.get("key_person2")).visible();
			viewBinder.id(R.id.key2line).visibility(View.VISIBLE);
		}

		// Only the exact string "1" shows the layoutgoldbtn block.
		if (details.get("special").equals("1")) {
			viewBinder.id(R.id.layoutgoldbtn).visibility(View.VISIBLE);
		}

		// Linkify scans the text already set, so it must run after the phone and email rows are
		// filled; the links are coloured black.
		Linkify.addLinks(phoneText, Linkify.PHONE_NUMBERS);
		phoneText.setLinkTextColor(Color.BLACK);
		Linkify.addLinks(emailView, Linkify.EMAIL_ADDRESSES);
		emailView.setLinkTextColor(Color.BLACK);

		website = details.get("website");
		mapLocation = details.get("map_location");

		// Online, the HTML is parsed with this activity as image getter, so img tags start
		// downloads; offline it is parsed without one and no downloads start.
		if (CommonUtils.isOnline(this)) {
			Spanned html = Html.fromHtml(details.get("content"), this, null);
			aboutText = (FontableTextView) findViewById(R.id.textAbout);

			aboutText.setText(html);
		} else {
			viewBinder.id(R.id.textAbout)
					.text(Html.fromHtml(details.get("content"))).visible();
		}

		// An empty content field hides the whole about section, whichever branch set its text.
		if (details.get("content").equals(""))
			aboutLayout.setVisibility(View.GONE);

		// A non-empty banner is loaded from a fixed base path plus the file name; imageOptions
		// supplies a launcher placeholder and a fallback on failure. An empty banner hides the
		// thumbnail.
		if (!details.get("banner").equals("")) {

			ImageLoader.getInstance().displayImage(
					"http://directory.example/classified/userfiles/contents/big/"
							+ details.get("banner"), thumbImage, imageOptions,
					displayListener);

		} else
			thumbImage.setVisibility(View.GONE);
	}

	class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Records URIs already shown, so the fade-in below runs only the first time each URI
		 * loads. It is wrapped in a synchronized list so that add and contains calls cannot
		 * interleave.
		 */
		final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView2 = (ImageView) imageView;
				// Later loads of the same URI, such as from the memory cache, skip the 500 ms
				// fade.
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView2, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

}
