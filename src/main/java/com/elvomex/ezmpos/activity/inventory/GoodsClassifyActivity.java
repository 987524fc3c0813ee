/*
 * Lets the user browse and maintain a product category tree up to four levels deep in one swipe
 * list. Each level has its own adapter: tapping a row records its position in that level's
 * adapter, fetches the row's children by type_id and swaps the next adapter into the list, while
 * back steps up one level and reloads it. selectListViewPosition (1 to 4) is the cursor every
 * handler switches on, and the parent of the current level is re-derived from the previous
 * adapter's click position, with "-1" standing for the root. Adds and renames go through a shared
 * input dialog whose dismiss listener calls InventoryItemsApi; deletes go through a confirmation
 * dialog; a "success" reply reloads the current level.
 */
package com.elvomex.ezmpos.activity.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.adapter.inventory.GoodsClassifyListyAdapter;
import com.elvomex.ezmpos.api.GoodsApi;
import com.elvomex.ezmpos.api.InventoryItemsApi;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.GoodClassifyInsterDialog;
import com.elvomex.ezmpos.view.utils.SwipeListView;

import java.util.HashMap;

/**
 * 商品分类activity
 */
public class GoodsClassifyActivity extends Activity implements View.OnClickListener{

	/**
	 * Mode codes passed to the insert dialog's setAction; ADD_ACTION and EDIT_ACTION select how it
	 * opens.
	 */
	public static final int NEXT_CLASS_ACTION = 1;
	public static final int EDIT_ACTION = 2;
	public static final int ADD_ACTION = 0;
	public static final int DELETE_ACTION = 3;
	/**
	 * Static, so its value outlives a single instance of the activity; row taps only drill down
	 * while it equals NEXT_CLASS_ACTION, and back or the check button reset it to that value.
	 */
	public static int action = NEXT_CLASS_ACTION;
	
	/**
	 * Add button opens the input dialog; check button, when tapped, hides itself, shows the add
	 * button again and refreshes the current level.
	 */
	private RelativeLayout goodsclassy_back_rl,goodclassify_add_rl,goodclassify_check_rl;
	private TextView type_title_text;//分类title
	
	private SwipeListView goodsify_list;//分类list
	/**
	 * One adapter per level, all bound to the same list; each keeps its own click position, which
	 * later handlers read to find the parent of the level below.
	 */
	private GoodsClassifyListyAdapter first_adapter;
	private GoodsClassifyListyAdapter second_adapter;
	private GoodsClassifyListyAdapter thirdly_adapter;
	private GoodsClassifyListyAdapter fourthly_adapter;
	/**
	 * Current depth, 1 for top-level categories up to 4; starts at 1 because onCreate loads the
	 * root list.
	 */
	private int selectListViewPosition = 1;
	private int selectPosition = -1;

