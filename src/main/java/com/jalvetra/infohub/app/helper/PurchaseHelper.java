/*
 * Wraps the in-app billing service for one activity. The constructor binds to the service, and the
 * connection callback sets the interface that the billing calls need, so purchase checks and
 * purchase flows do nothing until that asynchronous bind completes. Purchase results are forwarded
 * with a stored install referrer to a PushReferrerDataTask on a background thread. The nested
 * receiver fills that referrer, or a channel id or a web link, from the install-referrer broadcast
 * into shared preferences. The activity is held weakly, so each method first checks that it is
 * still alive.
 */
package com.jalvetra.infohub.app.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.droi.sdk.core.DroiExpose;
import com.droi.sdk.core.DroiObject;
import com.jalvetra.infohub.app.BAAS.PushReferrerDataTask;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.channel.ChannelProvider;
import com.jalvetra.infohub.app.user.UserInfo;
import com.jalvetra.infohub.app.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHelper {
	/**
	 * Sets or clears billingService as the bind completes or drops, which is what isBound reports.
	 */
	private ServiceConnection connection=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService=null;
			Log.d("PurchaseHelper", "Service : "+name+" Disconnected");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService=IInAppBillingService.Stub.asInterface(service);
			Log.d("PurchaseHelper", "Service : "+name+" Connected");
		}
	};
    public PurchaseHelper(Activity activity,int activityRequestCode){
    	requestCode=activityRequestCode;
		activityRef=new WeakReference<>(activity);
		DroiObject.registerCustomClass(ReferrerData.class);
		bindService();
    }
	private PurchaseHelper(){}
	/**
	 * Binds by action plus explicit package; if the activity has been collected, nothing is bound.
	 */
	public void bindService(){
		Context context=null;
		if(activityRef!=null){
			context=activityRef.get();
		}
		if(context!=null){
			Intent pIntent=new Intent("com.android.vending.billing.InAppBillingService.BIND");
			pIntent.setPackage("com.android.vending");
			context.bindService(pIntent,connection,Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Unbinds only while the activity is alive; otherwise the connection and billingService are
	 * left as they are.
	 */
	public void unbindService(){
		Context context=null;
		if(activityRef!=null){
			context=activityRef.get();
		}
		if(context!=null){
			context.unbindService(connection);
			billingService=null;
		}
	}
	
	public boolean isBound(){
		return (billingService!=null);
	}
	
	/**
	 * Queries owned items of the given type on a new thread and reports through
	 * MainActivity.onSubscriptionChanged, called on that thread, whether productId is among them.
	 * A non-zero response code or a RemoteException reports false; nothing runs if the service
	 * isn't bound or the activity is gone.
	 */
	public void checkPurchased(final String productId,final boolean subscription){
		Context context=null;
		if(activityRef!=null){
			context=activityRef.get();
		}
		if(context!=null && billingService!=null){
			final Context appContext=context;
			new Thread(){
				public void run(){
					boolean result = false;
					if (billingService != null) {
						try {
							Bundle ownedItems = billingService.getPurchases(3, appContext.getPackageName(), (subscription ? "subs" : "inapp"), null);
							int response = ownedItems.getInt("RESPONSE_CODE");
							if (response == 0) {
								ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

								result = false;
								if (ownedSkus != null) {
									for (String sku : ownedSkus) {
										if (sku.equals(productId)) {
											result = true;
											break;
										}
									}
								}
							}
						} catch (RemoteException e) {
							Log.d("PurchaseHelper",e.toString());
						}
						// The held activity must be a MainActivity, because the result is
						// delivered through a cast.
						Activity activity=activityRef.get();
						if(activity!=null){
							((MainActivity)activity).onSubscriptionChanged(result);
						}
					}
				}
			}.start();
			
		}
	}
	
	/**
	 * Requests a buy intent with a random UUID as payload and starts it on the given activity
	 * under activityRequestCode, while the package name comes from the held activity. Returns true
	 * only when the intent sender was started.
	 */
	public boolean launchPurchaseFlow(final Activity activity,final String skuId,boolean subscription,int activityRequestCode){
		Context context=null;
		boolean response = false;
		if(activityRef!=null){
			context=activityRef.get();
		}
		if(context!=null && billingService!=null){
			try {
				Bundle buyIntentBundle  = billingService.getBuyIntent(3, context.getPackageName(),skuId,(subscription?"subs":"inapp"), UUID.randomUUID().toString());
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				try {
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
							activityRequestCode, new Intent(),
							Integer.valueOf(0), Integer.valueOf(0),
							Integer.valueOf(0));
					response = true;
				} catch (IntentSender.SendIntentException e) {
					Log.d("PurchaseHelper",e.toString());
				}
			} catch (RemoteException e) {
				Log.d("PurchaseHelper",e.toString());
			}
		}
		return response;
	}
	
	/**
	 * Acts only when a referrer is stored and the service is bound, because getReferrer returns an
	 * empty string otherwise. A missing RESPONSE_CODE counts as 0 and proceeds; any other code
	 * returns early.
	 */
	public void handlePurchaseResult(Intent data){
		final String referrer=getReferrer();
		if(!referrer.isEmpty()){
			if(data.getIntExtra("RESPONSE_CODE", 0)!=0){
				return;
			}
			final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			String strAccount="";
            Bundle extras=data.getExtras();
			// If no extra carries the account key, strAccount stays empty and the user's email is
			// used.
			for(String key:extras.keySet()){
				if(key.equals("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT")){
					strAccount=extras.get(key).toString();
				}
			}
            String strPName="";
			// On malformed JSON the product id stays empty, but the push still happens.
			try {
				strPName= new JSONObject(purchaseData).getString("productId");
			} catch (JSONException e) {
				Log.d("PurchaseHelper",e.toString());
			}
            final String productId=strPName;
			// Fall back to the current user's account when the purchase carries none
			final String refereeAccount=(TextUtils.isEmpty(strAccount)?
					UserInfo.instance.getEmail():strAccount);
			Log.d("PurchaseHelper","the referrer is "+referrer+" refereeAccount = "+refereeAccount);
			new Thread(){
				public void run(){
					if (activityRef != null && activityRef.get() != null) {
						// deviceId is static, so the first lookup (saved id first, a fresh id
						// second) is reused by every later helper.
						if (deviceId == null) {
							deviceId=ViewUtils.getSavedDeviceId(activityRef.get());
							if(deviceId==null){
								deviceId=ViewUtils.getDeviceId(activityRef.get());
							}
							Log.d("PurchaseHelper","get id in helper for purchase "+deviceId);
						}
						new PushReferrerDataTask(referrer, refereeAccount, deviceId,productId,signature,purchaseData,requestCode).push();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Reads the referrer saved by DroiReferredInstallation; returns an empty string when the
	 * activity is gone or the service isn't bound.
	 */
	private String getReferrer(){
		Context context=null;
		if(activityRef!=null){
			context=activityRef.get();
		}
		if(context!=null && billingService!=null){
			SharedPreferences prefs=context.getSharedPreferences(
					"DroiReferredInstallation", Context.MODE_PRIVATE);
			String referrer= prefs.getString("referrer", "");
			return referrer;
		}
		else {
			return "";
		}
	}
	/**
	 * Handles only INSTALL_REFERRER broadcasts whose referrer contains utm_medium, and branches on
	 * that medium. share saves utm_content as the referrer; channel saves utm_source as ChannelId
	 * and reinitializes ChannelProvider; web_click decodes newslink from Base64 as UTF-8 and saves
	 * it as the web link. Other media are ignored.
	 */
	public static class DroiReferredInstallation extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return;
			}
			if(intent.getAction() == null){
				return;
			}
			try {
				if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")){
					String referrerExtra = "";
					referrerExtra = intent.getStringExtra("referrer");
					Log.d("PurchaseHelper","referrerExtra "+referrerExtra);
					if (!TextUtils.isEmpty(referrerExtra) && referrerExtra.contains("utm_medium")) {
						// Split the referrer into its key=value pairs
						Map<String, String> channelIds = new HashMap<String, String>();
						// Each pair is split on = and only the first two parts are kept:
						// "utm_medium=share&utm_content=abc&x" yields {utm_medium=share,
						// utm_content=abc}, dropping x. A repeated key keeps its last value.
						String[] fields = referrerExtra.split("&");
						String[] propertyTokens;
						for (String str : fields) {
							propertyTokens = str.split("=");
							if (propertyTokens != null && propertyTokens.length > 1) {
								channelIds.put(propertyTokens[0], propertyTokens[1]);
							}
						}
						if ((channelIds != null && channelIds.size() > 0)) {
							String channelWay = channelIds.get("utm_medium");
							if(!TextUtils.isEmpty(channelWay)){
								if (channelWay.equals("share")) {
									String referrer = channelIds.get("utm_content");
									if (!TextUtils.isEmpty(referrer)) {
										SharedPreferences prefs = context.getSharedPreferences(
												"DroiReferredInstallation", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = prefs.edit();
										editor.putString("referrer", referrer);
										editor.apply();
										Log.d("PurchaseHelper","Receive Referrer Installation - " + referrer);
									}
								} else if (channelWay.equals("channel")) {
									String channelId = channelIds.get("utm_source");
									if (!TextUtils.isEmpty(channelId)) {
										Log.d("PurchaseHelper","strChannel = "+channelId);
										PreferenceManager.getDefaultSharedPreferences(context)
												.edit()
												.putString("ChannelId", channelId)
												.apply();
										Log.d("PurchaseHelper","Installation by Channel - " + channelId);
										ChannelProvider.getInstance(context).initialize();
									}
								} else if (channelWay.equals("web_click")) {
									String link = channelIds.get("newslink");
									Log.d("PurchaseHelper","newsLink = "+link);
									if (!TextUtils.isEmpty(link)) {
										// Base64.decode throws IllegalArgumentException on
										// malformed input; the outer catch absorbs it, so nothing
										// is saved.
										byte[] byteLink = Base64.decode(link,Base64.NO_WRAP);
										String simpleLink = "";
										try {
											simpleLink=new String(byteLink,"UTF-8");
											Log.d("PurchaseHelper","WEB_CLICK url = "+simpleLink);
											SharedPreferences prefWeb =
													context.getSharedPreferences(
															"simple_web_activity",
															Context.MODE_PRIVATE);
											SharedPreferences.Editor prefWebEditor = prefWeb.edit();
											prefWebEditor.putString("simple_web_link",simpleLink);
											prefWebEditor.apply();
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
											Log.d("PurchaseHelper",
													"new string utf-8 exception = " + e.getMessage());
										}

									}
								}
							}
						}
					}
				}
			} catch (IllegalArgumentException e) {
				Log.d("PurchaseHelper","default google play");
			}
		}
	}
	
	/**
	 * Record of the referral purchase fields exposed to the Droi SDK; the class is registered in
	 * the constructor.
	 */
	public static class ReferrerData extends DroiObject {
		@DroiExpose
		public String referrer;
		@DroiExpose
		public String account;
		@DroiExpose
		public String productName;
		@DroiExpose
		public String purchaseData;
		@DroiExpose
		public String signature;
	}
	/**
	 * Static, so it is shared by every helper instance once handlePurchaseResult has filled it.
	 */
	private static String deviceId=null;
    private IInAppBillingService billingService=null;
    private WeakReference<Activity> activityRef=null;
    /**
     * Static: each new helper overwrites it, and pushes from any instance use the latest value.
     */
    private static int requestCode;
}
