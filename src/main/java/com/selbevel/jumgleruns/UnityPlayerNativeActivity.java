/*
 * Hosts the Unity player in a full-screen native activity and offers methods that log screen
 * changes, request ads, handle coin purchases and schedule local notifications. Most ad requests
 * become codes posted to mHandler. mHandler drives ad objects that exist only when
 * MyAppLication.controlInfo.gdtSwitch was on in onCreate, and it reports reward outcomes through
 * UnityPlayer.UnitySendMessage. onCreate also posts code 10 after a delay to start the UC game
 * SDK, whose events reach receiver. The player is paused, resumed, refocused and quit in step with
 * the activity lifecycle. onAppExitFinished sets prikazanEkranNemaReklama so that the next
 * onResume finishes the activity.
 */
package com.selbevel.jumgleruns;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.hfzsy.slddmx.huawei.R;
import com.valvara.comm.Constants;
import com.valvara.comm.MyAppLication;
import com.valvara.comm.gdt.GDTBanner2;
import com.valvara.comm.gdt.GDTNativeImageAD;
import com.valvara.comm.gdt.GDTRewardVideoAD;
import com.valvara.comm.utils.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity{ 
	
	/**
	 * All three ad objects are created together in onCreate, and only then; until that point each
	 * of them is null.
	 */
	private GDTNativeImageAD gdtNativeImageAD;
	private GDTRewardVideoAD gdtRewardVideoAD;
	private GDTBanner2 gdtBanner2;
	private LinearLayout layout;

	/**
	 * A granted reward in case 5 sets this to 1 or 2, and PozoviReklamuAutomatski sets it to 4
	 * before making its request.
	 */
	int zoneID=0;

	protected UnityPlayer mUnityPlayer;
	
	/**
	 * Codes: 1 interstitial, 2 reward video with the zone in arg1, 3 show or refresh the banner,
	 * 4 close the banner, 5 reward outcome, 10 UC SDK init.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A Handler built with no Looper binds to the thread that creates the activity, so
			// every case runs there, one message at a time.
			switch (msg.what) {
			case 1:
				// The ad objects stay null unless gdtSwitch was on in onCreate, and then cases 1
				// to 4 do nothing.
				if (gdtNativeImageAD != null) {
					// When controlInfo refuses the post, the request is dropped and the game gets
					// no reply.
					if (MyAppLication.controlInfo.isShowThePost(1, 5)) {
						gdtNativeImageAD.showNativeInterstitialAD(UnityPlayerNativeActivity.this);
					}
				}
				break;
			case 2:
				if (gdtRewardVideoAD != null) {
					if (MyAppLication.controlInfo.isShowThePost(1, 2)) {
						// This handler and the zone from arg1 go to the ad object. Case 5 reads
						// the zone from arg1, so an outcome posted back must keep it. If either
						// check fails, no code 5 follows, and the game gets neither a reward nor a
						// fallback message.
						gdtRewardVideoAD.showRewardVideoAD(UnityPlayerNativeActivity.this, this, msg.arg1);
					}
				}
				break;
			case 3:
				if (gdtBanner2 != null) {
					gdtBanner2.showBanner(UnityPlayerNativeActivity.this);
				}
				break;
			case 4:
				if (gdtBanner2 != null) {
					gdtBanner2.doCloseBanner();
				}
				break;
			case 5:
				// arg1 is the zone (0, 1, 2 or 4) and arg2 == 1 grants the reward. Otherwise zone 0
				// sends nothing, while zones 1 and 2 each send their own fallback message. Zone 4,
				// the automatic video, sends nothing either way.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (msg.arg1 == 0) {
							if (msg.arg2 == 1) {
								UnityPlayer.UnitySendMessage("LifeManager", "GiveReward", "Shop#1000");		
							}
						} else if (msg.arg1 == 1) {
							if (msg.arg2 == 1) {
								zoneID=1;
								UnityPlayer.UnitySendMessage("LifeManager", "GiveReward", "Level#1000");
							} else {
								UnityPlayer.UnitySendMessage("_GameManager", "skloniRate", "");
							}
						} else if (msg.arg1 == 2) {
							// For example, arg1 = 2 with arg2 = 1 sets zoneID to 2 and grants
							// Shop#1000, while arg1 = 2 with arg2 = 0 sends VideoNotAvailable to
							// _HolderShop.
							if (msg.arg2 == 1) {
								zoneID=2;
								UnityPlayer.UnitySendMessage("LifeManager", "GiveReward", "Shop#1000");
							} else {
								UnityPlayer.UnitySendMessage("_HolderShop", "VideoNotAvailable", "");
							}
						}
					}
				});
				break;
			case 10:
				try {
					// The receiver is registered before initSdk so it is in place when the init
					// result events arrive.
					UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
					ParamInfo gameParamInfo = new ParamInfo();
					gameParamInfo.setGameId(Constants.GameID);
					gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
					
					SDKParams sdkParams = new SDKParams();
					sdkParams.put("gameParams", gameParamInfo);
					// Only AliLackActivityException is caught. It is logged, and nothing retries
					// the init.
					UCGameSdk.defaultSdk().initSdk(UnityPlayerNativeActivity.this, sdkParams);
				} catch (AliLackActivityException e) {
					AppLog.e("阿里SDK初始化失败", e);
				}
				break;
			default:
				break;
			}
		}
		
	};

	private SDKEventReceiver receiver = new SDKEventReceiver() {

		@Subscribe(event = 15)
		private void onExit(String desc) {
			AppLog.d("退出游戏");
			// A confirmed exit finishes the activity and then ends the whole process.
			finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLog.d("继续游戏");
				}
			});
		}

		@Subscribe(event = 4)
		private void onLoginSucc(final String sid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// an empty sid means an offline login
					if (TextUtils.isEmpty(sid)) {
						AppLog.d("离线登录成功");
					} else {
						AppLog.d("登录成功");
					}
				}
			});
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLog.d("登录失败");
				}
			});
		}

		@Subscribe(event = 1)
		private void onInitSucc() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLog.d("初始化成功");
				}
			});
		}

		@Subscribe(event = 2)
		private void onInitFailed(String desc) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLog.d("初始化失败");
				}
			});
		}

		@Subscribe(event = 7)
		private void onPaySucc(final Bundle data) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLog.d("支付成功；支付成功回调: callback data = " + data.getString("response"));
				}
			});
			// The Bundle handed in by the SDK is changed in place.
			data.putString("result", "00");
		}

		@Subscribe(event = 8)
		private void onPayFail(String desc) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLog.d("支付失败");
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature must run before any content is set, so it comes before
		// super.onCreate, which sets NativeActivity's own content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Passing null takes back the surface that NativeActivity.onCreate claimed for native
		// code, which leaves the window to the Unity view set below.
		getWindow().takeSurface(null);
		setTheme(R.style.mytransparent_windowNoTitle); 
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
        // The default is true, so the window goes full screen unless the player settings set
        // hide_status_bar to false.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
        	getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // gles_mode falls back to 1 when the setting is missing.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        mUnityPlayer.init(glesMode, false);
		View playerView =  mUnityPlayer.getView();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(playerView);
		
       
        	// Focus on the player view lets key events reach it.
        	playerView.requestFocus();
			 
		
		// Cleared before the first onResume, since onResume finishes the activity whenever this is
		// set.
		prikazanEkranNemaReklama = false;
		AdMob();
		
		// The UC SDK init runs 2600 ms (1600 + 1000) after create, on this handler's thread.
		mHandler.sendEmptyMessageDelayed(10, 1600+1000);

				// controlInfo is read only here, so switching gdtSwitch on later never creates the
				// ad objects.
				if (MyAppLication.controlInfo.gdtSwitch) {
					gdtNativeImageAD = new GDTNativeImageAD();
					gdtRewardVideoAD = new GDTRewardVideoAD();
					gdtBanner2 = new GDTBanner2();
				}
	}
	 /**
	  * Returns controlInfo.moreGame as it is at call time, which is the same flag showWinVideoAd
	  * returns.
	  */
	 public boolean showFreeCoin() {
		 AppLog.i("是否显示商店免费金币");
    	 return MyAppLication.controlInfo.moreGame;
     }
	 
	 public boolean showShop() {
		 AppLog.i("是否显示商店");
    			return false;
     }
	 
	
	
	 /**
	  * Any mode outside 1 to 4 logs nothing.
	  */
	 public void enterShopScreen(int mode) {
			/*
			 * mode: 1-玩家点击金币界面的首页的商店按钮，2-点击金币界面的首页的免费金币按钮，3-从购买界面切换到免费界面，4-从免费界面切换到购买界面
			 */
    	 	if (mode==1){
    	 		AppLog.i("点击首页按钮进入了购买金币界面 ");
    	 	} else if (mode==2){
    	 		AppLog.i("点击首页按钮进入了免费金币界面 ");
    	 	} else if (mode==3){
    	 		AppLog.i("从购买界面切换到免费界面 ");
    	 	} else if (mode==4){ 
    	 		AppLog.i("从免费界面切换到购买界面 ");
    	 	}
	 }
	 
	 public void leaveShopScreen(boolean purchasing) {
			/*
			 * purchasing
			 * true - 离开了购买界面
			 * false - 离开了免费界面
			 */
			if (purchasing) {
				AppLog.i("离开了购买金币界面 ");
			} else {
				AppLog.i("离开了免费金币界面 ");
			}
		} 
	 
	 public boolean showWinVideoAd() {
		 AppLog.i("是否显示胜利界面的广告界面");
    	 return MyAppLication.controlInfo.moreGame;
     }
	 
	 /**
	  * clickFreeCoin1, 2 and 3 each request a reward video in zone 0. Success grants Shop#1000,
	  * and failure sends nothing back.
	  */
	 public void clickFreeCoin1() {
		 AppLog.i("商店免费金币1");
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
     }
	 
	 public void clickFreeCoin2() {
		 AppLog.i("商店免费金币2");
		 Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
     }
	 
     void clickFreeCoin3() {
    	 AppLog.i("商店免费金币3");
    	 Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 0;
			mHandler.sendMessage(msg);
     }
     
     /**
      * Zone 1: a granted reward sends Level#1000, and a denied one sends skloniRate to
      * _GameManager.
      */
     void PozoviReklamu() {
    	 AppLog.i("点击观看视频1");
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 1;
			mHandler.sendMessage(msg);
     }
     
     /**
      * Zone 2: success grants Shop#1000, and otherwise the shop receives VideoNotAvailable.
      */
     void PozoviReklamuIzFreeCoins() {
    	 AppLog.i("点击观看视频2，商店界面");
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
     }
    
     /**
      * Shows no ad and goes straight to appExit.
      */
     void PozoviReklamuZaExit() {
    	 AppLog.i("主界面点退出按钮");
    	 appExit();
     }
     
     void PozoviReklamuAutomatski() {
    	 AppLog.i("点击观看视频4");
    	 // Set before the request, whereas zones 1 and 2 set zoneID only when the reward is
    	 // granted.
    	 zoneID=4;
    	 Message msg = new Message();
    	 msg.what = 2;
    	 msg.arg1 = 4;
    	 mHandler.sendMessage(msg);
     }
     

	 public void PokrenutNivo(String nivoIme){
		 AppLog.i("游戏界面点击屏幕后开始游戏");
	 }
	 
	 public void PredjenNivoINovcici(String nivoIme, String name) {
	 }
	 
	 
	 
	 public void PoslednjiOdigranNivo(String nivoIme){
	 }

	 public void RejtovanaAplikacija(String value) {
	 }

	 public void onError(String value) {
	 }

	 public int opl() {
		 return 0;
	 }

	 public boolean wd() {
		 return false;
	 }
	 
	 /**
	  * Hands the exit over to the UC SDK. The process ends only through event 15 (onExit), and
	  * event 16 leaves the game running. Both exceptions are only logged, so a failed exit also
	  * keeps the game running.
	  */
	 public void appExit() {
		 AppLog.i("退出游戏");
		try {
			UCGameSdk.defaultSdk().exit(this, null);
		} catch (AliNotInitException e) {
			AppLog.e("退出失败", e);
		} catch (AliLackActivityException e) {
			AppLog.e("退出失败", e);
		} 
	 }
	/**
	 * Code 3 shows the banner; enterGameScreen and HideAdMob send code 4 to close it.
	 */
	public void enterMainScreen() {
		AppLog.i("进入主菜单界面");
		mHandler.sendEmptyMessage(3);
	}
	
	public void enterShopScreen() {
		AppLog.i("进入商店界面");
	}

	

	public void enterWorldScreen() {
		AppLog.i("进入world选关界面");
	}
	
	public void enterLevelScreen() {
		AppLog.i("进入level选关界面");
	}
	
	public void enterGameScreen() {
		AppLog.i("进入游戏界面");
		mHandler.sendEmptyMessage(4);
	}
	
	public void showWinScreen() {
		AppLog.i("显示胜利界面");
			// ReduceLife is sent on both win and fail, before the interstitial request, so a life
			// is taken whether or not an ad shows.
			UnityPlayer.UnitySendMessage("LifeManager", "ReduceLife", "");
			mHandler.sendEmptyMessage(1);
	}
	
	public void showFailedScreen() {
		AppLog.i("显示失败界面");
			UnityPlayer.UnitySendMessage("LifeManager", "ReduceLife", "");
			mHandler.sendEmptyMessage(1);
	}
	
	public void showPauseScreen() {
		AppLog.i("显示暂停界面");
		// Pause asks for an interstitial without touching lives.
		mHandler.sendEmptyMessage(1);
	}
	
	public void AdMob() {
		AppLog.i("添加广告组件");
	}
	
	void ShowAdMob(){
		AppLog.i("显示广告组件");
	}
	
	void HideAdMob(){
		AppLog.i("隐藏广告组件");
		// ShowAdMob only logs, but this closes the banner through code 4.
		mHandler.sendEmptyMessage(4);
	}
	
	
	
	public void AdMobInterstitial() {
		AppLog.i("显示插屏");
		mHandler.sendEmptyMessage(1);
	}
	
	public void RefreshBanner() {
		AppLog.i("刷新banner广告");
		mHandler.sendEmptyMessage(3);
	}


	/**
	 * A non-numeric count makes parseInt throw inside the Runnable on the UI thread, not in the
	 * caller.
	 */
	public void bcs(final String count) {
		AppLog.i("购买金币 "+count);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buyDialog(Integer.parseInt(count));
			}
		});
		
	}
	
	private void buyDialog(int count) {
		// The count is ignored, and every purchase only shows this toast.
		Toast.makeText(this, "暂未开通支付功能，敬请期待", Toast.LENGTH_SHORT).show();
	}
	
	void runCMS() {
		AppLog.v("Pozvan CMS!!!");
	}
	 
	
	
	@Override
	protected void onDestroy() {
		// The player quits before super.onDestroy, while the activity still exists.
		mUnityPlayer.quit();
		super.onDestroy();

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		// The hidden view is shown again only in onWindowFocusChanged, when focus returns, and not
		// in onResume.
		mUnityPlayer.getView().setVisibility(View.GONE);
		mUnityPlayer.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mUnityPlayer.resume();
	
		
		// The flag is cleared before finish so the activity is finished only once per
		// onAppExitFinished.
		if (prikazanEkranNemaReklama) {
			prikazanEkranNemaReklama = false;
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();	
	

	}

	
	@SuppressLint("WrongConstant")
	void CancelNotification(int id) { 
		 AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);       
		    // To reach the alarm from SendNotification, this Intent must match that one in action,
		    // data and component, with the same id as request code; extras are not compared.
		    Intent intent = new Intent("stopBugging", Uri.parse("www.google.com"), getApplicationContext(), AlarmReceiver.class);
		    alarmManager.cancel(PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT));
		  }

        public void PoslatMail(){
        	AppLog.i("发送邮件");
        }
        
        @SuppressLint("WrongConstant")
		void SendNotification(String timeInSecond, String message,int id) { 
		    // A non-numeric timeInSecond makes parseInt throw in the caller before any alarm is
		    // set. RTC_WAKEUP counts wall-clock time and wakes the device to deliver.
		    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);       
		    // Action, data and component must stay identical to CancelNotification's Intent, or
		    // cancelling will not find this alarm.
		    Intent intent = new Intent("stopBugging", Uri.parse("www.google.com"), getApplicationContext(), AlarmReceiver.class);
		    intent.putExtra("alarm_message", message);

		    // The id is the request code. Alarms with different ids stay separate, and set() with
		    // the same id replaces the earlier alarm and its message.
		    PendingIntent pi = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		    // timeInSecond is whole seconds: "60" fires 60,000 ms from now. The product is a long,
		    // so long delays do not overflow.
		    alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+ (Integer.parseInt(timeInSecond)*1000L), pi); 
		}

      
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go straight to the player, and every other key event takes
		// the normal dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);

	}
	
	/**
	 * Set by onAppExitFinished, and read and cleared in onResume.
	 */
	boolean prikazanEkranNemaReklama;
	public void onAppExitFinished(){
		prikazanEkranNemaReklama = true;
	}  

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded after super so the player sees each configuration change that the activity
		// handles itself.
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onSuccessfullyLoad(){
		AppLog.v("Reklame ucitane");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Restores the view hidden in onPause, but only when focus is gained. The focus change
		// reaches the player either way.
		if (hasFocus&&mUnityPlayer.getView().getVisibility()==View.GONE)
			mUnityPlayer.getView().setVisibility(View.VISIBLE);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
}
