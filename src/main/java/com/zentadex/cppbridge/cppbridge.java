/*
 * Connects a Cocos2d-x game's native code to in-app purchase handling on Android. The constructor
 * picks the platform from the bundled option.plist and stores itself in the static bridge. Every
 * static entry point (checkPay, setPayStage, moreGame, exitGame, print, setUM) reads bridge, so an
 * instance must be built first. A setAppInfo variant stores the purchase tables and calls initPay.
 * checkPay(i) then either reports a purchase already saved or posts to the handler, which may ask
 * for confirmation before calling dialog to start billing. Billing results go to payOver, which
 * saves the flag, shows a toast and reports either to native code on the GL thread or to a
 * one-shot SMSListener.
 */
package com.zentadex.cppbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Overrides only part of payInterface; inherited members such as setAppInfoSXBD, setStage or
 * onResume keep their empty base bodies.
 */
public class cppbridge extends payInterface{
	/**
	 * Result codes passed to payOver and then on to PayRusult or the listener; they hide the
	 * identical constants of the base class.
	 */
	public static final class Result{
		public static final int kPayUnPre = 0;
		public static final int kPaySus = 1;
		public static final int kPayHas = 2;
		public static final int kPayFaild = 3;
		public static final int kPayCancel = 4;
	}
	/**
	 * Each value is the index of its name in Plat, which initPlatForm relies on when it maps the
	 * plist string to plat; the base class also has sxbd = 10, which has no entry here.
	 */
	public static final class platForm{
	public static final byte ps = 0;
	public static final byte psyd = 1;
	public static final byte sxyd = 2;
	public static final byte psdx = 3;	
	public static final byte sxdx = 4;
	public static final byte psmm = 5;	
	public static final byte sxmm = 6;
	public static final byte sxwp = 7;
	public static final byte sxlt = 8;
	public static final byte sxzz = 9;
	
	};
	
	/**
	 * Set by the constructor; the static methods dereference it, so calling them before any
	 * cppbridge exists throws NullPointerException.
	 */
	public static cppbridge bridge = null;
	/**
	 * Used once: payOver reports to it and then clears it, so each purchase meant for a listener
	 * needs setListener to be called again beforehand.
	 */
	public static SMSListener smsListener = null;
	/**
	 * Stays ps when option.plist has no curbanben entry or its value matches no name in Plat.
	 */
	public byte plat = platForm.ps;
	private final String TAG = "paySDK";
	private String[] Plat = new String[] {"PS", "PSYD", "SXYD","PSDX","SXDX","PSMM","SXMM","SXWP","SXLT","SXZZ"};
	private String url = "";
	private String cpId = "";
    private String cpCode = "";
    private String companyName = "";
    private String telephone = "";
    private  String appName = "";
    private  String appId = "YOUR_APP_ID";
    private  String appSecret = "YOUR_APP_SECRET";
    private TimerTask task;
    public String[] payCode = null;
    public String[] payCustomCode = null;
    private String[] payName = null;
    private int[] payPrice = null;
    public String[] payInfo = null;
    public String[] payOkInfo = null;
    public String[] payFaildInfo = null;
    public String[] payCancelInfo = null;
    public boolean[] save = null;
    private boolean[] repeat = null;
    private long time = 0;
    private final Timer timer = new Timer();
    /**
     * Index of the purchase in progress; checkPay sets it, and the handler, the dialog buttons and
     * savePay read it, so a second checkPay before the first finishes changes which flag gets
     * saved.
     */
    int curpay_check;
    public String desNumber;
    public int sendcount;
    public Context context;
    /**
     * When it is >= 0 and the purchase index is 0, it is appended to the saved-purchase key;
     * initPlatForm and payOver reset it to -1.
     */
    public int curPayStage;
    static public boolean netstate = true;	
    Format format = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Implemented in the game's native library; payOver calls PayRusult through runOnGLThread
     * rather than on the calling thread.
     */
    public native void doMusic(int musicState);
    public native void PayRusult(int i, int ret);
    public native String getValue(String key);
    public native void setValue(String key,String value);
    public native void gameOver();
    public native void requestURL();
	public String BUY_RECORD_PATH = "/mnt/sdcard/SAVE/demo.txt";

