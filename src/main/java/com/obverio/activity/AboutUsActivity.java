/*
 * Shows an about screen whose layout, website link and backgrounds are chosen by the running
 * application's package name. onCreate picks the layout and, for three packages, fills an HTML
 * link built by getWebsiteLinkString, then initView wires the return button, keeps an underline
 * view as wide as its title, and sets background resources. A runnable posted from initView later
 * resizes bg to the full activity width while keeping its aspect ratio. onStart and onStop
 * register and clear this activity as the application's current BaseActivity.
 */
package com.obverio.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obverio.application.ObveRioApplication;
import com.obverio.log.Logger;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements OnClickListener {
    private final String TAG = "AboutUsActivity";
    RelativeLayout activityLayout;
    RelativeLayout bg;
    private RelativeLayout top;
    private TextView officialWebsiteLink;
    TextView contactTitle;
    TextView contactTitleLine;
    /**
     * Cached application instance, filled lazily by getObveRioApplication.
     */
    private ObveRioApplication mApplication;

    /**
     * 根据不同的APP返回对应的官网链接
     * @return 官网链接字符串
     */
    private String getWebsiteLinkString() {
        // Stays empty for packages other than the three checked below, so the link then has no
        // address text.
        String website = "";
        if (getObveRioApplication().getPackageName().equals("com.sombor.activity")) {
            website = getString(2131363031);
        } else if (getObveRioApplication().getPackageName().equals("com.sufn.activity")) {
            website = getString(2131363127);
        }else if (getObveRioApplication().getPackageName().equals("com.wanwusmart.activity")) {
            website = getString(2131363253);
        }
        return "<a href = 'http://" + website + "'>" + website + "</a>";
    }

    private void initView(Context context) {
        this.activityLayout = (RelativeLayout) findViewById(R.id.activity_layout);
        this.bg = (RelativeLayout) findViewById(R.id.bg);
        this.top = (RelativeLayout) findViewById(R.id.top);

        LinearLayout returnLayout = (LinearLayout) findViewById(R.id.return_layout);
        returnLayout.setOnClickListener(this);
        // These lookups run only for packages outside this list; if such a package's layout lacked
        // these ids, contactTitle would be null and the next call would throw.
        if (!getObveRioApplication().getPackageName().equals("com.keey.activity") &&
                !getObveRioApplication().getPackageName().equals("com.sombor.activity") &&
                !getObveRioApplication().getPackageName().equals("com.sufn.activity") &&
                !getObveRioApplication().getPackageName().equals("com.xiamenhuating.activity") &&
                !getObveRioApplication().getPackageName().equals("com.wanwusmart.activity")) {
            this.contactTitle = (TextView) findViewById(R.id.connect_us);
            this.contactTitleLine = (TextView) findViewById(R.id.connect_us_line);
            // The listener is never removed, so the underline keeps tracking the title's width on
            // every later layout pass.
            this.contactTitle.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = AboutUsActivity.this.contactTitle.getWidth();
                    ViewGroup.LayoutParams layoutParams = AboutUsActivity.this.contactTitleLine.getLayoutParams();
                    // only a changed width is set: setting it asks for another layout pass, which calls this again
                    if (layoutParams.width != width) {
                    layoutParams.width = width;
                    AboutUsActivity.this.contactTitleLine.setLayoutParams(layoutParams);
                    }
                }
            });
        }

        if (ObveRioApplication.getInstance().getPackageName().equals("com.luxcon.activity")) {
            // Only UI_V30 gets the v2 top color; every other uiVersion uses the default one.
            switch (ObveRioApplication.uiVersion) {
                case UI_V30:
                    this.top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg_v2);
                    break;
                default:
                    this.top.setBackgroundResource(R.color.obverio_color_home_top_tab_bg);
                    break;
            }

            // Only the CHINESE language gets the first background drawable; all other languages
            // share the second.
            switch (getObveRioApplication().getLanguage()) {
                case CHINESE:
                    this.bg.setBackgroundResource(2130838428);
                    break;
                default:
                    this.bg.setBackgroundResource(2130838427);
                    break;
            }
        } else {
            // For every other package the top bar's background is cleared.
            this.top.setBackgroundDrawable(null);
        }

        // Posted rather than called directly because bg and activityLayout report zero sizes until
        // they have been laid out.
        this.bg.post(new Runnable() {
            public void run() {
                AboutUsActivity.this.updateBgBitmap();
            }
        });
    }

    private void updateBgBitmap() {
        int activityLayoutWidth = this.activityLayout.getWidth();
        int width = this.bg.getWidth();
        int height = this.bg.getHeight();

        //计算处合适的高度
        int bgHeight = activityLayoutWidth * height / width;

        Logger.logDebug(TAG, "activityLayoutWidth:" + activityLayoutWidth + ",width:" + width +
                ", height:" + height);

        // A fresh LayoutParams carries no RelativeLayout rules, so any alignment rules set on bg
        // in XML are replaced here.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(activityLayoutWidth, bgHeight);
        bg.setLayoutParams(lp);
    }

    //应用被切入后台
    @Override
    protected void applicationDidEnterBackground() {
        Logger.logInfo(TAG, "applicationDidEnterBackground");
        // Forwards the background transition to the application, which owns the app-wide state.
        getObveRioApplication().onEnterBackground();
    }

    //应用切换回前台
    @Override
    protected void applicationDidEnterForeground() {
        Logger.logInfo(TAG, "applicationDidEnterForeground");
        getObveRioApplication().onActivityResume();
    }

    /**
     * Creates the cached reference on first use, so it works even before onCreate has run.
     */
    public ObveRioApplication getObveRioApplication() {
        if (mApplication == null) {
            mApplication = ObveRioApplication.getInstance();
        }
        return mApplication;
    }

    @Override
    public void onClick(View view) {
        // Only return_layout is registered with this listener; other ids are ignored.
        switch (view.getId()) {
        case R.id.return_layout:
            Logger.logButtonClick(this, TAG, "returnLayout", null);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug(TAG, "onCreate");
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout depends on the package; only the three branches that set the link assign
        // officialWebsiteLink.
        if (getObveRioApplication().getPackageName().equals("com.keey.activity")) {
            setContentView(R.layout.activity_about_keey);
        } else if (getObveRioApplication().getPackageName().equals("com.luxcon.activity")) {
            setContentView(R.layout.activity_about_luxcon);
        } else if (getObveRioApplication().getPackageName().equals("com.orico.activity")) {
            setContentView(R.layout.activity_about_orico);
        } else if (getObveRioApplication().getPackageName().equals("com.sombor.activity")) {
            setContentView(R.layout.activity_about_sombor);
            this.officialWebsiteLink = (TextView)findViewById(R.id.official_website_link);
            this.officialWebsiteLink.setText(Html.fromHtml(getWebsiteLinkString()));
        } else if (getObveRioApplication().getPackageName().equals("com.sufn.activity")) {
            setContentView(R.layout.activity_about_sufn);
            this.officialWebsiteLink = (TextView)findViewById(R.id.official_website_link);
            this.officialWebsiteLink.setText(Html.fromHtml(getWebsiteLinkString()));
        }else if (getObveRioApplication().getPackageName().equals("com.wanwusmart.activity")) {
            setContentView(R.layout.activity_about_wanwusmart);
            this.officialWebsiteLink = (TextView)findViewById(R.id.official_website_link);
            this.officialWebsiteLink.setText(Html.fromHtml(getWebsiteLinkString()));
        } else {
            setContentView(R.layout.activity_about_obverio);
        }

        // Runs after setContentView because initView looks up views in the chosen layout.
        initView(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug(TAG, "onPause");
        // Paired with MobclickAgent.onResume in onResume so the analytics session covers only
        // visible time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug(TAG, "onResume");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logDebug(TAG, "onStart");
        // Makes this the application's current activity while it is visible; onStop clears it
        // again.
        getObveRioApplication().setBaseActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug(TAG, "onStop");
        getObveRioApplication().setBaseActivity((BaseActivity)null);
    }

    /**
     * Nothing on this screen needs refreshing.
     */
    @Override
    public void updateUI() {
    }
}
