package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;

/**
 * Shows one row per authenticator set, with a combined title and a single icon.
 */
public class AuthenticatorSetAdapter extends ArrayAdapter<Authenticator[]> {

  /**
   * Constructor
   * 
   * @param context Context
   * @param authenticatorSets Supported Authenticators
   */
  public AuthenticatorSetAdapter(Context context, Authenticator[][] authenticatorSets) {
    super(context, 0, authenticatorSets);
  }
  
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
     // Get the data item for this position
     Authenticator[] authenticators = getItem(position);    
     // Check if an existing view is being reused, otherwise inflate the view
     if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_authenticator_set, parent, false);
     }
     convertView.setTag(authenticators);
     // Lookup view for data population
     ImageView ivIcon = (ImageView) convertView.findViewById(R.id.auth_icon);
     TextView tvName = (TextView) convertView.findViewById(R.id.auth_name);
     // Populate the data into the template view using the data object
     
     int iconIndex = 0;
     // This counts appended titles, so a separator goes only between titles. Skipped entries are
     // not counted.
     int nonTermCount = 0;
     StringBuilder titleBuilder = new StringBuilder();
     for(int authIndex = 0;authIndex < authenticators.length; authIndex++){
       // 512 marks a terminal-type user verification; it is skipped in multi-authenticator sets
       if(authenticators[authIndex].getUserVerification() == 512L){
         if(authenticators.length != 1){
           if(authIndex == 0){
             // If the skipped entry is first, the icon comes from the second entry.
             iconIndex = 1;
           }
           continue;
         }else{
           // A set made only of a terminal entry still shows its title.
           titleBuilder.append(authenticators[authIndex].getTitle());
         }
       }else{
         if(nonTermCount > 0){
           // Example: titles "A" and "B" become "A &\nB".
           titleBuilder.append(" &\n");
         }
         titleBuilder.append(authenticators[authIndex].getTitle());
       }
       nonTermCount++;
     }
     
     tvName.setText(titleBuilder.toString());
     
     BitmapFactory.Options options = new BitmapFactory.Options();
     // The decoded bitmap is requested as mutable.
     options.inMutable = true;
     
     // The icon is expected as a data URI; only the text after the first comma is decoded. With no
     // comma, the whole string is decoded.
     final int commaIndex = authenticators[iconIndex].getIcon().indexOf((int)',');
     String encodedImage = authenticators[iconIndex].getIcon().substring(commaIndex+1);
     // Flag 0 is Base64.DEFAULT.
     byte[] imageBytes = Base64.decode(encodedImage, 0);
     ivIcon.setImageBitmap(BitmapFactory. decodeByteArray(imageBytes, 0, imageBytes.length, options));
     // Return the completed view to render on screen
     return convertView;
 }
}
