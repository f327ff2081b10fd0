/*
 * Holds a flat table of named int codes, one per platform build, with no methods, state or logic
 * of its own. Each constant is a public static final int set from a literal, so it is a
 * compile-time constant: Java copies its value into every class that reads it, and switch
 * statements may use it as a case label. The values are not in numeric order, and names that share
 * a stem often carry unrelated numbers, so only the exact name fixes the code.
 */
package com.meldelia.wuhujiang.platform;

/**
 * Every member is a static constant, so nothing here needs an instance.
 */
public class PlatformType {

	/**
	 * At 10001 this code sits far above the rest of the table, whose next largest value is 320.
	 * Any code that sizes an array or checks a range from the small values must still allow for
	 * it.
	 */
	public static final int	POOLSDK				= 10001;
	/**
	 * The codes 1 through 9 run in sequence from here, and the next entry skips to 11.
	 */
	public static final int	Youai9133			= 1;
	public static final int	ChongChong			= 2;				//重重
	public static final int ZhiJian				= 3;				//指尖
	public static final int QiTian				= 4;
	public static final int HuaWei				= 5;				//华为
	public static final int Q7725				= 6;
	public static final int A49you				= 7;				
	public static final int DownJoy				= 8;
	public static final int WANDOUJIA			= 9;
	public static final int XiaoMi				= 11;				//小米
	public static final int TencentKaiPing		= 13;				//腾讯
	public static final int Coco				= 14;				//coco
	public static final int VIVO				= 15;				//vivo
	public static final int MuZhiWan			= 16;				//木之玩
	public static final int Youai9133b			= 17;				//9133
	public static final int OUWAN				= 18;				//欧玩
	public static final int anzhi				= 19;				//安智
	public static final int LianXu				= 20;				//联训
	public static final int ShouMeng			= 22;				//手盟
	public static final int QiTianAndroid		= 23;				//其天
	public static final int Qihoo360			= 27;				//360
	/**
	 * Declaration order is not numeric: this 33 sits between 27 and 24. Scan the whole class, not
	 * just nearby lines, before picking a value for a new entry.
	 */
	public static final int QITIQN_YINGYONGBAO	= 33;
	public static final int HAODONG				= 24;				//浩动
	public static final int KKKWan_3k			= 25;				//3k
	public static final int a37Wan				= 36;				//37
	public static final int JingYun				= 37;				//精云
	public static final int KuDong				= 47;				//酷动
	public static final int PiPaWang			= 42;				//pipawang
	public static final int ZeYu6637			= 44;				//泽宇6637
	public static final int WAMAI				= 45;
	/**
	 * These three names share a stem yet take 45, 96 and 113, so no name's value can be worked out
	 * from a related name.
	 */
	public static final int WAMAI_BAIDU			= 96;
	public static final int WAMAI_RXDHG			= 113;
	public static final int FanYue				= 48;				//樊悦
	public static final int QiTianBaiDu			= 56;				//其天百度sdk
	public static final int XUNLEI				= 57;				//迅雷sdk
	public static final int LianXuDangLe		= 54;				//联训当乐sdk
	public static final int LianXuPiPaWang		= 55;				//联训pipawangsdk
	public static final int LIANXU_360			= 59;				//联训360 sdk
	public static final int QITIAN_YINGYONGBAO_ZZZW	= 60;			//应用宝
	public static final int a37Wan_NEW			= 63;				//新的37wansdk
	public static final int LIANXU_BAOFENG		= 62;				//联训暴风
	public static final int LIANXU_BAIDU_91		= 30;				//联训百度sdk
	public static final int LIANXU_KUPAI		= 138;				//联训酷派sdk
	/**
	 * This constant shares its stem with the one valued 25 above but is a separate code, 34.
	 * Picking one where the other was meant selects a different platform.
	 */
	public static final int KKKWan_3k_lvbu		= 34;
	public static final int JINGWAN49			= 78;				//金丸
	public static final int SHSTDragonfly_baofeng		= 204;
	public static final int XY_baofeng			= 148;
	
	
	public static final int LIANXU_WDJ			= 76;				//联训豌豆荚
	public static final int JinWan_HuaWei		= 84;
	public static final int JINGWANMM			= 83;
	public static final int QiangQiang			= 102;				//强强游戏
	public static final int JiFeng_RXDHG		= 125;
	public static final int lyhd_360			= 127;
	public static final int OUWAN_RXHG			= 122;
	/**
	 * The run 118, 119, 120 is sequential here, while the lines around it drop back to 122, 117
	 * and 115.
	 */
	public static final int Linyouhudong_uc		=118;
	public static final int SAMSUNG_RXDHG		= 119;
	public static final int Original91			=120;
	public static final int ay4399				=117;
	public static final int SQWan_Whj			=115;
	
