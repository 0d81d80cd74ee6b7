/*
 * Shows why an account cancellation could not go through, with one row for bound devices and one
 * for open-platform users. newInstance stores both flags as arguments, and initViews shows each
 * row only when its flag is true. The back button in the title pops the fragment stack or finishes
 * the host activity.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;

public class CancellationFailedFragment extends BaseFragment{
    private RelativeLayout hasBindDevLayout,openPlatformLayout;
    private TextView numTwoText;
    private CommonTitle titleBar;

    public static CancellationFailedFragment newInstance(boolean hasBindDev,boolean isOpenPlatformUser){
        CancellationFailedFragment fragment=new CancellationFailedFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("hasBindDev",hasBindDev);
        bundle.putBoolean("isOpenPlatformUser",isOpenPlatformUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.user_module_account_cancellation_failed_fragment,null);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        initTitleBar(view);
        hasBindDevLayout= (RelativeLayout) view.findViewById(R.id.has_bind_dev_rl);
        openPlatformLayout= (RelativeLayout) view.findViewById(R.id.is_open_platform_user_rl);
        numTwoText= (TextView) view.findViewById(R.id.num_two);

        // Without arguments, every row keeps the visibility set in the layout.
        Bundle bundle=getArguments();
        if(bundle!=null) {
            boolean hasBindDev=bundle.getBoolean("hasBindDev",false);
            boolean isOpenPlatformUser=bundle.getBoolean("isOpenPlatformUser",false);
            hasBindDevLayout.setVisibility(hasBindDev?View.VISIBLE:View.GONE);
            openPlatformLayout.setVisibility(isOpenPlatformUser?View.VISIBLE:View.GONE);
            // When only the open-platform row is visible it is the single reason, so its number
            // label becomes "1."; with both rows shown it keeps the layout's text.
            if(!hasBindDev&&isOpenPlatformUser){
                //如果是没有绑定设备且是开放平台用户
                numTwoText.setText("1.");
            }
        }
    }

    private void initTitleBar(View view) {
        titleBar=(CommonTitle) view.findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back,0,R.string.user_account_cancellation);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                if(i== 0){
                    //点击返回按钮
                    if(getFragmentManager().getBackStackEntryCount()>1){
                        getFragmentManager().popBackStack();
                    }else{
                        getActivity().finish();
                    }
                }
            }
        });
    }
}
