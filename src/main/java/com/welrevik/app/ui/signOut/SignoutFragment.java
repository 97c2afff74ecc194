/*
 * Signs the user out as soon as the fragment is created. It clears stored preferences and the cart
 * and selection state held by BaseFragment, then sends a logout request through ShoppingCartApi.
 * When that request answers, it starts OtpActivity and finishes the host activity. The inflated
 * layout is only on screen while the request is in flight.
 */
package com.welrevik.app.ui.signOut;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aquery.AQuery;
import com.welrevik.app.OtpActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApi;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApiRequest;
import com.spareitapp.application.R;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class SignoutFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(getActivity());
        aQuery.clearPref();
        // Resets the selection fields to zero, an empty string and empty collections; the two
        // collections are cleared in place rather than replaced.
        clearData();
        logoutFromCart();
    }

    private void clearData() {
        selectedCategoryId = 0.0f;
        selectedOrderId = "";
        selectedCartItems.clear();
        cartItemsCost.clear();
    }

    private AQuery aQuery;


    @Override
    public void onResume() {
        super.onResume();
        // Each resume records this class's simple name, SignoutFragment, in FRAGMENT_TAG.
        FRAGMENT_TAG = this.getClass().getSimpleName();
    }

    private void logoutFromCart() {
        HashMap<String, String> params = new HashMap<>();
        ShoppingCartApiRequest request = new ShoppingCartApiRequest("logout", params);
        // Whatever the reply contains, reaching this callback opens OtpActivity with
        // FLAG_ACTIVITY_SINGLE_TOP and then finishes the current activity, removing it from the
        // back stack.
        new ShoppingCartApi(getActivity(), output -> {
            TreeMap response = (TreeMap) output;
            Intent intent = new Intent(getActivity(), OtpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        }).execute(request);
    }

    public SignoutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signout, container, false);

        return view;
    }
}
