/*
 * Holds the string keys that the point-of-sale code uses to name record fields, grouped under
 * headings that match table names such as COMM_STORE, COMM_MEMBER, ORDER and the INV_ tables. It
 * also holds two mutable static fields for the current staff ID and store ID. No logic runs here:
 * other classes read the constants when they build or read keyed records, and they read or write
 * the two IDs as shared state. Both IDs start as empty strings, so a read before any assignment
 * returns "" rather than null. Many constants share the same text, so at runtime those keys are
 * interchangeable whichever name a caller uses.
 */
package com.ez.services.pos.common;

/**
 * Every member is static, so callers reach it through the class name and need no instance.
 * sCurStaffId and sCurStoreId are the only non-final fields; any class can overwrite them, and
 * every later reader sees the last write, with no locking in the shown code. The final fields are
 * compile-time constants, which the Java compiler copies into the classes that use them, so a
 * changed value reaches those classes only after they are rebuilt. Several names share one value:
 * KEY_STORE_ID and KEY_PAD_STORE_ID are both "STORE_ID", and KEY_STATUS, KEY_PAD_STATUS,
 * KEY_MEM_STATUS and KEY_CHECK_STATUS are all "STATUS".
 */
public class Keys {
	/** 当前用户ID */
	public static String sCurStaffId = "";
	/** 当前门店ID */
	public static String sCurStoreId = "";
	
