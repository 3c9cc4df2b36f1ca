/*
 * Collects the user's phone number and sends it to AddPhoneNumber together with the stored account
 * id. The server answers with a string: on "True" the number is stored,
 * ExtraSmackClass.SmackUserLogin is called, the user is marked active and MainMenu opens. Any
 * other answer clears the field. MainMenu sends users here whenever no number is stored, and
 * Facebook sign-up sends new users here.
 */
package com.telvelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telvelor.Helper.ExtraClassForLogin;
import com.telvelor.Helper.ExtraSmackClass;
import com.telvelor.Helper.NetworkChangeReceiver;
import com.telvelor.Helper.RestService;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhoneActivity extends AppCompatActivity implements View.OnClickListener {
	EditText edit;
	Button button;
	NetworkChangeReceiver network = new NetworkChangeReceiver();
	public static final int REQUEST_INTERNET = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_number);

		edit = (EditText) findViewById(R.id.phonenumber);
		button = (Button) findViewById(R.id.next);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			// The id comes from the profile that login or sign-up saved to preferences.
			String id = ManageProfileSharedPreferences.getid(getApplicationContext());


			// matches("") is true only for empty input.
			if (edit.getText().toString().matches("")) {
				Toast.makeText(getApplicationContext(), "Please enter your phone number", Toast.LENGTH_LONG).show();
			} else {
				// Only digit-only input is sent. Anything else, such as "+" or spaces, is ignored
				// with no message.
				if (edit.getText().toString().matches("[0-9]+")) {
					try {
						final RestService restService = new RestService();
						String formattedNumber = edit.getText().toString();
						try {
							// If formatting throws, a message is shown and the field is cleared.
							// formattedNumber keeps the raw digits, and the request is still sent.
							formattedNumber = PhoneNumberUtils.formatNumber(edit.getText().toString());

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Enter Correct Number", Toast.LENGTH_LONG).show();
							edit.getText().clear();
						}
						// The order is fixed: account id at index 0 and the number at index 1.
						String[] data = {id, formattedNumber};
						if (network.isNetworkConnectionAvailable(getApplicationContext())) {
							restService.getService().AddPhoneNumber(data, new Callback<String>() {
								@Override
								public void success(String m, Response response) {
									// Only the exact string "True" counts as accepted.
									if (m.equals("True")) {
										// The raw digits read from the field are stored, not the
										// formatted number sent to the server.
										ManageProfileSharedPreferences.setPhoneNumber(getApplicationContext(), edit.getText().toString());
										ExtraSmackClass.SmackUserLogin();
										ExtraClassForLogin.UpdateActive(getApplicationContext(), "Y");
										Intent intent = new Intent(PhoneActivity.this, MainMenu.class);
										startActivity(intent);
										PhoneActivity.this.finish();
									}
									else
									{
										edit.getText().clear();
									}
								}

								@Override
								public void failure(RetrofitError error) {
									Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
								}
							});
						} else {
							Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.NewtworkOffline), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
					}
				}

			}
		}
	}
}