	public static final int Tencent_RXDHG		= 126;
	public static final int LianXu_oppo			=106;				//Lianxu_oppo
	public static final int YiDongMM_baofeng    =184;               //YiDongMM_baofeng
	public static final int KKKWan_aibei        =198;              //KKKWan_aibei
	public static final int Vivo_baofeng        =147;               //Vivo_baofeng
	public static final int KouDai_baofeng      =206;              //KouDai_baofeng
	public static final int Samsung_baofeng     =194;               //三星_baofeng
	public static final int HTC_baofeng         =189;               //HTC_baofeng
	public static final int XiaoMi_baofeng      =164;            //小米_baofeng
	public static final int HuaWei_baofeng      =191;               //华为_baofeng
	public static final int COOLPAD_baofeng     =150;               //酷派_baofeng
	public static final int DuoWanYY_baofeng    =180;               //多玩语音_baofeng
	public static final int OuWan_baofeng       =188;               //欧玩_baofeng
	public static final int MuMaYi_baofeng      =175;               //木蚂蚁_baofeng
    public static final int XunLei_baofeng      =190;               //迅雷_baofeng
    public static final int kkk_KuaiYong        =215;               //kkk_KuaiYong
    public static final int Chibi_57k           =313;               //Chibi_57k
    public static final int MuZhiWan_baofeng    =166;               //木之玩
    /**
     * public final static and public static final mean the same thing; modifier order has no
     * effect on the constant.
     */
    public final static int LYHD_MuMaYi			= 259;
    public static final int doumi_baofeng       =202;               //豆米 doumi_baofeng

    /**
     * These two are declared with the larger value first (239, then 238), one more sign that
     * position says nothing about size.
     */
    public final static int LGMJT_BD_baofeng	= 239;
    public final static int LGMJT_YYB_baofeng	= 238;

	public final static int Chongchong_baofeng	= 168;
	public final static int i9133_baofeng	    = 169;
    public final static int JinWanQiXiaZi	= 86;
	public final static int BaiDu91_baofeng	    = 170;                //百度91
	public final static int GuoPan_baofeng	    = 172;
	public final static int baofeng_linyouhudong	    = 173;
	public final static int QiTian_baofeng	    = 174;
	public final static int KKKWan91_LJSG    = 101;
	public final static int m37wan_baofeng    = 181;

	public static final int YingYongBao9133_baofeng	=186;
	public static final int YingYongHui_baofeng	    =177;

	public static final int MuZhiYouWan_baofeng	=167;
	public static final int Meizu_baofeng	=185;            //魅族


	public static final int Chixiao_58play	=216;
	public static final int XinMaTai_Korea=209;      //韩服
	public static final int baofeng_CYGame =234;
	public static final int CaoHua_baofeng =153;
	public static final int MoFeng_baofeng=227;
	public static final int baofeng_legame=235;
	public static final int FenGei_KPWHJ=237;
	public static final int FenGei_WHSJ=236;
	public static final int Anzhi_baofeng=155;
	public static final int Gfan_baofeng=156;
	public static final int YingYongBao_baofeng=152;
	public static final int ChongChong_JSLM  =230;
	public static final int QITIAN_WDJ =135;		//其天豌豆荚
	/**
	 * Digits inside a name do not give its value: this constant is 43, and later names with digits
	 * in them are 311 and 313.
	 */
	public static final int PT_5399  =43;
	public static final int baofeng_360  =149;
	public static final int KKK_360  =143;
	public static final int LIANXU_JiFeng  =254; //联训激峰
	public final static int KKK_WDJ_LJSG	= 95;

    public static final int JinWang_SamSung       =94;

	public final static int JinWan_KuGou	= 109;                 //酷狗
    public final static int LIANXU_LeHaiHai	= 241;                 //联训乐嗨嗨

    /**
     * Names that differ only in letter case or suffix, like this one at 65 and a later entry at
     * 165, are separate Java identifiers with separate codes.
     */
    public static final int AiYouXi       =65;       	//爱游戏
	public static final int HuanLiu       =51;       	//huanliu欢流
	public static final int YaYaWan_02       =222;
	public static final int QiDian       =72;
	public static final int QiJiaZi       =71;
	public static final int LianXu_XiaoMi  =217;
	public static final int YaYaWan       =21;
	public static final int WoShop_RXDHG       =128;
	public static final int YunYu       =50;
	public static final int MoXian       =251;
	public static final int LianXu_Zhaole			 =224;  //联训找乐
	public static final int LianXu_BaiDu_DCB		 =218;  //联训百度DCB
	public static final int DongFangECY				 =246; //东方二次元
	public static final int GuoPan				 	 =245;
	public final static int LIANXU_MuMaYi		= 253;                 //联训木蚂蚁

