/*
 * Shows a report menu screen with five tabs across the top: each tab swaps which list of report
 * entries one ListView shows, and tapping an entry opens the matching report screen. The entries
 * come from ReportApi.getReportData() and are sorted by their "pid" value into a favourites list
 * ("type0") and four category lists ("type1" to "type4"), all held in public static fields.
 * onCreate builds the tabs and calls initData once. onResume rebuilds only the favourites and
 * re-marks each category entry's "isCollect" flag: "0" when its rid is among the favourites, "1"
 * otherwise. The selected tab number, kept in index, decides both which list the adapter shows and
 * how a tapped row is routed.
 */
package com.elvomex.ezmpos.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.report.ReportAdapter;
import com.elvomex.ezmpos.api.ReportApi;
import com.elvomex.ezmpos.utils.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActicity extends Activity implements OnClickListener{
/**
 * The tab view currently marked selected, so the previous tab can be cleared when another one is
 * tapped.
 */
private View selectView;
private ArrayList<View> viewList;
private LinearLayout report_handle_btn_ll;
private RelativeLayout report_back_rl;
private ListView report_list;
private ReportAdapter radapter;
/**
 * Favourite entries hold only "rid" and "rname". Unlike the four category lists, they carry no
 * "isCollect" key.
 */
public static ArrayList<HashMap<String,String>> collectionList;
public static ArrayList<HashMap<String,String>> cashList;
public static ArrayList<HashMap<String,String>> inventoryList;
public static ArrayList<HashMap<String,String>> memberList;
public static ArrayList<HashMap<String,String>> profitList;
/**
 * The order of these labels fixes tab positions 0 to 4, which must match the branches in the tab
 * click listener and in mOnItemOnClickListener. Their count also sets each tab's width.
 */
private String[] actions = {"我的收藏","收银报表","库存报表","会员报表","盈利报表"};
/**
 * Selected tab position. It starts at 0 to match the first tab, which onCreate marks selected.
 */
private int index = 0;
private ReportApi reportApi;
public static String exportPath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_details_layout);
        AppManager.getAppManager().addActivity(this);
        reportApi = new ReportApi();
        report_handle_btn_ll = (LinearLayout)findViewById(R.id.report_handle_btn_ll);
        report_back_rl= (RelativeLayout)findViewById(R.id.report_back_rl);
        report_back_rl.setOnClickListener(this);
        // The container is cleared first so that it holds only the tabs built in this loop.
        report_handle_btn_ll.removeAllViews();
        viewList = new ArrayList<View>();
        final int len = actions.length;
        for(int i = 0;i < len ;i ++){
            final View view = LayoutInflater.from(this).inflate(R.layout.goods_type_item_layout, null);
            TextView goods_type_name = (TextView) view.findViewById(R.id.goods_type_text);
            ImageView septalline_img = (ImageView)view.findViewById(R.id.septalline_img);
            ImageView type_bottom_img = (ImageView)view.findViewById(R.id.type_bottom_img);
            goods_type_name.setText(actions[i]);
            // Each tab gets an equal share of the screen width by integer division. For example, a
            // 1080-pixel screen gives 1080/5 = 216 pixels per tab, and any remainder is left
            // unused.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/len, (int)getResources().getDimension(R.dimen.layout_y_60));
            view.setLayoutParams(lp);
            // The underline image is given the same width as its tab.
            LayoutParams img_lp = new LayoutParams(EZ_MPOS_Application.SCREEN_WIDTH/len,LayoutParams.WRAP_CONTENT);
            type_bottom_img.setLayoutParams(img_lp);
            // The id and the tag both hold the loop index. The id lets the click listener compare
            // the tapped tab with selectView, and the tag gives the position.
            view.setId(i);
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Marks the tapped tab selected and clears the previous one unless the same
                    // tab was tapped again. It then records the position in index and points the
                    // adapter at that tab's list.
                    v.setSelected(true);
                    if(selectView!=null){
                        if(v.getId() != selectView.getId()){
                            selectView.setSelected(false);
                        }
                    }
                    selectView = v;
                    int position = (Integer)v.getTag();
                    index = position;
                    if(position == 0){
                        radapter.setrList(collectionList);
                    }else if(position == 1){
                        radapter.setrList(cashList);
                    }else if(position == 2){
                        radapter.setrList(inventoryList);
                    }else if(position == 3){
                        radapter.setrList(memberList);
                    }else if(position == 4){
                        radapter.setrList(profitList);
                    }
                    radapter.notifyDataSetChanged();
                }
            });
            // The first tab starts selected, in step with index 0 and the favourites list set on
            // the adapter below.
            if(i == 0){
                selectView = view;
                view.setSelected(true);
            }
            // The last tab hides its separator line.
            if(i == len-1){
                septalline_img.setVisibility(View.GONE);
            }
            viewList.add(view);
            report_handle_btn_ll.addView(view);
        }
        report_list = (ListView)findViewById(R.id.report_list);
        report_list.setOnItemClickListener(new mOnItemOnClickListener());
        // initData must run before setrList because collectionList is only created inside
        // initData.
        radapter = new ReportAdapter(this);
        initData();
        radapter.setrList(collectionList);
        report_list.setAdapter(radapter);
    }



	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first display the data is read twice.
		// When the screen is shown again after a report screen, it picks up any favourites changed
		// there. If the result is null or empty, the lists and the adapter are left unchanged.
		List<HashMap<String, String>> list= reportApi.getReportData();
		if(list !=null && list.size()>0){
			// Favourites are rebuilt from scratch, while the category lists keep their entries and
			// only get their flags refreshed.
			collectionList.clear();
			for(int i=0;i<list.size();i++){
				HashMap<String, String> map= list.get(i);
				if(map.get("pid").equals("type0")){
					HashMap<String, String> cmap=new HashMap<String, String>();
					cmap.put("rid", map.get("id"));
					cmap.put("rname", map.get("name"));
					collectionList.add(cmap);
				}
			}
			refreshCollectFlags(cashList);
			refreshCollectFlags(inventoryList);
			refreshCollectFlags(memberList);
			refreshCollectFlags(profitList);
			// The adapter is told to redraw only when the favourites tab is showing. Flag changes
			// in the category lists are made in place on the same maps.
			if(index == 0){
				radapter.setrList(collectionList);
				radapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resets every entry to "1", then sets it to "0" if its rid equals any favourite's rid. For
	 * example, with favourites {report1} and cash entries report1 and report2, the flags become
	 * "0" and "1".
	 */
	private void refreshCollectFlags(ArrayList<HashMap<String,String>> rList){
		for(HashMap<String,String> item : rList){
			item.put("isCollect", "1");
			for(HashMap<String,String> cmap : collectionList){
				if(cmap.get("rid").equals(item.get("rid"))){
					item.put("isCollect", "0");
					break;
				}
			}
		}
	}



	/**
     * 初始化各标签下数据
     */
    private void initData(){
        // New list objects replace the static fields here, so any reference held to an earlier
        // list keeps pointing at the old one.
        collectionList = new ArrayList<HashMap<String,String>>();
        cashList = new ArrayList<HashMap<String,String>>();
        inventoryList = new ArrayList<HashMap<String,String>>();
        memberList = new ArrayList<HashMap<String,String>>();
        profitList = new ArrayList<HashMap<String,String>>();
        List<HashMap<String, String>> list= reportApi.getReportData();
        if(list !=null && list.size()>0){
        	for(int i=0;i<list.size();i++){
        		HashMap<String, String> map= list.get(i);
        		// A "type0" row only becomes a favourite, since it matches none of the category
        		// branches below. Rows with any other pid are dropped.
        		if(map.get("pid").equals("type0")){
					HashMap<String, String> cmap=new HashMap<String, String>();
					cmap.put("rid", map.get("id"));
					cmap.put("rname", map.get("name"));
					collectionList.add(cmap);
				}
        		if(map.get("pid").equals("type1")){
        			HashMap<String, String> cmap=new HashMap<String, String>();
					cmap.put("rid", map.get("id"));
					cmap.put("rname", map.get("name"));
					// Category entries start as not favourite ("1"), and the pass below flips
					// matching entries to "0".
					cmap.put("isCollect", "1");
        			cashList.add(cmap); 
        		}else if(map.get("pid").equals("type2")){
        			HashMap<String, String> cmap=new HashMap<String, String>();
					cmap.put("rid", map.get("id"));
					cmap.put("rname", map.get("name"));
					cmap.put("isCollect", "1");
					inventoryList.add(cmap);
        		}else if(map.get("pid").equals("type3")){
        			HashMap<String, String> cmap=new HashMap<String, String>();
					cmap.put("rid", map.get("id"));
					cmap.put("rname", map.get("name"));
					cmap.put("isCollect", "1");
        			memberList.add(cmap);
        		}else if(map.get("pid").equals("type4")){
        			HashMap<String, String> cmap=new HashMap<String, String>();
					cmap.put("rid", map.get("id"));
					cmap.put("rname", map.get("name"));
					cmap.put("isCollect", "1");
        			profitList.add(cmap);
        		}
        	}
		}
        // This is the same marking as refreshCollectFlags, looped the other way round. For each
        // favourite, the first entry with the same rid in each category list gets "0", and break
        // stops the search at that match.
        if(collectionList.size()>0){
        	for(int j=0;j<collectionList.size();j++){
        		HashMap<String, String> map= collectionList.get(j);
        		for(int i=0;i<cashList.size();i++){
        			if(map.get("rid").equals(cashList.get(i).get("rid"))){
        				cashList.get(i).put("isCollect", "0");
        				break;
        			}
        		}
        		for(int i=0;i<inventoryList.size();i++){
        			if(map.get("rid").equals(inventoryList.get(i).get("rid"))){
        				inventoryList.get(i).put("isCollect", "0");
        				break;
        			}
        		}
        		for(int i=0;i<memberList.size();i++){
        			if(map.get("rid").equals(memberList.get(i).get("rid"))){
        				memberList.get(i).put("isCollect", "0");
        				break;
        			}
        		}
        		for(int i=0;i<profitList.size();i++){
        			if(map.get("rid").equals(profitList.get(i).get("rid"))){
        				profitList.get(i).put("isCollect", "0");
        				break;
        			}
        		}
        	}
        }
    }
    
    /**
     * Routes row taps. On the favourites tab, the screen is chosen from the number after the rid's
     * "report" prefix. On the category tabs it is chosen by row position, so the row order from
     * getReportData must match these hard-coded screens.
     */
    private class mOnItemOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
        		long id) {
            Intent intent = null;
            if(index == 0){
            	String rid= collectionList.get(position).get("rid");
            	// Strips the prefix; for example, "report7" becomes "7", which opens
            	// MemberIntegrationActivity.
            	rid= rid.substring("report".length());
            	if(rid.equals("1")){
            		 intent = new Intent(getApplicationContext(), EveryDayIncomeReportActivity.class);
            	}else if(rid.equals("2")){
            		 intent = new Intent(getApplicationContext(), GoodsSalesAllActivity.class);
            	}else if(rid.equals("3")){
           		 intent = new Intent(getApplicationContext(), GoodsInventoryReportActivity.class);
           	}else if(rid.equals("4")){
           		 intent = new Intent(getApplicationContext(), InventoryReporAllActivity.class);
           	}else if(rid.equals("5")){
           		 intent = new Intent(getApplicationContext(), OutInventoryAllActivity.class);
           	}else if(rid.equals("6")){
          		 intent = new Intent(getApplicationContext(), OutInventoryPlainReporActivity.class);
          	}else if(rid.equals("7")){
         		 intent = new Intent(getApplicationContext(), MemberIntegrationActivity.class);
         	}else if(rid.equals("8")){
         		intent = new Intent(getApplicationContext(), EarningsReportActivity.class);
        	}else if(rid.equals("9")){
        		intent = new Intent(getApplicationContext(), GoosEarningsReportActivity.class);
       		}
            	// A row on the favourites tab is by definition a favourite, so "0" is passed.
            	intent.putExtra("isCollect", "0");
            	 startActivity(intent);
            }else if(index == 1){
                if(position == 0){
                    intent = new Intent(getApplicationContext(),EveryDayIncomeReportActivity.class);
                }else{
                    intent = new Intent(getApplicationContext(),GoodsSalesAllActivity.class);
                }
                // A category row forwards its current flag, so the report screen learns whether it
                // is already a favourite.
                intent.putExtra("isCollect", cashList.get(position).get("isCollect"));
                startActivity(intent);
            }else if(index == 2){
                if(position == 0){
                    intent = new Intent(getApplicationContext(),GoodsInventoryReportActivity.class);
                }else if(position == 1){
                    intent = new Intent(getApplicationContext(),InventoryReporAllActivity.class);
                }else if(position == 2){
                    intent = new Intent(getApplicationContext(), OutInventoryAllActivity.class);
                }else if(position == 3){
                    intent = new Intent(getApplicationContext(), OutInventoryPlainReporActivity.class);
                }
                intent.putExtra("isCollect", inventoryList.get(position).get("isCollect"));
                startActivity(intent);
            }else if(index == 3){
                // On the member tab only the first row opens a screen, and taps on other rows do
                // nothing.
                if(position == 0){
                    intent = new Intent(getApplicationContext(),MemberIntegrationActivity.class);
                    intent.putExtra("isCollect", memberList.get(position).get("isCollect"));
                    startActivity(intent);
                }
            }else if(index == 4){
            	 if(position == 0){
            		 intent = new Intent(getApplicationContext(), EarningsReportActivity.class);
            	 }else{
            		 intent = new Intent(getApplicationContext(), GoosEarningsReportActivity.class);
            	 }
            	 intent.putExtra("isCollect", profitList.get(position).get("isCollect"));
                 startActivity(intent);
            }

        }
    }
    
	@Override
	public void onClick(View v) {
      // Only the back area is registered with this listener, and tapping it closes the screen.
      switch (v.getId()) {
		case R.id.report_back_rl:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Hands this activity to AppManager.finishActivity, the counterpart of the addActivity
		 // call in onCreate.
		 AppManager.getAppManager().finishActivity(this);
		
	}



}
