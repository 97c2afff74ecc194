package com.welrevik.app.ui.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aquery.AQuery;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.api.ApiRequest;
import com.welrevik.app.util.api.ApiResponse;
import com.welrevik.app.util.api.Data;
import com.welrevik.app.util.api.InvokeListApi;
import com.welrevik.app.util.api.ListResponse;
import com.welrevik.app.util.api.Payload;
import com.welrevik.app.util.models.NotificationResponse;
import com.welrevik.app.util.models.shop.OrdersListResponse;
import com.spareitapp.application.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows the user's FCM notifications in a list. Tapping a row marks it read on the server and
 * opens a detail dialog. The unread count is shown on the first tab's badge.
 */
public class ReceiveFragment extends BaseFragment {

    /**
     * Every value fits in an int: a week is 604,800,000 ms, below Integer.MAX_VALUE
     * (2,147,483,647).
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEKS_MILLIS = 7 * DAY_MILLIS;

    ArrayList<OrdersListResponse.Order> orders = new ArrayList<>();

    List<NotificationResponse> notifications = new ArrayList<>();

    @BindView(R.id.rv_receive_notification)
    RecyclerView receive_notification;
    AQuery aQuery;
    private ReceiveNotificationAdapter mAdapter;

    private Matrix matrix = new Matrix();
    TabLayout tabLayout;
    TextView count;

    SimpleDateFormat simpleDateFormat;
    SimpleDateFormat dateFormat;
    DateFormat timeFormat;

    Handler handler;

    public ReceiveFragment() {
    }

    /**
     * tabLayout may be null. Then count stays null and the badge is never updated.
     */
    public ReceiveFragment(NotificationFragment.GlobalMessageHandler globalMessageHandler,TabLayout tabLayout) {
        this.tabLayout=tabLayout;
        handler=globalMessageHandler;
    }

