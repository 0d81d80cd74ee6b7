/*
 * Collects images for an appeal and submits it. Tapping either add area opens an option popup and
 * tells the presenter which slot is being filled: 0 for the cover, 1 for the evidence. Popup
 * choices arrive as events in onMessageEvent and open the camera, after a CAMERA permission check,
 * or the gallery through TakePhotoSimple. That helper gets the activity results and the handler
 * passed to it. A message with what 1 carrying a Bitmap is JPEG-compressed and sent to
 * presenter.submitAppeal. The presenter replies through showCaptchaImage, showPreviewImage,
 * setSubmitEnabled and showSuccess.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.constract.AppealcancelConstract;
import com.mm.android.deviceaddbase.presenter.AppealCancelPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.TakePhotoSimple;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;

import java.io.ByteArrayOutputStream;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AppealCancelFragment<T extends AppealcancelConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AppealcancelConstract.View {
    private ImageView coverImage, evidenceImage;
    private TextView commitButton;
    private TakePhotoSimple takePhotoHelper;

    /**
     * Bound to the main looper so handleMessage runs on the UI thread. Only what 1 is handled, and
     * a null bitmap is ignored.
     */
    private final Handler photoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (bitmap != null) {
                    // JPEG at quality 70, so the presenter gets smaller bytes than the raw bitmap.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] bytes = baos.toByteArray();
                    if (bytes != null) {
                        // Both the compressed bytes and the original bitmap go to the presenter,
                        // which can then show the bitmap via showCaptchaImage or showPreviewImage.
                        mPresenter.submitAppeal(bytes, bitmap);
                    }
                }
            }
        }
    };

    @Override public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH.equals(event.getCode())) {
                if (!HiPermission.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
                    String tips = String.format(getString(R.string.permission_camera_tips2), UIUtils.getAppName(getActivity()));
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(tips)
                            .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    // onClose and onFinish do nothing, so the camera opens only
                                    // when onGuarantee reports the permission granted.
                                    HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                            toast(R.string.permission_refused_tips);
                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            takePhotoHelper.goCamera();
                                        }
                                    });
                                }
                            })
                            .show();

                } else {
                    takePhotoHelper.goCamera();
                }
                // The return stops a photograph event from also being tested against the pictures
                // code.
                return;
            }
            if (DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES.equals(event.getCode())) {
                takePhotoHelper.goPictures();
            }
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appeal_cancel_layout, container, false);
    }

    @Override protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.appeal_cancel);
        ImageView leftImage = view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        coverImage = view.findViewById(R.id.add_device_cover);
        View add = view.findViewById(R.id.add_device_cover_add);
        add.setOnClickListener(this);

        evidenceImage = view.findViewById(R.id.add_evidence);
        View addree = view.findViewById(R.id.add_evidence_add);
        addree.setOnClickListener(this);

        commitButton = view.findViewById(R.id.appeal_commit_btn);
        commitButton.setOnClickListener(this);
        // Submit starts disabled, at half opacity, until the presenter calls
        // setSubmitEnabled(true).
        setSubmitEnabled(false);

    }

    @Override protected void initPresenter() {
        mPresenter = (T) new AppealCancelPresenter(this, getActivity());
    }

    @Override protected void initData() {
        // Built in initData with photoHandler, so takePhotoHelper exists only after initData; the
        // event and activity-result paths rely on it.
        takePhotoHelper = new TakePhotoSimple(getActivity(), photoHandler);
        takePhotoHelper.setFragment(this);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.add_device_cover_add) {
            if (getActivity() != null) {
                new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION5);
                // The slot index is sent to the presenter right after the popup opens, before any
                // image exists, so the image that comes later is tied to this slot.
                mPresenter.selectReason(0);
            }
        } else if (id == R.id.add_evidence_add) {
            if (getActivity() != null) {
                new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION5);
                mPresenter.selectReason(1);
            }
        } else if (id == R.id.appeal_commit_btn) {
            mPresenter.cancelAppeal();
        }
    }

    @Override public void onDestroyView() {
        // Asks the presenter to refresh the captcha before the view is destroyed, while the view
        // callbacks can still be reached.
        mPresenter.refreshCaptcha();
        super.onDestroyView();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the photo helper whatever its request code; the helper
        // decides which ones it handles.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void showCaptchaImage(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
    }

    @Override public void showPreviewImage(Bitmap bitmap) {
        evidenceImage.setImageBitmap(bitmap);
    }

    @Override public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            commitButton.setEnabled(true);
            commitButton.setAlpha(1f);
        } else {
            commitButton.setEnabled(false);
            commitButton.setAlpha(0.5f);
        }
    }

    @Override public void showSuccess() {
        // On success the app routes to the main activity path through ARouter instead of popping
        // this fragment.
        ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath").navigation();
    }

    public static Fragment newInstance() {
        return new AppealCancelFragment();
    }
}
