/*
 * Lists the attribute options held in a DataSet, one checkbox and price per Row. Checkbox changes
 * go to a listener supplied at construction. Each checkbox's tag carries both the adapterPosition
 * value and the row's own index, so that a single listener can serve several of these adapters.
 */
package com.elvomex.ezmpos.adapter.cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;

import java.util.HashMap;

public class MoreGoodsAttributeAdapter extends BaseAdapter {
    private DataSet attributeDataSet;
    private LayoutInflater inflater;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Copied into every checkbox tag on bind, so setAdapterPosition must be called before the rows
     * are drawn.
     */
    private int adapterPosition;
    private Context context;

    public MoreGoodsAttributeAdapter(Context context, CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
        this.context = context;
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
        inflater = LayoutInflater.from(context);
    }

    public void setData(DataSet attributeDataSet) {
        this.attributeDataSet = attributeDataSet;
    }

    public DataSet getAttributeDataSet() {
        return attributeDataSet;
    }

    @Override
    public int getCount() {
        // A null data set counts as empty.
        return null == attributeDataSet ? 0 : attributeDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return attributeDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return attributeDataSet.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.more_goods_info_item_layout, null);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Each Row supplies the text fields "name" and "price" and the flag "checked".
        Row row = (Row) attributeDataSet.get(position);
        holder.checkbox.setText(row.getString("name"));
        holder.priceText.setText(row.getString("price"));
        // A fresh map on each bind gives a recycled checkbox the current positions instead of
        // those of the row it showed before.
        holder.data = new HashMap<>();
        holder.data.put("adapterPosition", adapterPosition);
        holder.data.put("attrPosition", position);
        holder.checkbox.setTag(holder.data);

        // Because the listener is attached before setChecked, restoring the state below calls the
        // listener whenever it differs from the recycled checkbox's state.
        holder.checkbox.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Only the exact string "1" counts as checked; null or any other value unchecks the box.
        if (row.getString("checked") != null && row.getString("checked").equals("1")) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }

        return convertView;
    }

    public class Holder {
        public CheckBox checkbox;
        public TextView priceText;
        HashMap<String, Object> data;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
