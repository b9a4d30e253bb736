package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fidosdklib.R;

/**
 * Shows one row per account, with the user name as its label.
 */
public class AccountInfoAdapter extends ArrayAdapter<AccountInfo> {

  /**
   * Constructor
   * 
   * @param context Context
   * @param accountInfos Account info
   */
  public AccountInfoAdapter(Context context, AccountInfo[] accountInfos) {
    // Resource id 0 is passed because getView inflates its own row layout.
    super(context, 0, accountInfos);
  }
  
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
     // Get the data item for this position
     AccountInfo accountInfo = getItem(position);    
     // Check if an existing view is being reused, otherwise inflate the view
     if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user_account_info, parent, false);
     }
     // The row's view carries its AccountInfo as a tag, so code holding only the view can recover
     // the account. Reused views are re-tagged every time.
     convertView.setTag(accountInfo);
     // Lookup view for data population
     TextView tvName = (TextView) convertView.findViewById(R.id.user_account_id);
     // Populate the data into the template view using the data object
     tvName.setText(accountInfo.getUserName());
     // Return the completed view to render on screen
     return convertView;
 }
}
