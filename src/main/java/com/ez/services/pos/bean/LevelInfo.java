package com.ez.services.pos.bean;

/**
 * 商品的会员价等级信息(Goods.good_levelinfo 的元素)
 */
public class LevelInfo {
}
