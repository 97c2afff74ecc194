/*
 * Lists the user's sent SMS notifications grouped by calendar day, with the newest day first, and
 * shows each message's recipients and their status in a dialog. onCreateView binds the views and
 * records the current time in dateTimeNow. It wires the send button to post an action to the
 * handler and then calls getSentHistory. getSentHistory fetches the messages, buckets them in map
 * by the date part of CREATED_AT, orders the days and hands them to SentHistoryAdapter. Each
 * message row's details view calls callMessageDetails, while getDateAgo labels each day against
 * dateTimeNow, so it relies on onCreateView having run first.
 */
package com.welrevik.app.ui.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aquery.AQuery;
import com.google.android.material.tabs.TabLayout;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.InvokeObjectApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.ObjectResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.models.NotificationResponse;
import com.welrevik.app.util.models.UserListModel;
import com.spareitapp.application.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SendFragment extends BaseFragment {

    @BindView(R.id.txt_sendmsg)
    Button sendmsg;
    @BindView(R.id.rv_receive_notification)
    RecyclerView recyclerView;

    /**
     * Flat copy of the last fetched list; it is cleared and rebuilt on every getSentHistory
     * response.
     */
    ArrayList<NotificationResponse> sentHistory = new ArrayList<>();
    /**
     * Day buckets keyed by the text before the first space in CREATED_AT; unordered until copied
     * into a TreeMap.
     */
    Map<String, List<NotificationResponse>> map = new HashMap<>();
    /**
     * Display pattern used for the dialog date column and for day headers older than yesterday.
     */
    SimpleDateFormat dateFormat;
    /**
     * Full timestamp pattern; it parses CREATED_AT in the dialog and sets dateTimeNow.
     */
    SimpleDateFormat simpleDateFormat;

    private AQuery aQuery;
    private SentHistoryAdapter notificationUserAdapter;
    Handler handler;

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEKS_MILLIS = 7 * DAY_MILLIS;
    /**
     * Reference "now" for getDateAgo, fixed when the view is created, so a list left open past
     * midnight keeps its old Today/Yesterday labels.
     */
    Date dateTimeNow;
    /**
     * Holds only the most recent older-than-yesterday label produced by getDateAgo.
     */
    String pastDate;
    /**
     * Recipients of the last details response; the field is pointed at the response's list on each
     * success.
     */
    private ArrayList<UserListModel> userlist = new ArrayList<>();

    public SendFragment() {
    }

    /**
     * The stored handler is replaced in onCreate, so this value only matters until then; tabs2 is
     * not kept.
     */
    public SendFragment(Handler handler, TabLayout tabs2) {
        this.handler = handler;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getParentFragment() must be a NotificationFragment, or the cast below throws
        // ClassCastException.
        super.onCreate(savedInstanceState);
        // Taken from the parent again, so a fragment the system recreates has a handler too.
        handler = ((NotificationFragment) getParentFragment()).new GlobalMessageHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sent_notification, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getContext());
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();

        try {
            // Formatting and parsing back drops the milliseconds; getDateAgo only reads the year
            // and the day of year from it.
            dateTimeNow = simpleDateFormat.parse(simpleDateFormat.format(date));
            System.out.println("dateTimeNow = " + simpleDateFormat.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // obtainMessage takes a Message from the shared pool and sets this handler as its
                // target.
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                // The parent's handler reads the "action" key to decide which screen to open; this
                // fragment only posts the request.
                bundle.putString("action", "send_message_screen");
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

        // Runs on every view creation, so returning to this tab after the view was destroyed
        // refetches the history.
        getSentHistory();
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the user's SMS notifications with USER_ID taken from the stored "mobile" value,
     * then rebuilds the day-grouped list in the callback.
     */
    private void getSentHistory() {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("USER_ID", aQuery.grabString("mobile"));
        payload.adData("TYPE", "SMS");
        ApiRequest apiRequest = new ApiRequest("getNotificationByUser", "get", payload);
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object responseObj) {
                ListResponse listResponse = (ListResponse) responseObj;


                // Both collections are cleared first so a repeated fetch does not append
                // duplicates to old results.
                sentHistory.clear();
                map.clear();

                for (int i = 0; i < listResponse.getData().size(); i++) {
                    NotificationResponse notificationResponse = new NotificationResponse();

                    // Only ID, CREATED_AT and MESSAGE are copied from each returned Data item.
                    notificationResponse.setID(((Data) listResponse.getData().get(i)).ID);
                    notificationResponse.setCREATED_AT(((Data) listResponse.getData().get(i)).CREATED_AT);
                    notificationResponse.setMESSAGE(((Data) listResponse.getData().get(i)).MESSAGE);
                    sentHistory.add(notificationResponse);
                }


                List<List<NotificationResponse>> resList = new ArrayList<>();


                for (NotificationResponse notificationResponse : sentHistory) {

                    System.out.println("notificationResponse.getCREATED_AT() = " + notificationResponse.getCREATED_AT());

                    // The key is the part before the first space, for example "yyyy-MM-dd" of
                    // "yyyy-MM-dd hh:mm:ss"; a value with no space becomes its own key in full.
                    String[] getMonth = notificationResponse.getCREATED_AT().split(" ");

                    String month = getMonth[0];


                    if (map.containsKey(month)) {
                        // group already exists for this day
                        map.get(month).add(notificationResponse);


                    } else {

                        List<NotificationResponse> viewList = new ArrayList<>();
                        // first message of this day
                        viewList.add(notificationResponse);
                        map.put(month, viewList);

                    }


                }


                // TreeMap orders the keys as strings; for zero-padded yyyy-MM-dd keys that is also
                // oldest-to-newest, which the reverse below turns into newest-first.
                Map<String, List<NotificationResponse>> sortMap = new TreeMap<String, List<NotificationResponse>>(map);


                for (Map.Entry<String, List<NotificationResponse>> item : sortMap.entrySet()) {
                    System.out.println(item.getKey() + ":" + item.getValue().toString());


                    // Each day's list becomes one adapter row; messages inside a day keep their
                    // response order.
                    resList.add(item.getValue());

                }
                // newest day first
                Collections.reverse(resList);


                // A new adapter is built on each response instead of updating the old one.
                notificationUserAdapter = new SentHistoryAdapter(resList);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(notificationUserAdapter);

                // Reached only if the loop and adapter setup finish without throwing.
                hideProgressDialog();

            }
        }).execute(apiRequest);

    }

    /**
     * Marks the message read via a "put" to readNotificationById and, on success, shows a dialog
     * with the text and a table of recipients.
     */
    private void callMessageDetails(NotificationResponse item) {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload = new Payload();
        payload.adData("ID", item.getID());
        payload.adData("TYPE", "SMS");
        ApiRequest apiRequest = new ApiRequest("readNotificationById", "put", payload);
        new InvokeObjectApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object responseObj) {
                final ObjectResponse response = (ObjectResponse) responseObj;
                // A null response shows nothing beyond hiding the progress dialog; a "failure"
                // status shows the server's error as a toast.
                if (response != null && !response.getStatus().equalsIgnoreCase("failure")) {
                    userlist.clear();
                    userlist = response.getData().USERS;
                    String messageData = response.getData().MESSAGE;

                    // Inflated with no parent because the AlertDialog hosts the view.
                    final View dialogview = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_sent_message_details, null);
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle("");
                    dialog.setView(dialogview);
                    final AlertDialog alert = dialog.create();

                    TextView dialogContent = dialogview.findViewById(R.id.txt_content);
                    TableLayout tableLayout = dialogview.findViewById(R.id.tl_layout);
                    Button dialogClose = dialogview.findViewById(R.id.btn_close);
                    dialogContent.setText(messageData);
                    dialogClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });


                    // The table is cleared so only the rows added below remain.
                    tableLayout.removeAllViews();

                    // Margin params used only by the header row; user rows keep the weighted
                    // params set in the loop.
                    TableLayout.LayoutParams leftRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    leftRowParams.setMargins(0, 10, 0, 10);


                    // row 0 is the header, the rest are users
                    for (int i = 0; i <= userlist.size(); i++) {
                        // The loop runs size + 1 times, so 3 recipients give rows 0 to 3: the
                        // header, then users at index i - 1.
                        TableRow tableRow = new TableRow(getActivity());
                        TableRow.LayoutParams param = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                TableRow.LayoutParams.WRAP_CONTENT);
                        // Weight 1.5 applies to user rows; the header's params are overwritten
                        // just below.
                        param.weight = 1.5F;
                        tableRow.setLayoutParams(param);


                        TextView userName = new TextView(getActivity());
                        TextView status = new TextView(getActivity());
                        TextView date = new TextView(getActivity());

                        if (i == 0) {

                            tableRow.setLayoutParams(leftRowParams);

                            //table header
                            userName.setText("Mobile Number");

                            // The name header keeps its current typeface in bold; the other two
                            // headers pass null, which uses the default typeface in bold.
                            userName.setTypeface(userName.getTypeface(), Typeface.BOLD);
                            userName.setTextSize(16);

                            status.setText("Status");
                            status.setTypeface(null, Typeface.BOLD);
                            status.setTextSize(16);

                            date.setText("Date");
                            date.setTypeface(null, Typeface.BOLD);
                            date.setTextSize(16);


                        } else {
                            userName.setText(userlist.get(i - 1).getUSER_ID());
                            status.setText(userlist.get(i - 1).getSTATUS());

                            String humanReadableDate = "";
                            try {
                                // Every user row shows the message's CREATED_AT, not a
                                // per-recipient time; a parse failure leaves the cell empty.
                                Date createdAt = simpleDateFormat.parse(item.getCREATED_AT());
                                humanReadableDate = dateFormat.format(createdAt);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            date.setText(humanReadableDate);

                        }

                        userName.setPadding(10, 5, 10, 5);

                        date.setPadding(10, 5, 10, 5);
                        status.setPadding(10, 5, 10, 5);

                        // Columns appear in addView order: number, date, status, matching the
                        // header texts.
                        tableRow.addView(userName);

                        tableRow.addView(date);
                        tableRow.addView(status);

                        // Adding at index i keeps rows in loop order, with the header first.
                        tableLayout.addView(tableRow, i);

                    }


                    // Shown only after all rows exist, so the table is complete when it appears.
                    alert.show();

                } else if (response != null) {
                    Toast.makeText(getContext(), response.getError(), Toast.LENGTH_LONG).show();
                }
                // Runs after both the success and error branches, and also after a null response.
                hideProgressDialog();
            }
        }).execute(apiRequest);
    }


    /**
     * Adapter with one row per day; each row inflates a child view for every message of that day.
     */
    public class SentHistoryAdapter extends RecyclerView.Adapter<SentHistoryAdapter.MyViewHolder> {

        List<List<NotificationResponse>> userListModels = new ArrayList<>();

        public SentHistoryAdapter(List<List<NotificationResponse>> notificationResponses) {
            userListModels = notificationResponses;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.inflate_send_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // DateFormat.parse(String) reads only the leading "yyyy-MM-dd" of CREATED_AT and
            // ignores the time after it.
            SimpleDateFormat simpleDateFormatSent = new SimpleDateFormat("yyyy-MM-dd");

            String created_at = "";
            // An empty group leaves created_at empty, the parse throws, and the header text is not
            // set in this bind.
            if (userListModels.get(position).size() != 0) {
                created_at = userListModels.get(position).get(0).getCREATED_AT();
            }
            try {
                Date createAt = simpleDateFormatSent.parse(created_at);
                holder.name.setText(getDateAgo(createAt));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            List<NotificationResponse> notificationResponses = userListModels.get(position);

            LayoutInflater layoutInflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Holders are recycled, so the previous day's message views must be removed or they
            // would pile up.
            holder.sentmessage.removeAllViews();

            for (NotificationResponse item : notificationResponses) {

                final View dynamictitleview = layoutInflater.inflate(R.layout.inflate_send_msg_item,
                        holder.sentmessage, false);

                TextView title = (TextView)
                        dynamictitleview.findViewById(R.id.txt_content);

                TextView details = (TextView)
                        dynamictitleview.findViewById(R.id.details_txt);

                title.setText(item.getMESSAGE());


                // The message is stored in the view's tag so the click listener reads the item the
                // view was bound to.
                details.setTag(item);
                details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NotificationResponse getData = (NotificationResponse) view.getTag();
                        callMessageDetails(getData);
                    }
                });


                holder.sentmessage.addView(dynamictitleview);

            }


        }


        @Override
        public int getItemCount() {
            // One row per day group, not per message.
            return userListModels.size();
        }

        /**
         * Caches the day label and the container for that day's message views.
         */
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
     * Returns "Today " or "Yesterday " (with trailing spaces) by matching year and day of year
     * against dateTimeNow, and otherwise returns the dd/MM/yyyy form; dates after now also get the
     * dd/MM/yyyy form.
     */
    public String getDateAgo(Date date) {
        Calendar past = Calendar.getInstance();
        past.setTime(date);

        Calendar now = Calendar.getInstance();
        now.setTime(dateTimeNow);

        if (now.get(Calendar.YEAR) == past.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == past.get(Calendar.DAY_OF_YEAR)) {
            return "Today ";
        }
        // Calendar.add rolls across year boundaries, so on the first day of a year "yesterday" is
        // the last day of the year before.
        now.add(Calendar.DATE, -1);
        if (now.get(Calendar.YEAR) == past.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == past.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday ";
        } else {

            pastDate = dateFormat.format(date);

            return pastDate;

        }

    }

}
