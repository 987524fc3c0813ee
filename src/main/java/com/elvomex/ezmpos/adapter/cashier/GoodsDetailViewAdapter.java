/*
 * Supplies the product tiles of the cashier goods grid from a list that setData replaces. Each
 * tile shows the image decoded from the goods' big-image path, falling back to bundled drawables
 * when decoding yields nothing. It also shows the name, price per unit, discount and preferential
 * badges, and a selection mark when the item is in the application's shared shoppingCartGoods
 * list. Recycled views reuse their holder from the view tag.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Goods;

import java.util.ArrayList;

/**
 * @Title: GoodsDetailViewAdapter.java
 * @Package com.elvomex.ezmpos.adapter.cashier
 * @Description: 商品详情显示适配器
 */
public class GoodsDetailViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts empty. setData can set it to null, and getCount treats null as empty.
	 */
	private ArrayList<Goods> data = new ArrayList<Goods>();

	public GoodsDetailViewAdapter(Context context) {
		super();
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Goods> data) {
		this.data = data;
	}

	public ArrayList<Goods> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A holder is created on every call but discarded when a recycled view supplies its own
		// from the tag.
		goodsDetailViewHolder holder = new goodsDetailViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.goods_detail_view_item, null);
			holder.goodsImgview = (ImageView) convertView
					.findViewById(R.id.goods_imgview);
			holder.rebateImg = (ImageView) convertView
					.findViewById(R.id.rebate_img);
			holder.preferentialImg = (ImageView) convertView
					.findViewById(R.id.preferential_img);
			holder.selectImgview = (ImageView) convertView
					.findViewById(R.id.select_img);
			holder.goodsNameText = (TextView) convertView
					.findViewById(R.id.goods_name_text);
			holder.goodsPriceText = (TextView) convertView
					.findViewById(R.id.goods_price_text);
			convertView.setTag(holder);
		} else {
			holder = (goodsDetailViewHolder) convertView.getTag();
		}
		if (data.size() > 0) {
			Goods goods = data.get(position);
			// Decodes the whole file on every bind. BitmapFactory returns null when the path
			// cannot be decoded, which selects the fallback drawables below.
			Bitmap bm = BitmapFactory.decodeFile(data.get(position)
					.getGoods_big_img_path());
			if (bm != null) {
				holder.goodsImgview.setImageBitmap(bm);
			} else {
				// One goods id gets its own bundled picture, and every other id gets the default
				// photo.
				if (goods.getGoods_id().equals("165030")) {
					holder.goodsImgview.setImageResource(R.drawable.picture_05);
				} else {
					holder.goodsImgview
							.setImageResource(R.drawable.cash_default_photo);
				}
			}
			// Any value above zero shows the badge. Visibility is set in both branches because a
			// recycled tile may still show the previous item's state.
			if (goods.getIsDiscount() > 0) {
				holder.rebateImg.setVisibility(View.VISIBLE);
			} else {

				holder.rebateImg.setVisibility(View.GONE);
			}
			if (goods.getIsPreferential() > 0) {
				holder.preferentialImg.setVisibility(View.VISIBLE);
			} else {

				holder.preferentialImg.setVisibility(View.GONE);
			}
			holder.goodsNameText.setText(goods.goods_name);
			holder.goodsPriceText.setText(goods.goods_price + "元/"
					+ goods.getGoods_unit());
			// List.contains compares with Goods.equals. The mark is set in both branches because
			// tiles are recycled.
			if (EZ_MPOS_Application.shoppingCartGoods.contains(data
					.get(position))) {
				holder.selectImgview.setVisibility(View.VISIBLE);

			} else {

				holder.selectImgview.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	public class goodsDetailViewHolder {
		ImageView goodsImgview;
		ImageView rebateImg;
		ImageView preferentialImg;
		ImageView selectImgview;
		TextView goodsNameText;
		TextView goodsPriceText;

	}

}
