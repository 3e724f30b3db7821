/*
 * Runs the flash screen: a torch switch, five blink-level buttons, a settings button and a
 * full-brightness white screen light. It never drives the torch itself; taps post
 * FlashControlEvent on the default EventBus. The shown state comes only from FlashStateEvent
 * answers, which are requested by posting FlashStateQueryEvent in onStart. The fragment is
 * registered with the bus only between onStart and onStop. A start-flash argument becomes a
 * pending start. That start runs at onStart when FlashNotiService.running is true, or else when
 * the next state event arrives.
 */
package com.obvidex.fastestflashlight.ui.flash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.event.FlashControlEvent;
import com.obvidex.fastestflashlight.event.FlashStateEvent;
import com.obvidex.fastestflashlight.event.FlashStateQueryEvent;
import com.obvidex.fastestflashlight.service.FlashGrantHintService;
import com.obvidex.fastestflashlight.service.FlashNotiService;
import com.obvidex.fastestflashlight.ui.MainActivity;
import com.obvidex.fastestflashlight.ui.SettingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The flash screen. It drives the torch through FlashNotiService over EventBus: it posts
 * FlashControlEvent and follows FlashStateEvent.
 */
public class FlashFragment extends Fragment {

    private static final String ARG_START_FLASH = "start_flash";
    /**
     * Request code sent with the CAMERA request; this fragment has no result handler, so the
     * answer goes to the activity's callback.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Five view ids; an index into this array is the level posted in FlashControlEvent and the
     * value compared with the state's blinkLevel.
     */
    private static final int[] LEVEL_IDS = {R.id.flash_level_0, R.id.flash_level_1,
            R.id.flash_level_2, R.id.flash_level_3, R.id.flash_level_4};

    private ToggleButton mTorchSwitch;
    /**
     * Filled in onViewCreated in the same order as LEVEL_IDS.
     */
    private View[] mLevelViews = new View[LEVEL_IDS.length];
    private View mScreenLight;
    /**
     * Last state reported by the service, true while the torch is lit or blinking; the switch is
     * always drawn from this, never from its own toggling.
     */
    private boolean mTorchOn;
    private int mLevel;
    /**
     * Belongs to the fragment rather than the view, so onViewCreated shows the screen light again
     * after the view is rebuilt.
     */
    private boolean mPowerSaving;
    // Lights the torch once the service answers, when it was not running yet.
    private boolean mPendingStart;

