/*
 * Collects a table number and a set of preset notes, then places the shared cashier order and
 * prints its order slip. onCreate loads the note list from the version settings and builds a grid
 * whose adapter reads selectItems. A grid click toggles a note both in selectItems and in the
 * comma-joined selectNote string. Confirm fills CashierActivity.mOrder from the shopping cart
 * total, calls balanceAccounts and then jiesuanOder, and only when both succeed prints, sets the
 * result object to "success" and dismisses. Cancel resets the table number and all note flags
 * before dismissing.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.solsalio.android.engine.Uoo;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.activity.cashier.CashierActivity;
import com.elvomex.ezmpos.activity.cashier.CheckOutActivity;
import com.elvomex.ezmpos.adapter.cashier.NoteAdapter;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.api.VersionApi;
import com.elvomex.ezmpos.bean.Order;
import com.elvomex.ezmpos.utils.BeanRowUtils;
import com.teltetra.common.utils.CommonUtils;
import com.elvomex.ezmpos.utils.StringUtil;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.utils.MyGridView;

import java.util.HashMap;

/**
 * @Description 订单联设置 
 * 
 */
public class OrderDialog extends BaseDialog implements View.OnClickListener {
	private EditText tableNoEdit;
	private MyGridView noteGridView;
	private Button confirm_btn,cancel_btn;
	
	private Order order;
	private VersionApi verApi;
	private OrderApi orderApi;
	/**
	 * Comma-joined text of the chosen notes in the order they were picked; it becomes the order
	 * memo on confirm.
	 */
	private String selectNote="";
	private NoteAdapter noteAdapter;
	
	private String [] notes;
	/**
	 * Maps each note text to whether it is selected; the same map is given to noteAdapter, so
	 * selection state and grid display stay in step.
	 */
	private HashMap<String, Boolean> selectItems;
	private Context context;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	/**
	 * Static and public, so the value set on confirm outlives this dialog and is visible to other
	 * classes.
	 */
	public static String TITLE="";
	
	public OrderDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_dialog_layout);
		verApi = new VersionApi();
		orderApi = new OrderApi();
		
		tableNoEdit = (EditText)findViewById(R.id.table_no_et);
		noteGridView = (MyGridView)findViewById(R.id.note_gridview);
		confirm_btn = (Button)findViewById(R.id.confirm_btn);
		cancel_btn = (Button)findViewById(R.id.cancel_btn);
		confirm_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		
		String note = verApi.queryForType(MainActivity.sysConMap.get("SOFT_VER")).getOrderAttr();
		if(!TextUtils.isEmpty(note)){
			// notes stays null when the configured attribute is empty, and the adapter is then
			// built with null.
			notes=note.split(",");
		}
		noteAdapter = new NoteAdapter(context, notes);
        // 点亮标记map
        if(notes!=null && notes.length>0){
        	selectItems= new HashMap<String, Boolean>();
        	for(int i=0;i<notes.length;i++){
        		selectItems.put(notes[i],false);
        	}
        }
        // Guarantees a non-null map even with no notes, so the adapter and the click handler
        // always get a map.
        if (selectItems == null) {
        	selectItems = new HashMap<String,Boolean>();
        }
        noteAdapter.setSelectItem(selectItems);
        noteGridView.setAdapter(noteAdapter);
        noteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	NoteAdapter.Holder holder=(NoteAdapter.Holder)view.getTag();
            	String noteText = holder.note_text.getText().toString();
            	// Unboxes the stored flag; a note text missing from the map would throw
            	// NullPointerException here.
            	boolean flag=selectItems.get(noteText);
            	String note = selectNote;
            	if(flag){
            		// Removal depends on where the note sits: alone it is cleared, at the start it
            		// goes with its following comma, elsewhere with its leading comma; "A,B,C"
            		// minus B gives "A,C".
            		if(note.indexOf(noteText)!=-1){
            			if(note.indexOf(noteText)==0){
            				if(note.length() == noteText.length()){
            					note=note.replace(noteText, "");
            				}else{
            					note=note.replace(noteText+",", "");
            				}
            			}else{
            				note=note.replace(","+noteText, "");
            			}
            		}
                    selectItems.put(noteText, false);
            	}else{
            		// Adding puts a comma in only when text already exists, so "A" plus "B" gives
            		// "A,B".
            		if(TextUtils.isEmpty(note)){
            			note=note+noteText;
            		}else{
            			note=note+","+noteText;
            		}
            		selectItems.put(noteText, true);
            	}
            	selectNote = note;
            	noteAdapter.notifyDataSetChanged();
            }
        });
	}

	@Override
	public void clearData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			String tableNo=tableNoEdit.getText().toString().trim();
			// An order with no state yet gets an ID from the current time to the second; an order
			// that already has a state keeps its ID.
			if(TextUtils.isEmpty(CashierActivity.mOrder.getOrder_state())){
				CashierActivity.mOrder.setOrder_id(CommonUtils.getCurrentTimeString("yyyyMMddHHmmss"));
			}
			
			CashierActivity.mOrder.setStaff_id(LoginActivity.userid);
			CashierActivity.mOrder.setOrder_state("1");
            CashierActivity.mOrder.setOrder_goodList(EZ_MPOS_Application.shoppingCartGoods);
            CashierActivity.mOrder.setGoods_count(CashierActivity.mOrder.getGoods_count());
            // The cart amount is formatted by getSumMoney and used as total, real and cash amount
            // alike.
            String money=EZ_MPOS_Application.getAmount(EZ_MPOS_Application.shoppingCartGoods)+"";
        	money=StringUtil.getSumMoney(money);
            CashierActivity.mOrder.setOrder_total_account(Double.parseDouble(money));
            CashierActivity.mOrder.setOrder_real_account(Double.parseDouble(money));
            CashierActivity.mOrder.setXianjin(Double.parseDouble(money));
            CashierActivity.mOrder.setMemo(selectNote);
            CashierActivity.mOrder.setTableNo(tableNo);
            // balanceAccounts runs with zero as its extra amount; jiesuanOder runs only after a
            // non-null, non-negative result, and a failure at either step leaves the dialog open
            // without a toast.
            Uoo result=orderApi.balanceAccounts(CashierActivity.mOrder, BeanRowUtils.getDouble("0.0"));
            if(result!=null && result.iCode>=0){
            	String bo=orderApi.jiesuanOder(CashierActivity.mOrder, false);
            	if(bo.equals("success")){
            		ToastUtils.showTextToast("下单成功");
            		// These static fields and TITLE hand table number, memo and slip title to
            		// printTotalKill.
            		CheckOutActivity.tableNo=tableNo;
            		CheckOutActivity.memo=selectNote;
            		OrderDialog.TITLE="订单联";
            		CheckOutActivity.printTotalKill(context, CashierActivity.mOrder.getOrder_id(), false, true, false,CashierActivity.mOrder.getOrder_state());
            		setResultObj("success");
            		dismiss();
            	}
            }
            
            break;
		case R.id.cancel_btn:
			tableNoEdit.setText("");
            if(notes!=null && notes.length>0){
            	// Rebuilds every flag as false so the grid shows nothing selected when the dialog
            	// is shown again.
            	selectItems= new HashMap<String, Boolean>();
            	for(int i=0;i<notes.length;i++){
            		selectItems.put(notes[i],false);
            	}
            }
            if (selectItems == null) {
            	selectItems = new HashMap<String,Boolean>();
            }
            noteAdapter.setSelectItem(selectItems);
            noteAdapter.notifyDataSetChanged();
			dismiss();
			break;
		default:
			break;
		}
	}
}