	/** 门店ID */
	public static final String KEY_STORE_ID             = "STORE_ID";
	/** 平板电脑SIZE */
	public static final String KEY_PAD_SIZE             = "SIZE";
	/** 平板电脑短号 */
	public static final String KEY_PAD_SHORT_NO         = "SHORT_NO";
	/** 平板电脑屏幕宽度 */
	public static final String KEY_PAD_SCREEN_W         = "SCREEN_W";
	/** 平板电脑屏幕高度 */
	public static final String KEY_PAD_SCREEN_H         = "SREEN_H";
	/** 平板电脑ID */
	public static final String KEY_PAD_ID               = "PAD_ID";
	/** 品牌 */
	public static final String KEY_PAD_BRAND            = "BRAND";
	/** 状态 */
	public static final String KEY_PAD_STATUS           = "STATUS";
	/** 门店ID */
	public static final String KEY_PAD_STORE_ID         = "STORE_ID";
	/** 地址 */
	public static final String KEY_PADDRESS             = "PADDRESS";
	/** 登录模块 */
	public static final String KEY_LOGIN_MOUDLE         = "LOGIN_MOUDLE";
	/** 欢迎语 */
	public static final String KEY_PWELCOME             = "PWELCOME";
	/** 公司 */
	public static final String KEY_PCOMPANY             = "PCOMPANY";
	/** 电话 */
	public static final String KEY_PPHONE               = "PPHONE";
	/** 省份名称 */
	public static final String KEY_PROVINCE             = "PROVINCE";
	/** 创建时间 */
	public static final String KEY_REGIST_TIME          = "REGIST_TIME";
	
//COMM_STORE 
	/** 门店名称 */
	public static final String KEY_STORE_NAME           = "STORE_NAME";
	/** 门店简介 */
	public static final String KEY_STORE_INTRO          = "INTRO";
	/** 门店电话 */
	public static final String KEY_STORE_PHONE          = "PHONE";
	/** 门店传真 */
	public static final String KEY_STORE_FAX            = "FAX";
	/** 门店邮箱 */
	public static final String KEY_STORE_EMAIL          = "EMAIL";
	/** 门店联系人 */
	public static final String KEY_STORE_LINKER         = "LINKER";
	/** 门店地址 */
	public static final String KEY_STORE_ADDR           = "ADDR";
	/** 门店营业时间 */
	public static final String KEY_STORE_SERVICE_TIME   = "SERVICE_TIME";
	/** 门店创建时间 */
	public static final String KEY_STORE_CREATE_TIME    = "CREATE_TIME";
	/** 赠送金额 */
	public static final String KEY_GIVE_MONEY           = "GIVE_MONEY";
	/** 赠送券 */
	public static final String KEY_GIVE_TICKET          = "GIVE_TICKET";

//DIC_PAY 
	/** 支付方式 */
	public static final String KEY_PAY_TYPE             = "PAY_TYPE";
	
//COMM_SHIFT 
	/** 状态 */
	public static final String KEY_STATUS               = "STATUS";
	/** 员工ID */
	public static final String KEY_USER_ID              = "STAFF_ID";
	
//COMM_STAFF
	/** USER_PASSWORD */
	public static final String KEY_USER_PASSWORD        = "USER_PASSWORD";
	/** USER_NAME */
	public static final String KEY_USER_NAME            = "USER_NAME";
	/** USER_REAL_NAME */
	public static final String KEY_USER_REAL_NAME       = "USER_REAL_NAME";
	/** USER_SEX */
	public static final String KEY_USER_SEX             = "USER_SEX";
	/** KEY_USER_PHONE */
	public static final String KEY_USER_PHONE           = "USER_PHONE";
	/** KEY_USER_ROLE */
	public static final String KEY_USER_ROLE            = "USER_ROLE";
	/** SERIAL_NO */
	public static final String KEY_SERIAL_NO            = "SERIAL_NO";
	/** KEY_USER_STATE */
	public static final String KEY_USER_STATE           = "USER_STATE";
	/** KEY_USER_POSITION */
	public static final String KEY_USER_POSITION        = "USER_POSITION";
	/** KEY_CAREER */
	public static final String KEY_CAREER               = "CAREER";
	
// COMM_FATHOR_TYPE 
	/** COMM_FATHOR_TYPE.FATHOR_ID */
	public static final String KEY_FATHOR_ID            = "FATHOR_ID";
	/** 类型ID */
	public static final String KEY_TYPE_ID              = "TYPE_ID";
	/** 快捷码 */
	public static final String KEY_SHORTCUT_CODE        = "SHORTCUT_CODE";
	
//COMM_MEMBER 
	/** 会员ID */
	public static final String KEY_MEM_ID               = "MEM_ID";	
	/** 会员编号 */
	public static final String KEY_MEM_NO               = "MEM_NO";	
	/** 状态 */
	public static final String KEY_MEM_STATUS           = "STATUS";	
	/** 姓名 */
	public static final String KEY_MEM_NAME             = "NAME";	
	/** 手机号 */
	public static final String KEY_MEM_PHONE            = "PHONE";	
	/** 性别 */
	public static final String KEY_MEM_SEX              = "SEX";	
	/** 有效期 */
	public static final String KEY_MEM_VALIDITY         = "VALIDITY";
	/** 会员卡类型 */
	public static final String KEY_MEM_TYPE             = "MEM_TYPE";
	/** 表示累计充值的金额 */
	public static final String KEY_MEM_CUMTRAPZ         = "MEM_CUMTRAPZ";
	/** 剩余积分 */
	public static final String KEY_MEM_RESIDUAL_INTEGRAL="RESIDUAL_INTEGRAL";
	/** 注册时间 */
	public static final String KEY_MEM_REGIST_TIME="REGIST_TIME";
	/** 会员IC卡 */
	public static final String KEY_MEM_ICARD="MEM_ICARD";
	/** 卡号 */
	public static final String KEY_CARD_NO = "CARD_NO";
	/** 授权码 */
	public static final String KEY_AUTH_CODE = "AUTH_CODE";
	/** 表示是否为排班配置项 */
	public static final String SCHEDULE = "SCHEDULE";
	/** 表示是否是短交长款 */
	public static final String OVER_LONG = "OVER_LONG";
	/** 表示是否是短交短款 */
	public static final String TORN_MONEY = "TORN_MONEY";
	/** 表示是否是抹零 */
	public static final String WIPING_ZERO = "WIPING_ZERO";
	/** 表示是否是现金营收 COMM_SCHEDULE 还有表的字段 */
	public static final String CASHES = "CASHES";
	/** 表示是否是刷卡营收 COMM_SCHEDULE 还有表的字段  */
	public static final String BANK_CARD = "BANK_CARD";
	/** 表示是否是储值卡营收 COMM_SCHEDULE 还有表的字段  */
	public static final String STORAGE_CARD = "STORAGE_CARD";
	/** 表示是否是营收凭证 COMM_SCHEDULE 还有表的字段  */
	public static final String CASH_TICKET = "CASH_TICKET";
	/** 表示是打印 */
	public static final String KEY_PRINTS = "PRINTS";	
	/** 表示是否是输入零找钱零花 COMM_SCHEDULE 还有表的字段 */
	public static final String GIVE_CHANGE = "GIVE_CHANGE";
	/** 表示是否异常交班 COMM_SCHEDULE 还有表的字段 */
	public static final String DUTYING = "DUTYING";
	/** 品牌 */
	public static final String BRAND = "BRAND";
	/** 表示交班人ID COMM_SCHEDULE STAFF_ID */
	public static final String STAFF_ID = "STAFF_ID";
	/** 表示PAD设备ID   COMM_SCHEDULE PAD_ID */
	public static final String PAD_ID = "PAD_ID";
	/** 表示交班流水号   COMM_SCHEDULE SH_NO */
	public static final String SH_NO = "SH_NO";
	/** 表示计费   COMM_SCHEDULE BILLINGS */
	public static final String BILLINGS = "BILLINGS";

