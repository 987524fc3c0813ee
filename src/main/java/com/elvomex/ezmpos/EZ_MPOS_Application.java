package com.elvomex.ezmpos;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.elvomex.ezmpos.bean.CheckDetailGoods;
import com.elvomex.ezmpos.bean.CheckPlan;
import com.elvomex.ezmpos.bean.ExchangeGoods;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.InventoryItems;
import com.elvomex.ezmpos.bean.StoreInfoBean;
import com.elvomex.ezmpos.proxy.server.EzMPosServerProxy;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 应用程序全局对象：屏幕尺寸、配置信息、购物车、出入库列表、盘点计划、兑换商品、门店及登录用户
 */
public class EZ_MPOS_Application extends Application {

	private static EZ_MPOS_Application instance;

	/** 配置信息 */
	public static SharedPreferences sp;

	/** 屏幕宽高 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	/** 购物车商品 */
	public static ArrayList<Goods> shoppingCartGoods = new ArrayList<Goods>();
	/** 选中的商品（组合商品等） */
	public static ArrayList<Goods> goodList = new ArrayList<Goods>();
	/** 入库商品 */
	public static ArrayList<InventoryItems> inStorageList = new ArrayList<InventoryItems>();
	/** 出库商品 */
	public static ArrayList<InventoryItems> outStorageList = new ArrayList<InventoryItems>();
	/** 盘点商品 */
	public static ArrayList<CheckDetailGoods> checkDetailGoodsList = new ArrayList<CheckDetailGoods>();
	/** 积分兑换商品 */
	public static ArrayList<ExchangeGoods> exchangeGoodsList = new ArrayList<ExchangeGoods>();

	/** 门店信息 */
	public static StoreInfoBean storeInfo;
	/** 当前盘点计划 */
	public static CheckPlan checkPlan;
	/** 当前处理的订单号（挂单取回） */
	public static String order_id;
	/** 新建门店时的店长用户名和密码 */
	public static String username;
	public static String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sp = getSharedPreferences("ezpos", Context.MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
	}

	public static EZ_MPOS_Application getInstance() {
		return instance;
	}

	/**
	 * 商品总金额（赠送商品不计）
	 */
	public static double getAmount(ArrayList<Goods> list) {
		double amount = 0;
		if (list != null) {
			for (Goods g : list) {
				if (!g.isGive()) {
					amount += g.getGoods_price() * g.getGoods_num();
				}
			}
		}
		return amount;
	}

	/**
	 * 购物车商品总数量
	 */
	public static double getOrderGoodsNum() {
		double num = 0;
		for (Goods g : shoppingCartGoods) {
			num += g.getGoods_num();
		}
		return num;
	}

	/**
	 * 购物车中某商品的数量
	 */
	public static double getGoodsNum(String goodsId) {
		double num = 0;
		for (Goods g : getSameGoods(goodsId)) {
			num += g.getGoods_num();
		}
		return num;
	}

	/**
	 * 购物车中同一商品（套餐、多属性商品）的条数
	 */
	public static int getSameGoodsNum(String goodsId) {
		return getSameGoods(goodsId).size();
	}

	/**
	 * 购物车中同一商品的所有条目
	 */
	public static ArrayList<Goods> getSameGoods(String goodsId) {
		ArrayList<Goods> list = new ArrayList<Goods>();
		for (Goods g : shoppingCartGoods) {
			if (g.getGoods_id().equals(goodsId)) {
				list.add(g);
			}
		}
		return list;
	}

	/**
	 * 删除套餐后刷新购物车：去掉该商品中已不在list里的条目
	 */
	public static void refreshGoodsList(String goodsId, ArrayList<Goods> list) {
		for (int i = shoppingCartGoods.size() - 1; i >= 0; i--) {
			Goods g = shoppingCartGoods.get(i);
			if (g.getGoods_id().equals(goodsId)) {
				boolean kept = false;
				for (Goods k : list) {
					if (k == g) {
						kept = true;
						break;
					}
				}
				if (!kept) {
					shoppingCartGoods.remove(i);
				}
			}
		}
	}

	/**
	 * 启动局域网服务器
	 */
	public static void startServer() {
		try {
			EzMPosServerProxy.startupProxy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