    /**
     * The handler field is initialised during construction and binds to this thread's Looper, so
     * the constructor must run on a thread that has one, such as the UI thread.
     */
    public cppbridge(Context con){
    	context = con;
    	bridge = this;
    	// platform is read from the bundled option.plist
    	initPlatForm();
    	getPlat();
    }
    public static void setListener(SMSListener listener){
    	smsListener = listener;
    }
    public static void setNetState(boolean net){
    	netstate = net;
    }
    @Override
    public void setUMUpdate(String appkey){
    	
    }
    @Override
    public int getPlat(){
    	Log.w(TAG, "curPlat: "+ Plat[plat]);
    	return plat;
    }
    @Override
    public void setUMMessage(){
    	
    }
    
    /**
     * Each setAppInfo variant overwrites only the fields it takes, then calls initPay, which does
     * setup only for sxyd.
     */
    @Override
	public void setAppInfoSXYD(long time,String payCode[],boolean save[],boolean repeat[]){
    	this.payCode = payCode;
    	this.save = save;
    	this.repeat = repeat;
    	this.time = time;
    	initPay();
	}
    @Override
    public void setAppInfoSXMM(String appId,String appSecret,long time,String payCode[],boolean save[],boolean repeat[]){
    	this.appId = appId;
    	this.appSecret = appSecret;
    	this.payCode = payCode;
    	this.save = save;
    	this.repeat = repeat;
    	this.time = time;
    	initPay();
    }
    
    @Override
    public void setPayInfo(String payInfo[]){
    	this.payInfo = payInfo;
    }
    
    @Override
    public void setPayInfo(String payInfo[],String payOkInfo[],String payFaildInfo[],String payCancelInfo[]){
    	this.payInfo = payInfo;
    	this.payOkInfo = payOkInfo;
    	this.payFaildInfo = payFaildInfo;
    	this.payCancelInfo = payCancelInfo;
    }
	@Override
	public void setAppInfoSXLT(long time,String payCode[],boolean save[],boolean repeat[]){
    	print("set app info sxlt");
    	this.payCode = payCode;
    	this.save = save;
    	this.repeat = repeat;
    	this.time = time;
    	initPay();
	}
	@Override
	public void setAppInfoSXWP(long time,String payInfo[],String payCode[],boolean save[],boolean repeat[]){
		this.payInfo = payInfo;
		this.payCode = payCode;
    	this.save = save;
    	this.repeat = repeat;
    	this.time = time;
    	initPay();
	}
    @Override
    public void setAppInfoSXZZ(long time,String desNumber,int sendcount,String payCode[],String payCustomCode[],boolean save[],boolean repeat[]){
    	this.desNumber = desNumber;
    	this.sendcount = sendcount;
    	this.payCode = payCode;
    	this.payCustomCode = payCustomCode;
    	print(save==null?"save = null":"save !=null");
    	this.save = save;
    	this.repeat = repeat;
    	this.time = time;
    	initPay();
    }
    @Override
    public void setAppInfo(String cpId,String appId,String appSecret,String url,long time,String[] payInfo , String[] payCode,boolean[] save,boolean[] repeat){
    	this.cpId = cpId;
    	this.appId = appId;
    	this.appSecret = appSecret;
    	this.url = url;
    	this.payInfo = payInfo;
    	this.payCode = payCode;
    	this.save = save;
    	this.repeat = repeat;
    	this.time = time;
    	initPay();
    }
    @Override
    public void initPay(){
    	if(plat == platForm.sxyd){
        	// The native music state follows the SDK setting: 0 when music is disabled, 1 when it
        	// is enabled.
        	if(!GameInterface.isMusicEnabled()){
        		doMusic(0);
    		}else{
    			doMusic(1);
    		}
            GameInterface.initializeApp((Activity) context);
            if(time > 0){
            	// after the delay, start the first purchase check and repeat it every 2 s
            	task = new TimerTask(){
    				@Override
    				public void run() {
    					Log.w(TAG,"time end");
                		checkPay(0);
    				}
            	};
            	// Example: time = 5000 runs checkPay(0) at 5 s, 7 s, 9 s and so on, on the Timer's
            	// own thread, until the handler cancels the timer.
            	timer.schedule(task, time, 2000);
            	Log.w(TAG,"start count time:"+time);
            }
            
    	}else if(plat == platForm.sxmm || plat == platForm.sxwp){
    		
    	}
    
    }  
    
