/*
 * Lets the user pick one of three rows (high, low or auto), marked by a visible check icon. The
 * choice lives only in icon visibility; nothing here sends it to a device or returns it. Tapping
 * an unchecked row moves the check to it, while tapping the row that is already checked closes the
 * screen. The confirm text in the title bar is wired up but does nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;

/**
 * @file ArcPartWirelessAdjustActivity
 * @description 模块无线调频
 */
public class ArcPartWirelessAdjustActivity extends AbstractMultiPresenterActivity implements View.OnClickListener {
    /**
     * Clickable rows; each one's icon below shows whether it is chosen.
     */
    private View adjustHighRow;
    private View adjustLowRow;
    private View adjustAutoRow;
    private ImageView adjustHighIcon;
    private ImageView adjustLowIcon;
    private ImageView adjustAutoIcon;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_wireless_adjust);
    }

    @Override
    protected void initView() {
        initTitleBar();
        adjustHighRow = findViewById(R.id.arc_rl_adjust_high);
        adjustLowRow = findViewById(R.id.arc_rl_adjust_low);
        adjustAutoRow = findViewById(R.id.arc_rl_adjust_auto);

        adjustHighIcon = (ImageView) findViewById(R.id.arc_rl_adjust_high_iv);
        adjustLowIcon = (ImageView) findViewById(R.id.arc_rl_adjust_low_iv);
        adjustAutoIcon = (ImageView) findViewById(R.id.arc_rl_adjust_auto_iv);

        adjustHighRow.setOnClickListener(this);
        adjustLowRow.setOnClickListener(this);
        adjustAutoRow.setOnClickListener(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initData() {

    }

    /**
     * @method initTitleBar
     * @description 加载头部视图
     */
    private void initTitleBar() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.input_type);
        TextView submitText = (TextView) findViewById(R.id.title_right_text);
        submitText.setText(getResources().getString(R.string.common_confirm));
        submitText.setVisibility(View.VISIBLE);
        submitText.setOnClickListener(this);
    }

    /**
     * For a row, the icon's visibility decides the action: if already visible the screen finishes,
     * otherwise all icons are hidden and this one is shown, so at most one check is visible.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // 确认按钮不做处理
        } else if (id == R.id.arc_rl_adjust_high) {
            if (adjustHighIcon.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                hideAllAdjustIcons();
                adjustHighIcon.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.arc_rl_adjust_low) {
            if (adjustLowIcon.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                hideAllAdjustIcons();
                adjustLowIcon.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.arc_rl_adjust_auto) {
            if (adjustAutoIcon.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                hideAllAdjustIcons();
                adjustAutoIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides every check icon, so the caller can then show exactly one.
     */
    private void hideAllAdjustIcons() {
        adjustHighIcon.setVisibility(View.GONE);
        adjustLowIcon.setVisibility(View.GONE);
        adjustAutoIcon.setVisibility(View.GONE);
    }
}
