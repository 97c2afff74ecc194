/*
 * Base class for fragments that share app-wide state through public static fields: job card form
 * data, the selected card, invoice preview data, cart maps, the selected location and category,
 * and message handlers for other screens. Static fields live as long as the process and are seen
 * by every subclass instance, so one screen's writes are read by the next. The navigation helpers
 * hide the current fragment and add the next one to the same container instead of replacing it.
 * Further helpers show and hide a progress dialog, hide the keyboard and keep the cart maps in
 * step.
 */
package com.welrevik.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;

import com.welrevik.app.ui.battery.BatteryInvoicePreview;
import com.welrevik.app.ui.battery.BatteryJobCards;
import com.welrevik.app.ui.viewJobCard.InvoicePreviewFragment;
import com.welrevik.app.ui.viewJobCard.ViewJobCardsFragment;
import com.welrevik.app.ui.workshopSettings.BranchFragment;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.models.AddCardData;
import com.welrevik.app.util.models.BatteryModel;
import com.welrevik.app.util.models.InvoicePreviewModel;
import com.welrevik.app.util.models.LocationModel;
import com.welrevik.app.util.models.WorkshopFlowData;
import com.welrevik.app.util.models.shop.CategoryDetailsResponse;
import com.welrevik.app.util.models.shop.GetCategoriesResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseFragment extends Fragment {

    /**
     * Collects the job card form across screens; clearBackStack clears it entirely and
     * clearJobCardModel resets a fixed set of its fields.
     */
    public static AddCardData addCardData = new AddCardData();
    public static Data selectedCardData = new Data();
    public static InvoicePreviewModel invoicePreviewData = new InvoicePreviewModel();
    public static String selectedOrderId;
    public static String screen = "";
    public static HashMap<Integer, Boolean> usersPermissions = new HashMap<>();
    public static WorkshopFlowData workshopFlowData = new WorkshopFlowData();
    /**
     * selectedCartItems maps a product ID to its quantity as text, and cartItemsCost maps the same
     * ID to quantity times unit cost; updateCartData adds and removes keys in both maps together.
     */
    public static HashMap<String,String> selectedCartItems = new HashMap<>();
    public static HashMap<String,Integer> cartItemsCost = new HashMap<>();
    public static boolean isNotified = false;
    public static LocationModel selectedLocation = new LocationModel();
    public static CategoryDetailsResponse.SubCategory selectedSubCategory;
    public static GetCategoriesResponse.Category selectedCategory;
    public static float selectedCategoryId;
    public static String product_name;
    public static String battery_screen = "";


    /**
     * These handler references start as null and hold only what other screens assign to them.
     */
    public static BatteryJobCards.GlobalMessageHandler batteryJobs;
    public static ViewJobCardsFragment.GlobalMessageHandler jobcardHandler;
    public static BranchFragment.BranchFragmentMessageHandler branchFragmentMessageHandler;
    public static BatteryInvoicePreview.GlobalMessageHandler battery_previewHandler;
    public static InvoicePreviewFragment.GlobalMessageHandler previewHandler;

    public static ArrayList<BatteryModel> battery = new ArrayList<BatteryModel>();



    /**
     * If nothing has focus, a new View built on the activity supplies the window token passed to
     * hideSoftInputFromWindow, with no flags.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Holds the tag of the fragment most recently shown through moveToNextFragment or
     * moveToPreviousFragment, shared by all fragments because it is static.
     */
    public static String FRAGMENT_TAG = "";
    /**
     * Each instance keeps only the dialog from its latest showProgressDialog call.
     */
    private ProgressDialog dialog;
    Unbinder unbinder;

    protected void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE queues removal of every back stack
     * entry before this transaction. The new unnamed entry then hides the current fragment and
     * adds the next one, so back undoes only this last step.
     */
    public void moveToNextFragmentAndClearBack(int containerId, Fragment currentFragment, Fragment nextFragment,
                                         String fragmentName) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction;

            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction = manager.beginTransaction();
            transaction.addToBackStack(null);
            transaction.hide(currentFragment);
            transaction.add(containerId, nextFragment, fragmentName);
            transaction.commit();

    }


 /**
  * The current fragment is hidden, not removed, so its view and state survive, and back restores
  * it because the transaction is on the back stack under fragmentName.
  */
 public void moveToNextFragment(int containerId, Fragment currentFragment, Fragment nextFragment,
                                         String fragmentName) {
        FRAGMENT_TAG = fragmentName;
        FragmentManager manager = getFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();

     transaction.addToBackStack(fragmentName);
     transaction.hide(currentFragment);
     transaction.add(containerId, nextFragment, fragmentName);
     transaction.commit();
    }

    /**
     * Detaching and attaching in one transaction rebuilds the fragment's view while keeping the
     * same instance and its fields.
     */
    public void reloadFragment(final Fragment fragment) {

        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
         ft.detach(fragment);
         ft.attach(fragment);

        ft.commit();
    }

 /**
  * Performs exactly the same transaction as moveToNextFragment: the given fragment is added on
  * top, the current one is hidden, and a new back stack entry is recorded.
  */
 public void moveToPreviousFragment(int containerId, Fragment currentFragment, Fragment nextFragment,
                                               String fragmentName) {

        FRAGMENT_TAG = fragmentName;
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

     transaction.addToBackStack(fragmentName);
     transaction.hide(currentFragment);
     transaction.add(containerId, nextFragment, fragmentName);
     transaction.commit();

    }

    public void clearBackStack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // popBackStack only queues a pop, so the entry count stays the same while the loop runs
        // and one pop is queued per entry; for example, three entries lead to three queued pops.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        addCardData.clearAllAddCardData();
    }


    /**
     * Each call builds a new dialog that cannot be cancelled and overwrites the previous
     * reference, so hideProgressDialog dismisses only the latest one.
     */
    public void showProgressDialog(Activity context, String title) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(title);
        dialog.setCancelable(false);
        dialog.show();
    }


    public void hideProgressDialog() {

        // Does nothing when no dialog has been shown yet.
        if (dialog != null)
            dialog.dismiss();

    }

    /**
     * Sets the listed fields to null and gives the inventory, complaints and image maps fresh
     * empty instances. Unlike clearBackStack, it works through individual setters, so other
     * AddCardData fields keep their values.
     */
    public void clearJobCardModel() {
        addCardData.setRegistrationNumber(null);
        addCardData.setBrandName(null);
        addCardData.setModelName(null);
        addCardData.setFuelName(null);
        addCardData.setFuelLevel(null);
        addCardData.setYear(null);
        addCardData.setColor(null);
        addCardData.setDeliveryDate(null);
        addCardData.setEstimatedAmount(null);
        addCardData.setCustomerName(null);
        addCardData.setMobileNumber(null);
        addCardData.setEmailId(null);
        addCardData.setAddress(null);
        addCardData.setAddressTwo(null);
        addCardData.setInstructions(null);
        addCardData.setOtherInventory(null);
        addCardData.setOdometerValue(null);
        addCardData.setSelectedInventoryList(new ArrayList<>());
        addCardData.setSelectedComplaintsList(new ArrayList<>());
        addCardData.setEncodedImagesMap(new HashMap<Integer, String>());


    }


    public void updateCartData(String productId, String quantity, int cost) {
        /* This function adds all the selected items (productId, quantity) and marks
           the grand total of each product
         */


        if(!quantity.equals("0")) {
            // quantity is parsed with Integer.parseInt, so text that is not a number throws
            // NumberFormatException. For example, cost 250 and quantity "3" store 750, while only
            // the exact string "0" removes the product from both maps.
            BaseFragment.selectedCartItems.put(productId, quantity);
            int price = cost * Integer.parseInt(quantity);
            BaseFragment.cartItemsCost.put(productId, price);
        } else {
            BaseFragment.selectedCartItems.remove(productId);
            BaseFragment.cartItemsCost.remove(productId);
        }
    }

}
