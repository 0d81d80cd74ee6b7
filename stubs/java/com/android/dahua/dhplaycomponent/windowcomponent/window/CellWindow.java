// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.mm.android.playmodule.R;

/**
 * One cell of the play window: the render area, the open/refresh/replay buttons and a wait spinner.
 * The buttons show placeholder art (the app's drawables stand in for the component's own) and a press
 * of one is handed to the play window as that control's click.
 */
public class CellWindow extends FrameLayout {
    private final int winIndex;
    private final View render;
    private final ImageView openView;
    private final ImageView refreshView;
    private final ImageView replayView;
    private final ProgressBar waitProgress;
    private CustomBaseView customView;

    CellWindow(Context context, int winIndex, PlayWindow playWindow) {
        super(context);
        this.winIndex = winIndex;
        render = new View(context);
        render.setVisibility(GONE);
        addView(render, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        openView = addButton(context, VISIBLE, R.drawable.livepreview_window_adddevice_n, playWindow, ControlType.Control_Open);
        refreshView = addButton(context, GONE, R.drawable.livepreview_body_refresh_n, playWindow, ControlType.Control_Reflash);
        replayView = addButton(context, GONE, R.drawable.livepreview_body_replay_n, playWindow, ControlType.Control_Replay);
        waitProgress = new ProgressBar(context);
        waitProgress.setVisibility(GONE);
        addView(waitProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private ImageView addButton(Context context, int visibility, int art, final PlayWindow playWindow, final ControlType type) {
        ImageView view = new ImageView(context);
        view.setVisibility(visibility);
        view.setBackgroundResource(art);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playWindow.onControlClick(winIndex, type);
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public ImageView getOpenView() { return openView; }
    public ImageView getRefreshView() { return refreshView; }
    public ImageView getReplayView() { return replayView; }

    public void showOpenBtn() { openView.setVisibility(VISIBLE); }
    public void hideOpenBtn() { openView.setVisibility(GONE); }
    public void showRefreshBtn() { refreshView.setVisibility(VISIBLE); }
    public void hideRefreshBtn() { refreshView.setVisibility(GONE); }
    public void showReplayBtn() { replayView.setVisibility(VISIBLE); }
    public void hideReplayBtn() { replayView.setVisibility(GONE); }
    public void showWaitProgress() { waitProgress.setVisibility(VISIBLE); }
    public void hideWaitProgress() { waitProgress.setVisibility(GONE); }

    void setRenderVisible(boolean visible) {
        render.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isRenderVisible() {
        return render.getVisibility() == VISIBLE;
    }

    void setCustomView(CustomBaseView view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            if (view.getParent() instanceof FrameLayout) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    CustomBaseView getCustomView() {
        return customView;
    }
}