	public static final int LianXu_07073			 =240; //联训07073
	public static final int AIYOUXI_baofeng			 =165;
	public static final int LIANXU_AiLe			 =300;
	public static final int Lanxu9133			 =311;
	public static final int LeQu			 	 =308;

	public static final int WanKe			 	 =232;
	public static final int QiTianZhuan			 =307;
	public static final int PYWan				=305;
	public static final int YiKeYou			=310;
	public static final int a65WAN			=64;
	public static final int SouWan		= 77;
	public static final int PPTV_baofeng		= 178;            //PPTV
	public static final int NEWDOWNJOY		=66;
	public static final int baofeng_Efun			 =226;
	public static final int baofeng_Rus			 =242;
	public final static int WanDouJia_baofeng		= 159;                 //豌豆荚

	/**
	 * Other constants ending in the same suffix hold 30 and 170, so each spelling must be matched
	 * exactly.
	 */
	public final static int BAIDU_91		= 26;
	/**
	 * Shares 107 with IOS_XinMaTai. A switch statement cannot list both names as case labels, and
	 * the number alone cannot tell them apart.
	 */
	public static final int XINMATAI = 107;

	public static final int EFUN_TAIWEN = 140;//台湾
    public static final int UC = 12;
    public static final int JinWan_wdj = 100;//豌豆荚
    public static final int JinWanBaiDu = 89;//金丸百度
    /**
     * This one differs from the constant three lines above only by a suffix, and its value is 142,
     * not 12.
     */
    public static final int UC_MS = 142;
    public static final int LianXu_UC = 228;
    public static final int LianXu_YYB = 229;//联训应用宝
    public static final int ShouYou_19= 231;

    public static final int DuoWanYY = 40;//多玩语音
    /**
     * Shares 107 with XINMATAI.
     */
    public static final int IOS_XinMaTai = 107;
    public static final int KKKWan_baidu     = 31;
    public static final int COOLPAD     = 90;
    public static final int KKK_91_TTZLB = 93;

    /**
     * The wide spacing in this block is only alignment; each value is an ordinary int literal like
     * the rest.
     */
    public static final int KKKWan_diandian	                          = 220;     //点点互动
    public static final int YingBaoTong                               =208;     //应宝通
    public static final int YingBaoTong_baofeng	                      = 213;            //应宝通 暴风
    public static final int YueNan                                    = 205;     //越南
    public static final int Game61                                    = 214;     //61游戏
    public static final int Go2play                                   = 221;   //go2play

    public static final int FenGei_KPWHJ_BD = 248;
    public static final int HTC = 91;
    /**
     * The values 319 and 320 in the next two lines are the largest in the table after 10001.
     */
    public static final int Huanmei = 319;
    public static final int Huanmei_taiwan = 320;
    public static final int Jinwan_360 = 98;
    public static final int Jinwan_xiaomi = 99;
    public static final int KKKWan_Tencent = 105;
    public static final int KKKWan_Tencent_ljsg = 111;
    /**
     * Low codes such as 29 and 52 still appear among 200s and 300s near the end of the list, so a
     * number missing from one block may already be in use elsewhere.
     */
    public static final int KKKWan_xiaomi = 29;
    public static final int LEWAN = 195;
    public static final int Lianxu_HaiMa = 137;
    public static final int Linyouhudong_youxigongchang = 79;
    public static final int LiuLian_Keji = 225;
    public static final int Oppo_baofeng = 161;
    public static final int PPTV_RXHG = 134;
    public static final int PlayBaBai_Android = 257;
    public static final int PlayBaBai_YingYongBao = 301;
    public static final int PuFei_wdj = 104;
    public static final int Q7725_iplay = 179;
    public static final int Q7725_jodo = 182;
    public static final int Q7725_pubgame = 183;
    public static final int ShouMeng_Baidu = 103;
    public static final int XinMaTai_JT_GW_YIHUAN = 193;
    public static final int XinMaTai_YinNi = 187;
    public static final int YingYongBao9133_wuhujiang = 201;
    public static final int YouLong_baofeng = 145;
    public static final int YouYouCun = 52;
    public static final int Youai9133_googleplay = 70;
    public static final int ZhuoYou_baofeng = 163;
    /**
     * These are compile-time constants, so a changed value here reaches other classes only once
     * they are rebuilt against it.
     */
    public static final int baofeng_4399 = 151;

}