	/** 表示交班上班时间 COMM_SCHEDULE DUTY_TIME */
	public static final String DUTY_TIME = "DUTY_TIME";
	/** 表示交班交班时间 COMM_SCHEDULE TURN_TIME */
	public static final String TURN_TIME = "TURN_TIME";
	/** 表示上班金额 COMM_SCHEDULE DUTY_MONEY */
	public static final String DUTY_MONEY = "DUTY_MONEY";
	/** 表示交班金额 COMM_SCHEDULE TURNOVER_MONEY */
	public static final String TURNOVER_MONEY = "TURNOVER_MONEY";
	/** 表示最大库存 MAX_STORE */
	public static final String MAX_STORE = "MAX_STORE";
	/** 表示最小库存 MIN_STORE */
	public static final String MIN_STORE = "MIN_STORE";
	/** 表示数量 */
	public static final String NUM = "NUM";
	/** 表示交班出售数量   COMM_SCHEDULE  SALE_NUMS */
	public static final String SALE_NUMS = "SALE_NUMS";
	/** 门店商品 */
	public static final String STORE_GOODS = "STORE_GOODS";
	/** 商品类型 */
	public static final String GOODS_TYPE = "GOODS_TYPE";
	/** 标题 */
	public static final String TITLE = "TITLE";
	/** 类型名称 */
	public static final String TYPE_NAME = "TYPE_NAME";
	
// ORDER_DISH	
	/** 菜品列表 */
	public static final String KEY_GOODS_LIST             = "GOODS_LIST";
	/** 菜品名称 */
	public static final String KEY_GOODS_NAME             = "GOODS_NAME";
	/** 菜品优惠 */
	public static final String KEY_GOODS_FAVORABLE        = "GOODS_FAVORABLE";
	/** 菜品ID */
	public static final String KEY_GOODS_ID          = "GOODS_ID";
	/** 价格 */
	public static final String KEY_PRICE			  = "PRICE";
	/** 分类ID*/
	public static final String KEY_CATEGORY_ID        = "TYPE_ID";
	/** 分类name*/
	public static final String KEY_CATEGORY_NAME        = "TYPE_NAME";
	/** 菜品数量 */
	public static final String KEY_GOODS_NUM             = "GOODS_NUM";
	/** 明细类型 */
	public static final String KEY_CHANGE_TYPE             = "CHANGE_TYPE";
	
	/** 第一级分类ID*/
	public static final String FIRST_TYPE_ID                = "FIRST_TYPE_ID";
	/** 第一级分类名称*/
	public static final String FIRST_TYPE_NAME              = "FIRST_TYPE_NAME";
	/** 第二级分类ID*/
	public static final String SECOND_TYPE_ID               = "SECOND_TYPE_ID";
	/** 第二级分类名称*/
	public static final String SECOND_TYPE_NAME             = "SECOND_TYPE_NAME";
	/** 第三级分类ID*/
	public static final String THIRD_TYPE_ID                = "THIRD_TYPE_ID";
	/** 第三级分类名称*/
	public static final String THIRD_TYPE_NAME              = "THIRD_TYPE_NAME";
	/** 第四级分类ID*/
	public static final String FOURTH_TYPE_ID               = "FOURTH_TYPE_ID";
	/** 第四级分类名称*/
	public static final String FOURTH_TYPE_NAME             = "FOURTH_TYPE_NAME";
	
