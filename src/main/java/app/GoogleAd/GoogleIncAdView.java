/*
 * Lazily made singleton that puts one AdMob banner and one interstitial, both for the same unit,
 * on an activity. initActivity has to run first: until then the show, hide, destroy and
 * interstitial methods find null fields and do nothing. The banner lives in its own RelativeLayout
 * laid over the activity's content, so ondestroyAdview removes that layout and destroys the banner
 * but leaves the interstitial in place.
 */
package app.GoogleAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class GoogleIncAdView {

    private AdView m_AdView;
    private RelativeLayout m_Layout;
    private InterstitialAd m_Interstitial;

    private static GoogleIncAdView adView;

    public static synchronized GoogleIncAdView GetSingleTon(){
        if (adView == null){
            adView = new GoogleIncAdView();
        }
        return adView;
    }

    /**
     * Places a banner for the unit and size over the activity's content, under the two
     * RelativeLayout rules given, and loads it together with an interstitial for the same unit.
     */
    public void initActivity(Activity activity, String adUnitId, int verb1, int verb2, AdSize size){
        m_AdView = new AdView(activity, size, adUnitId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With one argument addRule sets the verb to RelativeLayout.TRUE, so only verbs that need
        // no anchor, such as ALIGN_PARENT_TOP, fit here.
        params.addRule(verb1);
        params.addRule(verb2);
        m_Layout = new RelativeLayout(activity);
        m_Layout.addView(m_AdView, params);
        // addContentView lays the full-screen layout over the views already set, so the rules
        // place the banner against the whole screen.
        activity.addContentView(m_Layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_AdView.loadAd(new AdRequest());

        m_Interstitial = new InterstitialAd(activity, adUnitId);
        m_Interstitial.loadAd(new AdRequest());
    }

    public void showAdmob(){
        if (m_AdView != null){
            m_AdView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAdmob(){
        if (m_AdView != null){
            m_AdView.setVisibility(View.GONE);
        }
    }

    public void ondestroyAdview(){
        if (m_AdView != null){
            ((ViewGroup) m_Layout.getParent()).removeView(m_Layout);
            m_AdView.destroy();
            // Cleared so that a second call, and any later show or hide, does nothing.
            m_AdView = null;
        }
    }

    public void showInterstitialAdView(){
        // Skipped without a message while the interstitial has not finished loading.
        if (m_Interstitial != null && m_Interstitial.isReady()){
            m_Interstitial.show();
        }
    }
}
