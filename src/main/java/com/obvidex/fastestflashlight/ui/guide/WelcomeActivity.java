/*
 * Runs a three-page swipe guide and records, when it closes, that the guide has been shown. A
 * ViewPager shows the page views through ViewListPagerAdapter. A separate set of overlay views
 * (icon, LED and shine images, five titles, four tip containers) is animated from the pager's
 * scroll callbacks. Each onPageScrolled call first updates the shared direction flags and
 * lastOffsetPx, then the icon, title and tip updates read those flags together with the page index
 * and offset. Selecting the last page reveals the enter button, and skip or enter calls finish(),
 * which writes the preference flags.
 */
package com.obvidex.fastestflashlight.ui.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.utils.ScreenUtils;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the skip and enter views; the pager state in the fields below
 * is read and written from initViews and the pager and click callbacks.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    public static int INVALID_POSITION = -1;

    private ViewPager viewPager;
    private Indicator indicator;
    private ImageView enterButton;
    /**
     * Page views in display order; its size decides which index onPageSelected treats as the last
     * page.
     */
    private List<View> pageViews;
    private ViewListPagerAdapter pagerAdapter;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView thirdTitle;
    private TextView fourthTitle;
    private TextView fifthTitle;
    private ImageView iconView;
    private ImageView shineView;
    private ImageView phoneLedView;
    private View secondTipContainer;
    private View thirdTipContainer;
    private View fourthTipContainer;
    private View fifthTipContainer;
    private int lastOffsetPx;
    /**
     * When both flags are false, updateTipAnimation changes nothing and the icon and title edge
     * branches are skipped, so those views keep whatever they were last set to.
     */
    private boolean scrollingForward;
    private boolean scrollingBackward;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Runs after setContentView because every findViewById in initViews reads the layout set
        // just above.
        initViews();
    }

    private void initViews() {
        // Skip and enter both route to onClick, which finishes the activity.
        this.findViewById(R.id.skip).setOnClickListener(this);
        enterButton = (ImageView) this.findViewById(R.id.enter);
        enterButton.setOnClickListener(this);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        indicator = (Indicator) this.findViewById(R.id.indicator);
        // Hard-coded to 3 to match the three views added to pageViews below; change both together.
        indicator.setTotal(3);
        indicator.setCurrent(0);
        pageViews = new ArrayList<View>();
        // Inflated with no parent so the adapter can attach each one to the pager itself.
        View view1 = View.inflate(this, R.layout.welcome_one, null);
        View view2 = View.inflate(this, R.layout.welcome_two, null);
        View view3 = View.inflate(this, R.layout.welcome_three, null);
        View view4 = View.inflate(this, R.layout.welcome_four, null);
        View view5 = View.inflate(this, R.layout.welcome_five, null);
        // Pages appear in add order: index 0 is welcome_one, 1 is welcome_five, 2 is welcome_two.
        // The title and tip logic pairs index 1 with the fifth title and tip container, so
        // reordering here needs the same change there.
        pageViews.add(view1);
        pageViews.add(view5);
        pageViews.add(view2);
        // The adapter copies the list when it is built, so pageViews must not change afterwards or
        // onPageSelected's last-index check and the pager's count drift apart.
        pagerAdapter = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // The page listener is attached only at the end of initViews, so this initial selection
        // does not reach onPageSelected; the explicit indicator.setCurrent(0) above sets the
        // starting dot instead.
        viewPager.setCurrentItem(0);
        viewPager.setFocusable(true);
        // Overlay views fetched by activity-level lookup and driven directly from the scroll
        // callbacks.
        iconView = (ImageView) this.findViewById(R.id.icon);
        firstTitle = (TextView) this.findViewById(R.id.title1);
        secondTitle = (TextView) this.findViewById(R.id.title2);
        thirdTitle = (TextView) this.findViewById(R.id.title3);
        fourthTitle = (TextView) this.findViewById(R.id.title4);
        fifthTitle = (TextView) this.findViewById(R.id.title5);
        shineView = (ImageView) this.findViewById(R.id.shine);
        phoneLedView = (ImageView) this.findViewById(R.id.phone_led);
        secondTipContainer = this.findViewById(R.id.tip_container2);
        thirdTipContainer = findViewById(R.id.tip_container3);
        fourthTipContainer = findViewById(R.id.tip_container4);
        fifthTipContainer = findViewById(R.id.tip_container5);
        // Added only after every view the listener touches has been assigned, so no callback can
        // see an unset field.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /*页面改变的监听事件*/
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Moves the indicator dot and toggles the enter button. On the last index (2 with three
        // pages) the button becomes visible and scales from 0 to full size around its center over
        // 300 ms, decelerating. setFillAfter keeps the final full scale after the animation ends.
        @Override
        public void onPageSelected(int currentPage) {
            indicator.setCurrent(currentPage);
            if (currentPage == pageViews.size() - 1) {
                enterButton.setVisibility(View.VISIBLE);
                ScaleAnimation showAnim = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                showAnim.setFillAfter(true);
                showAnim.setDuration(300);
                showAnim.setInterpolator(new DecelerateInterpolator());
                showAnim.setRepeatCount(0);
                enterButton.startAnimation(showAnim);
            } else {
                // Clearing first drops the filled-after scale, so a later return to the last page
                // restarts the reveal from zero size.
                enterButton.clearAnimation();
                enterButton.setVisibility(View.GONE);
            }
        }

        // updateScrollDirection must run first because the three update methods read the flags it
        // sets for this same offset. currentpage is the left page of the visible pair, and
        // positionOffSet runs from 0 to 1 as the next page slides in, so a backward drag from page
        // 1 reports page 0 with the offset falling from near 1.
        @Override
        public void onPageScrolled(int currentpage, float positionOffSet, int positionOffSetPx) {
            updateScrollDirection(positionOffSetPx);
            updateIconAnimation(currentpage, positionOffSet);
            updateTitleAnimation(currentpage, positionOffSet);
            updateTipAnimation(currentpage, positionOffSet);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Both flags are cleared when the pager starts settling; following onPageScrolled
            // calls recompute them from the change in pixel offset.
            if (ViewPager.SCROLL_STATE_SETTLING == state) {
                scrollingForward = false;
                scrollingBackward = false;
            }
        }

    };

    /**
     * lastOffsetPx holds the previous pixel offset. A growing offset means a forward drag and a
     * shrinking one a backward drag. An equal offset clears both flags, and then only the middle
     * fade band of the icon and title animations applies.
     */
    private void updateScrollDirection(int offsetPx) {
        // When the position advances, the pixel offset drops back toward 0, so one call can read
        // as backward. For example, 700 px on page 0 followed by 0 px on page 1 sets
        // scrollingBackward. Each forward branch below sets the same values as its backward twin,
        // so the visuals do not change.
        if (lastOffsetPx > offsetPx) {
            scrollingBackward = true;
            scrollingForward = false;
        } else if (lastOffsetPx < offsetPx) {
            scrollingBackward = false;
            scrollingForward = true;
        } else if (lastOffsetPx == offsetPx) {
            scrollingForward = false;
            scrollingBackward = false;
        }

        lastOffsetPx = offsetPx;
    }

    /**
     * Cross-fades the single icon in three bands of the offset. Up to 0.25 the outgoing image
     * shrinks and fades as 1 - 4*offset. Between 0.25 and 0.75 it is fully transparent, with the
     * LED and shine images gone. From 0.75 the incoming image grows as 4*(offset - 0.75). Example:
     * offset 0.1 gives scale and alpha 0.6, and offset 0.9 gives 0.6 for the next image. Both
     * curves reach 0 at the band edges.
     */
    private void updateIconAnimation(int currentPage, float offSet) {
        // Checked first so the middle band wins over the edge branches. Exactly 0.25 or 0.75 falls
        // to an edge branch, where scale is 0, so the bands join without a jump.
        if ((offSet > .25f) && (offSet < .75f)) {
            iconView.setAlpha(0f);
            shineView.setVisibility(View.GONE);
            phoneLedView.setVisibility(View.GONE);
        } else if ((currentPage == 0) && (scrollingForward) && (offSet <= .25f)) {
            iconView.setImageResource(R.drawable.guide_light_icon);
            iconView.setScaleX(1 - offSet * 4);
            iconView.setScaleY(1 - offSet * 4);
            iconView.setAlpha(1 - offSet * 4);
            shineView.setVisibility(View.GONE);
            phoneLedView.setVisibility(View.GONE);
        } else if ((currentPage == 0) && (scrollingForward) && (offSet >= .75f)) {
            iconView.setImageResource(R.drawable.guide_led_icon);
            iconView.setScaleX((offSet - .75f) * 4);
            iconView.setScaleY((offSet - .75f) * 4);
            iconView.setAlpha((offSet - .75f) * 4);
            shineView.setVisibility(View.GONE);
            phoneLedView.setVisibility(View.VISIBLE);
            phoneLedView.setAlpha((offSet - .75f) * 4);
            phoneLedView.setScaleX((offSet - .75f) * 4);
            phoneLedView.setScaleY((offSet - .75f) * 4);
        } else if ((currentPage == 0) && (scrollingBackward) && (offSet <= .25f)) {
            iconView.setImageResource(R.drawable.guide_light_icon);
            iconView.setScaleX(1 - offSet * 4);
            iconView.setScaleY(1 - offSet * 4);
            iconView.setAlpha(1 - offSet * 4);
            shineView.setVisibility(View.GONE);
            phoneLedView.setVisibility(View.GONE);
        } else if ((currentPage == 0) && (scrollingBackward) && (offSet >= .75f)) {
            iconView.setImageResource(R.drawable.guide_led_icon);
            iconView.setScaleX((offSet - .75f) * 4);
            iconView.setScaleY((offSet - .75f) * 4);
            iconView.setAlpha((offSet - .75f) * 4);
            shineView.setVisibility(View.GONE);
            phoneLedView.setVisibility(View.VISIBLE);
            phoneLedView.setAlpha((offSet - .75f) * 4);
            phoneLedView.setScaleX((offSet - .75f) * 4);
            phoneLedView.setScaleY((offSet - .75f) * 4);
        } else if ((currentPage == 1) && (scrollingForward) && (offSet <= .25f)) {
            iconView.setImageResource(R.drawable.guide_led_icon);
            iconView.setScaleX(1 - offSet * 4);
            iconView.setScaleY(1 - offSet * 4);
            iconView.setAlpha(1 - offSet * 4);
            shineView.setVisibility(View.GONE);
            phoneLedView.setVisibility(View.VISIBLE);
            phoneLedView.setScaleX(1 - offSet * 4);
            phoneLedView.setScaleY(1 - offSet * 4);
            phoneLedView.setAlpha(1 - offSet * 4);
        } else if ((currentPage == 1) && (scrollingForward) && (offSet >= .75f)) {
            iconView.setImageResource(R.drawable.guide_phone_icon);
            iconView.setScaleX((offSet - .75f) * 4);
            iconView.setScaleY((offSet - .75f) * 4);
            iconView.setAlpha((offSet - .75f) * 4);
            phoneLedView.setVisibility(View.GONE);
            shineView.setVisibility(View.GONE);
        } else if ((currentPage == 1) && (scrollingBackward) && (offSet <= .25f)) {
            iconView.setImageResource(R.drawable.guide_led_icon);
            iconView.setScaleX(1 - offSet * 4);
            iconView.setScaleY(1 - offSet * 4);
            iconView.setAlpha(1 - offSet * 4);
            shineView.setVisibility(View.GONE);
            phoneLedView.setVisibility(View.VISIBLE);
            phoneLedView.setScaleX(1 - offSet * 4);
            phoneLedView.setScaleY(1 - offSet * 4);
            phoneLedView.setAlpha(1 - offSet * 4);
        } else if ((currentPage == 1) && (scrollingBackward) && (offSet >= .75f)) {
            iconView.setImageResource(R.drawable.guide_phone_icon);
            iconView.setScaleX((offSet - .75f) * 4);
            iconView.setScaleY((offSet - .75f) * 4);
            iconView.setAlpha((offSet - .75f) * 4);
            phoneLedView.setVisibility(View.GONE);
            shineView.setVisibility(View.GONE);
        } else if ((currentPage == 2) && (scrollingForward) && (offSet <= .25f)) {
            iconView.setImageResource(R.drawable.guide_phone_icon);
            iconView.setScaleX(1 - offSet * 4);
            iconView.setScaleY(1 - offSet * 4);
            iconView.setAlpha(1 - offSet * 4);
            phoneLedView.setVisibility(View.GONE);
        } else if ((currentPage == 2) && (scrollingForward) && (offSet >= .75f)) {
            iconView.setImageResource(R.drawable.guide_switch);
            iconView.setScaleX((offSet - .75f) * 4);
            iconView.setScaleY((offSet - .75f) * 4);
            iconView.setAlpha((offSet - .75f) * 4);
            shineView.setVisibility(View.VISIBLE);
            shineView.setAlpha((offSet - .75f) * 4);
            shineView.setScaleX((offSet - .75f) * 4);
            shineView.setScaleY((offSet - .75f) * 4);
            phoneLedView.setVisibility(View.GONE);
        } else if ((currentPage == 2) && (scrollingBackward) && (offSet <= .25f)) {
            iconView.setImageResource(R.drawable.guide_phone_icon);
            iconView.setScaleX(1 - offSet * 4);
            iconView.setScaleY(1 - offSet * 4);
            iconView.setAlpha(1 - offSet * 4);
            phoneLedView.setVisibility(View.GONE);
        } else if ((currentPage == 2) && (scrollingBackward) && (offSet >= .75f)) {
            iconView.setImageResource(R.drawable.guide_switch);
            iconView.setScaleX((offSet - .75f) * 4);
            iconView.setScaleY((offSet - .75f) * 4);
            iconView.setAlpha((offSet - .75f) * 4);
            shineView.setVisibility(View.VISIBLE);
            shineView.setAlpha((offSet - .75f) * 4);
            shineView.setScaleX((offSet - .75f) * 4);
            shineView.setScaleY((offSet - .75f) * 4);
            phoneLedView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same 0.25/0.75 bands as the icon. Each edge branch shows one title and hides the
     * other four: position 0 maps to firstTitle, 1 to fifthTitle, 2 to secondTitle, and thirdTitle
     * follows position 2. The outgoing title fades as 1 - 4*offset and slides left by dpToPx(200)
     * * offset, so at 0.25 it is transparent and shifted a quarter of dpToPx(200). The incoming
     * title only fades in and keeps the translationX last set on it.
     */
    private void updateTitleAnimation(int currentPage, float offSet) {
        // In the middle band all five titles are hidden, so only the tips still move during this
        // part of the swipe.
        if ((offSet > .25f) && (offSet < .75f)) {
            firstTitle.setVisibility(View.GONE);
            secondTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
        } else if ((currentPage == 0) && (scrollingForward) && (offSet <= .25f)) {
            firstTitle.setVisibility(View.VISIBLE);
            firstTitle.setAlpha(1 - offSet * 4);
            firstTitle.setTranslationX(-ScreenUtils.dpToPx(this, 200) * offSet);
            secondTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
        } else if ((currentPage == 0) && (scrollingForward) && (offSet >= .75f)) {
            // Alpha is set before visibility, so the title never shows for a frame at a stale
            // alpha.
            fifthTitle.setAlpha((offSet - .75f) * 4);
            fifthTitle.setVisibility(View.VISIBLE);
            firstTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            secondTitle.setVisibility(View.GONE);
        } else if ((currentPage == 0) && (scrollingBackward) && (offSet <= .25f)) {
            firstTitle.setAlpha(1 - offSet * 4);
            firstTitle.setVisibility(View.VISIBLE);
            firstTitle.setTranslationX(-ScreenUtils.dpToPx(this, 200) * offSet);
            secondTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
        } else if ((currentPage == 0) && (scrollingBackward) && (offSet >= .75f)) {
            fifthTitle.setAlpha((offSet - .75f) * 4);
            fifthTitle.setVisibility(View.VISIBLE);
            firstTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            secondTitle.setVisibility(View.GONE);
        } else if ((currentPage == 1) && (scrollingForward) && (offSet <= .25f)) {
            fifthTitle.setAlpha(1 - offSet * 4);
            fifthTitle.setVisibility(View.VISIBLE);
            fifthTitle.setTranslationX(-ScreenUtils.dpToPx(this, 200) * offSet);
            firstTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            secondTitle.setVisibility(View.GONE);
        } else if ((currentPage == 1) && (scrollingForward) && (offSet >= .75f)) {
            secondTitle.setAlpha((offSet - .75f) * 4);
            secondTitle.setVisibility(View.VISIBLE);
            fourthTitle.setVisibility(View.GONE);
            firstTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
        } else if ((currentPage == 1) && (scrollingBackward) && (offSet <= .25f)) {
            fifthTitle.setAlpha(1 - offSet * 4);
            fifthTitle.setVisibility(View.VISIBLE);
            fifthTitle.setTranslationX(-ScreenUtils.dpToPx(this, 200) * offSet);
            firstTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            secondTitle.setVisibility(View.GONE);
        } else if ((currentPage == 1) && (scrollingBackward) && (offSet >= .75f)) {
            secondTitle.setAlpha((offSet - .75f) * 4);
            secondTitle.setVisibility(View.VISIBLE);
            fourthTitle.setVisibility(View.GONE);
            firstTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
        } else if ((currentPage == 2) && (scrollingForward) && (offSet <= .25f)) {
            secondTitle.setAlpha(1 - offSet * 4);
            secondTitle.setVisibility(View.VISIBLE);
            secondTitle.setTranslationX(-ScreenUtils.dpToPx(this, 200) * offSet);
            firstTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
        } else if ((currentPage == 2) && (scrollingForward) && (offSet >= .75f)) {
            thirdTitle.setAlpha((offSet - .75f) * 4);
            thirdTitle.setVisibility(View.VISIBLE);
            firstTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
            secondTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
        } else if ((currentPage == 2) && (scrollingBackward) && (offSet <= .25f)) {
            secondTitle.setAlpha(1 - offSet * 4);
            secondTitle.setVisibility(View.VISIBLE);
            secondTitle.setTranslationX(-ScreenUtils.dpToPx(this, 200) * offSet);
            firstTitle.setVisibility(View.GONE);
            thirdTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
        } else if ((currentPage == 2) && (scrollingBackward) && (offSet >= .75f)) {
            thirdTitle.setAlpha((offSet - .75f) * 4);
            thirdTitle.setVisibility(View.VISIBLE);
            firstTitle.setVisibility(View.GONE);
            fifthTitle.setVisibility(View.GONE);
            secondTitle.setVisibility(View.GONE);
            fourthTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the icon and titles, the tips follow the whole offset range with no fade band. The
     * incoming container starts one width W to the right, from ScreenUtils.getScreenWidth, and
     * moves to 0 while its scale and alpha rise with the offset. The outgoing one moves left by W
     * times offset while shrinking to 1 - offset. Example with W = 1080 at 0.5: the incoming tip
     * sits 540 right at half size and alpha, and the outgoing one 540 left. Each branch also hides
     * the containers it does not move.
     */
    private void updateTipAnimation(int currentPage, float offSet) {
        if ((currentPage == 0) && (scrollingForward)) {
            thirdTipContainer.setVisibility(View.GONE);
            fourthTipContainer.setVisibility(View.GONE);
            secondTipContainer.setVisibility(View.GONE);
            fifthTipContainer.setVisibility(View.VISIBLE);
            // At offset 0 on position 0 the fifth tip has scale and alpha 0, so it stays invisible
            // while page 0 rests.
            fifthTipContainer.setTranslationX(ScreenUtils.getScreenWidth(this) * (1 - offSet));
            fifthTipContainer.setScaleX(offSet);
            fifthTipContainer.setScaleY(offSet);
            fifthTipContainer.setAlpha(offSet);
        }
        if ((currentPage == 0) && (scrollingBackward)) {
            thirdTipContainer.setVisibility(View.GONE);
            fourthTipContainer.setVisibility(View.GONE);
            secondTipContainer.setVisibility(View.GONE);
            fifthTipContainer.setVisibility(View.VISIBLE);
            // -W * (offset - 1) equals the forward branch's W * (1 - offset), so both directions
            // place the tip identically.
            fifthTipContainer.setTranslationX(-ScreenUtils.getScreenWidth(this) * (offSet - 1));
            fifthTipContainer.setScaleX(offSet);
            fifthTipContainer.setScaleY(offSet);
            fifthTipContainer.setAlpha(offSet);
        }
        // Position 1 moves the fifth tip out to the left while the second tip comes in from the
        // right.
        if ((currentPage == 1) && (scrollingForward)) {
            thirdTipContainer.setVisibility(View.GONE);
            fifthTipContainer.setVisibility(View.VISIBLE);
            fifthTipContainer.setTranslationX(-ScreenUtils.getScreenWidth(this) * offSet);
            fifthTipContainer.setScaleX(1 - offSet);
            fifthTipContainer.setScaleY(1 - offSet);
            fifthTipContainer.setAlpha(1 - offSet);
            // The fourth tip container is only ever hidden here.
            fourthTipContainer.setVisibility(View.GONE);
            secondTipContainer.setVisibility(View.VISIBLE);
            secondTipContainer.setTranslationX(ScreenUtils.getScreenWidth(this) * (1 - offSet));
            secondTipContainer.setScaleX(offSet);
            secondTipContainer.setScaleY(offSet);
            secondTipContainer.setAlpha(offSet);
        }
        if ((currentPage == 1) && (scrollingBackward)) {
            thirdTipContainer.setVisibility(View.GONE);
            fifthTipContainer.setVisibility(View.VISIBLE);
            fifthTipContainer.setTranslationX(-ScreenUtils.getScreenWidth(this) * offSet);
            fifthTipContainer.setScaleX(1 - offSet);
            fifthTipContainer.setScaleY(1 - offSet);
            fifthTipContainer.setAlpha(1 - offSet);
            fourthTipContainer.setVisibility(View.GONE);
            secondTipContainer.setVisibility(View.VISIBLE);
            secondTipContainer.setTranslationX(-ScreenUtils.getScreenWidth(this) * (offSet - 1));
            secondTipContainer.setScaleX(offSet);
            secondTipContainer.setScaleY(offSet);
            secondTipContainer.setAlpha(offSet);
        }
        // Position 2 swaps the second tip for the third in the same way.
        if ((currentPage == 2) && (scrollingForward)) {
            secondTipContainer.setVisibility(View.VISIBLE);
            secondTipContainer.setTranslationX(-ScreenUtils.getScreenWidth(this) * offSet);
            secondTipContainer.setScaleX(1 - offSet);
            secondTipContainer.setScaleY(1 - offSet);
            secondTipContainer.setAlpha(1 - offSet);
            fifthTipContainer.setVisibility(View.GONE);
            fourthTipContainer.setVisibility(View.GONE);
            thirdTipContainer.setVisibility(View.VISIBLE);
            thirdTipContainer.setTranslationX(ScreenUtils.getScreenWidth(this) * (1 - offSet));
            thirdTipContainer.setScaleX(offSet);
            thirdTipContainer.setScaleY(offSet);
            thirdTipContainer.setAlpha(offSet);
        }
        if ((currentPage == 2) && (scrollingBackward)) {
            secondTipContainer.setVisibility(View.VISIBLE);
            secondTipContainer.setTranslationX(-ScreenUtils.getScreenWidth(this) * offSet);
            secondTipContainer.setScaleX(1 - offSet);
            secondTipContainer.setScaleY(1 - offSet);
            secondTipContainer.setAlpha(1 - offSet);
            fifthTipContainer.setVisibility(View.GONE);
            fourthTipContainer.setVisibility(View.GONE);
            thirdTipContainer.setVisibility(View.VISIBLE);
            thirdTipContainer.setTranslationX(-ScreenUtils.getScreenWidth(this) * (offSet - 1));
            thirdTipContainer.setScaleX(offSet);
            thirdTipContainer.setScaleY(offSet);
            thirdTipContainer.setAlpha(offSet);
        }
    }

    /**
     * Overriding finish means every path that calls finish(), not only skip and enter, stores
     * is_first_run as false in the welcome store and sets is_abtested_refresh_end in the abtest
     * store. The writes run after super.finish() within the same call.
     */
    @Override
    public void finish() {
        super.finish();
        PrefsHelper configStore = PrefsHelper.getPrefs("welcome");
        configStore.putBoolean("is_first_run", false);
        PrefsHelper.getPrefs("abtest").putBoolean("is_abtested_refresh_end", true);
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener added in initViews so the pager stops calling back into this
        // activity after destruction.
        super.onDestroy();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        // Skip and enter both finish the activity; clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.skip:
            case R.id.enter:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 填充数据的适配器
     */
    private class ViewListPagerAdapter extends PagerAdapter {
        /**
         * The adapter's own list holds the same view objects as pageViews, filled once in the
         * constructor, so later additions to pageViews do not reach the pager.
         */
        private List<View> views = new ArrayList<View>();

        public ViewListPagerAdapter(List<View> pageViews) {
            views.clear();
            for (View iv : pageViews) {
                views.add(iv);
            }
        }

        @Override
        public int getCount() {
            // The null check falls back to 0 pages, although the list is assigned at declaration.
            return views != null ? views.size() : 0;
        }

        /**
         * instantiateItem returns the page view itself as its key, so an identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Reuses the same view objects each time. A view still attached to a parent is removed
         * from it first, because ViewGroup.addView rejects a child that already has a parent. Any
         * exception is printed, and the view is still returned as the key even if it was not
         * added.
         */
        @Override
        public Object instantiateItem(ViewGroup v, int index) {
            try {
                if (views.get(index).getParent() == null) {
                    ((ViewPager) v).addView(views.get(index));
                } else {
                    ((ViewGroup) views.get(index).getParent())
                            .removeView(views.get(index));
                    ((ViewPager) v).addView(views.get(index));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return views.get(index);
        }

        /**
         * Removes by position from the copied list rather than using object; both refer to the
         * same view because instantiateItem returns views.get(index).
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

    }
}