	// COMM_PRINTER
	/** 打印机ID */
	public static final String KEY_PRINTER_ID            = "PRINTER_ID";
	/** 打印机IP */
	public static final String KEY_PRINTER_IP            = "PRINTER_IP";
	/** 打印机NO */
	public static final String KEY_PRINTER_NO            = "PRINTER_NO";
	/** 打印纸尺寸 */
	public static final String KEY_PRINTER_PAGE_SIZE     = "PAGE_SIZE";
	/** 打印标题 */
	public static final String KEY_PRINTER_TITLE         = "TITLE";
	
	// ORDER
	/** ORDER_NO */
	public static final String KEY_ORDER_NO              = "ORDER_NO";
	/** ORDER_TIME */
	public static final String KEY_ORDER_TIME            = "ORDER_TIME";
	/** ON_SELL_NUM */
	public static final String KEY_ON_SELL_NUM           = "ON_SELL_NUM";
	/** KEY_TOTAL_GOODS_NUM */
	public static final String KEY_TOTAL_GOODS_NUM       = "TOTAL_GOODS_NUM";
	/** ORDER_MONEY */
	public static final String KEY_ORDER_MONEY           = "ORDER_MONEY";
	/** ID_CODE */
	public static final String KEY_ID_CODE               = "ID_CODE";
	/** BAR_CODE */
	public static final String KEY_BAR_CODE              = "BAR_CODE";
	/** UNIT */
	public static final String KEY_UNIT                  = "UNIT";
	/** GOODS_SOURCE */
	public static final String KEY_GOODS_SOURCE          = "GOODS_SOURCE";
	/** 订单状态 */
	public static final String KEY_ORDER_STATUS          = "ORDER_STATUS";
	/** KEY_CLOSE_MONEY */
	public static final String KEY_CLOSE_MONEY           = "CLOSE_MONEY";
	/** KEY_BACK_MONEY */
	public static final String KEY_BACK_MONEY            = "BACK_MONEY";
	/** KEY_BACK_GOODS_MONEY */
	public static final String KEY_BACK_GOODS_MONEY      = "BACK_GOODS_MONEY";
	
	// INV_PURCHASE_ORDER
	/** IMP_NO */
	public static final String KEY_IMP_NO                = "IMP_NO";
	/** IMP_TIME */
	public static final String KEY_IMP_TIME              = "IMP_TIME";
	/** IMP_ID */
	public static final String KEY_IMP_ID                = "IMP_ID";
	/** 导入 MEMO */
	public static final String KEY_IMP_MEMO              = "MEMO";
	
	// INV_EXPEND_ORDER
	/** EXP_NO */
	public static final String KEY_EXP_NO                = "EXP_NO";
	/** EXP_TIME */
	public static final String KEY_EXP_TIME              = "EXP_TIME";
	/** EXP_ID */
	public static final String KEY_EXP_ID                = "EXP_ID";
	/** 导出 MEMO */
	public static final String KEY_EXP_MEMO              = "MEMO";
	
	// INV_WAREHOUSE
	/** WH_ID */
	public static final String KEY_WH_ID                = "WH_ID";
	/** WH_NAME */
	public static final String KEY_WH_NAME              = "WH_NAME";
	/** GOODS_ID */
	public static final String KEY_WH_GOODS_ID          = "GOODS_ID";
	/** NUM */
	public static final String KEY_WH_NUM               = "NUM";
	
	// INV_GOODS_DETAIL
	/** PERCHASING_PRICE */
	public static final String KEY_INV_PERCHASING_PRICE = "PERCHASING_PRICE";
	
	// INV_CHECK_ORDER
	/** CHECK_ID */
	public static final String KEY_CHECK_ID              = "CHECK_ID";
	/** STATUS */
	public static final String KEY_CHECK_STATUS          = "STATUS";
	/** CHECK_NO */
	public static final String KEY_CHECK_NO              = "CHECK_NO";
	/** CHECK_TIME */
	public static final String KEY_CHECK_TIME            = "CHECK_TIME";
	/** CHECKER */
	public static final String KEY_CHECKER               = "CHECKER";
	/** MEMO */
	public static final String KEY_CHECK_MEMO            = "MEMO";
	/** NUM */
	public static final String KEY_CHECK_NUM             = "NUM";
	