    /**
     * The handler and the tabs come from the parent again, so a fragment the system recreates
     * through the empty constructor has them too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = ((NotificationFragment) getParentFragment()).new GlobalMessageHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        final View view = inflater.inflate(R.layout.fragment_receive_notification, container, false);
        Unbinder unbinder = ButterKnife.bind(this, view);
        setUnbinder(unbinder);
       aQuery=new AQuery(getContext());
        // The badge text lives in the custom view of tab 0, so that tab must have a custom view
        // set before this view is created.
        tabLayout = ((NotificationFragment) getParentFragment()).tabLayout;
        if(tabLayout!=null)
        count=(TextView) tabLayout.getTabAt(0).getCustomView().findViewById(com.aquery.R.id.text);
       // Runs after ButterKnife.bind, so receive_notification is set by the time the callback uses
       // it.
       getOrders();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FRAGMENT_TAG = getClass().getSimpleName();
    }

    /**
     * Fetches the user's notifications, keyed by the stored "mobile" value, and appends them to
     * notifications. The adapter is then built over that same list instance.
     */
    private void getOrders() {
        showProgressDialog(getActivity(), getResources().getString(R.string.loading_lbl));
        Payload payload=new Payload();
        payload.adData("USER_ID",aQuery.grabString("mobile"));
        payload.adData("TYPE","FCM");
        final ApiRequest apiRequest = new ApiRequest("getNotificationByUser", "get", payload);
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ListResponse listResponse = (ListResponse) output;
                notifications.clear();
                for(int i=0;i<listResponse.getData().size();i++){
                    NotificationResponse notificationResponse=new NotificationResponse();
                    notificationResponse.setID(listResponse.getData().get(i).ID);
                    notificationResponse.setCREATED_AT(listResponse.getData().get(i).CREATED_AT);
                    notificationResponse.setIS_READ(listResponse.getData().get(i).IS_READ);
                    notificationResponse.setMESSAGE(listResponse.getData().get(i).MESSAGE);
                    notificationResponse.setUSER_ID(listResponse.getData().get(i).USER_ID);
                    notificationResponse.setIMAGE(listResponse.getData().get(i).IMAGE);
                    notificationResponse.setTITLE(listResponse.getData().get(i).TITLE);
                    notificationResponse.setIMAGE_SIZE(listResponse.getData().get(i).IMAGE_SIZE);
                    notificationResponse.setORIGINAL_IMAGE(listResponse.getData().get(i).ORIGINAL_IMAGE);
                    notifications.add(notificationResponse);
                }
                // The adapter holds this exact list, so IS_READ changes made in
                // sendReadnotification show up after notifyDataSetChanged.
                mAdapter = new ReceiveNotificationAdapter(getActivity(), notifications);
                receive_notification.setHasFixedSize(true);
                receive_notification.setLayoutManager(new LinearLayoutManager(getContext()));
                receive_notification.setAdapter(mAdapter);
                hideProgressDialog();
            }
        }).execute(new ApiRequest[]{apiRequest});
    }

    /**
     * Turns an elapsed time into a label. Integer division truncates: 49.9 minutes gives "49 mins
     * ago" and 130 minutes gives "2 hours ago". Ten days gives "1" plus week_ago, and 20 days
     * gives "2" plus weeks_ago. Past 3.5 weeks (24.5 days) the label is the bare date dd/MM/yyyy.
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public String getTimeAgo(Date date) {
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        dateFormat=new SimpleDateFormat("dd/MM/yyyy");
        timeFormat=new SimpleDateFormat("h:mm aa");
        Date now = new Date();
        Calendar caldate = Calendar.getInstance();
        caldate.setTime(date);
        Calendar calNow = Calendar.getInstance();
        calNow.setTime(now);
        String string="";
        // A date in the future makes this negative, and the first branch labels it "just now".
        long millis = now.getTime() - (date.getTime());
        Context context=getActivity();
        if ( millis < MINUTE_MILLIS) {
            string= context.getResources().getString(R.string.just_now);
        } else if (millis < 2 * MINUTE_MILLIS) {
            string= "1 min ago";
        } else if (millis < 50 * MINUTE_MILLIS) {
            string= millis / MINUTE_MILLIS + " mins ago";
        } else if (millis < 90 * MINUTE_MILLIS) {
            string=  context.getResources().getString(R.string.a_hour_ago);
        } else if (millis < 24 * HOUR_MILLIS) {
            string= millis / HOUR_MILLIS + " hours ago";

        } else if (millis < 24 * HOUR_MILLIS) {
            string= timeFormat.format(date);

        } else if (millis < 48 * HOUR_MILLIS) {
            string= context.getResources().getString(R.string.yesterday);

        } else if (millis < WEEKS_MILLIS) {
            string= ((millis / DAY_MILLIS)+context.getResources().getString(R.string.days_ago));
        } else if (millis < 2 * WEEKS_MILLIS) {
            string= ((millis/WEEKS_MILLIS)+context.getResources().getString(R.string.week_ago));

        } else if (millis < 3.5 * WEEKS_MILLIS) {
            string= ((millis/WEEKS_MILLIS)+context.getResources().getString(R.string.weeks_ago));

        } else {
            string= dateFormat.format(date);

        }
        return string;
    }

    /**
     * Refreshes the unread badge. It stays hidden when the response has no rows or the count is
     * zero or less. UNREAD_COUNT must be a decimal integer string, or Integer.parseInt throws.
     */
    private void callNotificationCount(){
        Payload payload=new Payload();
        payload.adData("USER_ID",aQuery.grabString("mobile"));

        final ApiRequest apiRequest = new ApiRequest("getUnreadNotificationCount", "get", payload);
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                ListResponse listResponse = (ListResponse) output;

                if(count!=null) {
                    if (listResponse != null && listResponse.getData().size()!=0) {
                        int value = Integer.parseInt(listResponse.getData().get(0).UNREAD_COUNT);
                        System.out.println("value = " + value);
                        if (value <= 0)
                            count.setVisibility(View.GONE);
                        else
                            count.setVisibility(View.VISIBLE);
                        count.setText(String.valueOf(value));
                    } else {
                        count.setVisibility(View.GONE);
                    }
                }
                hideProgressDialog();
            }
        }).execute(new ApiRequest[]{apiRequest});
    }

    /**
     * Marks one notification read on the server. When the callback runs, the matching local item
     * is set to "1" and the badge is refetched only if the id is found. The list is redrawn either
     * way.
     */
    private void sendReadnotification(final String id) {
        Payload payload=new Payload();
        payload.adData("ID",id);
        payload.adData("TYPE","FCM");
        final ApiRequest apiRequest = new ApiRequest("readNotificationById", "put", payload);
        new InvokeListApi(getContext(), new ApiResponse() {
            @Override
            public void processFinish(Object output) {
                for(int i=0;i<notifications.size();i++)
                {
                    if(notifications.get(i).getID().equals(id))
                    {
                        notifications.get(i).setIS_READ("1");
                        callNotificationCount();
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }).execute(new ApiRequest[]{apiRequest});
    }

    public class ReceiveNotificationAdapter extends RecyclerView.Adapter<ReceiveNotificationAdapter.ViewHolder> {

        View view;
        private final LayoutInflater mInflater;
        private Activity activity;
        private List<NotificationResponse> notification;

        public ReceiveNotificationAdapter(Activity activity, List<NotificationResponse> notification) {
            this.activity = activity;
            this.notification = notification;
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = mInflater.inflate(R.layout.inflate_notification_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textView.setText(notification.get(position).getMESSAGE());
            holder.heading.setText(notification.get(position).getTITLE());
            // CREATED_AT is expected as "yyyy-MM-dd HH:mm:ss". If parsing fails, the date text is
            // left as it was.
            SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {
                date = iso8601Format.parse(notification.get(position).getCREATED_AT());
                holder.date.setText(getTimeAgo(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Exactly "0" means unread: gray background and bold text. Any other value is drawn as
            // read.
            if(notification.get(position).getIS_READ().equals("0")) {
                holder.linearLayout.setBackgroundColor(getContext().getResources().getColor(R.color.lightgray));
                holder.textView.setTypeface(null, Typeface.BOLD);
            }
            else {
                holder.linearLayout.setBackgroundColor(getContext().getResources().getColor(com.esafirm.imagepicker.R.color.ef_white));
                holder.textView.setTypeface(null, Typeface.NORMAL);
            }
            // The list row never shows the large image; only the dialog shows it, for LARGE items.
            holder.largeimage.setVisibility(View.GONE);
            // The tag carries the original-image URL to the click listener. A null or empty URL
            // makes the tap do nothing.
            holder.logoimage.setTag(notification.get(position).getORIGINAL_IMAGE());
            holder.logoimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String largeImageUrl=(String)view.getTag();
                    if (largeImageUrl != null && largeImageUrl.length() > 0) {
                            // ask the parent to show the original image zoomed
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            // These bundle keys must match what the handler given to the
                            // constructor reads.
                            bundle.putString("action", "zoom_image");
                            bundle.putString("imageurl", largeImageUrl);
                            message.setData(bundle);
                            handler.sendMessage(message);
                    }
                }
            });
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only unread items call the server, but the dialog opens on every tap.
                    if(notification.get(position).getIS_READ().equals("0")) {

                        sendReadnotification(notification.get(position).getID());
                    }
                    // alert dialog

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    // Inflated with a null parent because the dialog supplies its own container.
                    View Dialayutview = inflater.inflate(R.layout.alert_dialog_recievenotification, null);

                    AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext());
                    alertbox.setTitle("");
                    alertbox.setView(Dialayutview);
                    final AlertDialog myDialog = alertbox.create();

                    // get dialog layout views
                    TextView time=(TextView)Dialayutview.findViewById(R.id.txt_time);
                    TextView content=(TextView)Dialayutview.findViewById(R.id.txt_content);
                    TextView heading=(TextView)Dialayutview.findViewById(R.id.txt_heading);
                    ImageView logo=(ImageView)Dialayutview.findViewById(R.id.img_notification);
                    ImageView largeimage=(ImageView)Dialayutview.findViewById(R.id.img_largeimage);

                    Button close=(Button)Dialayutview.findViewById(R.id.btn_close);
                    // The match is case-sensitive; only "LARGE" swaps the logo for the full-width
                    // image.
                    if (notification.get(position).getIMAGE_SIZE().equals("LARGE")) {
                      largeimage.setVisibility(View.VISIBLE);
                      logo.setVisibility(View.GONE);
                    } else {
                     largeimage.setVisibility(View.GONE);
                      logo.setVisibility(View.VISIBLE);
                    }
                    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat dateFormat1=new SimpleDateFormat("dd/MM/yyyy HH:mm");
                   Date date1=null;
                   try{
                     date1=dateFormat.parse(notification.get(position).getCREATED_AT());
                       // The dialog shows an absolute timestamp, unlike the relative label in the
                       // row.
                       time.setText(dateFormat1.format(date1));

                   }catch (ParseException n)
                   {
                       n.printStackTrace();
                   }
                    // Both views load IMAGE. The default drawable serves as placeholder and error
                    // image, so a missing or failed URL still shows something.
                    Glide.with(getContext()).load(notification.get(position).getIMAGE()).placeholder(R.drawable.ic_defaultimage).error(R.drawable.ic_defaultimage).into(logo);
                    Glide.with(getContext()).load(notification.get(position).getIMAGE()).placeholder(R.drawable.ic_defaultimage).error(R.drawable.ic_defaultimage).into(largeimage);
                    content.setText(notification.get(position).getMESSAGE());
                    heading.setText(notification.get(position).getTITLE());
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.cancel();
                        }
                    });

                    myDialog.show();
                }
            });
            // Loaded after the listeners are set, with the same fallback drawable as the dialog.
            Glide.with(getContext()).load(notification.get(position).getIMAGE()).placeholder(R.drawable.ic_defaultimage).error(R.drawable.ic_defaultimage).into(holder.logoimage);
            Glide.with(getContext()).load(notification.get(position).getIMAGE()).placeholder(R.drawable.ic_defaultimage).error(R.drawable.ic_defaultimage).into(holder.largeimage);
        }

        @Override
        public int getItemCount() {
            return notification.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * The row layout uses the same view ids as the dialog layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView date, textView,heading;
            public ImageView logoimage,largeimage;
            public LinearLayout linearLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                date = itemView.findViewById(R.id.txt_time);
                textView = itemView.findViewById(R.id.txt_content);
                heading=itemView.findViewById(R.id.txt_heading);
                logoimage =itemView.findViewById(R.id.img_notification);
                largeimage =itemView.findViewById(R.id.img_largeimage);
                linearLayout=itemView.findViewById(R.id.ll_content);
            }
        }
    }

}
