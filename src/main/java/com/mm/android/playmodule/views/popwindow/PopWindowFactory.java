/*
 * Builds the play module's popups and dims the host activity while some of them are shown. Each
 * create method reads the activity's window attributes, lowers their alpha to 0.5 for the dimming
 * types, builds the popup, and attaches a dismiss listener that sets alpha back to 1.0 on the same
 * attributes object. Sizes come from the display and, when the compatible provider reports true,
 * are narrowed by the left menu width. The ptz, rainbrush and pir popups come from the play
 * compatible provider. restoreWindow resets alpha and clears behind-dimming without needing a
 * popup.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class PopWindowFactory {


    public enum PopWindowType {
        delete, stream, fav, playback_time, ptz, rainbrush, calendar, pir
    }

    public BasePopWindow createPopWindow(final Activity context, PopWindowType type, boolean hasChannels, IBasePresenter presenter) {
        BasePopWindow popWindow;

        // The same attributes object is reused by the dismiss listener to restore full opacity.
        final WindowManager.LayoutParams params = context.getWindow().getAttributes();

        // Only delete, stream and fav dim the activity here; the other five types leave alpha
        // unchanged. fav is not built in this method and gives null; favourite popups come from
        // createPreviewPopWindow.
        if (type == PopWindowType.playback_time || type == PopWindowType.ptz || type == PopWindowType.rainbrush|| type == PopWindowType.pir || type == PopWindowType.calendar ) {
        } else {
            params.alpha = 0.5f;  //创建透明
            context.getWindow().setAttributes(params);
        }

        switch (type) {
            case delete:
                popWindow = createDeleteWindow(context);
                break;
            case stream:
                popWindow = createStreamWindow(context);
                break;
            case playback_time:
                popWindow = createPlaybackTimeWindow(context);
                break;
            case ptz:
                popWindow = createPtzWindow(context);
                break;
            case rainbrush:
                popWindow = createRainbrushWindow(context);
                break;
            case pir:
                popWindow = createPirWindow(context);
                break;
            case calendar:
                popWindow = createCalendarWindow(context);
                break;
            default:
                popWindow = null;
                break;
        }
        // The alpha restore lives only in this listener, so calling setOnDismissListener again
        // elsewhere would replace it.
        if (popWindow != null) {
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    context.getWindow().setAttributes(params);
                }
            });
        }
        return popWindow;
    }


    /**
     * type only decides whether to dim, and the window built is always the favourite popup. The
     * presenter must be a BasePreviewPresenter, because it is cast to one.
     */
    public <T extends BasePreviewConstract.Presenter> BasePopWindow createPreviewPopWindow(final FragmentActivity context, PopWindowType type, boolean hasChannels, T presenter, int mode) {
        BasePopWindow popWindow;
        final WindowManager.LayoutParams params = context.getWindow().getAttributes();

        if (type == PopWindowType.playback_time
                || type == PopWindowType.ptz
                || type == PopWindowType.rainbrush) {
        } else {
            params.alpha = 0.5f;  //创建透明
            context.getWindow().setAttributes(params);
        }

        popWindow = createFavWindow(context, hasChannels, (BasePreviewPresenter)presenter,mode);
        if (popWindow != null) {
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    context.getWindow().setAttributes(params);
                }
            });
        }
        return popWindow;
    }

    /**
     * This also clears FLAG_DIM_BEHIND, which the dismiss listeners above do not touch.
     */
    public void restoreWindow(Activity context) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1.0f;
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
    }

    private BasePopWindow createDeleteWindow(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.play_preview_delete_window, null);
        contentView.setFocusable(true);

        Display display = context.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // With the compatible provider, the delete bar spans the display width minus the left
        // menu, for example 1920 minus 300 gives 1620; otherwise it spans the full width.
        width = ProviderManager.getDMSSCompatibleProvider().isCompatible() ?
                (width - context.getResources().getDimensionPixelSize(R.dimen.left_menu_width)) :
                width;

        return new DeletePopWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private BasePopWindow createStreamWindow(Activity context) {
        // There are two layouts and window classes: a fixed 300 by 120 dp StreamSettingPopWindow
        // when the provider reports false, or a content-sized StreamPopWindow when it reports
        // true.
        if (!ProviderManager.getDMSSCompatibleProvider().isCompatible()) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.play_preview_stream_setting, null);
            return new StreamSettingPopWindow(contentView, UIUtils.dip2px(context, 300), UIUtils.dip2px(context, 120));
        } else {
            View contentView = LayoutInflater.from(context).inflate(R.layout.play_preview_stream_pop, null);
            contentView.setFocusable(true);
            return new StreamPopWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    private BasePopWindow createFavWindow(final Activity context, boolean hasChannels, final BasePreviewPresenter presenter,int mode) {
        View contentView = View.inflate(context, R.layout.play_preview_favorite, null);

        // The horizontal layout is used only when there are no channels and the provider reports
        // false; otherwise the regular layout is used.
        View rePlayView = (hasChannels || ProviderManager.getDMSSCompatibleProvider().isCompatible()) ? contentView : View.inflate(context, R.layout.play_preview_favorite_hor, null);
        rePlayView.setFocusable(true);
        Display display = context.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The default width is the shorter display side, for example 2340 by 1080 gives 1080, with
        // full-parent height. Compatible mode replaces both with the reduced width and a fixed
        // height dimension.
        int popWidth = width > height ? height : width;
        int h = ViewGroup.LayoutParams.FILL_PARENT;
        if (ProviderManager.getDMSSCompatibleProvider().isCompatible()) {
            popWidth = width - context.getResources().getDimensionPixelSize(R.dimen.left_menu_width);
            h = context.getResources().getDimensionPixelSize(R.dimen.fav_pop_height);
        }

        // Groups are read once from the presenter; later changes show up only through
        // FavPopWindow.refreshList.
        List<Group> groups = presenter.getGroups();
        // Adapter type 0 is passed, and mode chooses which events the window posts.
        return new FavPopWindow(context, groups, rePlayView, popWidth,
                h, 0,mode);

    }

    private BasePopWindow createPlaybackTimeWindow(Activity context) {
        View view = View.inflate(context, R.layout.play_cloud_playback_seek_time, null);
        return new PlaybackTimePopWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private BasePopWindow createPtzWindow(Activity context) {
        // The provider's result is cast, so it must extend BasePopWindow or a ClassCastException
        // is thrown.
        return (BasePopWindow) ProviderManager.getDMSSPlayCompatibleProvider().createPtzWindow(context);
    }

    private BasePopWindow createRainbrushWindow(Activity context) {
        return (BasePopWindow) ProviderManager.getDMSSPlayCompatibleProvider().createRainbrushWindow(context);
    }

    private BasePopWindow createPirWindow(Activity context) {
        return (BasePopWindow) ProviderManager.getDMSSPlayCompatibleProvider().createPirWindow(context);
    }

    private BasePopWindow createCalendarWindow(Activity context){
        View contentView = View.inflate(context, R.layout.calendar_list_title_layout, null);
        // Full width and content height; createPopWindow skips dimming for this type.
        return new CalendarTitleWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
