/*
 * Shows the user accounts passed in as a JSON array and returns the tapped one, serialised back to
 * JSON, as the result. Touching outside and pressing back are ignored, so the screen ends through
 * an item tap, the cancel button, or the base class's cancel event.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

public class ChooseAccountActivity extends BaseUIActivity {

  private Gson gson = new Gson();
  
  private AccountInfo[] accountInfos;
  
  public static final String EXTRA_CHOSEN_USER_ACCOUNT = "chosenUserAccount";
  public static final String EXTRA_USER_ACCOUNT_INFOS = "userAccountInfos";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_account);
    setFinishOnTouchOutside(false);
    Bundle extras = getIntent().getExtras();
    String sJsonAuthenticators = extras.getString(EXTRA_USER_ACCOUNT_INFOS);
    // Expects a JSON array of AccountInfo under EXTRA_USER_ACCOUNT_INFOS; the parsed array backs
    // both the list and the click lookup.
    accountInfos = gson.fromJson(sJsonAuthenticators, AccountInfo[].class);
    ListView listView = (ListView) findViewById(R.id.list_view_user_accounts);
    AccountInfoAdapter adapter = new AccountInfoAdapter(this, accountInfos);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent retIntent = new Intent();
        // The position indexes the same array given to the adapter, so it maps straight to the
        // account shown.
        AccountInfo accountInfo = accountInfos[position];
        retIntent.putExtra(EXTRA_CHOSEN_USER_ACCOUNT, gson.toJson(accountInfo));
        setResult(RESULT_OK,retIntent);
        finish();
      } 
    });
    
    Button buttonCancel = (Button) findViewById(R.id.choose_user_account_cancel);
    buttonCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        cancelAndFinish();
      }
    });
    
    
  }
  
  /**
   * Cancelling also reports RESULT_OK, so the caller receives RESULT_OK without
   * EXTRA_CHOSEN_USER_ACCOUNT.
   */
  private void cancelAndFinish(){
    Intent retIntent = new Intent();
    setResult(RESULT_OK, retIntent);
    finish(); 
  }
  
  @Override
  public void onBackPressed() {
    return;
  }

}
