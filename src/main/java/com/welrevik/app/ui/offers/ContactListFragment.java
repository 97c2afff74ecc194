/*
 * Shows the shop's customers as an alphabetic, fast-scroll list, lets the user filter and tick
 * them, prices the SMS run and opens a payment screen with the amount. When a transaction id is
 * present on resume, it posts the message for the ticked numbers. On creation it loads customers
 * and then the per-SMS cost, and each response rebuilds the grouped view. Selection lives on the
 * model objects in userlist, while a non-null filterlist narrows what is shown and what select-all
 * touches. The static transactionId and paymentfailed fields are read in onResume, and the result
 * dialog reports back through a handler taken from the compose screen.
 */
package com.welrevik.app.ui.offers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeStringApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.api.StringResponse;
import com.welrevik.app.util.models.NotificationUserListModel;
import com.spareitapp.application.R;

import fastscroll.app.fastscrollalphabetindex.AlphabetIndexFastScrollRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also registered as a payment result listener; those callbacks only show a toast, while the send
 * itself is driven from onResume.
 */
public class ContactListFragment extends BaseFragment implements PaymentResultListener {
  @BindView(R.id.recyclerview)
  AlphabetIndexFastScrollRecyclerView recyclerView;
  @BindView(R.id.total_cost)
  TextView total_cost;
  @BindView(R.id.ll_selectAll)
  LinearLayout ll_selectAll;
  /**
   * Full customer list from the server; it owns the selected flags, so filtered lists must share
   * its model objects for ticks to count.
   */
  List<NotificationUserListModel> userlist = new ArrayList<>();
  /**
   * Null means no filter is active; selectContactlist, the select-all box and the filter dialog
   * all branch on that.
   */
  List<NotificationUserListModel> filterlist;
  /**
   * Scratch grouping by first letter, cleared and refilled on every setGrouplistView call.
   */
  Map<String, List<NotificationUserListModel>> map = new HashMap<String, List<NotificationUserListModel>>();
  NotificationUserAdapter notificationUserAdapter;
  @BindView(R.id.cb_selectall)
  CheckBox selectall;
  private boolean isSelectedAll = false;
  /**
   * Kept as text and parsed with Float.parseFloat each time it is used; stays "0" until getSMSCost
   * returns a value.
   */
  String smsCost = "0";
  /**
   * Mobile numbers of the ticked customers, rebuilt by settotalcost and onSendSMS and sent as
   * USERS in onResume.
   */
  ArrayList<String> namelist = new ArrayList<>();
  /**
   * Remembered filter inputs, used to refill the filter dialog while filterlist is not null.
   */
  String searchtxt, fromdate_txt, todate_txt;
  String msgtype, message;
  private AQuery aQuery;
  /**
   * Static, so the values outlive this instance; onResume acts on a non-empty transactionId first
   * and only otherwise on paymentfailed.
   */
  public static String transactionId = "", paymentfailed = "";
  Handler handler;

  public ContactListFragment() {
  }

  /**
   * The type and message go in the arguments, which the system keeps when it recreates the
   * fragment through the empty constructor.
   */
  public ContactListFragment(String msgtype, String message, Handler handler) {
    Bundle arguments = new Bundle();
    arguments.putString("msgtype", msgtype);
    arguments.putString("message", message);
    setArguments(arguments);
    // The handler is not stored in the arguments; onCreate looks it up again.
    this.handler = handler;
  }

