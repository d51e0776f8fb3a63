/*
 * Shows an enquiry form for one company passed in the starting intent and sends each complete
 * enquiry two ways: as a form POST to the classified inquiry endpoint and as an email through
 * MailSender. The map in the extra company_detail supplies the toolbar title (company), the
 * company id for the POST and email1. The send button checks that all five fields are filled,
 * builds an HTML summary and, when connected, runs both network steps on an AsyncTask before
 * showing the POST outcome and clearing the form.
 */
package com.prirolix.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ekmev.R;
import com.prirolix.common.MailSender;
import com.prirolix.net.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Inquiry extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Set on each send and read by the background task as the mail body.
	 */
	Spanned emailBody;
	EditText fullNameField, emailField, phoneField, cityField, enquiryField;
	Button sendButton, clearButton;

	HashMap<String, String> companyDetail;
	String companyEmail;

	private void setupToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			// companyDetail must already be loaded, so onCreate reads the extra before calling
			// this.
			actionBar.setTitle(companyDetail.get("company"));
		}
	}

	/**
	 * Used by the clear button and after every send attempt, whether it succeeded or not.
	 */
	public void clearFields() {
		fullNameField.setText("");
		emailField.setText("");
		phoneField.setText("");
		cityField.setText("");
		enquiryField.setText("");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry);
		fullNameField = (EditText) this.findViewById(R.id.editfullName);
		emailField = (EditText) this.findViewById(R.id.editEmail);
		phoneField = (EditText) this.findViewById(R.id.editPhone);
		cityField = (EditText) this.findViewById(R.id.editCity);
		enquiryField = (EditText) this.findViewById(R.id.editEnquiry);

		// Unchecked cast; the intent must carry a HashMap under company_detail, since the toolbar
		// title and the lines after read it without a null check.
		companyDetail = (HashMap<String, String>) getIntent().getSerializableExtra("company_detail");
		setupToolbar();

		companyEmail = companyDetail.get("email1");

		clearButton = (Button) this.findViewById(R.id.btnclear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFields();
			}
		});

		sendButton = (Button) this.findViewById(R.id.btnsend);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fullName = fullNameField.getText().toString();
				String email = emailField.getText().toString();
				String phone = phoneField.getText().toString();
				String city = cityField.getText().toString();
				String enquiry = enquiryField.getText().toString();
				// Each field's current text follows a bold label and a br line break, ending with
				// the enquiry text.
				String result = "<br><b><b>Contact Person :</b>"
						+ fullNameField.getText().toString()
						+ "<br><b>Email :</b>"
						+ emailField.getText().toString()
						+ "<br><b>Phone :</b>"
						+ phoneField.getText().toString()
						+ "<br><b>City :</b>"
						+ cityField.getText().toString()
						+ "<br><b>Enquiry :</b>"
						+ enquiryField.getText().toString()
						+ "<br></b>";
				// Only empty strings fail, so a field holding just spaces counts as filled; any
				// empty field shows All Fields Required instead.
				if (!fullName.equalsIgnoreCase("") && !email.equalsIgnoreCase("")
						&& !phone.equalsIgnoreCase("") && !city.equalsIgnoreCase("") && !enquiry.equalsIgnoreCase("")) {
					String subHead = "<p><b>----------Tiles Store Inquiry------------</b></p>" + result;
					String endHead = "<p></p>"
							+ " <p></p>"
							+ " <span style='font-weight:normal;font-size:10px'> Powered By Example Org <br> Example City</span>";
					// Html.fromHtml turns the markup into styled text.
					emailBody = Html.fromHtml(subHead + endHead);

					// Without a connection nothing is sent and no message is shown.
					if (NetworkUtil.isNetworkConnected(Inquiry.this)) {
						// The POST and the mail run in the background; the reply is shown and the
						// fields are cleared on the UI thread.
						new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... none) {
								String message;
								HttpClient client = new DefaultHttpClient();
								HttpPost httppost = new HttpPost("https://portal.example/classified/index.php?component=inquiry&action=add");
								try {
									List<NameValuePair> params = new ArrayList<NameValuePair>(2);
									params.add(new BasicNameValuePair("name", fullName));
									// The company id from the map links the enquiry to that
									// company on the server.
									params.add(new BasicNameValuePair("company", companyDetail.get("id")));
									params.add(new BasicNameValuePair("email", email));
									params.add(new BasicNameValuePair("phone", phone));
									params.add(new BasicNameValuePair("city", city));
									params.add(new BasicNameValuePair("message", enquiry));
									params.add(new BasicNameValuePair("add", "yes"));

									httppost.setEntity(new UrlEncodedFormEntity(params));

									HttpResponse response = client.execute(httppost);
									// A response with an entity counts as sent when its status code is 200.
									if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
										message = "Enquiry Send.";
									} else {
										message = "Fail. to send Enquiry.";
									}
								} catch (ClientProtocolException e1) {
									message = "Fail. to send Enquiry.";
								} catch (IOException e2) {
									message = "Fail. Could Not Connect To Server.";
								}
								String to = "sender@mail.example";
								String from = "YOUR_MAIL_PASSWORD";
								String subject = "Enquiry for Products";
								// Concatenating the Spanned yields its plain text, so the mail
								// body carries no tags.
								String body = emailBody + "";
								String sentFrom = email;
								String sentTo = "recipient@mail.example";
								// The mail is tried whatever the POST result; a failure is only
								// logged, and the returned message still reflects the POST alone.
								try {
									MailSender sender = new MailSender(to, from);
									sender.sendMail(subject, body + "", sentFrom, sentTo);
								} catch (Exception e) {
									Log.e("SendMail", e.getMessage(), e);
								}
								return message;
							}

							@Override
							protected void onPostExecute(String message) {
								Toast.makeText(Inquiry.this, message, Toast.LENGTH_LONG).show();
								clearFields();
							}
						}.execute();
					}
				} else {
					Toast.makeText(getApplicationContext(), "All Fields Required.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
