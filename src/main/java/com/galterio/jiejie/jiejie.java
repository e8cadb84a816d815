/*
 * Hosts the cocos2d-x game in an Android activity and links it to Umeng analytics, AdMob banner
 * and interstitial ads, and Facebook follow actions. Callers post requests through withGold and
 * initwithGold, and the message's what value selects the action. The handler built in onCreate
 * runs that action on the main thread. PUBLISH_AD tracks which ad unit the shared ad view was last
 * built with, so the ad cases rebuild the view only when the unit must change. Facebook calls need
 * an open session; without one, a call records what to retry in m_follows and f_actionId and
 * starts a login, and onSessionStateChange replays it once the session opens.
 */
package com.galterio.jiejie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.GoogleAd.GoogleIncAdView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.ads.AdSize;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class jiejie extends Cocos2dxActivity implements Cocos2dxGLSurfaceView.onKeyBackTapInterface {
	private final static String LOG_TAG = "jiejie";
	private UiLifecycleHelper uiHelper;
	/**
	 * Ad unit the shared ad view currently uses: PUBLISH_AD_ID, PUBLISH_AD_ID2, or "0" after the
	 * banner was hidden. The handler compares it by reference.
	 */
	private String PUBLISH_AD = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	private Cocos2dxActivity ctx = this;
	private AlertDialog m_alert;
	/**
	 * Which Facebook call to retry after login: true means the delete in followsdelFBclient, false
	 * the follow in followsFBClient.
	 */
	private boolean m_follows = false;
	/**
	 * Action id saved by message 7, so a delete that had to wait for login can be retried with it.
	 */
	private String f_actionId = "";
	/**
	 * Set only once a session reports opened; the follow calls treat null or not-open as a need to
	 * log in first.
	 */
	private Session session;
	private final static String PUBLISH_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	private final static String PUBLISH_AD_ID2 = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";
	/**
	 * Static so that withGold and initwithGold can reach it; it is assigned in onCreate, so
	 * posting needs onCreate to have run.
	 */
	private static Handler mHandler;

	/**
	 * Every session state change, whether from the lifecycle helper or from a login started in
	 * onClickLogin, is routed to onSessionStateChange.
	 */
	Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	static {
		// Loads the native game library when the class is first used, before any native method
		// such as exitApp or setActionId can be called.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created and given onCreate before any session use; onResume, onPause and
		// onDestroy forward to it in turn.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);

		// Registers this activity so that the GL view calls onKeyBackTap when back is pressed.
		Cocos2dxGLSurfaceView.getInstance().addKeyBackTapEventListener(this);
		initDialog();

		// Created on the main thread during onCreate, so every message runs there, where views,
		// dialogs and activities may be touched. Codes 5 and any other unlisted value are ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					startInternet();
					break;
				case 2:

					// The banner is rebuilt only when the view holds a different unit; if it
					// already holds the banner unit, it is just shown.
					if (PUBLISH_AD != PUBLISH_AD_ID) {
						GoogleIncAdView.GetSingleTon().ondestroyAdview();
						PUBLISH_AD = PUBLISH_AD_ID;
						// 添加广告
						GoogleIncAdView.GetSingleTon().initActivity(ctx, PUBLISH_AD,
								RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL, AdSize.BANNER);
					}
					GoogleIncAdView.GetSingleTon().showAdmob();
					break;
				case 3:

					// Toggles the banner: if another unit is loaded, it is rebuilt. Otherwise it
					// is hidden and PUBLISH_AD becomes "0", so the next message 3 rebuilds it.
					if (PUBLISH_AD != PUBLISH_AD_ID) {
						GoogleIncAdView.GetSingleTon().ondestroyAdview();
						PUBLISH_AD = PUBLISH_AD_ID;
						// 添加广告
						GoogleIncAdView.GetSingleTon().initActivity(ctx, PUBLISH_AD,
								RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL, AdSize.BANNER);
					} else {
						GoogleIncAdView.GetSingleTon().hideAdmob();
						PUBLISH_AD = "0";
					}
					break;
				case 4:
					// After a banner, or a hidden banner, the view is rebuilt with the second unit
					// at rectangle size before the interstitial is shown. If the second unit is
					// already loaded, it is reused.
					if (PUBLISH_AD == PUBLISH_AD_ID || PUBLISH_AD == "0") {
						GoogleIncAdView.GetSingleTon().ondestroyAdview();
						PUBLISH_AD = PUBLISH_AD_ID2;
						// 添加广告
						GoogleIncAdView.GetSingleTon().initActivity(ctx, PUBLISH_AD,
								RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL, AdSize.IAB_MRECT);
					}
					GoogleIncAdView.GetSingleTon().showInterstitialAdView();
					break;
				case 6:
					followsFBClient();
					break;
				case 7:
					// Message 7 reads obj as the String action id, which initwithGold supplies;
					// withGold would put a boxed Integer there instead.
					String actionId = (String) msg.obj;
					f_actionId = actionId;
					followsdelFBclient(actionId);
					break;
				case 8:
					gofacebookaddress();
					break;
				default:
					break;
				}
			}
		};

		// 添加广告
		GoogleIncAdView.GetSingleTon().initActivity(this, PUBLISH_AD,
				RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL, AdSize.BANNER);

	}

	/**
	 * Returns the static Cocos2dx context, which is this activity once it has been created.
	 */
	public static Object getInstance() {
		return getContext();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB 5-6-5 color with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		UMGameAgent.onResume(this);
		// The banner is hidden while the activity is in the foreground and shown again in onPause.
		GoogleIncAdView.GetSingleTon().hideAdmob();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
		UMGameAgent.onPause(this);
		GoogleIncAdView.GetSingleTon().showAdmob();
	}

	private native void exitApp();

	private void startInternet() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://www.facebook.com/pages/Sample-Studio/000000000000000"));
		startActivity(intent);
		GoogleIncAdView.GetSingleTon().showInterstitialAdView();
	}

	/**
	 * obtainMessage(what, obj) boxes idc as obj; only message 7 reads obj, so for the other codes
	 * idc is carried but unused. For example, withGold(2, 0) shows the banner.
	 */
	public void withGold(int id, int idc) {
		Message msg = mHandler.obtainMessage(id, idc);
		msg.sendToTarget();
	}

	private void gofacebookaddress() {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://www.facebook.com/pages/Sample-Studio"));
		startActivity(intent);
		GoogleIncAdView.GetSingleTon().showInterstitialAdView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
		// Clears the Facebook token on every destroy, so a later follow starts from a fresh login.
		fbLogout();
		GoogleIncAdView.GetSingleTon().ondestroyAdview();
		if (m_alert != null) {
			m_alert = null;
		}
		UMGameAgent.onKillProcess(this);
		// The native side is told to exit, then System.exit ends the whole process.
		exitApp();
		System.exit(0);
	}

	@Override
	public void onKeyBackTap() {
		// Dismissing first means showExitDialog, which only shows a dialog not already showing,
		// always brings it up again.
		dismissExitDialog();
		showExitDialog();
	}

	private void showExitDialog() {
		if ((m_alert != null) && (!m_alert.isShowing())) {
			m_alert.show();
		}
	}

	private void dismissExitDialog() {
		if ((m_alert != null) && (m_alert.isShowing())) {
			m_alert.dismiss();
		}
	}

	private void initDialog() {
		// Built once and reused; the positive button finishes the activity, which leads to
		// onDestroy and process exit.
		if (m_alert == null) {
			m_alert = new AlertDialog.Builder(this)
					.setTitle("Alert")
					.setMessage("Are you sure to exit\uff1f")
					.setPositiveButton("sure",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dismissExitDialog();
									finish();
								}
							})
					.setNegativeButton("cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dismissExitDialog();
								}
							}).create();
		}

	}

	public native void setupDateActionId();

	private void followsFBClient() {
		String applicationId = getResources().getString(R.string.app_id);
		// Without an open session, this records that a follow (not a delete) is pending and starts
		// a login; onSessionStateChange then calls back here.
		if (null != session && session.isOpened()) {
			Bundle params = new Bundle();
			params.putString("profile", "000000000000000");
			Request fbRequest = new Request(session, "me/og.follows", params,
					HttpMethod.POST, new Request.Callback() {
						@Override
						public void onCompleted(
								com.facebook.Response response) {
							if (response != null && response.getError() == null) {
								showTipMessage("follow ok");
								JSONObject innerJSONObject = response
										.getGraphObject().getInnerJSONObject();
								try {
									final String uId = innerJSONObject
											.getString("id");
									// The new action's id is queued onto the GL thread, where the
									// native game code runs, and stored there through setActionId.
									Cocos2dxGLSurfaceView.getInstance()
											.queueEvent(new Runnable() {
												@Override
												public void run() {
													setActionId(uId);
												}
											});
								} catch (JSONException e) {

								}
							} else if (response != null) {
								com.facebook.FacebookRequestError error = response
										.getError();
							}
						}
					});
			fbRequest.executeAsync();
		} else {
			m_follows = false;
			onClickLogin();
		}
	}

	public native void setActionId(String uId);

	private void followsdelFBclient(String actionId) {
		if (null != session && session.isOpened()) {
			Bundle params = new Bundle();
			params.putString("profile", "000000000000000");
			// The action id itself is the Graph path that gets deleted; on success, native code is
			// told through setupDateActionId on the GL thread.
			Request fbRequest = new Request(session, actionId, params,
					HttpMethod.DELETE, new Request.Callback() {
						@Override
						public void onCompleted(
								com.facebook.Response response) {
							if (response != null && response.getError() == null) {
								showTipMessage("follow del ok");

								Cocos2dxGLSurfaceView.getInstance().queueEvent(
										new Runnable() {
											@Override
											public void run() {
												setupDateActionId();
											}
										});
							} else if (response != null) {
								com.facebook.FacebookRequestError error = response
										.getError();
							}
						}
					});
			fbRequest.executeAsync();
		} else {
			m_follows = true;
			onClickLogin();
		}
	}

	private void showTipMessage(String string) {
		Toast.makeText(Cocos2dxActivity.getContext(), string, Toast.LENGTH_SHORT).show();
	}

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// Runs on every transition to opened, so it replays the call chosen by m_follows each time
		// a session opens, including openings not started by a follow.
		if (state.isOpened()) {
			this.session = session;
			if (m_follows) {
				followsdelFBclient(f_actionId);
			} else {
				followsFBClient();
			}
			Toast.makeText(getApplicationContext(), "login success",
					Toast.LENGTH_LONG).show();
		} else if (state.isClosed()) {
			Toast.makeText(getApplicationContext(), "Logged out",
					Toast.LENGTH_LONG).show();
		}
	}

	private void onClickLogin() {
		Session session = Session.getActiveSession();
		// An active session that is neither opened nor closed is opened for read with these
		// permissions. Any other state goes through openActiveSession with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setPermissions(
					Arrays.asList("offline_access", "user_photos",
							"photo_upload", "user_friends",
							"read_friendlists", "user_likes", "user_groups",
							"user_activities", "user_hometown", "user_events"))
					.setCallback(callback));
			Log.e("facebook logo = ", "1");
		} else {
			Session.openActiveSession(this, true, callback);
			Log.e("facebook logo = ", "2");
		}
	}

	private void fbLogout() {
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Works like withGold but carries a String; it is used for message 7, where obj is the action
	 * id to delete.
	 */
	public void initwithGold(int id, String aId) {
		Message msg = mHandler.obtainMessage(id, aId);
		msg.sendToTarget();
	}

}
