package com.welrevik.app.ui.offers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aquery.AQuery;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.welrevik.app.util.ApplicationUtil;
import com.spareitapp.application.R;

/**
 * Lets the user write an offer message and pick its type, then moves on to ContactListFragment
 * to choose the customers, pay and send it as SMS.
 */
public class SendMessageFragment extends BaseFragment {

    @BindView(R.id.et_message)
    EditText message;

    @BindView(R.id.rg_msg_type)
    RadioGroup msgType;

    private AQuery aQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_message, container, false);
        setUnbinder(ButterKnife.bind(this, view));
        aQuery = new AQuery(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity.onBackPressed sends the "SendMessageFragment" tag back to the home screen.
        FRAGMENT_TAG = this.getClass().getSimpleName();
        ApplicationUtil.lastFragment = "landing_fragment";
        ApplicationUtil.currentFragment = "send_message_fragment";
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.title_offers));
    }

    @OnClick(R.id.btn_next)
    void openContactList() {
        // Whitespace-only text counts as empty, so it is rejected.
        if (message.getText().toString().trim().isEmpty()) {
            message.setError(getResources().getString(R.string.enter_mes));
            aQuery.toast(getResources().getString(R.string.enter_mes));
        } else {
            // The type is the label of the checked radio button; the group always has one checked.
            String type = ((RadioButton) msgType.findViewById(msgType.getCheckedRadioButtonId())).getText().toString();
            moveToNextFragment(R.id.nav_host_fragment, this,
                    new ContactListFragment(type, message.getText().toString(), new GlobalMessageHandler()), "ContactListFragment");
        }
    }

    /**
     * ContactListFragment posts "payment_success" once the paid message has been sent, and then
     * goes back to this screen, which starts again with an empty message.
     */
    public class GlobalMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String action = msg.getData().getString("action");

            // A message with no "action" or an empty one is ignored.
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("payment_success")) {
                    message.setText("");
                }
            }
        }
    }
}