	// COMM_MEMBER_CHARGE_DOWNLOAD
	/** KEY_EXPORTER */
	public static final String KEY_EXPORTER              = "EXPORTER";
	/** KEY_IMPORTER */
	public static final String KEY_IMPORTER              = "IMPORTER";
	/** GOODS_DETAIL条件字段 */
	public static final String KEY_ORDER_TIME_FROM = "START_DATE";
	/**
	 * This is the upper bound of the date-range condition that KEY_ORDER_TIME_FROM opens. Its
	 * value is "END_DATE", not the "ORDER_TIME" text of KEY_ORDER_TIME. No other constant here has
	 * the value "END_DATE", and none shares "START_DATE" either. One map can therefore hold
	 * KEY_ORDER_TIME, KEY_ORDER_TIME_FROM and this key as three separate entries, for example an
	 * order time plus an earlier and a later bound. By contrast, KEY_IMP_MEMO, KEY_EXP_MEMO and
	 * KEY_CHECK_MEMO all equal "MEMO". In one map, the last of those three to be put replaces the
	 * others.
	 */
	public static final String KEY_ORDER_TIME_TO   = "END_DATE";
	/** 折扣金额 */
	public static final String KEY_REBATE_MOENY              = "REBATE_MOENY";
	/** 本次订单返回菜品种类 */
	public static final String KEY_RETURN_GOODS_NUM              = "RETURN_GOODS_NUM";
	/** 本次订单返回全部菜数量 */
	public static final String KEY_RETURN_TOTAL_NUM              = "RETURN_TOTAL_NUM";
	/** 变动数量 */
	public static final String KEY_CHANGE_NUM              = "NUM";
	/** 保证金 */
	public static final String KEY_BOND_MONEY              = "BOND_MONEY";
	/** 小计 */
	public static final String KEY_SUB_TOTAL              = "SUB_TOTAL";
	/** 抹零金额 */
	public static final String KEY_MOLING_MONEY              = "MOLING_MONEY";
	/** 排班 */
	public static final String KEY_SCHEDULE_SCHEDULE              = "SCHEDULE";
	/** 员工ID */
	public static final String KEY_SCHEDULE_STAFF_ID                 = "STAFF_ID";
	/** PAD设备ID */
	public static final String KEY_SCHEDULE_PAD_ID              = "PAD_ID";
	/** 交班流水号 */
	public static final String KEY_SCHEDULE_SH_NO              = "SH_NO";
	/** 上班时间 */
	public static final String KEY_SCHEDULE_DUTY_TIME              = "DUTY_TIME";
	/** 交班时间 */
	public static final String KEY_SCHEDULE_TURN_TIME       = "TURN_TIME";
	/** 上班金额 */
	public static final String KEY_SCHEDULE_DUTY_MONEY            = "DUTY_MONEY";
	/** 交班金额 */
	public static final String KEY_SCHEDULE_TURNOVER_MONEY              = "TURNOVER_MONEY";
	/** 抹零 */
	public static final String KEY_SCHEDULE_WIPING_ZERO              = "WIPING_ZERO";
	/** 销售数量 */
	public static final String KEY_SCHEDULE_SALE_NUMS              = "SALE_NUMS";
	/** 是否短交长款 */
	public static final String KEY_SCHEDULE_OVER_LONG              = "OVER_LONG";
	/** 现金营收 */
	public static final String KEY_SCHEDULE_CASHES              = "CASHES";
	/** 短款 */
	public static final String KEY_SCHEDULE_TORN_MONEY              = "TORN_MONEY";
	/** 刷卡营收 */
	public static final String KEY_SCHEDULE_BANK_CARD              = "BANK_CARD";
	/** 储值卡营收 */
	public static final String KEY_SCHEDULE_STORAGE_CARD              = "STORAGE_CARD";
	/** 找零 */
	public static final String KEY_SCHEDULE_GIVE_CHANGE              = "GIVE_CHANGE";
	/** 营收凭证 */
	public static final String KEY_SCHEDULE_CASH_TICKET              = "CASH_TICKET";
	/** 计费 */
	public static final String KEY_SCHEDULE_BILLINGS              = "BILLINGS";
	/** 是否异常交班 */
	public static final String KEY_SCHEDULE_DUTYING              = "DUTYING";
}