    /**
     * @param startFlash true lights the torch when the screen opens
     */
    public static FlashFragment newInstance(boolean startFlash) {
        FlashFragment fragment = new FlashFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_START_FLASH, startFlash);
        fragment.setArguments(args);
        return fragment;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimen; a nonzero id gives the height in pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Without the CAMERA grant, an Activity asks for it and any other context starts the hint
     * notification.
     */
    public static void checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only an Activity can show the system request; a service or application context starts
        // FlashGrantHintService instead.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            context.startService(new Intent(context, FlashGrantHintService.class));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation takes the argument; after recreation savedInstanceState is
        // non-null, so a restored screen does not light the torch again.
        mPendingStart = savedInstanceState == null && getArguments() != null
                && getArguments().getBoolean(ARG_START_FLASH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flash, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the controls by the status bar height so they sit below it; when the height is
        // unknown the padding is 0.
        view.findViewById(R.id.flash_controls)
                .setPadding(0, getStatusBarHeight(view.getContext()), 0, 0);
        mTorchSwitch = (ToggleButton) view.findViewById(R.id.flash_switch);
        mTorchSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch shows the service's state, which answers the event below.
                mTorchSwitch.setChecked(mTorchOn);
                if (!mTorchOn) {
                    // The grant is checked only when the known state is off, that is, when the tap
                    // would turn the torch on.
                    checkPermission(getActivity());
                }
                // The same event is posted in both states; the service's FlashStateEvent answer
                // then sets the switch through showState.
                EventBus.getDefault().post(new FlashControlEvent(false, 0, false, false));
            }
        });
        for (int i = 0; i < LEVEL_IDS.length; i++) {
            // A captured copy of i, so each listener posts its own level.
            final int level = i;
            mLevelViews[i] = view.findViewById(LEVEL_IDS[i]);
            mLevelViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPermission(getActivity());
                    // Posts the tapped level; the selection mark moves only when the service
                    // reports the new blinkLevel.
                    EventBus.getDefault().post(new FlashControlEvent(true, level, true, false));
                }
            });
        }
        view.findViewById(R.id.flash_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // Centre of the settings button in window coordinates, stored in SettingFragment's
                // static fields before that fragment is shown; for a 48 px button at x 100, the
                // centre x is 124.
                SettingFragment.revealCenterX = location[0] + v.getWidth() / 2;
                SettingFragment.revealCenterY = location[1] + v.getHeight() / 2;
                ((MainActivity) getActivity()).showSettingFragment();
            }
        });
        view.findViewById(R.id.flash_screen_light_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPowerSaving();
            }
        });
        mScreenLight = view.findViewById(R.id.flash_screen_light);
        // Applies the last known state; the fields belong to the fragment, so they survive a
        // rebuilt view.
        showState();
        // A screen light requested while there was no view is shown now.
        if (mPowerSaving) {
            showPowerSaving();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers before updatePage posts the query, so the answer is received.
        EventBus.getDefault().register(this);
        // A running service can take the start right away; otherwise the pending start waits for
        // the next FlashStateEvent.
        if (mPendingStart && FlashNotiService.running) {
            startFlash();
        }
        updatePage();
    }

    @Override
    public void onStop() {
        // Events posted while the fragment is stopped are missed; onStart queries the state again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashStateEvent(FlashStateEvent event) {
        // Blinking counts as on, so one switch covers both modes.
        mTorchOn = event.torchOn || event.blinking;
        mLevel = event.blinkLevel;
        showState();
        // Any state event while a start is pending sends the start; startFlash clears the flag
        // first, so the next event does not repeat it.
        if (mPendingStart) {
            startFlash();
        }
    }

    private void startFlash() {
        mPendingStart = false;
        checkPermission(getActivity());
        // Posts exactly the event that a tap on level 0 posts.
        EventBus.getDefault().post(new FlashControlEvent(true, 0, true, false));
    }

    private void showState() {
        // Guards calls made before onViewCreated has found the views; the fields are still updated
        // and shown later.
        if (mTorchSwitch == null) {
            return;
        }
        mTorchSwitch.setChecked(mTorchOn);
        for (int i = 0; i < mLevelViews.length; i++) {
            // Exactly one level is marked when blinkLevel is 0 to 4; any other value marks none.
            mLevelViews[i].setSelected(i == mLevel);
        }
    }

    /**
     * Shows the screen light: a white page at full screen brightness.
     */
    public void switchToPowerSaving() {
        // The flag is set even when there is no view, and onViewCreated applies it later.
        mPowerSaving = true;
        if (mScreenLight != null) {
            showPowerSaving();
        }
    }

    private void showPowerSaving() {
        mScreenLight.setVisibility(View.VISIBLE);
        // BRIGHTNESS_OVERRIDE_FULL changes only this window; the system brightness setting is
        // untouched.
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    public boolean canGoBack() {
        // True while the screen light is up; handleBack then takes it down.
        return mPowerSaving;
    }

    public void handleBack() {
        mPowerSaving = false;
        if (mScreenLight != null) {
            mScreenLight.setVisibility(View.GONE);
        }
        // BRIGHTNESS_OVERRIDE_NONE hands the window back to the user's brightness setting.
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /**
     * Asks the service for the torch state; the switch follows its answer.
     */
    public void updatePage() {
        EventBus.getDefault().post(new FlashStateQueryEvent());
    }

    private void setScreenBrightness(float brightness) {
        Activity activity = getActivity();
        // While detached there is no activity, so the brightness change is skipped, though
        // mPowerSaving has already been changed.
        if (activity == null) {
            return;
        }
        // The attributes must be written back with setAttributes for the change to take effect.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }
}
