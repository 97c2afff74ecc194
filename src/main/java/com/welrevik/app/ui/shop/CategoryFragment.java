/*
 * Loads the shop's product categories from the server and shows them as a two-column grid, with a
 * cart button in the toolbar whose badge shows how many cart items are selected. When the view is
 * created, the fragment binds its views, puts the cart menu on the activity's toolbar and sends
 * the "get_all_categories" request. The response callback fills the categories field and installs
 * the adapter. Tapping a grid cell stores that category in selectedCategory and navigates to the
 * sub-category screen, so categories must be filled before any row can be clicked.
 */
package com.welrevik.app.ui.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class CategoryFragment extends BaseFragment {

    /**
     * Created in onCreateView and used to show and hide the loading popup around the categories
     * request.
     */
    AQuery aQuery;


    Toolbar toolbar;
    TextView counts;
    /**
     * Null until the categories response arrives; the row click handlers index into it by adapter
     * position.
     */
    ArrayList<GetCategoriesResponse.Category> categories;


    @BindView(R.id.category_list)
    RecyclerView categoryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        // Binding must happen before getAllCategories, because its callback writes to
        // categoryList.
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getContext());
        setHasOptionsMenu(true);

        // The host is cast to MainActivity, so this fragment only works inside that activity;
        // clearing the menu before inflating keeps cart items from piling up.
        toolbar = ((MainActivity) getActivity()).getToolbar();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.cart);

        // The request is sent each time the view is created, so coming back to this screen reloads
        // the categories.
        getAllCategories();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("last_", ApplicationUtil.lastFragment);
        FRAGMENT_TAG = this.getClass().getSimpleName();
        // While lastFragment is "start", the navigation markers and the title are left unchanged;
        // otherwise they are set for this screen.
        if (!ApplicationUtil.lastFragment.equals("start")) {
            ApplicationUtil.lastFragment = "landing_fragment";
            ApplicationUtil.currentFragment = "category_fragment";
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.shop) + " -> Category");
        }

        // Resetting the menu here as well means the toolbar shows only the cart menu each time the
        // fragment resumes, whatever was on it before.
        toolbar = ((MainActivity) getActivity()).getToolbar();

        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.cart);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cart, menu);

        MenuItem cartMenu = menu.findItem(R.id.action_cart);
        View countCart = cartMenu.getActionView();

        counts = countCart.findViewById(R.id.count);

        // The badge shows the count only when at least one item is selected; for example, 3 items
        // show "3". With zero items it is set to GONE, so it takes no space.
        if (selectedCartItems.size() > 0) {
            counts.setText(String.valueOf(selectedCartItems.size()));
            counts.setVisibility(View.VISIBLE);
        } else
            counts.setVisibility(View.GONE);


        // The listener goes on the custom action view because clicks on an action view do not
        // reach onOptionsItemSelected.
        countCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.navController.navigate(R.id.openViewCart);

            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }



    /**
     * Sends the request with no parameters and shows the loader until the callback runs.
     */
    private void getAllCategories() {
        aQuery.showPopupLoading();
        HashMap<String, String> requestParams = new HashMap<>();

        ShoppingCartApiRequest request = new ShoppingCartApiRequest(
                "get_all_categories", requestParams);

        new ShoppingCartApi(getActivity(),
                serverResponse -> {
                    TreeMap<String, Object> map = (TreeMap) serverResponse;

                    // A null response skips parsing but still hides the loader below.
                    if (map != null) {
                        // Gson reads JSON numbers into a map as doubles, so a success value of 1
                        // arrives as "1.0". A missing success key is also treated as success,
                        // while any other value, such as 0.0, leaves the grid empty.
                        if (map.get("success") == null ||
                                String.valueOf(map.get("success"))
                                        .equals("1.0")) {
                            Gson gson = new Gson();

                            // The map is written back to JSON and read again so that Gson can
                            // build the typed response object from it.
                            String json = gson.toJson(map);
                            Log.d("cate", "" + json);
                            GetCategoriesResponse categoriesResponse =
                                            gson.fromJson(json, GetCategoriesResponse.class);

                            categories = categoriesResponse.getData();

                            CategoryRecyclerAdapter adapter = new CategoryRecyclerAdapter(getActivity(), categories);
                            // Two columns per row.
                            categoryList.setLayoutManager(new GridLayoutManager(getContext(), 2));
                            categoryList.setAdapter(adapter);

                        }

                    }

                    aQuery.hidePopupLoadin();
                }

        ).execute(request);

    }

    /**
     * An inner class, so its click handler can reach the fragment's categories list and
     * selectedCategory.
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
                    // getAdapterPosition gives the row's current position, which picks the
                    // matching category.
                    selectedCategory = categories.get(getAdapterPosition());
                    Navigation.createNavigateOnClickListener(R.id.openSubCategory).onClick(v);
                }
            });


        }
    }


    /**
     * Keeps the list it is given rather than a copy, so it reads the same list as the fragment's
     * categories field.
     */
    public class CategoryRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final LayoutInflater mInflater;
        Activity activity;
        ArrayList<GetCategoriesResponse.Category> data;
        View view;

        public CategoryRecyclerAdapter(Activity act, ArrayList<GetCategoriesResponse.Category> objects) {
            activity = act;
            data = objects;
            mInflater = LayoutInflater.from(activity);

        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view field ends up holding the most recently inflated row.
            final View view = this.view = mInflater.inflate(R.layout.layout_category_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Skips binding for any position past the end of the list.
            if (position < data.size()) {

                holder.name.setText(data.get(position).getName());
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.loader)
                        .error(R.drawable.loader);

                // The loader drawable is shown while the image loads and also when loading fails.
                Glide.with(activity).load(data.get(position).getImage()).apply(options).into(holder.icon);
            }
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a recycled holder is
            // only reused for the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }


    }

}
