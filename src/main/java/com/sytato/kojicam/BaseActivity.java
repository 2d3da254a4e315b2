/*
 * Base activity that wraps its context through ViewPump, preloads an interstitial ad when created,
 * and shows it on a counted call once it is loaded. It keeps at most one non-cancelable progress
 * dialog, which can hide itself after a delay, and releases the dialog and the ad in onDestroy.
 */
package com.sytato.kojicam;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.sytato.kojicam.utils.RealmDB;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

  private Dialog mProgressDialog;
  protected int adCount;
  protected InterstitialAd interstitialAd;


  /**
   * Calls 1 and 2 only count. Call 3 shows the ad if it is loaded and resets the count. If the ad
   * is not loaded, the count stays at 3 or more, so the next call tries again.
   */
  public void checkAndShowPopupAd() {
    adCount++;
    if(adCount >= 3) {
      if (interstitialAd.isAdLoaded()) {
        interstitialAd.show();
        adCount = 0;
      }

      preloadPopupAd();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    preloadPopupAd();
  }

  /**
   * Destroys any earlier ad before creating and loading a new one, so only one instance is held.
   */
  public void preloadPopupAd() {
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
    interstitialAd.loadAd();
  }

  private void hideProgress() {
    if (mProgressDialog != null) {

      if (mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }

      // Clearing the field lets later hide calls do nothing.
      mProgressDialog = null;
    }
  }

  public RealmDB realm;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    hideProgress();
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    super.onDestroy();
  }

  Integer laskKnownOrientationDirection;

  private void showProgress() {
    // Hiding first keeps at most one dialog showing.
    hideProgress();
    mProgressDialog = Dialogs.getProgressDialog(this, laskKnownOrientationDirection);
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

    /**
     * The duration is in milliseconds. The Handler posts to the looper of the calling thread.
     */
    public void showProgress(Integer duration) {
        showProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, duration);
    }
}
