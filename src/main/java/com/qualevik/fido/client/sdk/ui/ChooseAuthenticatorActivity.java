package com.qualevik.fido.client.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import app.discovery.AuthenticatorRegistry;

public class ChooseAuthenticatorActivity extends BaseUIActivity {

  private Gson gson = new Gson();

  private String[][] aaidSets;

  public static final String EXTRA_CHOSEN_AUTHENTICATOR_SET = "chosenAuthenticatorSet";
  public static final String EXTRA_AUTHENTICATOR_SETS = "authenticatorSets";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_authenticator);
    setFinishOnTouchOutside(false);
    Bundle extras = getIntent().getExtras();
    aaidSets = gson.fromJson(extras.getString(EXTRA_AUTHENTICATOR_SETS), String[][].class);
    Authenticator[][] authenticatorSets = new Authenticator[aaidSets.length][];
    for (int index = 0; index < aaidSets.length; index++) {
      authenticatorSets[index] = new Authenticator[aaidSets[index].length];
      for (int authIndex = 0; authIndex < aaidSets[index].length; authIndex++) {
        authenticatorSets[index][authIndex] = AuthenticatorRegistry.getInstance().getAuthenticator(aaidSets[index][authIndex]);
      }
    }
    ListView listView = (ListView) findViewById(R.id.list_view_authenticator_sets);
    listView.setAdapter(new AuthenticatorSetAdapter(this, authenticatorSets));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent retIntent = new Intent();
        retIntent.putExtra(EXTRA_CHOSEN_AUTHENTICATOR_SET, aaidSets[position]);
        setResult(RESULT_OK, retIntent);
        finish();
      }
    });

    Button buttonCancel = (Button) findViewById(R.id.choose_authenticator_cancel);
    buttonCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        setResult(RESULT_OK, new Intent());
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    return;
  }

}
