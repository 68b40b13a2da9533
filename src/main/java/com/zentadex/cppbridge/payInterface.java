/*
 * Base type for the bridge, giving an empty or default body for every payment, platform and
 * statistics entry point, so a subclass overrides only what it supports. Its platform table adds
 * sxbd (10), and Plat has a matching 11th name.
 */
package com.zentadex.cppbridge;

import android.content.Intent;

/**
 * Instance methods a subclass leaves alone stay no-ops; getPlat returns ps and getTextByUTF
 * returns an empty string.
 */
public class payInterface {
	public static final class Result{
		public static final int kPayUnPre = 0;
		public static final int kPaySus = 1;
		public static final int kPayHas = 2;
		public static final int kPayFaild = 3;
		public static final int kPayCancel = 4;
	}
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
	/**
	 * Present only here; a subclass with its own shorter table and Plat list can't map "SXBD" to
	 * this value.
	 */
	public static final byte sxbd = 10;
	};
    /**
     * Static methods here are hidden, not overridden: a call such as payInterface.checkPay(i)
     * binds to this empty body, and only calls naming the subclass reach its version.
     */
    public static void setListener(SMSListener listener){
    }
    public static void setNetState(boolean net){
    }
    public int getPlat(){
    	return platForm.ps;
    }
    public void setUMUpdate(String appkey){
    	
    }
    public void setUMMessage(){
    	
    }
    public void setUMTongji(){
    	
    }
    public void onResume(){};
    public void onPause(){};
    public static void tongji(String event){};
    
    public void setAppInfoSXYD(long time,String payCode[],boolean save[],boolean repeat[]){
    }
    public void setAppInfoSXMM(String appId,String appSecret,long time,String payCode[],boolean save[],boolean repeat[]){
    }
    public void setPayInfo(String payInfo[]){
    }
   
	public void setPayInfo(String[] payInfo,String[] payOkInfo,String[] payFaildInfo,String[] payCancelInfo ){
	}
	public void setStage(int stageprice[],String stageCode[]){
	}
    public void setAppInfoSXLT(long time,String payCode[],boolean save[],boolean repeat[]){
    }
    public void setAppInfoSXLT(String appId,String appSecret,String companyName,String telephone,String appName,
    		long time,String payName[],String payInfo[],int payPrice[],String payCode[],boolean save[],boolean repeat[]){
    }
    public void setAppInfoSXWP(long time,String payInfo[],String payCode[],boolean save[],boolean repeat[]){
    }
    public void setAppInfoSXZZ(long time,String desNumber,int sendcount,String payCode[],String payCustomCode[],boolean save[],boolean repeat[]){
    }
    public void setAppInfoSXBD(long time,String appId,String appSecret,String appkey,int payPrice[], String payCode[],
		    String payName[],boolean save[],boolean repeat[]){
    }
    public void setAppInfoSXDX(long time, String[] payCode, String[] payName,boolean[] save,boolean[] repeat) {
		
	}
    public void setAppInfo(String cpId,String appId,String appSecret,String url,long time,String[] payInfo , String[] payCode,boolean[] save,boolean[] repeat){
    }
    public void initPay(){
    }	
    public void savePay(){
    }
    public void initPlatForm(){
    	
    	return;
    }
    
    public void payOver(int payId,int result){
    }
	/**
	 * Takes no url, unlike the subclass's moreGame(String), so the two are separate methods;
	 * installApk likewise has a different parameter list from the subclass's.
	 */
	public static void moreGame() {  
	}
  
    public static void exitGame(){
    }
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}
    protected void dialog(int i) {
    }
	public String getTextByUTF(String name) { 
		return "";
	}
	public void createFile(String BUY_RECORD_PATH,String string){
	}
	public void create(String file, String string,Boolean flag){
	}
	public static void installApk(String gameName,String url,String apkName){
    }
	public static void checkPay(int i) {
		
	}
	public static void setPayStage(int stage) {
		
	}
	public static void print(String str) {
		
	}
	
	public static void setUM(){
	}
	/**
	 * A subclass field with the same name hides these rather than replacing them, so code here
	 * that reads TAG or Plat sees these values.
	 */
	public final String TAG = "paySDK";
	public String[] Plat = new String[] {"PS", "PSYD", "SXYD","PSDX","SXDX","PSMM","SXMM","SXWP","SXLT","SXZZ","SXBD"};
}
