/*
 * Reads fourteen fields from a JSON object once, in the constructor, and offers getters only, so a
 * Donation does not change after parsing. Every value goes through optString, so a numeric value
 * such as amount comes back as its text form and a key absent from the JSON gives the empty
 * string.
 */
package com.prirolix.model;

import org.json.JSONObject;

/**
 * One donation receipt or voucher from the history list. Missing fields read as "".
 */
public class Donation {
	private String name, inNameOf, amount, takenBy, mobile, receiptNo, paymentType, date, email,
			donationHead, chequeNo, bankName, detail, time;

	public Donation(JSONObject json) {
		name = json.optString("d_name");
		inNameOf = json.optString("d_in_name_of");
		amount = json.optString("amount");
		takenBy = json.optString("taken_by");
		mobile = json.optString("mobile");
		receiptNo = json.optString("receipt_no");
		paymentType = json.optString("payment_type");
		// Date and time arrive under separate keys, d_date and d_time, and are kept apart here.
		date = json.optString("d_date");
		email = json.optString("email");
		donationHead = json.optString("donation_head");
		chequeNo = json.optString("cheque_no");
		bankName = json.optString("bank_name");
		detail = json.optString("detail");
		time = json.optString("d_time");
	}

	public String getName() { return name; }
	public String getInNameOf() { return inNameOf; }
	public String getAmount() { return amount; }
	public String getTakenBy() { return takenBy; }
	public String getMobile() { return mobile; }
	public String getReceiptNo() { return receiptNo; }
	public String getPaymentType() { return paymentType; }
	public String getDate() { return date; }
	public String getEmail() { return email; }
	public String getDonationHead() { return donationHead; }
	public String getChequeNo() { return chequeNo; }
	public String getBankName() { return bankName; }
	public String getDetail() { return detail; }
	public String getTime() { return time; }
}
