/*
 * Shows a full-screen, three-page image guide in the app's language and sends the user onward when
 * the guide ends or is skipped. initPage picks the image set, swapping in the update images when
 * isGuideShown reports an earlier install, and then setupViewPager builds one ImageView per image
 * and attaches them to the ViewPager. A finger lifted in the bottom 15% of the screen moves
 * forward one page. On the last page that tap calls enterApp or goToLoginOrRegister, and the skip
 * text always calls enterApp. enterApp marks the guide as shown and either starts an auto-login
 * through the presenter, whose view callbacks open the main or login screen, or opens login
 * directly.
 */
package cn.midelor.bocbill.model.login.view;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.login.event.GuidePageEventEntity;
import cn.midelor.bocbill.model.register.view.RegisterCustomerTypeActivity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.OnProhibitFastClickListener;
import cn.midelor.bocbill.support.utils.SpUtils;

import contract.IAutoLoginPresenter;
import contract.IAutoLoginView;

import org.greenrobot.eventbus.EventBus;

import app.presenter2.AutoLoginPresenter;

import session.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseCompatActivity<IAutoLoginPresenter> implements IAutoLoginView {
    @BindView(R.id.vp_new_func)
    ViewPager mViewPage;
    @BindView(R.id.tv_skip)
    TextView mSkipTV;

    private List<View> pageViews = new ArrayList<>();
    /**
     * Starts as three zero ids and is replaced in initPage; addGuidePageViews sizes the pages from
     * it, so it must be assigned before setupViewPager runs.
     */
    private int[] currentGuideImages = new int[3];
    /*英文引导页*/
    private int[] englishGuideImages = {R.mipmap.guide_e_11, R.mipmap.guide_e_12, R.mipmap.guide_e_13};
    /*繁体引导页*/
    private int[] traditionalGuideImages = {R.mipmap.guide_tc_11, R.mipmap.guide_tc_12, R.mipmap.guide_tc_13};
    /*简体引导页*/
    private int[] simplifiedGuideImages = {R.mipmap.guide_sc_11, R.mipmap.guide_sc_12, R.mipmap.guide_sc_13};

    /**
     * Adds nothing beyond the superclass; Android calls this overload only for activities declared
     * to persist across reboots.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Appends to pageViews without clearing it, so callers clear the list first. FIT_XY stretches
     * each image to fill the page, ignoring its aspect ratio.
     */
    private void addGuidePageViews() {
        ImageView mImageView;
        for (int i = 0; i < currentGuideImages.length; i++) {
            mImageView = new ImageView(this);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setImageResource(currentGuideImages[i]);
            pageViews.add(mImageView);
        }
    }

    private void setupViewPager() {
        // Clearing first keeps a repeated call from doubling the pages.
        pageViews.clear();
        addGuidePageViews();
        // The adapter reuses the prebuilt views instead of creating new ones: instantiateItem adds
        // the view and returns that same view as the page key, which is why isViewFromObject
        // compares by identity.
        mViewPage.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Returning false leaves the event to the ViewPager, so swiping still works; only
        // ACTION_UP triggers the tap logic.
        mViewPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap in the bottom part of the screen advances the guide
                        if (event.getY() > (AndroidUtils.getScreenHeight(GuidePageActivity.this) * 0.85)) {
                            // On a screen 2000 px tall the threshold is 1700 px. With three images
                            // the last index is 2, so a tap there leaves the guide, and a tap on
                            // index 0 or 1 moves to the next page.
                            if (mViewPage.getCurrentItem() == pageViews.size() - 1) {
                                if (isGuideShown()) {
                                    enterApp();
                                } else {
                                    goToLoginOrRegister();
                                }
                            } else {
                                mViewPage.setCurrentItem(mViewPage.getCurrentItem() + 1);
                            }

                        }
                        break;
                }
                return false;
            }
        });
    }

    /*判断是否为第一次打开新版本APP*/
    private boolean isGuideShown() {
        // Returns false only when the cache flag is unset and no earlier version code is stored,
        // meaning a fresh install; true means the update guide applies.
        if (CacheManagerInstance.getInstance().hasShowGuidePage()) {
            return true;
        } else {
            // A stored version code of 0 counts as no earlier install.
            if (SpUtils.getInstance().getLastAppVersionCode() == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void enterApp() {
        // The flag is set before leaving, so the next call to isGuideShown returns true through
        // its first branch.
        CacheManagerInstance.getInstance().setShowGuidePage(true);
        if (CacheManagerInstance.getInstance().isLogin()) {
            // finish below runs without waiting for the result; for a logged-in user, the next
            // screen is started in onAutoLoginSuccess or onAutoLoginFail.
            mPresenter.autoLogin();
        } else {
            // The user is not logged in, so the logout status is saved before login opens.
            CacheManagerInstance.getInstance().saveLogoutStatus();
            ActivitySkipUtil.startAnotherActivity(this, LoginActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        }
        finish();
    }


    private void goToLoginOrRegister() {
        CacheManagerInstance.getInstance().setShowGuidePage(true);
        // Login is started first and registration second, so registration is the screen shown,
        // with login beneath it to return to.
        ActivitySkipUtil.startAnotherActivity(GuidePageActivity.this, LoginActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        ActivitySkipUtil.startAnotherActivity(GuidePageActivity.this, RegisterCustomerTypeActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }


    @Override
    public IAutoLoginPresenter getPresenter() {
        // Each call returns a new presenter instance.
        return new AutoLoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        // requestWindowFeature has to run before the content view is set, so these window settings
        // must stay ahead of the layout being applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.act_guide_page;
    }

    @Override
    protected void initPage(Bundle bundle) {
        String appLanguage = SpUtils.getInstance().getAppLanguage();
        // Simplified set for isZHLanguage, traditional for isHKLanguage, English otherwise. When
        // isGuideShown is true, the chosen array's three entries are replaced with update images;
        // for example, a returning user with a Hong Kong setting sees guide_update_tc_1 to
        // guide_update_tc_3.
        if (AndroidUtils.isZHLanguage(appLanguage)) {
            //简体
            if (isGuideShown()) {
                simplifiedGuideImages[0] = R.mipmap.guide_update_sc_1;
                simplifiedGuideImages[1] = R.mipmap.guide_update_sc_2;
                simplifiedGuideImages[2] = R.mipmap.guide_update_sc_3;
            }
            currentGuideImages = simplifiedGuideImages;
        } else if (AndroidUtils.isHKLanguage(appLanguage)) {
            //繁体
            if (isGuideShown()) {
                traditionalGuideImages[0] = R.mipmap.guide_update_tc_1;
                traditionalGuideImages[1] = R.mipmap.guide_update_tc_2;
                traditionalGuideImages[2] = R.mipmap.guide_update_tc_3;
            }
            currentGuideImages = traditionalGuideImages;
        } else {
            //英文
            if (isGuideShown()) {
                englishGuideImages[0] = R.mipmap.guide_update_e_1;
                englishGuideImages[1] = R.mipmap.guide_update_e_2;
                englishGuideImages[2] = R.mipmap.guide_update_e_3;
            }
            currentGuideImages = englishGuideImages;
        }
        setupViewPager();
        // Skip goes straight to enterApp even on a fresh install, so that path never opens
        // registration.
        mSkipTV.setOnClickListener(new OnProhibitFastClickListener() {
            @Override
            public void onFilterClick(View v) {
                enterApp();
            }
        });
    }

    @Override
    public void onAutoLoginFail(String errorCode, String errorMsg) {
        // Clears the logged-in state and the current user id, then opens login without a
        // transition animation.
        CacheManagerInstance.getInstance().saveLogoutStatus();
        CacheManagerInstance.getInstance().setCurUserId("");
        ActivitySkipUtil.startAnotherActivity(GuidePageActivity.this, LoginActivity.class);
        finish();
    }

    @Override
    public void onAutoLoginSuccess(AutoLoginSucEntity response) {
        // The session is stored first so that getUserId on the next line returns the new user's id
        // before the cache marks the user as logged in.
        UserSessionManager.getInstance().saveAutoLoginInfo(response);
        CacheManagerInstance.getInstance().setCurUserId(UserSessionManager.getInstance().getUserId());
        CacheManagerInstance.getInstance().saveLoginStatus();
        ActivitySkipUtil.startAnotherActivity(GuidePageActivity.this, MainActivity.class, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the guide and posts a GuidePageEventEntity with code 1111111 on the default
        // EventBus. Because true is returned for every key, other keys are consumed with no
        // action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBus.getDefault().post(new GuidePageEventEntity(1111111, ""));
        }
        return true;
    }
}
