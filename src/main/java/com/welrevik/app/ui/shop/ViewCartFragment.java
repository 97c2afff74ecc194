/*
 * Shows the shopping cart as a list and lets the user change quantities, remove items and go on to
 * payment. Every cart operation goes through ShoppingCartApi with an action name and a map of
 * string parameters. Each successful change leads back to getCartItems, which fetches the whole
 * cart again, builds a new adapter and recomputes the item count and total. The adapter rows post
 * their own quantity changes and removals, sharing the fragment's aQuery loading popup and relying
 * on getCartItems to redraw, so views must be bound in onCreateView before any of this runs.
 */
package com.welrevik.app.ui.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApi;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApiRequest;
import com.welrevik.app.util.models.shop.AddToCartResponse;
import com.welrevik.app.util.models.shop.GetOrderListResponse;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class ViewCartFragment extends BaseFragment {
    /**
     * Created in onCreateView and shared by the fragment and its adapter for the loading popup and
     * toasts; it is null until then.
     */
    private AQuery aQuery;
    @BindView(R.id.proceed_to_pay)
    LinearLayout proceedToPay;
    @BindView(R.id.cart_list)
    RecyclerView cartList;
    @BindView(R.id.cost)
    TextView cost;
    @BindView(R.id.items_text)
    TextView items;
    @BindView(R.id.pay)
    Button pay;
    @BindView(R.id.empty_lay)
    FrameLayout empty_layout;
    @BindView(R.id.show_more)
    LinearLayout show_more;
    /**
     * Taken from MainActivity in onCreateView rather than bound from this fragment's layout.
     */
    Toolbar toolbar;
    public ViewCartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_cart, container, false);
        // Binds the annotated views and the pay click handler (see ViewCartFragment_ViewBinding),
        // and hands the returned Unbinder to setUnbinder.
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getContext());
        // The cast requires the host activity to be a MainActivity, otherwise it throws
        // ClassCastException; clearing the menu removes items left on the shared toolbar.
        toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.getMenu().clear();
        // Runs on every view creation, after binding, because the reply callback writes straight
        // into the bound views.
        getCartItems();

        show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d("last_C",FRAGMENT_TAG);
        Log.d("last_C",this.getClass().toString());
        // The title changes only when lastFragment is not "start", while the two assignments after
        // this block run either way.
        if(!ApplicationUtil.lastFragment.equals("start")){
            ApplicationUtil.lastFragment = "product_fragment";
            ApplicationUtil.currentFragment = "view_cart_fragment1";
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.shop)+" -> "+"View Cart");
        }
        if(FRAGMENT_TAG.equals("ViewCartFragment1")){
            FRAGMENT_TAG = this.getClass().getSimpleName()+"1";
        }
        ApplicationUtil.lastFragment = "product_fragment";
        ApplicationUtil.currentFragment = "view_cart_fragment1";
    }

    public void moveToLanding(){
    }

    @OnClick(R.id.pay)
    void proceedToPayment(View view) {
        // Uses MainActivity's static navController, so it must already be set up when pay is
        // tapped.
        MainActivity.navController.navigate(R.id.openpaymentFragment);
    }

    private void getCartItems(){
        // The popup is hidden first thing in the callback, whatever the reply, so it closes on
        // failure too.
        aQuery.showPopupLoading();
        HashMap<String, String> params = new HashMap<>();
        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("get_cart_list", params);
        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), result -> {
            // A null result passes the cast and is ignored; a result of any other map type would
            // throw ClassCastException here.
            TreeMap<String, Object> result1 = (TreeMap<String, Object>)result;
            aQuery.hidePopupLoadin();
            if (result1!=null){
                // A missing success flag counts as success; otherwise its string form must be
                // exactly "1.0", so a flag that prints as "1" or "true" is treated as failure and
                // the screen stays as it was.
                if (result1.get("success") == null ||
                        String.valueOf(result1.get("success")).equals("1.0")){
                    Gson gson = new Gson();
                    String response = gson.toJson(result1);
                    // The data part is serialized on its own so that an empty cart can be
                    // recognised as the JSON text "[]".
                    String store_info = gson.toJson(result1.get("data"));
                    Log.d("store_info",store_info);
                    // A null or empty data part hides the list and the pay bar and shows the empty
                    // layout.
                    if(result1.get("data")==null || store_info.equals("[]")){
                        proceedToPay.setVisibility(View.GONE);
                        cartList.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);
                    }else{
                        // The map is turned back into JSON and parsed again so the reply can be
                        // read through the typed GetOrderListResponse model.
                        GetOrderListResponse getOrderListResponse = gson.fromJson(response, GetOrderListResponse.class);
                        GetOrderListResponse.Data orderList = getOrderListResponse.getData();
                        // This list must not be null, because getItemCount calls size on it.
                        ArrayList<GetOrderListResponse.Products> products = getOrderListResponse.getData().getProducts();
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                        SubCategoryRecyclerAdapter service_adapter = new SubCategoryRecyclerAdapter(getActivity(), products);
                        cartList.setLayoutManager(horizontalLayoutManager);
                        cartList.setAdapter(service_adapter);
                        // The count comes from selectedCartItems, not from the products list just
                        // loaded.
                        items.setText(selectedCartItems.size() + " Item(s)");
                        // Puts the rupee sign in front and appends a "0" only when one decimal
                        // is printed, so a total printed as 150.5 shows as ₹150.50.
                        String total = String.valueOf(orderList.getTotal_raw());
                        // The same rule turns a total printed as 150.0 into ₹150.00, while 149.99
                        // has two decimals and is left as is.
                        cost.setText("\u20B9" + total + (total.indexOf('.') == total.length() - 2 ? "0" : ""));
                        proceedToPay.setVisibility(View.VISIBLE);
                        cartList.setVisibility(View.VISIBLE);
                        empty_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
        shoppingCartApi.execute(shoppingCartApiRequest);
    }

    /**
     * Inner class, so each holder belongs to a ViewCartFragment instance; any id missing from
     * layout_cart_item leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;
        TextView min_qty;
        LinearLayout min_qty_lay;
        TextView model;
        ImageView icon;
        Button remove;
        Button removeItem;
        ImageView dec;
        ImageView inc;
        LinearLayout counterLayout;
        TextView numberPicker;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            price = v.findViewById(R.id.price);
            model = v.findViewById(R.id.model);
            icon = v.findViewById(R.id.icon);
            removeItem = v.findViewById(R.id.remove_from_cart);
            inc = v.findViewById(R.id.inc);
            dec = v.findViewById(R.id.dec);
            counterLayout = v.findViewById(R.id.counter_layout);
            numberPicker = v.findViewById(R.id.meterView);
            remove = v.findViewById(R.id.remove);
            min_qty = v.findViewById(R.id.min_qty);
            min_qty_lay = v.findViewById(R.id.min_qty_lay);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Each row sends its own update or removal request and, on success, calls the fragment's
     * getCartItems, which replaces this adapter with a new one.
     */
    public class SubCategoryRecyclerAdapter extends RecyclerView.Adapter<ViewCartFragment.ViewHolder> {
        private ArrayList<GetOrderListResponse.Products> data;
        private final LayoutInflater mInflater;
        private Activity activity;
        View view;

        public SubCategoryRecyclerAdapter(Activity activity, ArrayList<GetOrderListResponse.Products> data) {
            this.activity = activity;
            this.data = data;
            mInflater = LayoutInflater.from(activity);
        }

        // inflates the cell layout from xml when needed
        @NonNull
        @Override
        public ViewCartFragment.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.layout_cart_item, parent, false);
            return new ViewCartFragment.ViewHolder(view);
        }

        // binds the data to the views in each cell
        @Override
        public void onBindViewHolder(final ViewCartFragment.ViewHolder holder, final int position) {
            // From API 24 the flags overload is used; both branches render the product name as
            // HTML.
            if (Build.VERSION.SDK_INT >= 24) {
                holder.name.setText(Html.fromHtml(data.get(position).getName(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.name.setText(Html.fromHtml(data.get(position).getName()));
            }
            holder.model.setText("Category : " + data.get(position).getModel());
            // This text is overwritten below, where the minimum is checked.
            holder.min_qty.setText(data.get(position).getMinimum());
            if (data.get(position).getPrice() != null) {
                holder.price.setText(data.get(position).getPrice());
            } else {
                holder.price.setText("0");
            }
            // A null quantity leaves the counter showing whatever it already held.
            if (data.get(position).getQuantity() != null) {
                holder.numberPicker.setText(data.get(position).getQuantity());
            }
            // Shows the launcher icon while the thumbnail loads and when it fails to load.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop()
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round);
            Glide.with(activity).load(data.get(position).getThumb()).apply(requestOptions).into(holder.icon);
            holder.inc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is checked on the displayed text: "99" becomes "100", and at "100"
                    // a tap does nothing and sends no request.
                    if(!holder.numberPicker.getText().toString().equals("100")) {
                        // The counter text must be a plain integer, otherwise parseInt throws
                        // NumberFormatException.
                        holder.numberPicker.setText(Integer.toString(Integer.parseInt(holder.numberPicker.getText().toString()) + 1));
                        aQuery.showPopupLoading();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("key", String.valueOf(data.get(position).getKey()));
                        params.put("quantity", String.valueOf(holder.numberPicker.getText()));
                        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("update_quantity", params);
                        ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), result -> {
                            TreeMap<String, Object> result1 = (TreeMap<String, Object>) result;
                            if (result1 != null) {
                                // The displayed count has already changed; only a successful reply
                                // triggers the reload that redraws the list from the server, and
                                // the popup is hidden after any reply.
                                if (result1.get("success") == null ||
                                        String.valueOf(result1.get("success")).equals("1.0")) {
                                    Gson gson = new Gson();
                                    String response = gson.toJson(result1);
                                    // The cast drops any fraction of price_raw, so 99.9 is passed
                                    // as 99.
                                    updateCartData(data.get(position).getProduct_id(), holder.numberPicker.getText().toString(), (int) data.get(position).getPrice_raw());
                                    getCartItems();
                                }
                            }
                            aQuery.hidePopupLoadin();
                        });
                        shoppingCartApi.execute(shoppingCartApiRequest);


                    }
                }
            });
            // The minimum must be null or a numeric string; the label shows only for a minimum
            // above 1, so a minimum of 3 shows "3", while a minimum of 1 or none hides the label
            // and sets its text to "0".
            if (data.get(position).getMinimum()!=null  && Integer.parseInt(data.get(position).getMinimum())>1) {
                holder.min_qty.setText("" + data.get(position).getMinimum());
                holder.min_qty_lay.setVisibility(View.VISIBLE);
            } else {
                holder.min_qty.setText("" + 0);
                holder.min_qty_lay.setVisibility(View.GONE);
            }
            holder.dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check reads the quantity from the last loaded data, not the counter.
                    // With quantity 6 and minimum 5 the count drops to 5; with quantity 5 and
                    // minimum 5 a toast is shown instead; with quantity 1 the removal dialog
                    // opens.
                    if (Integer.parseInt(data.get(position).getQuantity()) > 1) {
                        if (data.get(position).getMinimum() == null || Integer.parseInt(data.get(position).getMinimum()) < Integer.parseInt(data.get(position).getQuantity())) {
                            holder.numberPicker.setText(Integer.toString(Integer.parseInt(holder.numberPicker.getText().toString()) - 1));
                            aQuery.showPopupLoading();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("key", String.valueOf(data.get(position).getKey()));
                            params.put("quantity", String.valueOf(holder.numberPicker.getText()));
                            ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("update_quantity", params);
                            ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), result -> {
                                TreeMap<String, Object> result1 = (TreeMap<String, Object>) result;
                                if (result1 != null) {
                                    if (result1.get("success") == null ||
                                            String.valueOf(result1.get("success")).equals("1.0")) {
                                        Gson gson = new Gson();
                                        String response = gson.toJson(result1);
                                        updateCartData(data.get(position).getProduct_id(), holder.numberPicker.getText().toString(), (int) data.get(position).getPrice_raw());
                                        getCartItems();
                                    }
                                }
                                aQuery.hidePopupLoadin();
                            });
                            shoppingCartApi.execute(shoppingCartApiRequest);
                        } else {
                            aQuery.toast(getResources().getString(R.string.mini_order));
                        }
                    } else {
                        // A quantity of 1 or less cannot go lower, so the item is offered for
                        // removal instead.
                        removeItem(position, "0");
                    }
                }
            });
            holder.remove.setOnClickListener(view -> {
                removeItem(position, "0");
            });
        }

        /**
         * Asks for confirmation first; only "yes" sends remove_from_cart with the item's key, and
         * data1 is passed to updateCartData as the new quantity, which is "0" for both callers.
         */
        void removeItem(int position, String data1) {
            new android.app.AlertDialog.Builder(activity)
                    .setTitle(getResources().getString(R.string.remove_cart))
                    .setMessage(getResources().getString(R.string.remove_cart1))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            aQuery.showPopupLoading();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("key", String.valueOf(data.get(position).getKey()));

                            ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("remove_from_cart", params);
                            ShoppingCartApi shoppingCartApi = new ShoppingCartApi(getActivity(), result -> {
                                TreeMap<String, Object> result1 = (TreeMap<String, Object>) result;
                                aQuery.hidePopupLoadin();
                                // On failure the raw result is printed and the list is not
                                // reloaded.
                                if (result1 != null && (result1.get("success") == null ||
                                        String.valueOf(result1.get("success")).equals("1.0"))) {
                                    Gson gson = new Gson();
                                    String response = gson.toJson(result1);
                                    AddToCartResponse addToCartResponse = gson.fromJson(response, AddToCartResponse.class);
                                    updateCartData(data.get(position).getProduct_id(), data1, (int) data.get(position).getPrice_raw());
                                    getCartItems();

                                }else{
                                    System.out.println("result = " + result);
                                }
                            });
                            shoppingCartApi.execute(shoppingCartApiRequest);

                        }
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }


        // total number of cells
        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so a holder is only reused
            // for the same position.
            return position;
        }


    }

}
