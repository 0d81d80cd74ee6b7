/*
 * Horizontal bottom control bar for a door device preview. It inflates its layout, binds the
 * buttons and routes each click to a DoorPreviewPresenter. setPresenter must be called before any
 * click or refreshStreamState, because both use the presenter. Callers push state back through the
 * setters (talk, mute, record, stream, audio, light) to update the icons. Siren and light clicks
 * go through sirenAction and lightAction, which hand a closure to ClickEventAspect; that closure
 * calls performSiren or performLight. The siren countdown keeps its state in the countdown field
 * and uses a caller-supplied Handler for the one-second ticks.
 */
package com.mm.android.playphone.preview.door.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class PlayBottomControlViewHor extends BaseView implements View.OnClickListener {


	/**
	 * Static join-point descriptors for sirenAction and lightAction, filled by initJoinPoints in
	 * the static block so they exist before any instance dispatches a click.
	 */
	private static JoinPoint.StaticPart sirenJoinPoint = null;
	private static JoinPoint.StaticPart lightJoinPoint = null;

	static {
		initJoinPoints();
	}

	private DoorPreviewPresenter presenter;

	private ImageView talkBtn;

	private ImageView streamBtnHor;

	private ImageView talkBtnHor, lockBtn;

	private ImageView muteBtn;

	private ImageView leaveMessageBtn;

	private ImageView streamBtn;

	private ImageView recordBtn;

	private ImageView captureBtn;

	private ImageView soundSwitchBtn;
	private ImageView soundSwitchHorBtn;
	/**
	 * Seconds left on the siren countdown: positive while the count text is shown, and -1 after
	 * resetCountdown.
	 */
	private int countdown;
	private ImageView titleLeftImage;

	private View specialOperateContainer,bottomContainer;

	private View sirenMenu;
	private ImageView sirenImg;
	private TextView sirenCountTxt;

	private ImageView lightMenu;

	/**
	 * Only common lets setMode report that the device list may change screens.
	 */
	public enum Mode {
		common, call,
	}

	/**
	 * Starts null, so the first setMode call always posts an event.
	 */
	Mode mode;

	public PlayBottomControlViewHor(Context context) {
		super(context);
		initView(context);
	}

	public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.play_door_bottom_control_hor, this);
		bindViews();
	}

	private void bindViews() {

		bottomContainer = findViewById(R.id.bottom_container_view_holder);
		specialOperateContainer = (View) findViewById(R.id.special_portrait_operate_container_view_holder);

		sirenMenu = findViewById(R.id.menu_siren);
		sirenMenu.setOnClickListener(this);
		sirenImg = (ImageView) findViewById(R.id.siren_img);
		sirenCountTxt = (TextView) findViewById(R.id.siren_count_txt);

		lightMenu = (ImageView) findViewById(R.id.menu_light);
		lightMenu.setOnClickListener(this);


		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setOnClickListener(this);
		lockBtn = (ImageView) findViewById(R.id.lock_btn);
		talkBtn = (ImageView) findViewById(R.id.talk_btn);
		muteBtn = (ImageView) findViewById(R.id.mute_btn);
		streamBtn = (ImageView) findViewById(R.id.stream_btn);
		streamBtnHor = (ImageView) findViewById(R.id.stream_btn_hor);
		recordBtn = (ImageView) findViewById(R.id.record_btn);
		captureBtn = (ImageView) findViewById(R.id.capture_btn);
		leaveMessageBtn = (ImageView) findViewById(R.id.leave_message_btn);
		talkBtnHor = (ImageView) findViewById(R.id.talk_btn_hor);

		lockBtn.setOnClickListener(this);
		talkBtn.setOnClickListener(this);
		talkBtnHor.setOnClickListener(this);
		muteBtn.setOnClickListener(this);
		streamBtn.setOnClickListener(this);
		streamBtnHor.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		captureBtn.setOnClickListener(this);
		leaveMessageBtn.setOnClickListener(this);
		// Mute starts disabled and dimmed until a caller enables it.
		setMuteEnabled(false);
		soundSwitchBtn = (ImageView) findViewById(R.id.sound_switch_door);
		soundSwitchBtn.setOnClickListener(this);
		soundSwitchHorBtn = (ImageView) findViewById(R.id.sound_switch_door_hor);
		soundSwitchHorBtn.setOnClickListener(this);
		// The leave-message button is hidden on both editions here, and only
		// setLeaveMessageVisible can show it; the back image is hidden only on the pad edition.
		if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
			titleLeftImage.setVisibility(View.GONE);
			leaveMessageBtn.setVisibility(View.GONE);
		} else {
			leaveMessageBtn.setVisibility(View.GONE);
		}
	}

	public void setPresenter(DoorPreviewPresenter presenter) {
		this.presenter = presenter;

	}

	public void setMode(Mode mode) {
		// Returning on an unchanged mode keeps duplicate doorDevListStateAction events from being
		// posted.
		if (mode == this.mode) {
			return;
		}
		this.mode = mode;
		// Only common sets the flag, so call mode posts false.
		boolean canChangeMuliscreen = false;
		switch (mode) {
			case common:
				canChangeMuliscreen = true;
				break;

		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("bool_param", canChangeMuliscreen);
		PlayHelper.postPlayEventWithBundle(PlayEvent.doorDevListStateAction, bundle);

	}

	public void setTalkSelected(boolean selected) {
		talkBtn.setSelected(selected);
		talkBtnHor.setSelected(selected);
	}

	public void setMuteEnabled(boolean enabled) {
		// Disabling also clears the selection and drops alpha to 0.5, so a disabled mute never
		// shows as active.
		muteBtn.setEnabled(enabled);
		float alpha = enabled ? 1.0f : 0.5f;
		muteBtn.setAlpha(alpha);
		if (!enabled) {
			muteBtn.setSelected(false);
		}
	}

	// message 3001 is the next siren countdown tick, 3002 marks the end of the countdown
	public void countDown(Handler handler) {
		// Worked case: with countdown 2, a tick makes it 1, shows "1S" and queues 3001. The next
		// tick makes it 0 and queues 3002 one second later instead of another tick.
		countdown--;
		if (countdown <= 0) {
			handler.removeMessages(3002);
			handler.sendEmptyMessageDelayed(3002, 1000);
		} else {
			showCountdown(countdown, handler);
			// showCountdown has just queued a 3001, so removing before sending leaves a single
			// pending tick.
			handler.removeMessages(3001);
			handler.sendEmptyMessageDelayed(3001, 1000);
		}
	}

	public void setLightSelected(String s, boolean isOpen) {
		// Only isOpen is used; the string argument is ignored.
		lightMenu.setSelected(isOpen);
	}

	public void showCountdown(int count, Handler handler) {
		countdown = count;
		// A count of zero or less goes straight to resetCountdown instead of showing text.
		if (countdown > 0) {
			sirenCountTxt.setVisibility(VISIBLE);
			sirenCountTxt.setText(countdown + "S");
			sirenImg.setVisibility(GONE);
			handler.removeMessages(3001);
			handler.sendEmptyMessageDelayed(3001, 1000);
		} else {
			resetCountdown(handler);
		}
	}

	public void resetCountdown(Handler handler) {
		countdown = -1;
		sirenCountTxt.setText("");
		sirenCountTxt.setVisibility(View.GONE);
		sirenImg.setVisibility(View.VISIBLE);
		// Passing null clears every pending message and callback on this handler, not only 3001
		// and 3002, so anything else queued on it is dropped too.
		handler.removeCallbacksAndMessages(null);
	}

	public void setMuteBtnSelected(boolean selected) {
		muteBtn.setSelected(selected);
	}

	public void setRecordSelected(boolean selected) {
		recordBtn.setSelected(selected);
	}

	public void setStreamImages(boolean isHigh){
		if(isHigh){
			streamBtn.setImageResource(R.drawable.horizontal_livepreview_body_clear_n);
			streamBtnHor.setImageResource(R.drawable.horizontal_livepreview_window_clear_n);
		}else{
			streamBtn.setImageResource(R.drawable.horizontal_livepreview_body_smooth_n);
			streamBtnHor.setImageResource(R.drawable.horizontal_livepreview_window_smooth_n);
		}
	}

	public void refreshStreamState() {
		// The secondary stream maps to isHigh true and gets the clear icons; any other type gets
		// the smooth ones.
		setStreamImages(presenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.title_left_image) {
			presenter.showLoadingView();
			presenter.onBackClick();
		} else if (id == R.id.lock_btn) {
			presenter.handleTalkClick();
		} else if (R.id.talk_btn == id || R.id.talk_btn_hor == id) {
			presenter.startChannelTalk();
			presenter.showTalkView();
		} else if (R.id.call_answer_btn == id) {
			presenter.startCall(true);
		} else if (id == R.id.mute_btn) {
			presenter.stopCurrentTalk();
		} else if (id == R.id.stream_btn || id == R.id.stream_btn_hor) {
			// Switching is ignored unless the presenter reports audio on. Otherwise the target is
			// the other stream: primary goes to secondary, and any other type goes to primary.
			if (!presenter.isAudioOn()) return;
			int streamType = presenter.getStreamType();
			int destType = streamType == StreamDispatcher.streamTypePrimary ? StreamDispatcher.streamTypeSecondary : StreamDispatcher.streamTypePrimary;
			presenter.onChannelDeselected(destType);
		} else if (R.id.record_btn == id) {
			presenter.startRecord(PlayConstantHelper.invalidValue);
		} else if (R.id.capture_btn == id) {
			presenter.startCapture(PlayConstantHelper.invalidValue);
		} else if (R.id.call_hungup_btn == id) {
			setMode(Mode.common);
			presenter.stopRinging();
		} else if (R.id.sound_switch_door == id || id == R.id.sound_switch_door_hor) {
			onSoundSwitchClick();
		} else if (R.id.leave_message_btn == id) {
			presenter.openDeviceActivity();
		} else if (id == R.id.menu_siren) {
			// The flag is true when the siren icon is visible. It is false while the countdown
			// text replaces the icon, so a click during the countdown passes false.
			sirenAction(!(sirenImg.getVisibility() != View.VISIBLE));
		} else if (id == R.id.menu_light) {
			// Passes the inverse of the current selection, so the icon state decides the request;
			// setLightSelected updates the icon afterwards.
			lightAction(!lightMenu.isSelected());
		}
	}

	static final void performSiren(PlayBottomControlViewHor view, boolean isOpen, JoinPoint joinPoint) {
		// Called from the siren closure; forwards the flag to the presenter with a fixed first
		// argument of 1.
		view.presenter.setWindowSelection(1, isOpen);
	}

	@ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openSiren)
	private void sirenAction(boolean isOpen) {
		try {
			// The state array order (this, boxed flag, join point) must match the indexes the
			// closure's run reads.
			JoinPoint joinPoint = Factory.makeJP(sirenJoinPoint, this, this, Conversions.booleanObject(isOpen));
			ClickEventAspect aspectOf = ClickEventAspect.aspectOf();
			// dispatchEvents receives the closure, and performSiren runs only when the closure's
			// run is invoked.
			aspectOf.dispatchEvents(new PlayBottomControlViewHorSirenClosure(new Object[]{this, Conversions.booleanObject(isOpen), joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Any throwable from the aspect is rethrown as is, including checked ones this method
			// does not declare.
			throw rethrow(thrown);
		}
	}

	static final void performLight(PlayBottomControlViewHor view, boolean isOpen, JoinPoint joinPoint) {
		// Called from the light closure; forwards the flag to the presenter with a fixed first
		// argument of 0.
		view.presenter.setWindowAudio(0, isOpen);
	}

	@ClickEvent(eventType = EventCollectionType.EventType.dm_home_preview_openLight)
	private void lightAction(boolean isOpen) {
		try {
			JoinPoint joinPoint = Factory.makeJP(lightJoinPoint, this, this, Conversions.booleanObject(isOpen));
			ClickEventAspect aspectOf = ClickEventAspect.aspectOf();
			// Same pattern as sirenAction, but the closure type routes to performLight.
			aspectOf.dispatchEvents(new PlayBottomControlViewHorLightClosure(new Object[]{this, Conversions.booleanObject(isOpen), joinPoint}).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void setLeaveMessageVisible(boolean visible) {
		// Pad editions never show the button, whatever visible is.
		if (visible && !ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
			leaveMessageBtn.setVisibility(VISIBLE);
		} else {
			leaveMessageBtn.setVisibility(GONE);
		}
	}

	private void onSoundSwitchClick() {
		presenter.pauseWindow(PlayConstantHelper.invalidValue);
		// The audio state is read after the presenter call, so both icons show the state that call
		// leaves.
		boolean audioOn = presenter.isCurrentAudioOn();
		setAudioState(audioOn);
	}

	public void setAudioState(boolean audioOn) {
		// Keeps the portrait and horizontal sound buttons in step: both get the same selection and
		// an on or off icon from their own drawable set.
		soundSwitchBtn.setSelected(audioOn);
		int imgRes;
		if (audioOn) {
			imgRes = R.drawable.horizontal_access_livepreview_body_audioon_n;
		} else {
			imgRes = R.drawable.horizontal_access_livepreview_body_audiooff_n;

		}
		soundSwitchBtn.setImageResource(imgRes);
		soundSwitchHorBtn.setSelected(audioOn);
		int imgResHor;
		if (audioOn) {
			imgResHor = R.drawable.horizontal_livepreview_window_audioon_n;
		} else {
			imgResHor = R.drawable.horizontal_livepreview_window_audiooff_n;

		}
		soundSwitchHorBtn.setImageResource(imgResHor);
	}

	public void updateDeviceView(DeviceEntity entity, boolean isMultiMode) {
		// Multi mode shows the special container and horizontal talk button and hides the bottom
		// container and stream button; single mode reverses this and leaves the siren and light
		// visibility as last set.
		if (isMultiMode) {
			specialOperateContainer.setVisibility(VISIBLE);
			updateAbilities(entity);
			talkBtnHor.setVisibility(VISIBLE);
			bottomContainer.setVisibility(GONE);
			streamBtn.setVisibility(GONE);
		} else {
			bottomContainer.setVisibility(VISIBLE);
			streamBtn.setVisibility(VISIBLE);
			specialOperateContainer.setVisibility(GONE);
			talkBtnHor.setVisibility(GONE);
		}
	}


	private void updateAbilities(DeviceEntity mdeviceInfo) {
		// A null entity leaves the siren and light menus with whatever visibility they had.
		if (mdeviceInfo != null) {
			if (mdeviceInfo.hasAbility("Siren")) {
				sirenMenu.setVisibility(View.VISIBLE);
			} else {
				sirenMenu.setVisibility(View.GONE);
			}

			if (mdeviceInfo.hasAbility("WhiteLight")) {
				lightMenu.setVisibility(View.VISIBLE);
			} else {
				lightMenu.setVisibility(View.GONE);
			}
		}
	}

	private static void initJoinPoints() {
		// Must run before any sirenAction or lightAction call, since makeJP reads the static parts
		// built here; the static initializer guarantees this.
		Factory factory = new Factory("PlayBottomControlViewHor.java", PlayBottomControlViewHor.class);
		sirenJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "sirenAction", "com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor", "boolean", "isOpen", "", "void"), 292);
		lightJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "lightAction", "com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor", "boolean", "isOpen", "", "void"), 297);
	}

	// rethrows any throwable from the aspect unchanged, without wrapping it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


}
