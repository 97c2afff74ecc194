/*
 * Shows a product list for the selected category or search text, loaded from the shopping cart
 * API, and lets the user pick a quantity and add each product to the cart. onCreateView binds the
 * views and attaches the search listener. onResume picks the category or stored product name and
 * starts the first fetch, and each keystroke in the search box starts a new one. Every fetch
 * callback converts the untyped result map into ProductsResponse through a Gson round trip and
 * builds a new ProductsRecyclerAdapter. The adapter reads and updates the cart state inherited
 * from BaseFragment (selectedCartItems, cartItemsCost) and refreshes the cost, item count and
 * toolbar badge after each successful add.
 */
package com.welrevik.app.ui.shop;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welrevik.app.util.models.shop.ProductDetailsResponse;
import com.welrevik.app.util.models.shop.ProductsResponse;
import com.spareitapp.application.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ProductFragment extends BaseFragment {
    /**
     * Shared with the adapter: each adapter is built on this same list, so clearing it also
     * empties the rows on screen until a new list arrives.
     */
    ArrayList<ProductsResponse.ProductData> productData = new ArrayList<>();
    @BindView(R.id.category_list)
    RecyclerView categoryList;
    @BindView(R.id.cart_layout)
    LinearLayout cartLayout;
    @BindView(R.id.cost)
    TextView cost;
    @BindView(R.id.items_text)
    TextView items;
    @BindView(R.id.view_cart)
    Button viewCart;
    AQuery aQuery;
    String id;
    String product;
    Toolbar toolbar;
    @BindView(R.id.searchProduct)
    SearchView searchView;
    @BindView(R.id.loading)
    LinearLayout loading;
    Handler handler;
    @BindView(R.id.no_items)
    TextView no_items;
    /**
     * Most recent request from getProductsListAll, kept so that the next keystroke can cancel it.
     */
    ShoppingCartApi api;
    Filter filter;
    /**
     * Counts successful adds in this fragment only; it is not derived from selectedCartItems.
     */
    private int totalItemsAdded = 0;
    /**
     * Sum of the values in cartItemsCost, rebuilt by getTotalCost before the cost label is
     * written.
     */
    int totalCost = 0;
    View count;
    /**
     * Badge inside the cart action view; it is set only in onCreateOptionsMenu, so the add-to-cart
     * callback needs the menu to have been created first.
     */
    TextView counts;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        // The unbinder is handed to BaseFragment; the bound fields stay valid until it is called.
        setUnbinder(ButterKnife.bind(this, view));

        aQuery = new AQuery(getContext());
        items = view.findViewById(R.id.items_text);
        items.setText("10 it");
        setHasOptionsMenu(true);
        // The host must be MainActivity, or this cast throws.
        toolbar = ((MainActivity) getContext()).getToolbar();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.cart);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView; fetching happens on each
                // text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Cancels the previous request before starting another, so typing several letters
                // quickly leaves only one pending search.
                if (api != null) {
                    api.cancel(true);
                }
                loading.setVisibility(View.VISIBLE);
                if (s.trim().length() > 0) {
                    loading.setVisibility(View.VISIBLE);
                    categoryList.setVisibility(View.GONE);
                    no_items.setVisibility(View.GONE);
                    if (id != null && id.length() > 0) {
                        // The search text is URL-encoded and the category is appended, for example
                        // "oil" with id "7" gives "oil%26..." no, it gives the suffix
                        // "oil&category=7".
                        getProductsListAll(Uri.encode(s) + "&category=" + id);
                    } else {
                        getProductsListAll(Uri.encode(s));
                    }

                } else {
                    loading.setVisibility(View.VISIBLE);
                    no_items.setVisibility(View.GONE);
                    categoryList.setVisibility(View.GONE);
                    // Clearing the search falls back to the whole category; when id is "" the
                    // suffix is just "&category=".
                    getProductsListAll("&category=" + id);
                }


                return true;
            }
        });


        return view;
    }

    /**
     * Resets totalCost, then adds every value in the map; for example {"12"=300, "15"=150} gives
     * 450. A null value would throw when it is unboxed to int.
     */
    private void getTotalCost(HashMap<String, Integer> cartItems) {
        totalCost = 0;
        Iterator hmIterator = cartItems.entrySet().iterator();

        // Sum the cost of every item in the cart
        while (hmIterator.hasNext()) {
            Map.Entry mapElement = (Map.Entry) hmIterator.next();
            int marks = (int) mapElement.getValue();
            totalCost = totalCost + marks;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cart, menu);
        MenuItem item = menu.findItem(R.id.action_cart);

        // The custom action view receives clicks itself, so the cart navigation is attached to it
        // here and not handled through onOptionsItemSelected.
        count = item.getActionView();
        counts = count.findViewById(R.id.count);
        // The badge shows the number of distinct cart entries and is hidden when the cart is
        // empty.
        if (selectedCartItems.size() > 0) {
            counts.setText(String.valueOf(selectedCartItems.size()));
            counts.setVisibility(View.VISIBLE);
        } else {
            counts.setVisibility(View.GONE);
        }

        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.navController.navigate(R.id.openViewCart);

            }
        });
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment's class name in the inherited tag on every resume.
        FRAGMENT_TAG = this.getClass().getSimpleName();
        if (selectedCategory != null && selectedCategory.getCategory_id() != 0) {
            // A category id of 7.0 becomes "7", the form used in the "&category=" suffix. A zero
            // or missing category leaves id unchanged.
            id = String.valueOf(Math.round(selectedCategory.getCategory_id()));
        }

        Log.d("id_check", id + "");

        if (id != null && id.length() > 0) {
            getProductsListAll("&category=" + id);
        } else {
            // With no category the fragment searches by the stored product name. Setting id to ""
            // keeps the later null checks from failing.
            id = "";
            product = product_name;
            // Setting the query also fires the text listener above, which starts its own fetch in
            // addition to the call on the next line.
            searchView.setQuery(product, true);
            getProductsListAll(Uri.encode(product));
        }
        // The total has to be recomputed before the cost label is written below.
        getTotalCost(BaseFragment.cartItemsCost);
        if (selectedCartItems.size() > 0) {
            cartLayout.setVisibility(View.GONE);

            cost.setText("\u0930" + totalCost + ".00");
            items.setText(selectedCartItems.size() + " Item(s)");
        } else {
            cartLayout.setVisibility(View.GONE);
        }
        ((MainActivity) getActivity()).setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                if (selectedCartItems.size() > 0) {
                    cartLayout.setVisibility(View.GONE);

                    cost.setText("\u0930" + totalCost + ".00");
                    items.setText(selectedCartItems.size() + " Item(s)");
                } else {
                    cartLayout.setVisibility(View.GONE);
                }

                ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.shop) + " -> Products");
                toolbar = ((MainActivity) getActivity()).getToolbar();
                toolbar.getMenu().clear();
                toolbar.inflateMenu(R.menu.cart);

            }

        });

        // Records the navigation position in shared state that lives outside this fragment.
        ApplicationUtil.lastFragment = "sub_category_fragment";
        ApplicationUtil.currentFragment = "product_fragment";

    }

    /**
     * Fetches a category's products through the get_products_list endpoint, with id as the request
     * suffix. The spinner stays up and the list stays hidden until the callback runs, which then
     * shows the list whatever the result was.
     */
    public void getProductsList(String id) {
        productData.clear();
        loading.setVisibility(View.VISIBLE);
        categoryList.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<>();
        ShoppingCartApiRequest mRequest = new ShoppingCartApiRequest("get_products_list", params, id);
        ShoppingCartApi response = new ShoppingCartApi(getActivity(), asyncResult -> {
            TreeMap<String, Object> result = (TreeMap<String, Object>) asyncResult;
            if ((result != null)) {
                // A missing success key counts as success, and so does one whose string form is
                // "1.0", since a JSON 1 is held as a double.
                if (result.get("success") == null ||
                        String.valueOf(result.get("success")).equals(
                                "1.0")) {
                    Gson mGson = new Gson();
                    // Serialising the map and parsing it back turns the untyped result into the
                    // typed response model.
                    String jsonLogin = mGson.toJson(result);
                    ProductsResponse response1 = mGson.fromJson(jsonLogin, ProductsResponse.class);
                    productData = response1.getData();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    ProductsRecyclerAdapter productsRecyclerAdapter = new ProductsRecyclerAdapter(getActivity(), productData);
                    categoryList.setLayoutManager(layoutManager);
                    categoryList.setAdapter(productsRecyclerAdapter);
                }
            }
            loading.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
        });
        response.execute(mRequest);
    }


    /**
     * Here id carries the whole query suffix: the encoded search text, "&category=…", or both.
     */
    public void getProductsListAll(String id) {
        // The rows are cleared and the adapter is told at once, so stale results disappear while
        // the request is pending.
        if (productData != null) {
            productData.clear();
            if (categoryList.getAdapter() != null) {
                categoryList.getAdapter().notifyDataSetChanged();
            }
        }

        HashMap<String, String> params = new HashMap<>();
        ShoppingCartApiRequest mRequest = new ShoppingCartApiRequest("get_all_products_list", params, id);
        // Stored in api so that onQueryTextChange can cancel this request if the text changes
        // again.
        api = new ShoppingCartApi(getActivity(), asyncResult -> {
            TreeMap<String, Object> result = (TreeMap<String, Object>) asyncResult;
            // Hidden for every result. A null or failed result shows the empty-list message.
            loading.setVisibility(View.GONE);
            no_items.setVisibility(View.VISIBLE);
            if ((result != null)) {
                if (result.get("success") == null ||
                        String.valueOf(result.get("success")).equals(
                                "1.0")) {
                    Gson mGson = new Gson();
                    String jsonLogin = mGson.toJson(result);
                    ProductsResponse response1 = mGson.fromJson(jsonLogin, ProductsResponse.class);
                    // The response brings a new list; productData now refers to it, and only the
                    // adapter built below uses it.
                    productData = response1.getData();
                    if (productData == null) {
                        productData = new ArrayList<>();
                    }
                    // A failure while filling the views is only logged and does not crash the
                    // callback.
                    try {
                        // An empty result keeps the empty-list message visible and hides the list.
                        if (productData.size() > 0) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            ProductsRecyclerAdapter productsRecyclerAdapter = new ProductsRecyclerAdapter(getActivity(), productData);
                            categoryList.setLayoutManager(layoutManager);
                            categoryList.setAdapter(productsRecyclerAdapter);
                            categoryList.setVisibility(View.VISIBLE);
                            no_items.setVisibility(View.GONE);
                        } else {
                            categoryList.setVisibility(View.GONE);
                            no_items.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d("products", e.toString() + "");
                    }
                }
            }

        });
        api.execute(mRequest);
    }

    /**
     * Bound by the view-binding class through a debouncing click listener.
     */
    @OnClick(R.id.view_cart)
    void viewCart(View view) {
        MainActivity.navController.navigate(R.id.openViewCart);

    }


    /**
     * Loads one product by id and opens it in a ProductDetailsDialogFragment. The popup spinner is
     * hidden in every callback, even when the result is null or failed, but the dialog appears
     * only on success.
     */
    public void getProductsDetails(Integer id) {
        aQuery.showPopupLoading();
        HashMap<String, String> params = new HashMap<>();
        ShoppingCartApiRequest mRequest = new ShoppingCartApiRequest("get_products_by_id", params, String.valueOf(id));
        ShoppingCartApi response = new ShoppingCartApi(getActivity(), asyncResult -> {
            TreeMap<String, Object> result = (TreeMap<String, Object>) asyncResult;
            if ((result != null)) {
                if (result.get("success") == null ||
                        String.valueOf(result.get("success")).equals(
                                "1.0")) {
                    Gson mGson = new Gson();
                    String jsonLogin = mGson.toJson(result);
                    ProductDetailsResponse response1 = mGson.fromJson(jsonLogin, ProductDetailsResponse.class);
                    ProductDetailsDialogFragment editNameDialogFragment = new ProductDetailsDialogFragment(response1.getData());
                    editNameDialogFragment.show(getFragmentManager(),
                            "dialog");
                }
            }
            aQuery.hidePopupLoadin();

        });
        response.execute(mRequest);
    }


    /**
     * Binds product rows, handles quantity changes and add-to-cart for each row, and filters by
     * name. data is the list given by the fragment; data1 keeps the full list once a filter has
     * run.
     */
    private class ProductsRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {
        Activity activity;
        View view;
        ArrayList<ProductsResponse.ProductData> data, data1;
        private final LayoutInflater mInflater;

        public ProductsRecyclerAdapter(Activity activity, ArrayList<ProductsResponse.ProductData> data) {
            this.activity = activity;
            this.data = data;
            mInflater = LayoutInflater.from(getActivity());
        }

        /**
         * Reads the product's minimum order quantity: "3" gives 3 and null gives 0. Text that is
         * not a number throws NumberFormatException.
         */
        private int minimumOf(int position) {
            String minimum = data.get(position).getMinimum();
            return minimum != null ? Integer.parseInt(minimum) : 0;
        }

        @NonNull
        @Override
        public ProductFragment.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.layout_product_item, parent, false);
            return new ProductFragment.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductFragment.ViewHolder holder, int position) {
            // Products already in the cart are locked: the add button is hidden and a disabled
            // remove button takes its place. Cart keys are the product id cast to int, as in
            // updateCartData below.
            if (selectedCartItems.containsKey(String.valueOf((int) data.get(position).getProduct_id()))) {
                holder.addToCart.setVisibility(View.GONE);
                holder.removeFromCart.setVisibility(View.VISIBLE);
                holder.counterLayout.setVisibility(View.INVISIBLE);
                holder.removeFromCart.setEnabled(false);
            }

            // Stock below 1 locks the row in the same way and relabels the button as out of stock.
            if (data.get(position).getQuantity() < 1) {
                holder.addToCart.setVisibility(View.GONE);
                holder.removeFromCart.setVisibility(View.VISIBLE);
                holder.counterLayout.setVisibility(View.INVISIBLE);
                holder.removeFromCart.setEnabled(false);
                holder.removeFromCart.setText("Out of stock");

            }


            // On API 24 and later the flagged fromHtml is used, because the one-argument form is
            // deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.name.setText(Html.fromHtml(data.get(position).getName(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.name.setText(Html.fromHtml(data.get(position).getName()));
            }

            // With a special price, both the special and the regular formatted prices are shown;
            // otherwise the regular price goes in the special slot and the regular field is
            // hidden.
            if (data.get(position).getSpecial() > 0) {
                holder.special_price.setText(data.get(position).getSpecial_formated());
                holder.mrp_price.setText(data.get(position).getPrice_formated());
            } else {
                holder.special_price.setText(data.get(position).getPrice_formated());
                holder.mrp_price.setVisibility(View.GONE);
            }

            // A minimum above 1 is shown and also becomes the starting quantity; for example "5"
            // puts 5 in the picker. Otherwise the picker starts at 0, which the add button
            // rejects.
            if (data.get(position).getMinimum() != null && Integer.parseInt(data.get(position).getMinimum()) > 1) {
                holder.min_qty.setText("" + data.get(position).getMinimum());
                holder.min_qty_lay.setVisibility(View.VISIBLE);
                holder.numberPicker.setText("" + data.get(position).getMinimum());
            } else {
                holder.min_qty.setText("" + 0);
                holder.min_qty_lay.setVisibility(View.GONE);
                holder.numberPicker.setText("" + 0);
            }

            // The description text is shown only when the product has a non-empty model value.
            if (data.get(position).getModel() != null && !data.get(position).getModel().isEmpty()) {
                holder.model.setText(Html.fromHtml(data.get(position).getDescription()));
            } else {
                holder.model.setText("");
            }

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round);
            Glide.with(activity)
                    .load(data.get(position).getImage())
                    .apply(options)
                    .into(holder.icon);
            holder.inc.setOnClickListener(v -> {

                // The quantity stops at 100; the check compares the displayed text with "100".
                if (!holder.numberPicker.getText().toString().equals("100")) {
                    int val = Integer.parseInt(holder.numberPicker.getText().toString());

                    ++val;//add the value
                    holder.numberPicker.setText(Integer.toString(val));
                }
            });
            holder.dec.setOnClickListener(v -> {
                // Decrements only while the quantity is above the minimum. With minimum 5, a
                // picker showing 6 goes to 5, and one showing 5 shows the minimum-order toast
                // instead.
                if (minimumOf(position) < Integer.parseInt(holder.numberPicker.getText().toString())) {
                    if (!holder.numberPicker.getText().toString().equals("0")) {
                        int val = Integer.parseInt(holder.numberPicker.getText().toString());

                        --val;
                        holder.numberPicker.setText(Integer.toString(val));
                    }
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.mini_order), Toast.LENGTH_LONG).show();
                }

            });
            holder.addToCart.setOnClickListener(v -> {
                // A quantity of 0 is refused first, then a quantity below the product minimum;
                // only after both checks is the request sent.
                if (holder.numberPicker.getText().toString().equals("0")) {
                    Toast.makeText(activity, getResources().getString(R.string.select_qty), Toast.LENGTH_LONG).show();
                } else {
                    if (Integer.parseInt(holder.numberPicker.getText().toString()) < minimumOf(position)) {
                        Toast.makeText(activity, getResources().getString(R.string.select_min_order), Toast.LENGTH_LONG).show();
                    } else {
                        aQuery.showPopupLoading();
                        HashMap<String, String> params = new HashMap<>();
                        // The request carries the product id and the quantity exactly as the
                        // picker shows it.
                        params.put("product_id", String.valueOf(data.get(position).getProduct_id()));
                        params.put("quantity", holder.numberPicker.getText().toString());
                        ShoppingCartApiRequest mRequest = new ShoppingCartApiRequest("add_to_cart", params);
                        ShoppingCartApi response = new ShoppingCartApi(getActivity(), asyncResult -> {
                            TreeMap<String, Object> result = (TreeMap<String, Object>) asyncResult;
                            // The popup is hidden before the result is checked, so a failed add
                            // still removes the spinner.
                            aQuery.hidePopupLoadin();
                            if ((result != null)) {
                                if (result.get("success") == null ||
                                        String.valueOf(result.get("success")).equals(
                                                "1.0")) {
                                    Gson mGson = new Gson();
                                    String jsonLogin = mGson.toJson(result);
                                    AddToCartResponse response1 = mGson.fromJson(jsonLogin, AddToCartResponse.class);
                                    response1.getData();

                                    // The cart entry is keyed by the int product id and records
                                    // the chosen quantity and the price cast to int. The total is
                                    // then recomputed from cartItemsCost.
                                    updateCartData(String.valueOf((int) data.get(position).getProduct_id()), holder.numberPicker.getText().toString(), (int) data.get(position).getPrice());
                                    getTotalCost(BaseFragment.cartItemsCost);
                                    totalItemsAdded = totalItemsAdded + 1;
                                    cartLayout.setVisibility(View.GONE);
                                    holder.addToCart.setVisibility(View.GONE);
                                    holder.removeFromCart.setVisibility(View.VISIBLE);

                                    items.setText(selectedCartItems.size() + " Item(s)");

                                    // selectedCartItems holds at least this product at this point,
                                    // so the badge is normally shown here.
                                    if (selectedCartItems.size() > 0) {
                                        counts.setText(String.valueOf(selectedCartItems.size()));
                                        counts.setVisibility(View.VISIBLE);
                                    } else {
                                        counts.setVisibility(View.GONE);
                                    }

                                    // For a total of 450 the label reads the currency prefix
                                    // followed by "450.00".
                                    cost.setText("\u0930" + totalCost + ".00");
                                    // After a successful add the row ends in the same locked state
                                    // as a product that was already in the cart when bound.
                                    holder.counterLayout.setVisibility(View.INVISIBLE);
                                    holder.removeFromCart.setEnabled(false);

                                }
                            }

                        });
                        response.execute(mRequest);
                    }
                }
            });
            holder.removeFromCart.setOnClickListener(v -> {

            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only reused for the same
            // position. Its earlier visibility changes therefore apply only to that row.
            return position;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final FilterResults oReturn = new FilterResults();
                    final ArrayList<ProductsResponse.ProductData> results = new ArrayList<ProductsResponse.ProductData>();
                    if (data != null) {
                        // The first filter run saves the unfiltered list in data1. Later runs
                        // filter from data1, so narrowing and widening the text both work from the
                        // full list.
                        if (data1 == null)
                            data1 = data;

                        if (constraint != null) {
                            if (data1 != null && data1.size() > 0) {
                                for (final ProductsResponse.ProductData g : data1) {
                                    // Matching is a case-insensitive substring test on the name;
                                    // for example "OIL" matches "Engine oil".
                                    if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                        results.add(g);
                                }
                            }
                            // A null constraint leaves values null, and publishResults then sets
                            // data to null.
                            oReturn.values = results;
                        }

                    }
                    return oReturn;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    data = (ArrayList<ProductsResponse.ProductData>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView remove;
        TextView model, name, special_price, mrp_price;
        TextView min_qty;
        ImageView inc, icon, dec;
        TextView numberPicker;
        Button addToCart, removeFromCart;
        LinearLayout counterLayout, min_qty_lay;

        public ViewHolder(View convertView) {
            super(convertView);
            name = convertView.findViewById(R.id.name);

            special_price = convertView.findViewById(R.id.special_price);
            model = convertView.findViewById(R.id.model);
            // The icon id is read from the AQuery library's R class, not from the app's R.
            icon = convertView.findViewById(com.aquery.R.id.icon);
            inc = convertView.findViewById(R.id.inc);
            dec = convertView.findViewById(R.id.dec);
            numberPicker = convertView.findViewById(R.id.meterView);
            addToCart = convertView.findViewById(R.id.add_to_cart);
            removeFromCart = convertView.findViewById(R.id.remove_from_cart);
            counterLayout = convertView.findViewById(R.id.counter_layout);
            min_qty = convertView.findViewById(R.id.min_qty);
            min_qty_lay = convertView.findViewById(R.id.min_qty_lay);
            mrp_price = convertView.findViewById(R.id.mrp_price);

            // Uses the holder's adapter position to pick the product from the fragment's
            // productData, then loads its details.
            convertView.setOnClickListener(v -> {
                screen = "completed_jc";
                getProductsDetails(productData.get(getAdapterPosition()).getId());
            });
        }

    }
}
