/*
 * Fills a grid of inventory menu tiles from two parallel arrays: each tile gets a background
 * drawable from itemBg and a label from names. Tapping a tile's image opens the screen tied to
 * that tile's position. The position is stored as the image's tag when the view is built, and the
 * click listener reads it back to choose the screen. The tile count comes from itemBg alone, so
 * names must have at least as many entries.
 */
package com.elvomex.ezmpos.adapter.inventory;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.inventory.GoodsAddActivity;
import com.elvomex.ezmpos.activity.inventory.GoodsClassifyActivity;
import com.elvomex.ezmpos.activity.inventory.InInventoryMainActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryActivity;
import com.elvomex.ezmpos.activity.inventory.InventoryMainActivity;
import com.elvomex.ezmpos.activity.inventory.OutInventoryMainActivity;
import com.elvomex.ezmpos.activity.inventory.StockCountActivity;

public class InventoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Drawable resource IDs, one per tile. The array length sets getCount, and getItem returns the
	 * ID at a position rather than a data object.
	 */
	private int[] itemBg;
	private InventoryActivity inventoryActivity;
	/**
	 * Labels parallel to itemBg. If it is shorter than itemBg, getView throws for the extra
	 * positions.
	 */
	private String[] names;

	public InventoryAdapter(int[] itemBg, InventoryActivity inventoryActivity,
			String[] names) {
		super();
		this.itemBg = itemBg;
		this.inventoryActivity = inventoryActivity;
		// Built once from the activity so that every getView call inflates with the same context.
		inflater = LayoutInflater.from(inventoryActivity);
		this.names = names;
	}

	@Override
	public int getCount() {
		return itemBg.length;
	}

	@Override
	public Object getItem(int postion) {
		return itemBg[postion];
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// The recycled view passed in as v is ignored, so each call inflates a new tile.
		View view = inflater.inflate(R.layout.gridview_item_layout, null);
		ImageView img = (ImageView) view.findViewById(R.id.main_item_img);
		// The tag carries the position into the click listener, whose own position variable
		// shadows this one.
		img.setTag(position);
		TextView name = (TextView) view.findViewById(R.id.main_item_name_text);
		img.setBackgroundResource(itemBg[position]);
		name.setText(names[position]);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: tapping the third tile reads tag 2 and starts GoodsAddActivity with
				// action "add".
				int position = (Integer) v.getTag();
				// Positions 0 to 5 each map to one screen, and any higher position does nothing.
				// Only cases 0 and 4 add a "flag" extra, and only case 2 adds an "action" extra.
				switch (position) {
				case 0:
					Intent intent = new Intent(inventoryActivity,
							InventoryMainActivity.class);
					intent.putExtra("flag", "storage");
					inventoryActivity.startActivity(intent);
					break;
				case 1:
					Intent intent1 = new Intent(inventoryActivity,
							GoodsClassifyActivity.class);
					inventoryActivity.startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent(inventoryActivity,
							GoodsAddActivity.class);
					intent2.putExtra("action", "add");
					inventoryActivity.startActivity(intent2);
					break;

				case 3:
					Intent intent3 = new Intent(inventoryActivity,
							InInventoryMainActivity.class);
					inventoryActivity.startActivity(intent3);
					break;
				case 4:
					Intent intent4 = new Intent(inventoryActivity,
							OutInventoryMainActivity.class);
					intent4.putExtra("flag", "outstorage");
					inventoryActivity.startActivity(intent4);
					break;
				case 5:
					Intent intent5 = new Intent(inventoryActivity,
							StockCountActivity.class);
					inventoryActivity.startActivity(intent5);
					break;
				default:
					break;
				}
			}
		});
		return view;
	}

}