    public static void setPayStage(int stage){
    	bridge.curPayStage = stage;
    }
    /**
     * May run off the UI thread (the timer calls it), so all UI work is handed to the handler.
     */
    public static void checkPay(int i){
    	bridge.curpay_check = i;
    	
    	
    	print(bridge.save==null?"save = null":"save !=null");
    	if(bridge.save!=null)
    		print(bridge.save[bridge.curpay_check]?"save0 save":"save0 not save");
    	print(bridge.save==null?"save = null":"save !=null");
    	if(bridge.save!=null&&bridge.save[bridge.curpay_check] == true){
        	SharedPreferences spp = bridge.context.getSharedPreferences("SP", Context.MODE_PRIVATE); 
        	// Key example: i = 0 with curPayStage 3 gives PayInfo03, and i = 2 gives PayInfo2
        	// whatever the stage; savePay builds the same key, so the two must stay in step.
        	String key = "PayInfo"+bridge.curpay_check;
        	if(bridge.curPayStage >= 0&&i == 0){
        		key += bridge.curPayStage;
        	}
        	print("get"+key);
    		boolean ispay = spp.getBoolean(key, false);
    		print("get result "+ispay);
    		// An already-saved purchase is reported as kPayHas and no dialog or billing starts.
    		if(ispay == true){
    			Log.w(bridge.TAG,"hase payed:"+bridge.curpay_check);
        		bridge.payOver(bridge.curpay_check, Result.kPayHas);
        		return;
    		}
    	}
    	
    	// Without prompt text for i, the message id is the purchase index itself and goes straight
    	// to dialog; otherwise 1005 asks for confirmation first, which is why indices 1005 to 1007
    	// would be taken as control messages.
    	if(bridge.payInfo == null || bridge.payInfo[i].equals("")){
    		Log.w(bridge.TAG,"pay id:"+bridge.curpay_check);
    		Message mg = new Message();
    		mg.what = bridge.curpay_check;
    		bridge.handler.sendMessage(mg);

    	}else{
    		Message mg = new Message();
    		mg.what = 1005;
    		bridge.handler.sendMessage(mg);
    	}
    }
    
    
	/**
	 * Created on the constructing thread, so every case runs there: 1005 shows the confirmation
	 * dialog, 1006 and 1007 show fixed toasts, and any other what is a purchase index passed to
	 * dialog.
	 */
	Handler handler = new Handler(){  
		public void handleMessage(Message msg){  
			
			if(msg.what == 1005){
				AlertDialog.Builder builder = new AlertDialog.Builder(bridge.context);  
	            builder.setMessage(bridge.payInfo[bridge.curpay_check]);       	 
	            builder.setTitle("提示");  
	            builder.setPositiveButton("确认",  
                new android.content.DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) { 
                    	
                		Log.w(bridge.TAG,"pay id:"+bridge.curpay_check);
                    	dialog.dismiss(); 
                		Message mg = new Message();
                		mg.what = bridge.curpay_check;
                		bridge.handler.sendMessage(mg);
                    }  
                });  
	            // Declining reports kPayCancel directly, without reaching dialog or the billing
	            // SDK.
	            builder.setNegativeButton("取消",  
		                new android.content.DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface dialog, int which) {  
		                        dialog.dismiss();  
		                 		bridge.payOver(bridge.curpay_check, Result.kPayCancel);
		                       
		                    }  
		                });  
		        // Back-press cannot dismiss the prompt, so the user has to pick one of the two
		        // buttons.
		        builder.setCancelable(false);  
		        builder.create().show();
			}else if(msg.what == 1006){
        		Toast.makeText(context, "购买成功", 1000).show();
			}else if(msg.what == 1007){
        		Toast.makeText(context, "购买失败", 1000).show();
        	}else{
        		bridge.dialog(msg.what);
        		super.handleMessage(msg); 
                // Once a purchase starts this way, the repeating check started by initPay stops.
                if (time > 0) {
                 	timer.cancel();
                }
        	}
     	}  
                       
     };  
    @Override
    public void savePay(){
    	// Writes only when save[curpay_check] is set, using the same key rule as checkPay; commit
    	// writes synchronously, so the flag is stored before payOver reports the result.
    	if(save != null&&save[curpay_check]){
   			print("save pay result");
    		SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE); 
        	SharedPreferences.Editor editor = sp.edit();  
        	String key = "PayInfo"+bridge.curpay_check;
        	if(bridge.curPayStage >= 0 && bridge.curpay_check == 0){
        		key += bridge.curPayStage;
        	}
        	print("curpaystage"+bridge.curPayStage);
        	print("save" + key); 
    		editor.putBoolean(key, true);  
    		editor.commit();
        	
        }
    	return;
    }
    
    @Override
    public void initPlatForm(){
    	int index=0;
    	int end=0;
    	String tempStr = "";
    	String str = getTextByUTF("option.plist");
    	// Trace: for <key>curbanben</key><string>SXYD</string>, the search finds the next
    	// "string", skips the 7 characters of "string>" and cuts up to "</string>", giving SXYD
    	// and plat 2; if the asset can't be read, the text is empty and the search fails.
    	index = str.indexOf("curbanben");
    	if(index != -1){
    		index = str.indexOf("string", index) + 7;
    		end = str.indexOf("</string>", index);
    		tempStr = str.substring(index,end);
    		for(int i = 0; i < Plat.length; i++){
    			if(tempStr.equals(Plat[i])){
    				plat = (byte)i;
    				break;
    			}
    		}
    	}else{
    		plat = platForm.ps;
    	}
    	
    	// Turns the stage suffix off until setPayStage sets a stage.
    	curPayStage = -1;
    	return;
    }
    
    public void payOver(int payId,int result){
    	// Success and already-paid both save the flag (savePay keys on curpay_check, not payId)
    	// and show payOkInfo; cancel and failure only show their own text, and a null array or
    	// empty entry means no toast.
    	if(result == Result.kPaySus||result == Result.kPayHas){

    		savePay();
        	if(payOkInfo != null&&!payOkInfo[payId].equals(""))
    		Toast.makeText(context, payOkInfo[payId], Toast.LENGTH_SHORT).show();
    	}else if(result == Result.kPayCancel){
    		if(payCancelInfo != null&&!payCancelInfo[payId].equals(""))
    		Toast.makeText(context, payCancelInfo[payId], Toast.LENGTH_SHORT).show();
    	}else if(result == Result.kPayFaild){
    		if(payFaildInfo != null&&!payFaildInfo[payId].equals(""))
    		Toast.makeText(context, payFaildInfo[payId], Toast.LENGTH_SHORT).show();
    	}
    	// Without a listener, the result goes to native PayRusult on the GL thread, which requires
    	// context to be a Cocos2dxActivity; with one, the listener gets it once and is cleared.
    	if(smsListener == null)
			((Cocos2dxActivity) context).runOnGLThread(new Runnable() {                    
                @Override
                public void run() {
					PayRusult(payId, result);
                }               
            });  
		else{
			smsListener.smsResult(payId, result);
			smsListener = null;
    	}
    	// Clears the stage, so the next purchase key carries no stage suffix unless setPayStage
    	// runs again.
    	curPayStage = -1;
    }
	public static void moreGame(String url) {  
		// On sxyd the SDK's more-games view opens and url is ignored; on other platforms url is
		// remembered and opened with ACTION_VIEW.
		if(bridge.plat == platForm.sxyd){
			GameInterface.viewMoreGames(bridge.context);
			
		}else{
			bridge.url = url;
			Uri uri = Uri.parse(bridge.url);  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);          
			bridge.context.startActivity(it);  
		}
	}
  
    public static void exitGame(){
    	// On sxyd the SDK asks the user first: confirming notifies native code and ends the
    	// process, and cancelling does nothing; elsewhere native gameOver runs with no prompt and
    	// no exit here.
    	if(bridge.plat == platForm.sxyd){
    		GameInterface.exit(bridge.context, new GameInterface.GameExitCallback() {                
                @Override
    			public void onConfirmExit() {
    				bridge.gameOver();
                    System.exit(0);
    			}    
                
                @Override
    			public void onCancelExit() {
                }
            });
    	}else{
    		bridge.gameOver();
    	}
    }
 	@Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}

	@Override
	public void setAppInfoSXLT(String appId, String appSecret,
			String companyName, String telephone, String appName, long time,
			String[] payName, String[] payInfo, int[] payPrice,
			String[] payCode, boolean[] save, boolean[] repeat) {
    	// Stores the company and item details together with the usual tables, then calls initPay
    	// like the other variants.
    	print("set app info sxlt");
    	this.appId = appId;
    	this.appSecret = appSecret;
    	this.payCode = payCode;
    	this.save = save;
    	this.repeat = repeat;
    	this.time = time;
    	
    	this.companyName = companyName;
    	this.telephone = telephone;
        this.appName = appName;  
        this.payName = payName;
    	this.payInfo = payInfo;
    	this.payPrice = payPrice;
    	
    	initPay();		
	}
    /**
     * Starts the actual purchase for index i; only sxyd and sxzz start anything, and the sxzz
     * branch opens BuyActivity without calling payOver here.
     */
    protected void dialog(final int i) {
    	if(plat == platForm.sxyd){
        	// repeat and payCode must both have an entry at index i; the SDK callback then maps
        	// its code to a Result and ends in payOver.
        	GameInterface.doBilling(context, true, repeat[i], payCode[i],null,new GameInterface.IPayCallback() {	
        		@Override  
        		public void onResult(int resultCode, String billingIndex, Object obj){
        			// 1 = success, 2 = failure, anything else counts as cancelled
        			switch(resultCode){
        				case 1:
                    		payOver(i,Result.kPaySus);
        					break;
        				case 2:
        					payOver(i,Result.kPayFaild);
        					break;
        				default:
        					payOver(i,Result.kPayCancel);
        					break;
        			}
        		}	
        	});	
    	}
    	else if(plat == platForm.sxzz){
			Intent intent = new Intent(context, BuyActivity.class);
			context.startActivity(intent);
		}
    }
	@Override
	public String getTextByUTF(String name) { 
		String strReturn = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		byte[] buffer = new byte[1024];
		try {
			InputStream in = context.getAssets().open(name);
			if (in != null) {
				int ic;
				while ((ic = in.read(buffer)) > 0) dos.write(buffer, 0, ic);
				
				strReturn = new String(baos.toByteArray(), "UTF-8");

				in.close();
			}
			dos.close();
			baos.close();
		} catch (Exception ex) {
			Log.e("system", "getTextByUTF Error:" + ex.toString());
		} finally {
			System.gc();
		}
		return strReturn;
	}
	@Override
	public void createFile(String BUY_RECORD_PATH,String string){
		// A missing file is created fresh after making the fixed directory /mnt/sdcard/SAVE/,
		// whatever directory the path names; an existing file is appended to.
		File fl = new File(BUY_RECORD_PATH);
		if (!fl.exists()) {
			File path = new File("/mnt/sdcard/SAVE/");
			path.mkdirs();
			create(BUY_RECORD_PATH, string, false);
		} else {
			create(BUY_RECORD_PATH, string, true);
		}
	}
	@Override
	public void create(String file, String string,Boolean flag) {
		FileOutputStream out = null;
		try {
			// flag selects append mode; the string is encoded with the platform default charset,
			// and errors are only printed.
			out = new FileOutputStream(file, flag);
			byte[] buff = string.getBytes();
			out.write(buff);
			out.close();
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}
	}
	/**
	 * Opens the system package installer on a file: Uri built from the given path.
	 */
	public static void installApk(String name){
    	bridge.print("start install apk:"+name);
    	Uri uri = Uri.fromFile(new File(name));
    	Intent intent = new Intent(Intent.ACTION_VIEW); 
    	intent.setDataAndType(uri, "application/vnd.android.package-archive");//必须指定文件的数据类型   
    	bridge.context.startActivity(intent);
	}
	
	/**
	 * Uses bridge's TAG, so it also needs a constructed instance.
	 */
	public static void print(String str){
		Log.w(bridge.TAG,str);
	}
	/**
	 * A native setting counts as on unless it is empty or "false"; an empty app key is passed on
	 * as null, and both targets are empty overrides in this class.
	 */
	public static void setUM(){

		String update = bridge.getValue("ol_checkupdateUM");
		print("UM update" + update);
		if(!update.equals("")&&!update.equals("false")){
			String appkey = bridge.getValue("ol_appkeyUM");
			print("UM key" + appkey);
			if(appkey.equals("")){
				appkey = null;
			}
			bridge.setUMUpdate(appkey);
		}
		String message = bridge.getValue("ol_messageUM");
		print("UM message" + message);
		if(!message.equals("")&&!message.equals("false")){
			bridge.setUMMessage();

		}
	}
}
