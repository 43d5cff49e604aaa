/*
 * Shows a banner ad at the top centre of an activity, sized from the screen, and removes it on
 * request. showBanner creates the banner view once, wraps it in a new FrameLayout laid over the
 * activity's content, then asks the view to load. doCloseBanner empties the container and destroys
 * the view, so the next showBanner builds a fresh one. The listener callbacks only write log
 * lines.
 */
package com.valvara.comm.gdt;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvara.comm.Constants;
import com.valvara.comm.utils.AppLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class GDTBanner2 implements UnifiedBannerADListener {
    private ViewGroup bannerContainer;
    private UnifiedBannerView bv;

    public void showBanner(Activity activity){
        // The banner view is reused across calls until doCloseBanner sets it back to null.
        if (this.bv == null) {
            this.bv = new UnifiedBannerView(activity, Constants.GDT_AppID, Constants.GDT_Banner2PosID, this);
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int max = Math.max(dm.widthPixels, dm.heightPixels);
            // Divides before multiplying, so the long side is truncated to a multiple of 15 first:
            // 1920 gives 1920/15=128, then 128*6=768 pixels.
            int bannerWidth = max/15*6; //占屏幕长边的40%
            // With the 768-pixel width from above, 768/6.4 = 120 pixels high.
            int bannerHeight = Math.round(bannerWidth/6.4f);//Banner尺寸比例是6.4:1
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

            bannerContainer = new FrameLayout(activity);
            bannerContainer.addView(this.bv);

            activity.addContentView(bannerContainer,flp);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // Loading still runs when the layout step above threw, as long as the view exists.
        if (this.bv != null) {
            this.bv.loadAD();
        }
    }
    public void doCloseBanner() {
        // The container stays attached to the activity's content and is only emptied.
        if (bannerContainer!=null) {
            bannerContainer.removeAllViews();
        }
        if (bv != null) {
            bv.destroy();
            // Clearing the reference makes the next showBanner construct a new banner view.
            bv=null;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        AppLog.d("广点通-Banner2.0-onNoAD:"+String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
        AppLog.d("广点通-Banner2.0-onADReceive");
    }

    @Override
    public void onADExposure() {
        AppLog.d("广点通-Banner2.0-onADExposure");
    }

    @Override
    public void onADClosed() {
        AppLog.d("广点通-Banner2.0-onADClosed");
    }

    @Override
    public void onADClicked() {
        AppLog.d("广点通-Banner2.0-onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        AppLog.d("广点通-Banner2.0-onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        AppLog.d("广点通-Banner2.0-onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        AppLog.d("广点通-Banner2.0-onADCloseOverlay");
    }
}
