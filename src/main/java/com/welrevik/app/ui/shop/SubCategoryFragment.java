/*
 * Shows the shop's category screen, made of two image carousels, a horizontal list of categories
 * and a product search box, and sends the user to the product screen along one of two paths. A
 * typed search sets product_name and clears selectedCategory. A tapped category clears
 * product_name and sets selectedCategory. Categories arrive asynchronously from the
 * "get_all_categories" call, and that reply also builds the list adapter. The adapter and view
 * holder are inner classes because the holder's click handler reads the fragment's categories list
 * and writes its selection fields. The cart icon in the options menu shows a count badge and opens
 * the cart.
 */
package com.welrevik.app.ui.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApi;
import com.welrevik.app.util.api.shoppingCart.ShoppingCartApiRequest;
import com.welrevik.app.util.models.shop.GetCategoriesResponse;
import com.spareitapp.application.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class SubCategoryFragment extends BaseFragment {

    Toolbar toolbar;
    AQuery aQuery;
    /**
     * Null until the categories reply arrives; it is the same list handed to the adapter, so a
     * row's click reads the entry at the tapped row's position.
     */
    ArrayList<GetCategoriesResponse.Category> categories;
    CarouselView carouselView;
    CarouselView carouselView1;
    TextView counts;
    @BindView(R.id.searchProducts)
    SearchView searchProducts;
    @BindView(R.id.goSearch)
    TextView goSearch;

    /**
     * Both carousels page through this one array, so its length sets how many pages each shows.
     */
    String sampleImages[] = {"https://resources.example/1.jpg","https://resources.example/2.jpg",
            "https://resources.example/3.jpg", "https://resources.example/4.jpg",
            "https://resources.example/5.jpg","https://resources.example/6.jpg","https://resources.example/7.jpg"};


    @BindView(R.id.category_list)
    RecyclerView categoryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getContext());
        setHasOptionsMenu(true);
        // The host activity must be MainActivity; any other host throws a ClassCastException on
        // this cast.
        toolbar = ((MainActivity) getActivity()).getToolbar();
        // The shared toolbar is cleared before the cart menu is inflated, so menu items from the
        // previous screen are not left beside it.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.cart);

        // Only starts the request; the list is filled later in the callback, so categoryList stays
        // empty until then.
        getAllCategories();

        carouselView=(CarouselView)view.findViewById(R.id.carouselView);
        carouselView1=(CarouselView)view.findViewById(R.id.carouselView1);

        carouselView.setPageCount(sampleImages.length);
        carouselView1.setPageCount(sampleImages.length);

        // A single listener serves both carousels: for page position p, Glide loads
        // sampleImages[p] into that page's image view.
        ImageListener imageListener = new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                Glide.with(SubCategoryFragment.this.getActivity()).load(sampleImages[position]).into(imageView);
            }
        };

        carouselView.setImageListener(imageListener);
        carouselView1.setImageListener(imageListener);

        //handle search action
        goSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty query does nothing; a non-empty one such as "brake pad" becomes
                // product_name.
                if(searchProducts.getQuery().toString().length()>0){
                    product_name = searchProducts.getQuery().toString();
                    Log.d("urls", product_name);
                    // Clearing selectedCategory marks this navigation as a text search rather than
                    // a category pick.
                    selectedCategory = null;
                    Navigation.createNavigateOnClickListener(R.id.openProduct).onClick(view);
                    // Keeps the soft keyboard hidden once the user has left the search box.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.cart, menu);
        View view = menu.findItem(R.id.action_cart).getActionView();
        counts = view.findViewById(R.id.count);
        // The badge shows the number of selected cart items; for example, three items show "3",
        // and zero hides the badge entirely instead of showing "0".
        if (selectedCartItems.size()>0) {
            counts.setText(String.valueOf(selectedCartItems.size()));
            counts.setVisibility(View.VISIBLE);
        }else {
            counts.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is set on the menu item's action view rather than handled as a menu
                // selection, so it navigates to the cart directly.
                MainActivity.navController.navigate(R.id.openViewCart);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // FRAGMENT_TAG takes the previous lastFragment value before it may be overwritten; when
        // that value is "start", both markers are left unchanged.
        FRAGMENT_TAG = ApplicationUtil.lastFragment;
        if (!ApplicationUtil.lastFragment.equals("start")) {
            ApplicationUtil.lastFragment = "category_fragment";
            ApplicationUtil.currentFragment = "sub_category_fragment";
        }
    }

    /**
     * Shows a loading popup, sends an empty parameter map, and hides the popup when the callback
     * runs, before the result is checked.
     */
    private void getAllCategories() {
        aQuery.showPopupLoading();
        HashMap<String, String> map = new HashMap<>();
        ShoppingCartApiRequest shoppingCartApiRequest = new ShoppingCartApiRequest("get_all_categories", map);
        new ShoppingCartApi(getActivity(), result -> {
            aQuery.hidePopupLoadin();
            if (result != null) {
                TreeMap response = (TreeMap) result;
                // A reply with no "success" key, or one equal to 1, is accepted; Gson stores
                // numbers as doubles, so 1 compares as the string "1.0", and anything else is
                // ignored.
                if (response.get("success") == null || String.valueOf(response.get("success")).equals("1.0")) {
                    Gson gson = new Gson();
                    // The reply map is turned back into JSON and then parsed as
                    // GetCategoriesResponse, which converts the untyped map into typed category
                    // objects.
                    String str = gson.toJson(response);
                    Log.d("cate" , str+"");
                    GetCategoriesResponse categoriesResponse = gson.fromJson(str, GetCategoriesResponse.class);
                    categories = categoriesResponse.getData();

                    // A fresh horizontal layout manager and adapter are made for each successful
                    // reply.
                    LinearLayoutManager manager =new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
                    CategoryRecyclerAdapter adapter = new CategoryRecyclerAdapter(getActivity(), categories);
                    categoryList.setLayoutManager(manager);
                    categoryList.setAdapter(adapter);
                }
            }
        }).execute(shoppingCartApiRequest);
    }
    /**
     * Shows one row per category with its name and an image loaded by Glide, using the loader
     * drawable both while loading and on error.
     */
    public class CategoryRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final LayoutInflater mInflater;
        ArrayList<GetCategoriesResponse.Category> data;
        Activity activity;
        View view;

        public CategoryRecyclerAdapter(Activity parent, ArrayList<GetCategoriesResponse.Category> data) {
            this.activity = parent;
            this.data = data;
            this.mInflater = LayoutInflater.from(parent);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.layout_category_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Guards against binding a position beyond the list; such a row keeps whatever it
            // already shows.
            if(position < data.size()){
                holder.name.setText(data.get(position).getName());
                RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.loader).error(R.drawable.loader);
                Glide.with(activity).load(data.get(position).getImage()).apply(requestOptions).into(holder.icon);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position makes every row its own view type, so a holder built for one
         * position is never reused for another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * A tap hides the keyboard, clears product_name, stores the category at this holder's adapter
     * position as selectedCategory, then opens the product screen.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(com.aquery.R.id.icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    product_name = "";
                    selectedCategory = categories.get(getAdapterPosition());
                    MainActivity.navController.navigate(R.id.openProduct);
                }
            });
        }
    }
}
