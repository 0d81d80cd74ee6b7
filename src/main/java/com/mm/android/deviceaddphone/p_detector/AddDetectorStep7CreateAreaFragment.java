/*
 * Lets the user type a name for a new area and asks the presenter to create it. onCreateView
 * inflates the layout only once and caches it. The presenter is built first, then the title bar,
 * the save button and the name field are wired. Pressing save checks the trimmed name and passes
 * it to the presenter's createArea. The presenter then calls showCreateSuccess, which pops this
 * fragment off the back stack, the same as the back button does.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AddDetectorStep7CreateAreaConstract;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep7CreateAreaPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class AddDetectorStep7CreateAreaFragment<T extends AddDetectorStep7CreateAreaConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AddDetectorStep7CreateAreaConstract.View {


    /**
     * Cached across view re-creation, so inflating, presenter setup and view wiring run only on
     * the first onCreateView call.
     */
    private View rootView;
    private ClearPasswordEditText areaNameEdit;

    public static Fragment newInstance() {
        Fragment fragment = new AddDetectorStep7CreateAreaFragment();
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared on every call, whether the view is freshly inflated or reused.
        isDestoryView = false;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.add_detector_step7_create_area, container, false);
            initPresenter();
            initView(rootView);
            initData();
        } else {
            // A reused view may still be attached to its previous container, and Android throws
            // IllegalStateException when a view that already has a parent is added again, so it is
            // detached before being returned.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void initView(View contentView) {
        TextView titleTextView = contentView.findViewById(R.id.title_center);
        titleTextView.setText(R.string.gate_area);

        ImageView backImageView = contentView.findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImageView.setOnClickListener(this);

        TextView saveTextView = contentView.findViewById(R.id.title_right_text);
        saveTextView.setVisibility(View.VISIBLE);
        saveTextView.setText(R.string.common_save);
        saveTextView.setOnClickListener(this);

        areaNameEdit = contentView.findViewById(R.id.area_name_edit);
        // Input passes a pattern of emoji and symbol code-point ranges to WordInputFilter and is
        // capped at 63 characters by LengthFilter; the filters apply to every edit, pasted text
        // included.
        areaNameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});
    }


    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view callback and the host activity as its
        // context.
        mPresenter = (T) new AddDetectorStep7CreateAreaPresenter(this, this.getActivity());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (viewId == R.id.title_right_text) {
            // A name that is empty or only whitespace, for example "   ", trims to "" and shows an
            // error toast instead of reaching the presenter.
            if (areaNameEdit.getText().toString().trim().equals("")) {
                showToastInfo(R.string.error_name_is_null, Toast.LENGTH_SHORT);
                return;
            }
            if (areaNameEdit.getText() != null && areaNameEdit.getText().toString().trim().length() > 0) {
                // Only the trimmed name is sent, so " Garage " is created as "Garage".
                mPresenter.createArea(areaNameEdit.getText().toString().trim());
            } else {
                showToastInfo(R.string.error_name_is_null, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void showCreateSuccess() {
        // Called back by the presenter once the area exists; it leaves the screen the same way the
        // back button does.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


    }
}
