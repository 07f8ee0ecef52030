/*
 * A full-screen dialog that searches locations in one country and passes the chosen value to a
 * listener. newInstance stores the country code in the arguments. onViewCreated sets up the close
 * button, the search button and a text watcher, and each of these searches through the network
 * manager. LocationAction results arrive in onServerAction and refill the adapter. Registration
 * with the network manager lasts from onStart to onStop, so results arrive only while the dialog
 * is started.
 */
package com.apps.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.ui.adapter.LocationsAdapter;

import java.util.ArrayList;

import tn.phoenix.api.actions.LocationAction;

public class PickLocationDialog extends DialogFragment {

  private static final String COUNTRY_CODE_KEY = "countryCodeKey";

  private ItemClickListener listener;

  private LocationsAdapter adapter;

  private EditText searchQuery;

  private NetworkManager networkManager;

  public static PickLocationDialog newInstance(String countryCod) {
    Bundle bundle = new Bundle();
    bundle.putString(COUNTRY_CODE_KEY, countryCod);
    PickLocationDialog dialog = new PickLocationDialog();
    dialog.setArguments(bundle);
    return dialog;
  }

  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getActivity()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchQuery.getWindowToken(), 0);
  }

  public void onStart() {
    super.onStart();
    networkManager = NetworkManager.getInstance(getContext());
    networkManager.registerServerActions(this);
  }

  public void onStop() {
    super.onStop();
    networkManager.unregisterServerActions(this);
  }

  public void onResume() {
    super.onResume();
    // The listener is set only through setListener and is not kept in the arguments, so a dialog
    // recreated by the system has none and closes itself.
    if (listener == null) {
      dismiss();
    }
  }

  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final String countryCode = getArguments().getString(COUNTRY_CODE_KEY);
    view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideKeyboard();
        dismiss();
      }
    });
    TextView locationDescription = (TextView) view.findViewById(R.id.location_description);
    locationDescription.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The description row reports an empty string as the chosen value.
        listener.onItemClick("");
      }
    });
    searchQuery = (EditText) view.findViewById(R.id.search_query);
    // The country title is looked up from the code in the arguments and appended to the layout's
    // description text.
    locationDescription.setText(locationDescription.getText() + " " + PropertyHelper.getCountryByCode(countryCode).getTitle());
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.location_list);
    // The adapter receives the listener once, here, so setListener must be called before the view
    // is created for item clicks to reach it.
    adapter = new LocationsAdapter(new ArrayList<>(), listener);
    recyclerView.setAdapter(adapter);
    ((ImageView) view.findViewById(R.id.search_button)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        networkManager.requestLocations(searchQuery.getText().toString().trim(), countryCode);
      }
    });
    searchQuery.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change posts a search 500 ms later that reads the field at that moment;
        // earlier posts stay queued, so fast typing sends one request per change.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            networkManager.requestLocations(searchQuery.getText().toString().trim(), countryCode);
          }
        }, 500);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  public void onServerAction(LocationAction action) {
    // Replaces the whole list with the locations in the response.
    adapter.setLocations(action.getResponse().getData().getLocations());
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_pick_location, container, false);
  }

  public void onCreate(Bundle savedInstanceState) {
    // The style is set before super.onCreate so that the frameless full-screen theme takes effect.
    setStyle(STYLE_NO_FRAME, R.style.DialogFullScreen);
    super.onCreate(savedInstanceState);
  }

  public interface ItemClickListener {
    void onItemClick(String value);
  }

}

//FIXME Move country code and locations search request params to the PickLocationDialog.newInstance for hide network manager calls here
