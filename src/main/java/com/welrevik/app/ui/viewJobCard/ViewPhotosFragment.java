package com.welrevik.app.ui.viewJobCard;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.BaseFragment;
import com.spareitapp.application.R;

/**
 * Shows the eight photos of one job card, as uploaded by PersonalDetailsFragment under the job
 * card number (photo1.jpeg to photo8.jpeg). Slots without a photo show the camera drawable.
 */
public class ViewPhotosFragment extends BaseFragment {

    @BindView(R.id.reg_number)
    TextView regNumberText;

    @BindView(R.id.photos_grid)
    GridLayout photosGrid;

    String jcNumber, regNumber;
    Handler handler;

    public ViewPhotosFragment() {
    }

    /**
     * The numbers go in the arguments, which the system keeps when it recreates the fragment
     * through the empty constructor.
     */
    public ViewPhotosFragment(String jcNumber, String regNumber, Handler handler) {
        Bundle arguments = new Bundle();
        arguments.putString("jc_number", jcNumber);
        arguments.putString("reg_number", regNumber);
        setArguments(arguments);
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jcNumber = getArguments().getString("jc_number");
        regNumber = getArguments().getString("reg_number");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_photos, container, false);
        setUnbinder(ButterKnife.bind(this, view));

        regNumberText.setText(regNumber);

        // The grid holds the eight slots in order, so child k - 1 shows photo k.
        for (int k = 1; k <= 8; k++) {
            String imageurl = getString(R.string.IMAGE_URL) + jcNumber + "/photo" + k + ".jpeg";
            Glide.with(getContext()).load(imageurl)
                    .placeholder(R.drawable.camera)
                    .error(R.drawable.camera)
                    .into((ImageView) photosGrid.getChildAt(k - 1));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FRAGMENT_TAG = getClass().getSimpleName();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.jobCard));
    }
}
