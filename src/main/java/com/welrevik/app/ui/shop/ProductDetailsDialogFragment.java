/*
 * Shows one shop product in a dialog. The product is turned into JSON and stored in the fragment
 * arguments, then read back when the dialog is built. onCreateDialog does all the work: it parses
 * the arguments, inflates and binds the card layout, loads the image with Glide, fills in the
 * name, model, prices and description, and makes the close icon dismiss the dialog.
 */
package com.welrevik.app.ui.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welrevik.app.util.models.shop.ProductDetailsResponse;
import com.spareitapp.application.R;

public class ProductDetailsDialogFragment extends DialogFragment {
    @BindView(R.id.product_details_image)
    ImageView productImage;
    @BindView(R.id.product_details_name)
    TextView productName;
    @BindView(R.id.product_details_model)
    TextView productModel;
    @BindView(R.id.mrp_price)
    TextView mrp_price;
    @BindView(R.id.offer_price)
    TextView offer_price;
    @BindView(R.id.product_details_description)
    TextView productDescription;
    @BindView(R.id.remove)
    ImageView remove;
    AQuery aQuery;
    ProductDetailsResponse.Data productData;
    Dialog dialog;
    Integer productId;
    public ProductDetailsDialogFragment() {
    }

    /**
     * The product goes in the arguments as JSON, which the system keeps when it recreates the
     * dialog through the empty constructor.
     */
    public ProductDetailsDialogFragment(ProductDetailsResponse.Data productData) {
        Bundle arguments = new Bundle();
        arguments.putString("productData", new Gson().toJson(productData));
        setArguments(arguments);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This needs the arguments set by the one-argument constructor; the empty constructor sets
        // none, so getArguments() would return null on that path.
        productData = new Gson().fromJson(getArguments().getString("productData"), ProductDetailsResponse.Data.class);
        AlertDialog.Builder recomendDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_product_details_card, null);
        // Binding must follow inflation and come before any use of the view fields below, since it
        // is what assigns them from the inflated view.
        ButterKnife.bind(this, view);
        recomendDialog.setView(view);
        dialog = recomendDialog.create();
        // A transparent window background lets the card layout's own background show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aQuery=new AQuery(getActivity());
        // The launcher icon is shown while the image loads and stays in place if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.ic_launcher_round);
        Glide.with(getActivity())
                .load(productData.getImage())
                .apply(requestOptions)
                .into(productImage);
        productName.setText(productData.getName());
        productModel.setText(productData.getModel());
        // A positive special price counts as an offer. For example, with special 80 the formatted
        // regular price goes to mrp_price and the formatted special goes to offer_price. With a
        // special of zero or less, offer_price gets the regular price and mrp_price is cleared.
        if(productData.getSpecial()>0 ) {
            mrp_price.setText(productData.getPrice_formated());
            offer_price.setText(productData.getSpecial_formated());
        } else {
            offer_price.setText(productData.getPrice_formated());
            mrp_price.setText("");
        }
        // The description is HTML markup, so it is rendered as styled text.
        productDescription.setText(Html.fromHtml(productData.getDescription()));
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is kept from creation so this listener can close it.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