	private GoodsApi mGoodsApi;
	private InventoryItemsApi mInventoryItemsApi;
	/**
	 * Holds the category last tapped to drill down or last chosen for editing; the edit branch of
	 * the dismiss listener renames this exact object.
	 */
	private GoodsType parentEditTypeBean;
	/**
	 * Created once and reused for both adding and editing; its result is read only in the dismiss
	 * listener.
	 */
	private GoodClassifyInsterDialog insertDialog;
	/**
	 * Builds the UI, loads root categories (parent id "-1") into the first adapter and wires the
	 * row-tap and add handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsclassify_layout);
		// Registers with AppManager here; onDestroy calls finishActivity with the same instance.
		AppManager.getAppManager().addActivity(this);
		mGoodsApi = new GoodsApi();
		mInventoryItemsApi = new InventoryItemsApi();
		
		goodsclassy_back_rl = (RelativeLayout) findViewById(R.id.goodsclassy_back_rl);
		goodclassify_add_rl = (RelativeLayout) findViewById(R.id.goodclassify_add_rl);
		goodclassify_check_rl = (RelativeLayout) findViewById(R.id.goodclassify_check_rl);
		type_title_text = (TextView) findViewById(R.id.type_title_text);
		goodsclassy_back_rl.setOnClickListener(this);
		goodclassify_check_rl.setOnClickListener(this);
		insertDialog = new GoodClassifyInsterDialog(GoodsClassifyActivity.this);
		// All add and edit results are handled when the dialog closes, not through a button
		// callback.
		insertDialog.setOnDismissListener(new mOnDismissListener());
		type_title_text.setText("一级分类");
		
		goodsify_list = (SwipeListView) findViewById(R.id.goodsify_list);
		// Each adapter receives this activity as its click listener, so the edit and delete views
		// inside rows arrive in onClick with the row position as their tag.
		first_adapter = new GoodsClassifyListyAdapter(GoodsClassifyActivity.this,goodsify_list,this);
		second_adapter = new GoodsClassifyListyAdapter(GoodsClassifyActivity.this,goodsify_list,this);
		thirdly_adapter = new GoodsClassifyListyAdapter(GoodsClassifyActivity.this,goodsify_list,this);
		fourthly_adapter = new GoodsClassifyListyAdapter(GoodsClassifyActivity.this,goodsify_list,this);
		first_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes("-1"));
		goodsify_list.setAdapter(first_adapter);
		goodsify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPosition = position;
				// At level 1 to 3 a tap stores the row as parent, marks its position in the
				// current adapter, loads its children and moves one level down; for example
				// tapping row 2 at level 1 sets first_adapter's click position to 2 and fills
				// second_adapter with that row's children.
				if (action == NEXT_CLASS_ACTION) {
				switch (selectListViewPosition) 
				{
				case 1:
					parentEditTypeBean = first_adapter.getGoodsTypes().get(position);
					selectListViewPosition = 2;
					type_title_text.setText("一级分类-二级分类");
					first_adapter.setClickPos(position);
					second_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(parentEditTypeBean.getType_id()));
					goodsify_list.setAdapter(second_adapter);
					break;
				case 2:
					parentEditTypeBean = second_adapter.getGoodsTypes().get(position);
					selectListViewPosition = 3;
					type_title_text.setText("一级分类-二级分类-三级分类");
					second_adapter.setClickPos(position);
					thirdly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(parentEditTypeBean.getType_id()));
					goodsify_list.setAdapter(thirdly_adapter);
					break;
				case 3:
					parentEditTypeBean = thirdly_adapter.getGoodsTypes().get(position);
					selectListViewPosition = 4;
					type_title_text.setText("一级分类-二级分类-三级分类-四级分类");
					thirdly_adapter.setClickPos(position);
					fourthly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(parentEditTypeBean.getType_id()));
					goodsify_list.setAdapter(fourthly_adapter);
					break;
				// Level 4 has no deeper level, so the tap only shows a toast and the cursor stays
				// at 4.
				case 4:
					ToastUtils.showTextToast("目前只支持四级分类");
					break;
				default:
					break;
				}
				}
			}
		});
		
		// Opens the dialog in add mode; where the new category lands is decided later from
		// selectListViewPosition.
		goodclassify_add_rl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				insertDialog.show();
				insertDialog.setAction(ADD_ACTION);
			}
		});
	}
	
	/**
	 * Reads the map the dialog left behind: "action" is "add" or "edit" and "type_name" is the
	 * entered name; a null map does nothing.
	 */
	private class mOnDismissListener implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface dialog) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) insertDialog.getResultObj();
			String result;
			if (map != null) {
				String action = map.get("action");
				String type_name = map.get("type_name");
				GoodsType addType = new GoodsType();
				if (action.equals("add")) {
					switch (selectListViewPosition) 
					{
					case 1://添加一级分类
						addType.setType_name(type_name);
						// At level 1 the new category gets parent "-1", the same id used to load
						// the root list.
						addType.setParent_type_id("-1");
						// Operation code 1 is used for adds; any reply other than "success" is
						// shown as a toast and the list is not reloaded.
						result = mInventoryItemsApi.operationGoodsType(addType, 1);
						if (result.equals("success")) {
							goodsify_list.setVisibility(View.VISIBLE);
							ToastUtils.showTextToast("添加成功");
							first_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes("-1"));
							first_adapter.notifyDataSetChanged();
						}else 
						{
							ToastUtils.showTextToast(result);
						}
						break;
					case 2://添加二级分类
						addType.setType_name(type_name);
						// The parent is the row the user drilled through at level 1, found via
						// first_adapter's click position; levels 3 and 4 do the same with the
						// second and third adapters.
						addType.setParent_type_id(first_adapter.getGoodsTypes().get(first_adapter.getClickPos()).getType_id());
						result = mInventoryItemsApi.operationGoodsType(addType, 1);
						if (result.equals("success")) {
							goodsify_list.setVisibility(View.VISIBLE);
							ToastUtils.showTextToast("添加成功");
							// Reloads with the parent id just set, so the new entry appears in the
							// list already on screen.
							second_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(addType.getParent_type_id()));
							second_adapter.notifyDataSetChanged();
						}else 
						{
							ToastUtils.showTextToast(result);
						}
						break;
					case 3://添加三级分类
						addType.setType_name(type_name);
						addType.setParent_type_id(second_adapter.getGoodsTypes().get(second_adapter.getClickPos()).getType_id());
						result = mInventoryItemsApi.operationGoodsType(addType, 1);
						if (result.equals("success")) {
							goodsify_list.setVisibility(View.VISIBLE);
							ToastUtils.showTextToast("添加成功");
							thirdly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(addType.getParent_type_id()));
							thirdly_adapter.notifyDataSetChanged();
						}else 
						{
							ToastUtils.showTextToast(result);
						}
						break;
					case 4://添加四级分类
						addType.setType_name(type_name);
						addType.setParent_type_id(thirdly_adapter.getGoodsTypes().get(thirdly_adapter.getClickPos()).getType_id());
						result = mInventoryItemsApi.operationGoodsType(addType, 1);
						if (result.equals("success")) {
							goodsify_list.setVisibility(View.VISIBLE);
							ToastUtils.showTextToast("添加成功");
							fourthly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(addType.getParent_type_id()));
							fourthly_adapter.notifyDataSetChanged();
						}else 
						{
							ToastUtils.showTextToast(result);
						}
						break;
					default:
						break;
					}
				}else if (action.equals("edit")) 
				{
					// Keeps the old name so the object can be put back if the server rejects the
					// rename.
					String tname = parentEditTypeBean.getType_name();
					switch (selectListViewPosition) 
					{
					case 1:
						parentEditTypeBean.setType_name(type_name);
						// Operation code 2 is used for renames; the object is changed before the
						// call so the request carries the new name.
						result = mInventoryItemsApi.operationGoodsType(parentEditTypeBean, 2);
						if (result.equals("success")) {
							ToastUtils.showTextToast("修改成功");
							first_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes("-1"));
							first_adapter.notifyDataSetChanged();
						}else 
						{
							// On failure the name is restored; if the entered name equals the old
							// one, a no-change toast replaces the server message, e.g. renaming
							// "Drinks" to "Drinks".
							parentEditTypeBean.setType_name(tname);
							if (!tname.equals(type_name)) {
								ToastUtils.showTextToast(result);
							}else 
							{
								ToastUtils.showTextToast("您没有修改");
							}
							
						}
						break;
					case 2:
						parentEditTypeBean.setType_name(type_name);
						result = mInventoryItemsApi.operationGoodsType(parentEditTypeBean, 2);
						if (result.equals("success")) {
							ToastUtils.showTextToast("修改成功");
							// The level is reloaded from its parent's id, taken from the previous
							// adapter's click position, not from the edited row.
							second_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(first_adapter.getGoodsTypes().get(first_adapter.getClickPos()).getType_id()));
							second_adapter.notifyDataSetChanged();
						}else 
						{
							parentEditTypeBean.setType_name(tname);
							if (!tname.equals(type_name)) {
								ToastUtils.showTextToast(result);
							}else 
							{
								ToastUtils.showTextToast("您没有修改");
							}
						}
						break;
					case 3:
						parentEditTypeBean.setType_name(type_name);
						result = mInventoryItemsApi.operationGoodsType(parentEditTypeBean, 2);
						if (result.equals("success")) {
							ToastUtils.showTextToast("修改成功");
							thirdly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(second_adapter.getGoodsTypes().get(second_adapter.getClickPos()).getType_id()));
							thirdly_adapter.notifyDataSetChanged();
						}else 
						{
							parentEditTypeBean.setType_name(tname);
							if (!tname.equals(type_name)) {
								ToastUtils.showTextToast(result);
							}else 
							{
								ToastUtils.showTextToast("您没有修改");
							}
						}
						break;
					case 4:
						parentEditTypeBean.setType_name(type_name);
						result = mInventoryItemsApi.operationGoodsType(parentEditTypeBean, 2);
						if (result.equals("success")) {
							ToastUtils.showTextToast("修改成功");
							fourthly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(thirdly_adapter.getGoodsTypes().get(thirdly_adapter.getClickPos()).getType_id()));
							fourthly_adapter.notifyDataSetChanged();
						}else 
						{
							parentEditTypeBean.setType_name(tname);
							if (!tname.equals(type_name)) {
								ToastUtils.showTextToast(result);
							}else 
							{
								ToastUtils.showTextToast("您没有修改");
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Asks for confirmation first; only the positive button sends the delete.
	 */
	private void deleteGoodsType(final GoodsType goodsType) {
		// 删除
		AlertDialog.Builder builder = new AlertDialog.Builder(GoodsClassifyActivity.this);
		builder.setTitle("确定要删除吗？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Operation code 0 is used for deletes; on "success" the current level is reloaded
				// from its parent, which at level 1 is "-1".
				String result = mInventoryItemsApi.operationGoodsType(goodsType, 0);
				if (result.equals("success")) {
					ToastUtils.showTextToast("删除成功");
					switch (selectListViewPosition) {
					case 1:
						first_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes("-1"));
						first_adapter.notifyDataSetChanged();
						break;
					case 2:
						second_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(first_adapter.getGoodsTypes().get(first_adapter.getClickPos()).getType_id()));
						second_adapter.notifyDataSetChanged();
						break;
					case 3:
						thirdly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(second_adapter.getGoodsTypes().get(second_adapter.getClickPos()).getType_id()));
						thirdly_adapter.notifyDataSetChanged();
						break;
					case 4:
						fourthly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(thirdly_adapter.getGoodsTypes().get(thirdly_adapter.getClickPos()).getType_id()));
						fourthly_adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}else 
				{
					ToastUtils.showTextToast(result);
				}
			}
		});
		// Cancel just closes the dialog without any request.
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	/**
	 * Handles row edit and delete views plus the back and check buttons; all branches switch on
	 * selectListViewPosition to pick the adapter.
	 */
	@Override
	public void onClick(View v) {
		// Every click in this handler makes the list visible first.
		goodsify_list.setVisibility(View.VISIBLE);
		switch (v.getId()) 
		{
			case R.id.item_right_edit_text:// 编辑
				// The row views carry their list position as an Integer tag, set by the adapter.
				int position = (Integer) v.getTag();
				selectPosition = position;
				insertDialog.show();
				// The mode is set and the current name preset after show(), so the dialog opens in
				// edit mode with the old text.
				insertDialog.setAction(EDIT_ACTION);
				switch (selectListViewPosition) 
				{
					case 1:// 一级菜单编辑
						// Overwrites the drill-down parent with the row being edited, which the
						// dismiss listener then renames.
						parentEditTypeBean = first_adapter.getGoodsTypes().get(position);
						insertDialog.setData(first_adapter.getGoodsTypes().get(position).getType_name());
						break;
					case 2:// 二级菜单编辑
						parentEditTypeBean = second_adapter.getGoodsTypes().get(position);
						insertDialog.setData(second_adapter.getGoodsTypes().get(position).getType_name());
						break;
					case 3:// 三级菜单编辑
						parentEditTypeBean = thirdly_adapter.getGoodsTypes().get(position);
						insertDialog.setData(thirdly_adapter.getGoodsTypes().get(position).getType_name());
						break;
					case 4:// 四级菜单编辑
						parentEditTypeBean = fourthly_adapter.getGoodsTypes().get(position);
						insertDialog.setData(fourthly_adapter.getGoodsTypes().get(position).getType_name());
						break;
					default:
						break;
				}
				break;
			// Looks up the row at the tagged position in the current level's adapter and passes
			// that object to the confirmation dialog.
			case R.id.item_right_delete_text:// 删除
				selectPosition = (Integer) v.getTag();
				switch (selectListViewPosition) {
				case 1:// 一级菜单删除
					GoodsType goodsType = first_adapter.getGoodsTypes().get(selectPosition);
					deleteGoodsType(goodsType);
					break;
				case 2:// 二级菜单删除
					GoodsType goodsType2 = second_adapter.getGoodsTypes().get(selectPosition);
					deleteGoodsType(goodsType2);
					break;
				case 3:// 三级菜单删除
					GoodsType goodsType3 = thirdly_adapter.getGoodsTypes().get(selectPosition);
					deleteGoodsType(goodsType3);
					break;
				case 4:// 四级菜单删除
					GoodsType goodsType4 = fourthly_adapter.getGoodsTypes().get(selectPosition);
					deleteGoodsType(goodsType4);
					break;
				default:
					break;
				}
				break;
			// At level 1 back closes the activity; deeper levels move up one, reload the parent
			// level from the adapter above it and restore the add and check buttons.
			case R.id.goodsclassy_back_rl:
				switch (selectListViewPosition) 
				{
					case 1:
						action = NEXT_CLASS_ACTION;
						finish();
						break;
					case 2:
						action = NEXT_CLASS_ACTION;
						goodclassify_add_rl.setVisibility(View.VISIBLE);
						goodclassify_check_rl.setVisibility(View.GONE);
						selectListViewPosition = 1;
						type_title_text.setText("一级分类");
						first_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes("-1"));
						goodsify_list.setAdapter(first_adapter);
						break;
					case 3:
						action = NEXT_CLASS_ACTION;
						goodclassify_add_rl.setVisibility(View.VISIBLE);
						goodclassify_check_rl.setVisibility(View.GONE);
						selectListViewPosition = 2;
						type_title_text.setText("一级分类-二级分类");
						// Going from 3 to 2 refetches the second level using the row still marked
						// in first_adapter, so changes made meanwhile show up.
						second_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(first_adapter.getGoodsTypes().get(first_adapter.getClickPos()).getType_id()));
						goodsify_list.setAdapter(second_adapter);
						break;
					case 4:
						action = NEXT_CLASS_ACTION;
						goodclassify_add_rl.setVisibility(View.VISIBLE);
						goodclassify_check_rl.setVisibility(View.GONE);
						selectListViewPosition = 3;
						type_title_text.setText("一级分类-二级分类-三级分类");
						thirdly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(second_adapter.getGoodsTypes().get(second_adapter.getClickPos()).getType_id()));
						goodsify_list.setAdapter(thirdly_adapter);
						break;
					default:
						break;
				}
				break;
			// Leaves any special mode by resetting action and refreshes the adapter of the current
			// level without refetching.
			case R.id.goodclassify_check_rl:
				action = NEXT_CLASS_ACTION;
				goodclassify_add_rl.setVisibility(View.VISIBLE);
				goodclassify_check_rl.setVisibility(View.GONE);
				switch (selectListViewPosition) {
				case 1:
					first_adapter.notifyDataSetChanged();
					break;
				case 2:
					second_adapter.notifyDataSetChanged();
					break;
				case 3:
					thirdly_adapter.notifyDataSetChanged();
					break;
				case 4:
					fourthly_adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Hardware back mirrors the on-screen back button: finish at level 1, otherwise step up one
	 * level.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) 
		{	    	
			switch (selectListViewPosition) 
			{
				case 1:
					action = NEXT_CLASS_ACTION;
					finish();
					break;
				case 2:
					action = NEXT_CLASS_ACTION;
					goodclassify_add_rl.setVisibility(View.VISIBLE);
					goodclassify_check_rl.setVisibility(View.GONE);
					selectListViewPosition = 1;
					type_title_text.setText("一级分类");
					first_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes("-1"));
					goodsify_list.setAdapter(first_adapter);
					break;
				case 3:
					action = NEXT_CLASS_ACTION;
					goodclassify_add_rl.setVisibility(View.VISIBLE);
					goodclassify_check_rl.setVisibility(View.GONE);
					selectListViewPosition = 2;
					type_title_text.setText("一级分类-二级分类");
					second_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(first_adapter.getGoodsTypes().get(first_adapter.getClickPos()).getType_id()));
					goodsify_list.setAdapter(second_adapter);
					break;
				case 4:
					action = NEXT_CLASS_ACTION;
					goodclassify_add_rl.setVisibility(View.VISIBLE);
					goodclassify_check_rl.setVisibility(View.GONE);
					selectListViewPosition = 3;
					type_title_text.setText("一级分类-二级分类-三级分类");
					thirdly_adapter.setGoodsTypes(mGoodsApi.getGoodsTypes(second_adapter.getGoodsTypes().get(second_adapter.getClickPos()).getType_id()));
					goodsify_list.setAdapter(thirdly_adapter);
					break;
				default:
					break;
			}	    	
		}
		
	    // Returns true for every key, so no key reaches the default handling, and a held back key
	    // (repeat count above 0) does nothing.
	    return true;
	}
	/**
	 * Calls AppManager's finishActivity for this instance after the framework's own teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