  /**
   * The handler is taken again from the compose screen below this one, so a recreated fragment
   * has one too.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    msgtype = getArguments().getString("msgtype");
    message = getArguments().getString("message");
    // If several compose screens are in the fragment manager, the last one in its list supplies
    // the handler.
    for (Fragment fragment : getFragmentManager().getFragments()) {
      if (fragment instanceof SendMessageFragment) handler = ((SendMessageFragment) fragment).new GlobalMessageHandler();
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootview =
        inflater.inflate(R.layout.fragment_send_contact_list, container, false);
    // Views must be bound before getUserList, whose callback writes to the list and the total.
    setUnbinder(ButterKnife.bind(this, rootview));
    aQuery = new AQuery(getContext());
    // Warms up the payment SDK ahead of checkout.
    Checkout.preload(getContext());
    getUserList();
    selectall.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking sets the flag; unchecking leaves it as is, so a row checkbox that has already
        // cleared it can untick select-all without deselecting everyone.
        if (isChecked) {
          isSelectedAll = true;
        }
        if (isSelectedAll) {
          // An empty mobile means every contact in the current list, filtered or not, takes the
          // new state; the list is then redrawn so row checkboxes match.
          selectContactlist("", isChecked);
          if (filterlist != null)
            setGrouplistView(filterlist);
          else
            setGrouplistView(userlist);
        }
      }
    });
    return rootview;
  }

  @OnClick(R.id.ll_filter)
  void openfilterWindow() {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View filterview = inflater.inflate(R.layout.alert_dialog_contact_filter, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle("");
    builder.setView(filterview);
    final AlertDialog dialog = builder.create();
    EditText serach_contact = filterview.findViewById(R.id.serach_contact);
    ImageView img_from_calender = filterview.findViewById(R.id.img_from_calender);
    ImageView img_to_calender = filterview.findViewById(R.id.img_to_calender);
    ImageView img_close = filterview.findViewById(R.id.img_close);
    TextView tv_fromdate = filterview.findViewById(R.id.tv_fromdate);
    TextView tv_todate = filterview.findViewById(R.id.tv_todate);
    TextView btn_apply_filter = filterview.findViewById(R.id.btn_apply_filter);
    TextView btn_clear_filter = filterview.findViewById(R.id.btn_clear_filter);
    // Same dd/MM/yyyy format the date labels show and the saved filter texts use.
    final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    final Calendar fromCalendar = Calendar.getInstance();
    final Calendar toCalendar = Calendar.getInstance();
    // Refills the dialog from the last applied filter; if parsing fails, any calendar not yet set
    // stays at the current time.
    if (filterlist != null) {
      serach_contact.setText(searchtxt);
      if (fromdate_txt != null && fromdate_txt.length() > 0 && todate_txt != null && todate_txt.length() > 0) {
        tv_fromdate.setText(fromdate_txt);
        tv_todate.setText(todate_txt);
        try {
          Date fromdate = dateFormatter.parse(fromdate_txt);
          Date todate = dateFormatter.parse(todate_txt);
          fromCalendar.setTime(fromdate);
          toCalendar.setTime(todate);
        } catch (ParseException e) {
        }

      }
    }
    img_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });
    DatePickerDialog.OnDateSetListener onFromDateSet = new DatePickerDialog.OnDateSetListener() {
      public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
        // Only the date fields change, so the time of day from Calendar.getInstance stays in the
        // calendar and later flows into getDatesInbetween.
        fromCalendar.set(Calendar.YEAR, year);
        fromCalendar.set(Calendar.MONTH, monthOfYear);
        fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        tv_fromdate.setText(dateFormatter.format(fromCalendar.getTime()));
      }

    };

    DatePickerDialog.OnDateSetListener onToDateSet = new DatePickerDialog.OnDateSetListener() {
      public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
        toCalendar.set(Calendar.YEAR, year);
        toCalendar.set(Calendar.MONTH, monthOfYear);
        toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        tv_todate.setText(dateFormatter.format(toCalendar.getTime()));
      }

    };
    img_from_calender.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker always opens on today, not on the date already chosen.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dpDialog = new DatePickerDialog(getContext(), onFromDateSet,
            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH));
        dpDialog.show();
      }
    });
    img_to_calender.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dpDialog = new DatePickerDialog(getContext(), onToDateSet,
            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH));
        dpDialog.show();
      }
    });
    tv_fromdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dpDialog = new DatePickerDialog(getContext(), onFromDateSet,
            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH));
        dpDialog.show();
      }
    });
    tv_todate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        DatePickerDialog dpDialog = new DatePickerDialog(getContext(), onToDateSet,
            c.get(Calendar.YEAR), c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH));
        dpDialog.show();
      }
    });
    btn_clear_filter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        serach_contact.setText("");
        tv_fromdate.setText("");
        tv_todate.setText("");
        // Clearing also drops the active filter and redraws the full list straight away, before
        // Apply is pressed; the dialog stays open.
        clearAllFields();
      }
    });
    btn_apply_filter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchtxt = "";
        fromdate_txt = "";
        todate_txt = "";
        boolean validate = true;
        // A filter needs a search text or both dates; a single date alone is not enough.
        if (serach_contact.getText().length() == 0 && (tv_fromdate.getText().length() == 0 || tv_todate.getText().length() == 0)) {
          aQuery.toast(getResources().getString(R.string.select_filter));
        } else {
          String serachstring = "";
          // Name matching runs first; the date range then narrows that result, or the full list
          // when no text was entered.
          filterlist = new ArrayList<>();
          List<NotificationUserListModel> namestring = null;
          if (serach_contact.getText().length() > 0) {
            searchtxt = serach_contact.getText().toString();
            serachstring = serach_contact.getText().toString();
            namestring = filter(userlist, serachstring);
            filterlist = namestring;
          }
          if (tv_fromdate.getText().length() > 0 && tv_todate.getText().length() > 0) {
            // When from is after to, the toast shows, validate is false and the dialog stays open
            // for another try.
            if (fromCalendar.getTime().after(toCalendar.getTime())) {
              aQuery.toast(getResources().getString(R.string.select_valid_date));
              validate = false;
            } else {
              fromdate_txt = tv_fromdate.getText().toString();
              todate_txt = tv_todate.getText().toString();

              if (namestring != null) {
                filterlist = filterbydate(filterlist, fromCalendar, toCalendar);
              } else {
                filterlist = filterbydate(userlist, fromCalendar, toCalendar);
              }
            }
          }

          if (validate) {
            // Any change of filter clears every tick, even on contacts outside the new list, and
            // resets the total to zero.
            for (int i = 0; i < userlist.size(); i++) {
              userlist.get(i).setSelected(false);
            }
            isSelectedAll = false;
            selectall.setChecked(isSelectedAll);
            settotalcost();
            setGrouplistView(filterlist);
            dialog.cancel();
          }
        }
      }
    });
    dialog.show();
  }

  /**
   * Keeps customers whose created date falls on one of the calendar days from fromCalendar to
   * toCalendar. Each day and each created date are reformatted as yyyy-MM-dd text and compared as
   * strings, so time of day is ignored. A created date that fails to parse gives an empty string
   * and matches no day. For a three-day range, a customer seen on the middle day is kept.
   */
  List<NotificationUserListModel> filterbydate(List<NotificationUserListModel> serachList, Calendar fromCalendar, Calendar toCalendar) {
    ArrayList<String> amounttaken = new ArrayList<>();
    List<Date> dates = getDatesInbetween(fromCalendar.getTime(), toCalendar.getTime());
    List<NotificationUserListModel> filterlist = new ArrayList<>();
    for (NotificationUserListModel notlist : serachList) {
      for (Date date : dates) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = sdf.format(date);
        String datenew = "";
        try {
          // Parsing with yyyy-MM-dd reads only the leading date part of the server's value and
          // drops its time.
          datenew = sdf.format(sdf.parse(notlist.getCREATED_DATE()));
          System.out.println("date1 = " + datenew + "     " + strDate);

        } catch (ParseException e) {
          e.printStackTrace();
        }
        if (strDate.equals(datenew)) {
          filterlist.add(notlist);
        }
      }
    }
    return filterlist;
  }

  @OnClick(R.id.btn_send_msg)
  void onSendSMS() {
    namelist.clear();
    boolean validate = false;
    // Reads ticks from the whole userlist, so contacts hidden by a filter still count if ticked
    // earlier.
    for (int i = 0; i < userlist.size(); i++) {
      if (userlist.get(i).isSelected()) {
        namelist.add(userlist.get(i).getCUSTOMERMOBILE());
        validate = true;
      }
    }
    if (!validate) {
      aQuery.toast(getResources().getString(R.string.select_contact));
    } else {
      // Example: cost "0.5" and 4 numbers gives 2.0, which times 100 is sent as "200.0"; the
      // amount is passed as text to PaymentActivity.
      String totalcost = String.valueOf((Float.parseFloat(smsCost) * namelist.size()) * 100);
      Intent i0 = new Intent(getActivity(), PaymentActivity.class);
      i0.putExtra("amount", totalcost);
      getActivity().startActivity(i0);

    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // When a transaction id has been set, the send posts the unscaled total, for example 2.0 in
    // the case above.
    if (transactionId.length() > 0) {
      String totalcost = String.valueOf((Float.parseFloat(smsCost) * namelist.size()));
      showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
      Payload payload = new Payload();
      payload.adData("TYPE", "SMS");
      payload.adData("MESSAGE", message);
      payload.adData("CREATED_BY", aQuery.grabString("mobile"));
      payload.adData("TRANSACTION_ID", transactionId);
      payload.adData("PAYMENT_STATUS", "Success");
      payload.adData("AMOUNT", totalcost);
      payload.addData("USERS", namelist);
      ApiRequest apireq = new ApiRequest("sendUserNotificationNew", "post", payload);
      new InvokeStringApi(getContext(), new ApiResponse() {
        @Override
        public void processFinish(Object output) {
          StringResponse response = (StringResponse) output;
          hideProgressDialog();
          // Resets transactionId along with the filter, so a later resume does not post the same
          // send again.
          clearAllFields();
          showCustomDialog(true, response.getData());
        }
      }).execute(apireq);
    } else if (paymentfailed.length() > 0) {
      showCustomDialog(false, paymentfailed);
    }
  }

  /**
   * Drops the filter and shows the full list; ticks on the models are kept.
   */
  void clearAllFields() {
    filterlist = null;
    searchtxt = "";
    fromdate_txt = "";
    todate_txt = "";
    setGrouplistView(userlist);
    transactionId = "";
  }

  //User List
  private void getUserList() {
    // The dialog shown here is hidden by getSMSCost on success, or below when no data comes back,
    // so the two calls form one loading step.
    showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
    Payload payload = new Payload();
    payload.adData("USER_ID", aQuery.grabString("mobile"));
    payload.adData("SHOP_ID", aQuery.grabString("shop"));
    ApiRequest apireq = new ApiRequest("getNotificationUserListNew", "get", payload);
    new InvokeListApi(getContext(), new ApiResponse() {
      @Override
      public void processFinish(Object output) {
        ListResponse response = (ListResponse) output;
        if (response.getData() != null) {
          userlist.clear();
          for (int i = 0; i < response.getData().size(); i++) {
            NotificationUserListModel notificationUserListModel = new NotificationUserListModel();
            notificationUserListModel.setCUSTOMEREMAIL(((Data) response.getData().get(i)).CUSTOMER_EMAIL);
            notificationUserListModel.setCUSTOMERMOBILE(((Data) response.getData().get(i)).CUSTOMER_MOBILE);
            notificationUserListModel.setCUSTOMERNAME(((Data) response.getData().get(i)).CUSTOMER_NAME);
            // The last service date is stored as the created date that filtering and the row label
            // read.
            notificationUserListModel.setCREATED_DATE(((Data) response.getData().get(i)).LAST_SERVICE_DATE);
            userlist.add(notificationUserListModel);
          }
          setGrouplistView(userlist);
          // Cost is fetched only after the list loads, and both steps redraw the view.
          getSMSCost();
        } else {
          hideProgressDialog();
        }
      }
    }).execute(apireq);
  }

  private void getSMSCost() {
    Payload payload = new Payload();
    payload.adData("CATEGORY", "SMS");
    payload.adData("KEY", "AMOUNT");
    ApiRequest apireq = new ApiRequest("getSMSCost", "get", payload);
    new InvokeListApi(getContext(), new ApiResponse() {
      @Override
      public void processFinish(Object output) {
        ListResponse response = (ListResponse) output;
        // Each returned row overwrites smsCost, so the last one wins; with no rows the previous
        // value stays.
        for (int i = 0; response.getData() != null && i < response.getData().size(); i++) {
          smsCost = ((Data) response.getData().get(i)).CONFIG_VALUE;
        }
        setGrouplistView(userlist);
        hideProgressDialog();
      }
    }).execute(apireq);
  }

  /**
   * Groups the given list by the upper-cased first letter of each name and shows one row per
   * letter. Example: Anna, bob and Alan give keys A and B, with A holding Anna and Alan in list
   * order. A new adapter is set each time, so checkbox state comes only from the models. The
   * select-all row hides when the list is empty.
   */
  void setGrouplistView(List<NotificationUserListModel> list) {
    if (list.size() == 0)
      ll_selectAll.setVisibility(View.INVISIBLE);
    else
      ll_selectAll.setVisibility(View.VISIBLE);
    map.clear();
    for (NotificationUserListModel notification : list) {
      // A name must be non-empty, because substring(0, 1) needs at least one character.
      String key = notification.getCUSTOMERNAME().substring(0, 1).toUpperCase();
      if (map.containsKey(key)) {
        map.get(key).add(notification);
      } else {
        List<NotificationUserListModel> list1 = new ArrayList<>();
        list1.add(notification);
        map.put(key, list1);
      }
    }
    // Copying into a TreeMap puts the letter keys in sorted order, which the adapter's key list
    // and the index bar follow.
    Map<String, List<NotificationUserListModel>> newMap = new TreeMap<String, List<NotificationUserListModel>>(map);
    notificationUserAdapter = new NotificationUserAdapter(newMap);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(notificationUserAdapter);
    recyclerView.setIndexTextSize(12);
    recyclerView.setIndexBarTextColor(R.color.darkGray);
    recyclerView.setIndexBarColor(R.color.colorWhite);
    recyclerView.setIndexBarTextColor(R.color.black_overlay);
    recyclerView.setIndexbarMargin(2f);
  }

  @Override
  public void onPaymentSuccess(String s) {
    try {
      Toast.makeText(getContext(), getResources().getString(R.string.payment_success) + s, Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      Log.e("payment", "Exception in onPaymentSuccess", e);
    }
  }

  @Override
  public void onPaymentError(int i, String s) {
    try {
      Toast.makeText(getContext(), getResources().getString(R.string.payment_failed) + i + " " + s, Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      Log.e("payment", "Exception in onPaymentError", e);
    }
  }

  /**
   * Each adapter position is one letter section; its contacts are inflated as child views inside
   * the row rather than as separate positions.
   */
  public class NotificationUserAdapter extends RecyclerView.Adapter<NotificationUserAdapter.MyViewHolder>
      implements SectionIndexer {

    Map<String, List<NotificationUserListModel>> userListModels = new HashMap<>();
    private ArrayList<String> mKeys;
    private ArrayList<Integer> mSectionPositions;

    public NotificationUserAdapter(Map<String, List<NotificationUserListModel>> userListModels) {
      this.userListModels = userListModels;
      // Key order is taken once here from the map given, so the sorted map from setGrouplistView
      // gives sorted sections.
      mKeys = new ArrayList<String>(this.userListModels.keySet());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.inflate_send_item, parent, false);
      return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
      // The key is the section letter, shown as the row heading.
      final String date = getKey(position);
      holder.name.setText(date);
      List<NotificationUserListModel> notificationUserListModels = userListModels.get(date);
      // Recycled holders still carry old child views, so they are removed before this section's
      // contacts are added.
      holder.sentmessage.removeAllViews();
      LayoutInflater inflater =
          (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for (NotificationUserListModel notification : notificationUserListModels) {
        View view = inflater.inflate(R.layout.inflate_notification_contact_item, holder.sentmessage, false);

        TextView txt_name = view.findViewById(R.id.txt_name);
        TextView txt_number = view.findViewById(R.id.txt_number);
        TextView txt_service = view.findViewById(R.id.txt_service);
        CheckBox checkBox = view.findViewById(com.aquery.R.id.checkbox);
        txt_name.setText(capitalize(notification.getCUSTOMERNAME()));
        txt_number.setText(notification.getCUSTOMERMOBILE());
        // Row labels expect a time part after the date; a value that fails this pattern leaves the
        // service label as inflated.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd hh:mm:s");
        SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
        String format = "";
        try {
          format = s.format(formate.parse(notification.getCREATED_DATE()));
          txt_service.setText("Last Service:" + format);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        // Set before the listener is attached on a freshly inflated view, so restoring the state
        // does not fire selection changes.
        checkBox.setChecked(notification.isSelected());
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unticking one contact while select-all is on clears the flag before unchecking
            // select-all, so that listener skips the mass deselect.
            if (selectall.isChecked())
              if (!isChecked) {
                isSelectedAll = false;
                selectall.setChecked(false);
              }
            selectContactlist(notification.getCUSTOMERMOBILE(), isChecked);
          }
        });
        holder.sentmessage.addView(view);
      }

    }

    public String getKey(int pos) {
      return mKeys.get(pos);
    }

    @Override
    public int getItemCount() {
      return userListModels.size();
    }

    /**
     * Section keys are distinct, so each position becomes its own section and mSectionPositions
     * maps section i back to position i.
     */
    @Override
    public Object[] getSections() {
      List<String> sections = new ArrayList<String>();

      mSectionPositions = new ArrayList<Integer>();
      for (int i = 0, size = userListModels.size(); i < size; i++) {
        String section = getKey(i);
        if (!sections.contains(section)) {
          sections.add(section);
          mSectionPositions.add(i);
        }

      }

      return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
      // Depends on getSections having filled mSectionPositions.
      return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
      return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
      TextView name;
      LinearLayout sentmessage;

      public MyViewHolder(View view) {
        super(view);
        name = view.findViewById(R.id.txt_date);
        sentmessage = view.findViewById(R.id.ll_sent_message);
      }
    }

  }

  /**
   * Sets the selected flag on userlist models whose mobile appears in the visible list. With an
   * empty mob every visible contact changes. Otherwise only the matching number does, compared
   * without case, and the inner loop stops after it. Ticks therefore always land on userlist
   * objects, whichever list is visible, and the total is recomputed.
   */
  private void selectContactlist(String mob, boolean isChecked) {
    List<NotificationUserListModel> listtouse;
    if (filterlist != null)
      listtouse = filterlist;
    else
      listtouse = userlist;
    for (int i = 0; i < userlist.size(); i++) {
      for (int k = 0; k < listtouse.size(); k++) {
        if (userlist.get(i).getCUSTOMERMOBILE().equals(listtouse.get(k).getCUSTOMERMOBILE())) {
          if (mob.equals("")) {
            userlist.get(i).setSelected(isChecked);
          } else {
            if (userlist.get(i).getCUSTOMERMOBILE().equalsIgnoreCase(mob)) {
              userlist.get(i).setSelected(isChecked);
              break;
            }
          }
        }
      }
    }
    settotalcost();
  }


  /**
   * Example: smsCost "0.25" with 3 ticked contacts shows "SMS Cost ₹0.75".
   */
  void settotalcost() {
    namelist.clear();
    for (int i = 0; i < userlist.size(); i++) {
      if (userlist.get(i).isSelected()) {
        namelist.add(userlist.get(i).getCUSTOMERMOBILE());
      }
    }
    String totalcost = String.valueOf((Float.parseFloat(smsCost) * namelist.size()));
    total_cost.setText("SMS Cost ₹" + totalcost);
  }

  /**
   * Upper-cases the first letter of each run of letters and lower-cases the rest, leaving other
   * characters as they are; "jOHN o'neil" becomes "John O'Neil".
   */
  private String capitalize(String str) {
    StringBuffer s = new StringBuffer();
    Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(str);
    while (m.find()) {
      m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
    }
    return m.appendTail(s).toString();
  }

  //Filter List
  private List<NotificationUserListModel> filter(List<NotificationUserListModel> serachList, String query) {
    // Lower-cases the query for substring search on name and mobile.
    query = query.toLowerCase();
    List<NotificationUserListModel> filteredModelList = new ArrayList<>();
    for (NotificationUserListModel model : serachList) {
      final String name = model.getCUSTOMERNAME().toLowerCase().trim();
      final String mobile = model.getCUSTOMERMOBILE().toLowerCase().trim();
      final String email = model.getCUSTOMEREMAIL().toLowerCase().trim();
      if (name.contains(query) || mobile.contains(query)) {
        filteredModelList.add(model);
      }
    }
    return filteredModelList;
  }

  /**
   * Returns a Date for each day, stepping forward one day at a time from dt1 while still before
   * dt2, then adds dt2 itself. If dt1 is not before dt2, only dt2 is returned. The time of day of
   * dt1 carries into every day the loop yields.
   */
  public static List<Date> getDatesInbetween(Date dt1, Date dt2) {
    List<Date> datesInRange = new ArrayList<>();
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(dt1);

    Calendar endCalendar = new GregorianCalendar();
    endCalendar.setTime(dt2);

    while (calendar.before(endCalendar)) {
      Date result = calendar.getTime();
      datesInRange.add(result);
      calendar.add(Calendar.DATE, 1);
    }
    datesInRange.add(dt2);

    return datesInRange;
  }

  private void showCustomDialog(boolean status, String msg) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View popUpLayout = inflater.inflate(R.layout.order_status_popup, null);
    Button okBtn = popUpLayout.findViewById(R.id.order_status_button);
    ImageView orderstatusImg = popUpLayout.findViewById(R.id.order_status_image);
    TextView orderstatusHead = popUpLayout.findViewById(R.id.order_status_heading);
    TextView orderstatusContent = popUpLayout.findViewById(R.id.order_status_content);
    orderstatusContent.setText(msg);
    // Failure restyles the popup in the failed colour and shows the static paymentfailed text
    // rather than msg. It then clears that text so the next resume does not show it again.
    if (!status) {
      // Reaches the first state drawable of the button's background, which must be a
      // StateListDrawable holding a GradientDrawable, to recolour its stroke.
      GradientDrawable sd = (GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) okBtn.getBackground()).getConstantState()).getChildren()[0];
      sd.setStroke(4, getContext().getResources().getColor(R.color.alertFailed));
      popUpLayout.findViewById(R.id.order_status_background).setBackgroundColor(getContext().getResources().getColor(R.color.alertFailed));
      orderstatusImg.setImageResource(R.drawable.failed);
      orderstatusHead.setText(getContext().getResources().getText(R.string.failed));
      orderstatusContent.setText(paymentfailed);
      okBtn.setTextColor(getContext().getResources().getColor(R.color.alertFailed));
      paymentfailed = "";
    }
    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());
    alertDialog.setView(popUpLayout);
    final android.app.AlertDialog alertlogin = alertDialog.create();
    // Not cancelable, so the user must press OK, which is where success is reported.
    alertlogin.setCancelable(false);
    okBtn.setOnClickListener(v -> {
      alertlogin.dismiss();
      if (status) {
        // On success the compose screen's handler gets an "action" of "payment_success" before
        // this screen closes with a back press.
        Message msg1 = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("action", "payment_success");
        msg1.setData(data);
        handler.sendMessage(msg1);
        getActivity().onBackPressed();
      }
    });
    alertlogin.show();
  }
}
