/*
 * Shows a full-screen ruler with an inch/cm selector and lets the user switch to a single or
 * double ruler view. onCreate sets the window flags and then runs initViews, bindListeners and
 * initAnimators in that order. It then picks the unit from the app language. The unit radio group
 * sends the same unit type to all three rulers so they stay in step. The mode buttons swap
 * visibility between the main layout and the chosen ruler, while the back button and the rulers'
 * listeners drive the shared scale animations on the back button.
 */
package com.lordavia.measuretools.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lordavia.common.MyApp;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.view.RulerView;
import com.lordavia.measuretools.view.RulerView_double;
import com.lordavia.measuretools.view.RulerView_single;

public class RulerActivity extends AppCompatActivity implements View.OnClickListener{

    private RulerView rulerView;
    private RadioGroup unitGroup;
    /**
     * Shared by onResume, onClick and both ruler listeners; each start replays the same scale
     * animation on backButton, which initAnimators builds.
     */
    AnimatorSet showAnimator = new AnimatorSet();
    AnimatorSet hideAnimator = new AnimatorSet();
    private ImageButton backButton;
    private RulerView_single singleRuler;
    private RulerView_double doubleRuler;
    private ImageButton singleButton;
    private ImageButton doubleButton;
    private LinearLayout changeModuleLayout;
    /**
     * Must run after setContentView and before bindListeners and initAnimators, because both of
     * those dereference these fields.
     */
    private void initViews() {
        changeModuleLayout = findViewById(R.id.ll_changemodule);
        doubleButton = findViewById(R.id.mbtn_ruler_double);
        singleButton = findViewById(R.id.mbtn_ruler_single);
        rulerView = findViewById(R.id.ruler_ruleract);
        unitGroup = findViewById(R.id.radio_ruler);
        singleRuler = findViewById(R.id.ruler_ruleract_single);
        doubleRuler = findViewById(R.id.ruler_ruleract_double);
        backButton = findViewById(R.id.mbtn__ruleract_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView, or Android throws; the window
        // loses its title, goes full screen and stays awake while measuring.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ruler);
        initViews();
        bindListeners();
        initAnimators();
        // unit type: 0 = inch, 1 = cm
        if (MyApp.isEnglish()) {
            unitGroup.check(R.id.radio_tv_ruler_inch);
            rulerView.setUnitType(0);
            singleRuler.setUnitType(0);
            doubleRuler.setUnitType(0);
        } else {
            unitGroup.check(R.id.radio_tv_ruler_cm);
            rulerView.setUnitType(1);
            singleRuler.setUnitType(1);
            doubleRuler.setUnitType(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Grows the back button from scale 0 to 1 every time the screen resumes, including the
        // first start.
        showAnimator.start();
    }

    private void bindListeners() {
        singleButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_tv_ruler_inch:
                        rulerView.setUnitType(0);
                        singleRuler.setUnitType(0);
                        doubleRuler.setUnitType(0);
                        break;
                    case R.id.radio_tv_ruler_cm:
                        rulerView.setUnitType(1);
                        singleRuler.setUnitType(1);
                        doubleRuler.setUnitType(1);

                        break;
                }
            }
        });
        // Both ruler types report through the same pair of callbacks, which only start the shared
        // animators, so the button's scale follows whichever call came last.
        doubleRuler.setRulerListener(new RulerView_double.DoubleRulerListener() {
            @Override
            public void hideBackButton() {
                hideAnimator.start();
            }

            @Override
            public void showBackButton() {
                showAnimator.start();
            }
        });
        singleRuler.setRulerListener(new RulerView_single.SingleRulerListener() {
            @Override
            public void hideBackButton() {
                hideAnimator.start();
            }

            @Override
            public void showBackButton() {
                showAnimator.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Picking a mode hides the main ruler, the unit selector and the mode buttons, then shows
        // the back button; each case makes only its own ruler visible.
        switch (v.getId()) {
            case R.id.mbtn_ruler_single:
                singleRuler.setVisibility(View.VISIBLE);
                unitGroup.setVisibility(View.GONE);
                rulerView.setVisibility(View.GONE);
                changeModuleLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                break;
            case R.id.mbtn_ruler_double:
                doubleRuler.setVisibility(View.VISIBLE);
                unitGroup.setVisibility(View.GONE);
                rulerView.setVisibility(View.GONE);
                changeModuleLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                break;
            case R.id.mbtn__ruleract_back:
                // Does nothing when neither sub-ruler is shown; otherwise it restores the main
                // layout and shrinks the back button to scale 0 with hideAnimator, leaving it
                // VISIBLE.
                if (singleRuler.getVisibility() == View.VISIBLE || doubleRuler.getVisibility() == View.VISIBLE) {
                    singleRuler.setVisibility(View.GONE);
                    doubleRuler.setVisibility(View.GONE);
                    changeModuleLayout.setVisibility(View.VISIBLE);
                    unitGroup.setVisibility(View.VISIBLE);
                    rulerView.setVisibility(View.VISIBLE);
                    hideAnimator.start();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same restore as the back button but hides it with GONE instead of animating;
        // with no sub-ruler showing, the default back behaviour runs.
        if (singleRuler.getVisibility() == View.VISIBLE || doubleRuler.getVisibility() == View.VISIBLE) {
            singleRuler.setVisibility(View.GONE);
            doubleRuler.setVisibility(View.GONE);
            changeModuleLayout.setVisibility(View.VISIBLE);
            unitGroup.setVisibility(View.VISIBLE);
            rulerView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Show runs scaleX and scaleY together from 0 to 1 over 500 ms with an accelerating curve, and
     * hide runs them from 1 to 0. This must run after initViews, since each ObjectAnimator takes
     * backButton as its target when it is created.
     */
    public void initAnimators() {
        ObjectAnimator showAnimX = ObjectAnimator.ofFloat(backButton, "scaleX", 0f, 1f);
        ObjectAnimator showAnimY = ObjectAnimator.ofFloat(backButton, "scaleY", 0f, 1f);
        showAnimator.playTogether(showAnimY, showAnimX);
        showAnimator.setInterpolator(new AccelerateInterpolator());
        showAnimator.setDuration(500);
        ObjectAnimator hideAnimX = ObjectAnimator.ofFloat(backButton, "scaleX", 1f, 0f);
        ObjectAnimator hideAnimY = ObjectAnimator.ofFloat(backButton, "scaleY", 1f, 0f);
        hideAnimator.playTogether(hideAnimX, hideAnimY);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.setDuration(500);

    }
}
