/*
 * Feeds a grid of member-section tiles: each tile shows the image resource from itemBg and the
 * label at the same index in names. Tapping a tile's image opens one of seven member screens,
 * chosen by its position. getView inflates a new tile on every call and ignores convertView, so no
 * views are reused.
 */
package com.elvomex.ezmpos.adapter.member;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.member.ClassifyPrefrentialActivity;
import com.elvomex.ezmpos.activity.member.ExchangeGoodsSetActivity;
import com.elvomex.ezmpos.activity.member.MemberCardActicity;
import com.elvomex.ezmpos.activity.member.MemberIntegrateSetupActivity;
import com.elvomex.ezmpos.activity.member.MemberMainActivity;
import com.elvomex.ezmpos.activity.member.MemberMessageActicity;
import com.elvomex.ezmpos.activity.member.OrderQuotaPrefrentialActivity;
import com.elvomex.ezmpos.activity.member.PreferentialGoosActivity;

public class MemberMainAdapter extends BaseAdapter{
	
	/**
	 * Drawable resource ids, one per tile; its length sets the tile count. names must have at
	 * least as many entries, or getView fails on the missing index.
	 */
	private int[] itemBg;
	private String[] names;
	private MemberMainActivity memberActivity;
	private LayoutInflater inflater;
	public MemberMainAdapter (int[] itemBg,MemberMainActivity memberActivity,String[] names) {
		this.itemBg = itemBg;
		this.memberActivity = memberActivity;
		this.inflater = LayoutInflater.from(this.memberActivity);
		this.names=names;
	}
	@Override
	public int getCount() {
		return itemBg.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the tile's drawable resource id, boxed as an Integer.
		return itemBg[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View  view = inflater.inflate(R.layout.gridview_item_layout, null);
		 ImageView img = (ImageView) view.findViewById(R.id.main_item_img);
		 // The position travels in the image's tag so the click handler can tell which tile was
		 // tapped.
		 img.setTag(position);
		 TextView name = (TextView) view.findViewById(R.id.main_item_name_text);
		 img.setBackgroundResource(itemBg[position]);
		 name.setText(names[position]);
		 img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the tile index from the tag, not from the enclosing parameter. For
				// example, tag 2 opens PreferentialGoosActivity; any index above 6 falls to
				// default and does nothing.
				int position = (Integer)v.getTag();
				switch (position) {
				case 0:
					// intent is declared here and only reassigned in the later cases, which
					// compiles because all cases of a switch share one scope.
					Intent intent = new Intent(memberActivity,MemberCardActicity.class);
					memberActivity.startActivity(intent);
					break;
				case 1:
					intent = new Intent(memberActivity,MemberMessageActicity.class);
					memberActivity.startActivity(intent);
					break;
				case 2:
					intent = new Intent(memberActivity,PreferentialGoosActivity.class);
					memberActivity.startActivity(intent);
					break;
				case 3:
					intent = new Intent(memberActivity,ClassifyPrefrentialActivity.class);
					memberActivity.startActivity(intent);
					break;
				case 4:
					intent = new Intent(memberActivity,OrderQuotaPrefrentialActivity.class);
					memberActivity.startActivity(intent);
					break;
				case 5:
					intent = new Intent(memberActivity,ExchangeGoodsSetActivity.class);
					memberActivity.startActivity(intent);
					break;
				case 6:
					intent = new Intent(memberActivity,MemberIntegrateSetupActivity.class);
					memberActivity.startActivity(intent);
					break;
				default:
					break;
				}
			}
		 });
		 return  view;
	}
	
}
