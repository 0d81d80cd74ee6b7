/*
 * Shows what an account-info export covers: the circular avatar from a local thumbnail file, the
 * user's country name, the masked email or phone, and a numbered list of serial numbers of devices
 * that are not shared. The export button hands off to UserChangeActivity with a function spec. The
 * screen closes on title id 0 or when an accountInfoExport event arrives on the main thread.
 */
package com.mm.android.usermodule.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/UserModule/activity/AccountInfoExportActivity")
public class AccountInfoExportActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CircleImageView headImage;
    private TextView countryText;
    private TextView accountText;
    private ListView deviceList;
    private Button exportButton;

    private UniUserInfo userInfo;
    private File headFile;
    private List<String> snCodes;
    private List<UniDeviceInfo> devices;
    private CommonAdapter<String> deviceAdapter;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event != null && event.getCode() != null) {
            if ("accountInfoExport".equalsIgnoreCase(event.getCode())) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_info_export);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        deviceList = (ListView) findViewById(R.id.account_info_device_list_lv);
        headImage = (CircleImageView) findViewById(R.id.account_info_head_img);
        countryText = (TextView) findViewById(R.id.account_info_country_tv);
        accountText = (TextView) findViewById(R.id.account_info_account_tv);
        exportButton = (Button) findViewById(R.id.user_account_apply_export);
        exportButton.setOnClickListener(this);

        // userInfo is read once here and reused for the account text, while the country lookup
        // below fetches the user info from the provider again.
        userInfo = ProviderManager.getUserProvider().getUserInfo();
        loadHeadImage();
        String country = "--";
        // The country text stays "--" when the app provider reports no country. Otherwise
        // CountryHelper is initialised with this context before the user's country value is turned
        // into a name.
        if (!TextUtils.isEmpty(ProviderManager.getAppProvider().getCountry(this))) {
            CountryHelper.init(this);
            country = CountryHelper.getCountryName(ProviderManager.getUserProvider().getUserInfo().getCountry());
        }
        countryText.setText(country);
        // Email takes priority: a non-empty email is shown masked, otherwise the masked phone. The
        // cancellation dialog, by contrast, prefers the phone where the country supports it.
        accountText.setText(!TextUtils.isEmpty(userInfo.getEmail()) ? StringHelper.getSecretEmail(userInfo.getEmail())
                : StringHelper.getSecretPhone(userInfo.getPhone()));
        loadDeviceList();
    }

    private void initTitleBar() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.user_module_title_back, 0, R.string.user_account_info_export);
        commonTitle.setOnTitleClickListener(this);
    }

    private void loadHeadImage() {
        // The cached avatar file is named after the user id inside the thumbnail directory.
        headFile = new File(SDCardUtil.getThumbPath(), ProviderManager.getUserProvider().getUserInfo().getUserId() + ".jpg.xxxx");
        String path = ImageDownloader.Scheme.FILE.wrap(headFile.getPath());
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapHelper.getImage(headFile.getPath());
            // The avatar view keeps its default image when no bitmap could be read from the file.
            if (bitmap != null) {
                bitmap = makeCircleBitmap(bitmap);
                headImage.setImageBitmap(bitmap);
            }
        }
    }

    private Bitmap makeCircleBitmap(Bitmap bitmap) {
        // Scales the source to 400x400 regardless of aspect ratio and draws an opaque circle
        // centred at (200, 200) with radius 200. It then draws the bitmap with SRC_IN so only
        // pixels over the circle remain, leaving the corners transparent in the ARGB_8888 output.
        int size = 400;
        Bitmap output;
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);

        paint.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    private void loadDeviceList() {
        snCodes = new ArrayList<>();
        devices = ProviderManager.getDeviceCacheProvider().getAllDevices(false, false);
        for (UniDeviceInfo deviceInfo : devices) {
            if (deviceInfo.getShareState() == 1) {//分享设备
                continue;
            }
            snCodes.add(deviceInfo.getSnCode());
        }


        // When every device is shared or there are none, a single placeholder row holding the
        // "none" string is added so the list is never empty.
        if (snCodes.size() == 0) {
            snCodes.add(getString(R.string.user_account_common_none));
        }

        deviceAdapter = new CommonAdapter<String>(R.layout.user_module_common_list_item, snCodes, this) {
            @Override
            public void convert(ViewHolder holder, String item, int position, ViewGroup parent) {
                bindDeviceItem(holder, item, position, parent);
            }

            public void bindDeviceItem(ViewHolder holder, String sn, int position, ViewGroup parent) {
                TextView textView = (TextView) holder.findViewById(R.id.list_item);
                // A row matching the placeholder text is shown as is. Others get a one-based
                // number, so serials A and B render as "1. A" and "2. B".
                if (getString(R.string.user_account_common_none).equals(sn)) {
                    textView.setText(getString(R.string.user_account_common_none));
                } else {
                    textView.setText(String.valueOf(position + 1) + ". " + sn);
                }
            }
        };
        deviceList.setAdapter(deviceAdapter);
    }

    @Override
    public void onCommonTitleClick(int i) {
        if (i == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.user_account_apply_export) {
            // Export goes through UserChangeActivity with spec add(1073741824, 7), the same base
            // the cancellation email route combines with 8.
            UserChangeActivity.start(this,
                    AccountFunctionSpec.add(1073741824, 7));
        }
    }
}
