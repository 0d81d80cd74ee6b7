/*
 * Shows one company's logo, name, email and address, taken from the CompanyInfo passed in the
 * "companyInfo" intent extra. initView finds the views and attaches one global-layout listener per
 * text row. Each listener reveals that row's expand button once the row's last line is ellipsized.
 * initData needs those views and then fills them. onClick handles the back button and toggles each
 * row between a single ellipsized line and full multi-line text, keeping one boolean per row.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DepositCompanyInfoActivity extends BaseMvpActivity implements View.OnClickListener {

    private CornerRectImageView companyLogoView;
    private TextView companyNameView;
    private TextView emailView;
    private TextView addressView;
    private TextView contactView;
    private ImageView companyExpandButton;
    private ImageView emailExpandButton;
    private ImageView addressExpandButton;

    /**
     * false means the row is in its single-line, end-ellipsized form; only that row's expand
     * button flips the flag, in onClick.
     */
    private boolean companyExpanded = false;
    private boolean emailExpanded = false;
    private boolean addressExpanded = false;


    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_deposit_info);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.company_info);

        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);

        companyLogoView = (CornerRectImageView) findViewById(R.id.company_logo_img);
        companyNameView = (TextView) findViewById(R.id.company_name);
        emailView = (TextView) findViewById(R.id.email_name);
        addressView = (TextView) findViewById(R.id.address_name);
        contactView = (TextView) findViewById(R.id.contact_name);

        companyExpandButton = (ImageView) findViewById(R.id.company_expand_btn);
        companyExpandButton.setOnClickListener(this);
        emailExpandButton = (ImageView) findViewById(R.id.email_expand_btn);
        emailExpandButton.setOnClickListener(this);
        addressExpandButton = (ImageView) findViewById(R.id.address_expand_btn);
        addressExpandButton.setOnClickListener(this);

        // Runs after every layout pass of the name view and is never removed; before the first
        // layout getLayout is null and nothing is checked. The listener only ever shows the
        // button, never hides it. After expanding removes the ellipsis, the button stays visible
        // so it can collapse the text again.
        companyNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = companyNameView.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (layout.getEllipsisCount(lines - 1) > 0) {
                        companyExpandButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Same check for the email row.
        emailView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = emailView.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (layout.getEllipsisCount(lines - 1) > 0) {
                        emailExpandButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Same check for the address row.
        addressView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = addressView.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (layout.getEllipsisCount(lines - 1) > 0) {
                        addressExpandButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // One placeholder drawable covers loading, an empty URI and a failed load;
        // considerExifParams applies the image's EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_maintenance_logo)
                .showImageForEmptyUri(R.drawable.common_maintenance_logo)
                .showImageOnFail(R.drawable.common_maintenance_logo)
                .considerExifParams(true)
                .build();

        // Without the extra, the views keep their layout contents and no image load starts.
        CompanyInfo info = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
        if (info != null) {
            String logo = info.getCompanyLogo();
            LogHelper.d("blue", "company url = " + logo, null);
            // Loads asynchronously into the logo view; the placeholder shows until the load
            // finishes.
            ImageLoader.getInstance().displayImage(logo, companyLogoView, options);

            // Setting text causes new layout passes, which run the ellipsis listeners set up in
            // initView.
            companyNameView.setText(info.getCompanyName());
            emailView.setText(info.getCompanyEmail());
            addressView.setText(info.getCompanyAddress());
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.title_left_image == id) {
            finish();
        } else if (R.id.company_expand_btn == id) {
            // Collapsing restores one line with an end ellipsis; expanding clears the ellipsis and
            // allows wrapping. The email and address branches repeat this with their own flag and
            // view.
            if (companyExpanded) {
                companyExpanded = false;
                companyNameView.setSingleLine(true);
                companyNameView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                companyExpanded = true;
                companyNameView.setEllipsize(null);
                companyNameView.setSingleLine(false);
            }
        } else if (R.id.email_expand_btn == id) {
            if (emailExpanded) {
                emailExpanded = false;
                emailView.setSingleLine(true);
                emailView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                emailExpanded = true;
                emailView.setEllipsize(null);
                emailView.setSingleLine(false);
            }
        } else if (R.id.address_expand_btn == id) {
            if (addressExpanded) {
                addressExpanded = false;
                addressView.setSingleLine(true);
                addressView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                addressExpanded = true;
                addressView.setEllipsize(null);
                addressView.setSingleLine(false);
            }
        }
    }
}
