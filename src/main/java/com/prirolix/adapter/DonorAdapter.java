/*
 * Backs a ListView of family members that a name or mobile query can narrow. The constructor keeps
 * the caller's list as the shown list and copies it into filteredDonors; filter first collapses
 * that copy to one member per id through donorMap, then refills the shown list from it. getView
 * binds name, address and mobile through a cached holder. It wires the add icon to add the member
 * to the phone's contacts or show the existing contact through CommonUtils. It also wires the
 * whole row to open FullScreenActivity with the member's ids.
 */
package com.prirolix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ekmev.R;
import com.prirolix.activities.FullScreenActivity;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.FontableTextView;
import com.prirolix.model.FamilyMember;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class DonorAdapter extends BaseAdapter {
	Context context;
	private ArrayList<FamilyMember> donors = null;
	private ArrayList<FamilyMember> filteredDonors;
	LayoutInflater inflater;
	/**
	 * Kept across filter calls and never cleared, so it gathers every member seen; LinkedHashMap
	 * keeps each id at the slot of its first insertion.
	 */
	Map<String, FamilyMember> donorMap = new LinkedHashMap<String, FamilyMember>();
	/**
	 * Holds only the result of the last contact lookup made by an add-icon tap.
	 */
	private boolean contactSaved;

	public DonorAdapter(Context context, ArrayList<FamilyMember> donors) {
		this.context = context;
		this.donors = donors;
		inflater = LayoutInflater.from(this.context);
		this.filteredDonors = new ArrayList<FamilyMember>();
		this.filteredDonors.addAll(donors);
	}

	public FamilyMember getDonor(int position) {
		return donors.get(position);
	}

	/**
	 * Ids 7, 7, 9 collapse to two members, the second 7 replacing the first in slot one. Members
	 * are then kept when the lowercased first name or mobile contains the lowercased query, or all
	 * are kept when the query is empty. First names and mobiles must be non-null.
	 */
	public void filter(String charText) {

		// Remove duplicate members, keyed by member id
		for (FamilyMember donor : filteredDonors) {
			donorMap.put(donor.getFmId(), donor);
		}
		filteredDonors.clear();
		filteredDonors.addAll(donorMap.values());

		charText = charText.toLowerCase(Locale.getDefault());
		donors.clear();
		if (charText.length() == 0) {
			donors.addAll(filteredDonors);
		} else {
			for (FamilyMember donor : filteredDonors) {
				if (donor.getFirstName().toLowerCase(Locale.getDefault())
						.contains(charText)
						|| donor.getMobile()
								.toLowerCase(Locale.getDefault())
								.contains(charText)) {
					donors.add(donor);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return donors.size();
	}

	@Override
	public Object getItem(int position) {
		return getDonor(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class DonorViewHolder {
		FontableTextView nameText;
		FontableTextView addressText;
		FontableTextView mobileText;
		ImageView callIcon;
		ImageView addIcon;
	}

	@Override
	public View getView(final int position, View child, ViewGroup parent) {
		DonorViewHolder holder;
		if (child == null) {
			holder = new DonorViewHolder();
			child = inflater.inflate(R.layout.row_donor, null);
			holder.nameText = (FontableTextView) child
					.findViewById(R.id.name);
			holder.addressText = (FontableTextView) child
					.findViewById(R.id.address);
			holder.mobileText = (FontableTextView) child
					.findViewById(R.id.mobile_number);
			holder.callIcon = (ImageView) child.findViewById(R.id.img_phone);
			holder.addIcon = (ImageView) child.findViewById(R.id.imgadd);

			child.setTag(holder);
		} else {
			holder = (DonorViewHolder) child.getTag();
		}

		// Capitalizes the first letter, so sam becomes Sam; the first name needs at least one
		// character, or substring(0, 1) throws.
		holder.nameText.setText(donors.get(position).getFirstName()
				.substring(0, 1).toUpperCase()
				+ donors.get(position).getFirstName().substring(1)
				+ " "
				+ donors.get(position).getMiddleName()
				+ " "
				+ donors.get(position).getLastName());

		holder.addressText.setText(donors.get(position).getAddress());
		holder.mobileText.setText(donors.get(position).getMobile());

		// An empty mobile only shows a message. Otherwise the phone's contacts are checked: an
		// unsaved number gets an OK/Cancel dialog whose OK adds it under first and last name, and
		// a saved one is shown instead.
		holder.addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((!TextUtils.isEmpty(donors.get(position).getMobile()))) {
					contactSaved = CommonUtils.contactExists(context, donors.get(position)
							.getMobile());
					if (!contactSaved) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("Add "
								+ donors.get(position).getFirstName()
										.substring(0, 1).toUpperCase()
								+ donors.get(position).getFirstName()
										.substring(1)
								+ " "
								+ donors.get(position).getLastName()
								+ "\nto Your Contact ?");
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										CommonUtils.addContact(
												donors.get(position)
														.getFirstName()
														.substring(0, 1)
														.toUpperCase()
														+ donors.get(position)
																.getFirstName()
																.substring(1)
														+ " "
														+ donors.get(position)
																.getLastName(),
												donors.get(position).getMobile(),
												context);
									}
								});
						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						builder.show();
					} else {
						CommonUtils.showContact(context, donors.get(position).getMobile(),
								donors.get(position).getFirstName()
										.substring(0, 1).toUpperCase()
										+ donors.get(position).getFirstName()
												.substring(1)
										+ " "
										+ donors.get(position).getLastName());
					}
				} else {
					CommonUtils.showMessage(context,
							"Mobile Number is not available of\n"
									+ donors.get(position).getFirstName()
											.substring(0, 1).toUpperCase()
									+ donors.get(position).getFirstName()
											.substring(1));
				}
			}
		});

		// The row opens the member's detail screen only when CommonUtils reports a network
		// connection; otherwise a no-internet message shows.
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isNetworkAvailable(context)) {
					// Unlike the contact name, the name extra includes the middle name.
					context.startActivity(new Intent(context,
							FullScreenActivity.class).putExtra(
							"fm_id", donors.get(position).getFmId()).putExtra(
							"family_id", donors.get(position).getFamilyId()).putExtra(
							"name",
							donors.get(position).getFirstName()
							.substring(0, 1).toUpperCase()
							+ donors.get(position).getFirstName()
							.substring(1) + " "
							+ donors.get(position).getMiddleName() + " "
							+ donors.get(position).getLastName()));
				} else {
					CommonUtils.showMessage(context, context.getString(R.string.msg_no_internet));
				}
			}
		});

		return child;
	}
}
