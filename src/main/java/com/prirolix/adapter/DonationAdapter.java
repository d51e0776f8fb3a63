/*
 * Backs a ListView of donation or voucher rows that a search query can narrow. The constructor
 * keeps the caller's list as the shown list and copies its entries into allDonations, so filter
 * can clear the shown list and refill it from that copy; since the shown list is the caller's own
 * object, filtering changes it for the caller too. getView binds each row through a cached holder,
 * and its labels depend on type: "voucher", in any case, hides the donor name and relabels the
 * taken-by, number and last lines. Tapping the last text opens ScreenShotActivity with the row's
 * fields as extras.
 */
package com.prirolix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ekmev.R;
import com.prirolix.activities.ScreenShotActivity;
import com.prirolix.model.Donation;

import java.util.ArrayList;
import java.util.Locale;

public class DonationAdapter extends BaseAdapter {
	Context context;
	private ArrayList<Donation> donations = null;
	LayoutInflater inflater;
	private ArrayList<Donation> allDonations;
	private String type;

	public DonationAdapter(Context context, ArrayList<Donation> donations,
			String type) {
		this.context = context;
		this.donations = donations;
		inflater = LayoutInflater.from(this.context);
		// Taken once, at construction: filter rebuilds the shown list only from this copy, so
		// entries the caller adds to its list later vanish on the next filter call.
		this.allDonations = new ArrayList<Donation>();
		this.allDonations.addAll(donations);
		this.type = type;
	}

	public Donation getDonation(int position) {
		return donations.get(position);
	}

	/**
	 * Keeps each donation where the lowercased query is a substring of any of eight lowercased
	 * fields; for example, the query 500 keeps a row with amount 1500 or a mobile containing 500.
	 * An empty query restores every row. The query and all eight fields must be non-null, since
	 * toLowerCase is called on each.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		donations.clear();
		if (charText.length() == 0) {
			donations.addAll(allDonations);
		} else {
			for (Donation donation : allDonations) {
				if (donation.getName()
						.toLowerCase(Locale.getDefault())
						.contains(charText)
						|| donation.getInNameOf()
								.toLowerCase(Locale.getDefault())
								.contains(charText)
						|| donation.getAmount()
								.toLowerCase(Locale.getDefault())
								.contains(charText)
						|| donation.getTakenBy()
								.toLowerCase(Locale.getDefault())
								.contains(charText)
						|| donation.getMobile()
								.toLowerCase(Locale.getDefault())
								.contains(charText)
						|| donation.getReceiptNo()
								.toLowerCase(Locale.getDefault())
								.contains(charText)
						|| donation.getPaymentType()
								.toLowerCase(Locale.getDefault())
								.contains(charText)
						|| donation.getDate()
								.toLowerCase(Locale.getDefault())
								.contains(charText)) {
					donations.add(donation);
				}
			}
		}
		// Makes the attached list re-read getCount and rebind its rows after the in-place change.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return donations.size();
	}

	@Override
	public Object getItem(int position) {
		return getDonation(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after a filter the same id refers to a different
		// donation.
		return position;
	}

	public class DonationViewHolder {
		TextView nameText;
		TextView amountText;
		TextView mobileText;
		TextView takenByText;
		TextView receiptNoText;
		TextView receiptWatchText;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		DonationViewHolder holder;
		// Rows are recycled: a view is inflated and its children cached in a holder only the first
		// time, and reused views get the holder back from their tag.
		if (view == null) {
			holder = new DonationViewHolder();
			view = inflater.inflate(R.layout.row_donation, null);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.amountText = (TextView) view.findViewById(R.id.amount);
			holder.mobileText = (TextView) view
					.findViewById(R.id.mobile_number);
			holder.takenByText = (TextView) view.findViewById(R.id.taken_by);
			holder.receiptNoText = (TextView) view.findViewById(R.id.recipt);
			holder.receiptWatchText = (TextView) view.findViewById(R.id.receipt_watch);
			view.setTag(holder);
		} else {
			holder = (DonationViewHolder) view.getTag();
		}

		// For non-voucher rows, a second line with the in-name-of field is added only when that
		// field is non-empty. Because type is fixed for the adapter's life, a recycled row hidden
		// here never needs showing again.
		if (TextUtils.isEmpty(donations.get(position).getInNameOf())) {
			if (type.equalsIgnoreCase("voucher")){
				holder.nameText.setVisibility(View.GONE);
			} else {
				holder.nameText.setText("Donor Name : "
						+ donations.get(position).getName());
			}
		} else {
			if (type.equalsIgnoreCase("voucher")){
				holder.nameText.setVisibility(View.GONE);
			} else {
				holder.nameText.setText("Donor Name : "
					+ donations.get(position).getName() + "\n"
					+ "In the name of : "
					+ donations.get(position).getInNameOf());
			}
		}
		holder.amountText.setText("Amount : "
				+ donations.get(position).getAmount() + "\nDate : "
				+ donations.get(position).getDate());

		// For vouchers the name field fills the Taken By line, and the taken-by field moves to the
		// Authorized By text below.
		if (type.equalsIgnoreCase("voucher")){
			holder.takenByText.setText("Taken By : "
					+ donations.get(position).getName());
		} else {
			holder.takenByText.setText("Taken By : "
					+ donations.get(position).getTakenBy());
		}

		if (type.equalsIgnoreCase("voucher")){
			holder.receiptNoText.setText("Voucher No : "
					+ donations.get(position).getReceiptNo()
					+ "\nPayment Type : "
					+ donations.get(position).getPaymentType());
		} else {
			holder.receiptNoText.setText("Receipt No : "
					+ donations.get(position).getReceiptNo()
					+ "\nPayment Type : "
					+ donations.get(position).getPaymentType());
		}

		if (type.equalsIgnoreCase("voucher")){
			holder.receiptWatchText.setText("Authorized By"
					+ "\n"
					+ donations.get(position).getTakenBy());
		} else {
			holder.receiptWatchText.setText("Receipt");
		}

		// Email is added on a second line only when present.
		if (TextUtils.isEmpty(donations.get(position).getEmail())) {
			holder.mobileText.setText("Mobile No : "
					+ donations.get(position).getMobile());
		} else {
			holder.mobileText.setText("Mobile No : "
					+ donations.get(position).getMobile() + "\n"
					+ "Email Id : " + donations.get(position).getEmail());
		}

		// A new listener is set on each bind so it captures this row's position; it reads the
		// donation from the list at the moment of the tap.
		holder.receiptWatchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each extra copies one field of the tapped donation, and the voucher extra
				// carries the adapter's type string.
				context.startActivity(new Intent(context, ScreenShotActivity.class).putExtra("receipt_no", donations.get(position).getReceiptNo())
				.putExtra("donation_for", donations.get(position).getDonationHead())
				.putExtra("donor_name", donations.get(position).getName())
				.putExtra("donor_name_of", donations.get(position).getInNameOf())
				.putExtra("payment_Type", donations.get(position).getPaymentType())
				.putExtra("cheque", donations.get(position).getChequeNo())
				.putExtra("bank", donations.get(position).getBankName())
				.putExtra("amount", donations.get(position).getAmount())
				.putExtra("mobile", donations.get(position).getMobile())
				.putExtra("email", donations.get(position).getEmail())
				.putExtra("taken_by", donations.get(position).getTakenBy())
						.putExtra("No", "No")
				.putExtra("voucher", type)
				.putExtra("detail", donations.get(position).getDetail())
						.putExtra("date", donations.get(position).getDate())
						.putExtra("time", donations.get(position).getTime())
				);
			}
		});

		return view;
	}
}
