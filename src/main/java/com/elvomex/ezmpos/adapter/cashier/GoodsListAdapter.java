/*
 * Backs the cashier's goods list, binding each Goods in the held list to a row with a serial
 * number, name, price, cart count, type icon and background. Row state is read from the shared
 * EZ_MPOS_Application.shoppingCartGoods list on every bind, so the rows match the cart only after
 * the list view is redrawn. Add and reduce clicks go to one listener supplied through
 * setmOnClickListener. Each row's views are tagged so that the listener can walk from a clicked
 * button to the row's count view and its position.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.bean.Goods;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports no rows; it is set by the two-argument
     * constructor or by setList.
     */
    private ArrayList<Goods> List;
    private Context mContext;
    /**
     * Starts at -1 and is only read and written through getPostion and setPostion; getView's
     * parameter of the same name hides it.
     */
    private int postion = -1;


    /**
     * Attached to both buttons of every row on each bind, so it should be set before the list is
     * first drawn.
     */
    private View.OnClickListener mOnClickListener;

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public GoodsListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public GoodsListAdapter(ArrayList<Goods> goods, Context context) {
        List = goods;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null == List ? 0 : List.size();
    }

    @Override
    public Object getItem(int position) {
        return List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated without a parent, and the holder is kept in the view's tag so that later
            // binds skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.cashier_goods_list_item, null);
            holder.out_inventory_goods_list_item_ll = (LinearLayout) convertView
                    .findViewById(R.id.out_inventory_goods_list_item_ll);
            holder.out_inventory_goods_list_item_sn_text = (TextView) convertView
                    .findViewById(R.id.out_inventory_goods_list_item_sn_text);
            holder.out_inventory_goods_list_item_name_text = (TextView) convertView
                    .findViewById(R.id.out_inventory_goods_list_item_name_text);
            holder.out_inventory_goods_list_item_price_text = (TextView) convertView
                    .findViewById(R.id.out_inventory_goods_list_item_price_text);
            holder.goods_num_text = (TextView) convertView
                    .findViewById(R.id.goods_num_text);
            holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
            holder.reduce_btn = (Button) convertView
                    .findViewById(R.id.reduce_btn);
            holder.type_img = (ImageView) convertView
                    .findViewById(R.id.type_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (List.size() > 0) {
            Goods goods = List.get(postion);
            // The serial number is one-based, so position 0 shows "1".
            holder.out_inventory_goods_list_item_sn_text.setText(postion + 1
                    + "");
            holder.out_inventory_goods_list_item_name_text.setText(goods
                    .getGoods_name());
            holder.out_inventory_goods_list_item_price_text.setText("￥"
                    + goods.getGoods_price());

            // Gray is the default; the last row and the cart check further down replace it.
            holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_gray);

            // contains uses Goods.equals, while the loop below matches cart entries by goods id.
            if (EZ_MPOS_Application.shoppingCartGoods.size() > 0 && EZ_MPOS_Application.shoppingCartGoods.contains(goods)) {
                holder.reduce_btn.setVisibility(View.VISIBLE);
                for (int i = 0; i < EZ_MPOS_Application.shoppingCartGoods.size(); i++) {
                    Goods good = EZ_MPOS_Application.shoppingCartGoods.get(i);
                    if (goods.getGoods_id().equals(good.getGoods_id())) {
                        // A cart entry with included goods or more goods info shows the count that
                        // EZ_MPOS_Application.getGoodsNum returns for the id, not the entry's own
                        // goods_num.
                        if (good.includeGoods != null
                                && good.includeGoods.size() > 0
                                || (good.moreGoodsInfo != null
                                && good.moreGoodsInfo.size() > 0)) {
                            holder.goods_num_text.setText(EZ_MPOS_Application.getGoodsNum(goods.getGoods_id()) + "");
                        } else {
                            holder.goods_num_text.setText(good
                                    .getGoods_num() + "");
                        }
                        break;
                    }
                }
            } else {
                // INVISIBLE keeps the reduce button's space in the row, and the count is cleared
                // so that a recycled row does not keep the previous goods' number.
                holder.reduce_btn.setVisibility(View.INVISIBLE);
                holder.goods_num_text.setText("");
            }

            if (postion == List.size() - 1) {
                holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
            }

            // Type "2" shows the package icon and type "5" shows the attribute icon; any other
            // value, or null, hides the image with GONE.
            if (List.get(postion).getGoodsType() != null
                    && List.get(postion).getGoodsType().equals("2")) {
                holder.type_img.setVisibility(View.VISIBLE);
                holder.type_img.setImageResource(R.drawable.ico_package);
            } else if (List.get(postion).getGoodsType() != null
                    && List.get(postion).getGoodsType().equals("5")) {
                holder.type_img.setVisibility(View.VISIBLE);
                holder.type_img.setImageResource(R.drawable.ico_attr);
            } else {
                holder.type_img.setVisibility(View.GONE);
            }

            // With a non-empty cart, goods in the cart get a white background and all others gray,
            // with the "normal" variant on the last row; with an empty cart the earlier gray
            // choice stands.
            if (EZ_MPOS_Application.shoppingCartGoods.size() > 0) {
                if (EZ_MPOS_Application.shoppingCartGoods.contains(goods)) {
                    if (postion == List.size() - 1) {
                        holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_normal_white);
                    } else {
                        holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_white);
                    }
                } else {
                    if (postion == List.size() - 1) {
                        holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_normal_gray);
                    } else {
                        holder.out_inventory_goods_list_item_ll.setBackgroundResource(R.drawable.list_backdrop_gray);
                    }
                }
            }
        }
        // The tags form a chain: the add button holds the reduce button, which holds the count
        // view, which holds the position. On the third row, for example, the chain ends at the
        // count view tagged 2.
        holder.goods_num_text.setTag(postion);
        holder.reduce_btn.setTag(holder.goods_num_text);
        holder.add_btn.setTag(holder.reduce_btn);
        holder.add_btn.setOnClickListener(mOnClickListener);
        holder.reduce_btn.setOnClickListener(mOnClickListener);

        return convertView;
    }

    public ArrayList<Goods> getList() {
        return List;
    }

    public void setList(ArrayList<Goods> list) {
        List = list;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    /**
     * Only stored and returned here; nothing in this adapter writes to it.
     */
    private TextView choose_goods_sum_text;

    public TextView getChoose_goods_sum_text() {
        return choose_goods_sum_text;
    }

    public void setChoose_goods_sum_text(TextView choose_goods_sum_text) {
        this.choose_goods_sum_text = choose_goods_sum_text;
    }

    class Holder {
        LinearLayout out_inventory_goods_list_item_ll;
        TextView out_inventory_goods_list_item_sn_text;
        TextView out_inventory_goods_list_item_name_text;
        TextView out_inventory_goods_list_item_price_text;
        TextView goods_num_text;
        Button add_btn, reduce_btn;
        ImageView type_img;
    }
}
