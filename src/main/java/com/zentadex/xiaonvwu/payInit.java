/*
 * Sets up in-app payment on a cppbridge when constructed. It turns the bridge's network state off,
 * reads the platform, and hands that platform's item codes, flags and descriptions to the matching
 * setter. Each branch's arrays line up by index. Index 0 is a stage-unlock item, flagged true in
 * the bought array and false in the stage-open array, and every other item is the reverse.
 */
package com.zentadex.xiaonvwu;

import android.content.Context;

import com.zentadex.cppbridge.cppbridge;

public class payInit {
    /**
     * Created in initPay and kept for the lifetime of this object.
     */
    cppbridge bridge = null;
    public payInit(Context context) {
        initPay(context);
    }
    private void initPay(Context context) {
        bridge = new cppbridge(context);
        // This is a static call on the class, not on the new instance, and it is made before the
        // platform is read.
        cppbridge.setNetState(false);
        // Every branch below configures this bridge by the platform from getPlat(). A value other
        // than SXYD, SXMM, SXWP or SXLT skips configuration entirely, leaving no pay info set.
        final int plat = bridge.getPlat();
        
        if(plat == cppbridge.platForm.sxyd)
        {
            // In this branch, payCode, payOk, openStage and strPayInfo each hold 12 entries.
            // Index 0 is the stage-unlock item, bought by default with stage closed. Index 4 has
            // an empty description yet still occupies its slot.
            String payCode[] = {"001", "002", "003", "004", "005", "005", "006", "007", "008", "009", "010", "011"};
            boolean [] payOk = {true, false, false, false, false, false, false, false, false, false, false, false};
            boolean [] openStage = {false, true, true, true, true, true, true, true, true, true, true, true};        
            bridge.setAppInfoSXYD(0, payCode, payOk, openStage);
            String strPayInfo[] = {"购买关卡激活，开启后续关卡", "购买一个魔力弹道具", "购买一个魔法护盾道具", "购买一个迅捷道具", "", "购买一个延续道具","购买一个吸收道具","购买复活并继续游戏","购买一个金雷礼包，包含魔力弹、魔法护盾、迅捷、延续、吸收道具各1个","购买一个狂电礼包，包含魔力弹、魔法护盾、迅捷、延续、吸收道具各2个","购买一个怒雪礼包，包含魔力弹、魔法护盾、迅捷、延续、吸收道具各3个","购买一个暴雨礼包，包含魔力弹、魔法护盾、迅捷、延续、吸收道具各6个"};
            String strPayOkInfo[] = new String[strPayInfo.length];
            // Builds each success message by putting a fixed prefix in front of the matching
            // description. For index 4 the description is empty, so its message is the prefix
            // alone.
            for(int i = 0; i < strPayOkInfo.length; i++)
            {
                strPayOkInfo[i] = "成功" + strPayInfo[i];
            }
            // The last two arguments are passed as null for this platform.
            bridge.setPayInfo(strPayInfo, strPayOkInfo, null, null);
        }else if(plat == cppbridge.platForm.sxmm) {
            boolean [] openStage = {false, true, true, true, true, true, true, true, true, true, true, true};
            boolean [] payOk = {true, false, false, false, false, false, false, false, false, false, false, false};
            
            String payCode[] = {"01","02","03","04","05","05","06","07","08", "09", "10", "11"};
            // Puts the app id string in front of each two-digit code, so "01" becomes
            // "YOUR_MM_APP_ID01". This runs before setAppInfoSXMM, so the setter gets the joined
            // codes.
            for (int i = 0; i < payCode.length; ++i)
            {
                payCode[i] = "YOUR_MM_APP_ID" + payCode[i];
            }
            bridge.setAppInfoSXMM("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY", 0, payCode, payOk, openStage);
            String strPayInfo[] = {"0.1元购买关卡激活，开启后续所有关卡", "0.1元购买一个攻击道具", "1元购买一个装甲道具", "2元购买一个能量道具", "", "4元购买一个延时道具","5元购买一个凝聚道具","10元复活继续游戏","6元购买一个平民礼包，包含攻击、装甲、能量、延时、凝聚道具各1个","8元购买一个富贵礼包，包含攻击、装甲、能量、延时、凝聚道具各2个","10元购买一个至尊礼包，包含攻击、装甲、能量、延时、凝聚道具各3个","12元购买一个乐享礼包，包含攻击、装甲、能量、延时、凝聚道具各6个"};            
            // Unlike the SXYD branch, only descriptions are passed here, with no success messages.
            bridge.setPayInfo(strPayInfo);
        }else if(plat == cppbridge.platForm.sxwp) {
            // SXWP has 8 items, not 12. Here attachInfo, strPayInfo, payOk and openStage line up
            // by index, so code "0007" goes with the stage-unlock item.
            String attachInfo[] = {"0007","0008","0001","0002","0003","0004","0005","0006"};
            String strPayInfo[] = {"资费6元，购买关卡激活，激活后续所有关卡，精彩继续", "资费4元，购买复活，复活主角，继续游戏", "资费2元，购买资源包A，可获得炸弹道具1个，锤子道具1个，冰冻道具1个", "资费4元，购买资源包B，可获得炸弹道具3个，锤子道具3个，冰冻道具3个", "资费6元，购买资源包C，可获得炸弹道具5个，锤子道具5个，冰冻道具5个","资费8元，购买资源包D，可获得炸弹道具10个，锤子道具10个，冰冻道具10个", "资费10元，购买资源包E，可获得炸弹道具15个，锤子道具15个，冰冻道具15个", "资费12元，购买资源包F，可获得炸弹道具30个，锤子道具30个，冰冻道具30个"};
            boolean [] payOk = {true, false, false, false, false, false, false, false};
            boolean [] openStage = {false, true, true, true, true, true, true, true};
            bridge.setAppInfoSXWP(0, strPayInfo, attachInfo, payOk, openStage);        
        }else if(plat == cppbridge.platForm.sxlt) {
            String strPayInfo[] = {"试玩2关后，0.1元购买关卡激活，开启后续所有关卡", "1元购买一个攻击道具", "2元购买一个装甲道具", "3元购买一个能量道具", "","4元购买一个延时道具","6元购买一个凝聚道具","10元复活继续游戏","8元购买一个平民礼包，包含攻击、装甲、能量、延时、凝聚道具各1个","15元购买一个富贵礼包，包含攻击、装甲、能量、延时、凝聚道具各2个","20元购买一个至尊礼包，包含攻击、装甲、能量、延时、凝聚道具各3个","30元购买一个乐享礼包，包含攻击、装甲、能量、延时、凝聚道具各6个"};
            int nPrice[] = {1,4,5,6,6,8,10, 12 , 15 , 20 , 25 , 30};                               //购买项对应的价格
            // nStageID and strStageName are parallel 5-entry arrays, used only by the setStage
            // call at the end.
            int nStageID[] = {1, 1, 1, 1, 1};
            String strStageName[] = {"7850","7850","7850","7850","7850"};
            String pMYCode[] = {"7850","7853","7854","7855","","7856","7857","7858","7859","7860","7861", "7862"};  //购买项的ID
            boolean[] bDefaultBuyed = {true,false,false,false,false,false,false,false,false,false,false,false};
            boolean[] bStageDefaultOpened = {false,true,true,true,true,true,true,true,true,true,true,true};
            final String strAppName="YOUR_LT_APP_ID";
            // Empty strings, 0 and nulls fill the leading parameters. The 12-entry price, code,
            // bought and stage-open arrays follow, matched by index.
            bridge.setAppInfoSXLT(strAppName,"","","","",0,null,null,nPrice,pMYCode,bDefaultBuyed,bStageDefaultOpened);
            // The stage data is set after the app info, on the same bridge.
            bridge.setStage(nStageID, strStageName);
        }
    }
}
