/*
 * Loads one native express ad and shows it as a centred overlay on top of an activity's content.
 * showNativeInterstitialAD stores the activity and requests a single ad, and the result arrives in
 * onADLoaded. onADLoaded works out margins from the screen's short side, destroys any previous ad
 * view, renders the first one received and adds it in a new container. A click removes the ad from
 * its container, and close destroys the current view and drops the container. The activity, the
 * current ad view and the container are shared by these callbacks.
 */
package com.valvara.comm.gdt;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvara.comm.Constants;
import com.valvara.comm.utils.AppLog;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTNativeImageAD implements NativeExpressAD.NativeExpressADListener {
    /**
     * Wraps the current ad view; it is recreated on every successful load.
     */
    private ViewGroup nativeContainer;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    /**
     * Set by showNativeInterstitialAD; onADLoaded needs it, so a load must be started through that
     * method first.
     */
    private Activity activity;

    /**
     * 显示插屏原生纯图广告
     */
    public void showNativeInterstitialAD(Activity act) {
        activity = act;
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(-1, -2), Constants.GDT_AppID, Constants.GDT_NativeInsterImagePosID, this);
        // Asks for one ad; onADLoaded only ever uses the first entry of the list.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void onNoAD(AdError adError) {
        AppLog.i(String.format("广点通-原生纯图-插屏-onADError, error code: %d, error msg: %s",
                adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        AppLog.i("广点通-原生纯图-插屏-onADLoaded: "+list.size());
        // An empty result shows nothing and keeps any earlier ad as it is.
        if (list.size()<=0)
            return;
        FrameLayout.LayoutParams lp;
        int distance;

        try {
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            lp.gravity = Gravity.CENTER;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int shortSide = Math.min(dm.widthPixels, dm.heightPixels);

            // For a short side of 1080 pixels, the left and right margins are 270 and the top and
            // bottom margins 108, leaving a 540-pixel-wide centred area inside the MATCH_PARENT
            // frame.
            distance = shortSide / 4;
            double margin = shortSide * 0.1;
            lp.setMargins(distance, (int) margin, distance, (int) margin);
        }
        catch (Exception ex){
            ex.printStackTrace();
            // If the screen metrics cannot be read, the ad is not shown at all.
            return;
        }
        try {
            nativeContainer =new FrameLayout(activity);

            // Only the newest ad view is kept; the previous one is destroyed before the reference
            // is replaced.
            if (nativeExpressADView != null) { nativeExpressADView.destroy(); }

            nativeExpressADView = list.get(0);

            /**
             * NativeExpressADView的render方法是NativeExpressAD加载广告中最重要的一环，
             * 因为大部分广告在render成功后就可以展示了
             */
            nativeExpressADView.render();

            if (nativeContainer.getChildCount()>0)
                nativeContainer.removeAllViews();

            nativeContainer.addView(nativeExpressADView);
            // The container is placed over the existing content using the margins computed above.
            activity.addContentView(nativeContainer,lp);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        AppLog.i("广点通-原生纯图-插屏-onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        AppLog.i("广点通-原生纯图-插屏-onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        AppLog.i("广点通-原生纯图-插屏-onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        AppLog.i("广点通-原生纯图-插屏-onADClicked");
        // A click takes the ad off screen, but the container itself stays in the content view.
        if (nativeContainer != null && nativeContainer.getChildCount()>0)
            nativeContainer.removeAllViews();
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        AppLog.i("广点通-原生纯图-插屏-onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        AppLog.i("广点通-原生纯图-插屏-onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        AppLog.i("广点通-原生纯图-插屏-onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        AppLog.i("广点通-原生纯图-插屏-onADCloseOverlay");
    }

    /**
     * Destroys the current ad view and detaches it; the next load creates a new container.
     */
    public void close(){
        AppLog.i("广点通-原生纯图-插屏-onDestroy");
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (nativeContainer != null) {
            nativeContainer.removeAllViews();
            nativeContainer = null;
        }
    }
}
