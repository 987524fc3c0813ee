/*
 * Runs the cashier checkout screen and settles the shared order CashierActivity.mOrder. It works
 * out the amount due from the cart, applies an optional member discount, round-off, coupon and
 * cash received, then submits the order through OrderApi and can print receipts. State is shared
 * through statics: the order, the cart EZ_MPOS_Application.shoppingCartGoods, the config map
 * MainActivity.sysConMap, and this class's tableNo, memo and real_money_et. The auth, member
 * search and success dialogs all report back through one dismiss listener. printTotalKill prints
 * the total slip and per-printer output slips through a ThreadTask.
 */
package com.elvomex.ezmpos.activity.cashier;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.android.engine.UoAction;
import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.android.ActivityBase;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.EZ_MPOS_Application;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.LoginActivity;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.cashier.NoteAdapter;
import com.elvomex.ezmpos.api.OrderApi;
import com.elvomex.ezmpos.api.VersionApi;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.PrinterBean;
import com.elvomex.ezmpos.bean.PrinterSettingBean;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.print.CardsPrint;
import com.elvomex.ezmpos.print.card.GoodsCard;
import com.elvomex.ezmpos.print.card.OutBillCard;
import com.elvomex.ezmpos.utils.AppManager;
import com.elvomex.ezmpos.utils.BeanRowUtils;
import com.elvomex.ezmpos.utils.CalcUtils;
import com.teltetra.common.utils.CommonUtils;
import com.teltetra.common.utils.ThreadTask.OnThreadTask;
import com.elvomex.ezmpos.utils.PatternManager;
import com.elvomex.ezmpos.utils.StringUtil;
import com.teltetra.common.utils.ThreadTask;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.dialog.AuthDialog;
import com.elvomex.ezmpos.view.dialog.CoinChooseDialog;
import com.elvomex.ezmpos.view.dialog.LargessDialog;
import com.elvomex.ezmpos.view.dialog.MemberSearchDialog;
import com.elvomex.ezmpos.view.dialog.OrderDialog;
import com.elvomex.ezmpos.view.dialog.PromptDialog;
import com.elvomex.ezmpos.view.dialog.SettleAccountsLosePromptDialog;
import com.elvomex.ezmpos.view.dialog.SettleAccountsSuccedPromptDialog;
import com.elvomex.ezmpos.view.dialog.SettleAccountsUnusualPromptDialog;
import com.elvomex.ezmpos.view.utils.MyGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 结账
 *
 */
public class CheckOutActivity extends ActivityBase implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	/**
	 * accounts_text shows the payable amount after discount or round-off, cost_price_text the
	 * undiscounted total, and favourable_text the member discount amount in two-decimal form.
	 */
	private TextView common_title_text,accounts_text,cost_price_text,favourable_text,test_order_text;

	private Button check_out_btn,icon_choose_btn,more_btn,move_zero_btn;
	
	private RadioButton	yes_member_cb,no_member_cb;
	
	private CheckBox is_print_ticket_cb;
	
	private  Button  set_note_btn;
		
	private  Button  toggle_btn;

	// 实收金额
	public static EditText real_money_et;
	
	// 找零
	private EditText return_money_et;
	
	// 桌号
	private EditText  table_no_et;
	
	/**
	 * Coupon amount; in the cash branch a non-empty value counts toward payment and selects pay
	 * type "3".
	 */
	private EditText  coupon_et;
	
	//备注
	private EditText   note_et;
	
	private EditText   remark_et;
		
	/**
	 * When checked, checkout takes the cash branch. Otherwise it takes the pay type "2" branch,
	 * which does no amount check.
	 */
	private RadioButton  radio_cash;
	
	private RadioButton  radio_card;
	
	/**
	 * Amount due. It starts from the cart sum in initData and is replaced by round-off, by a
	 * member discount, or by the reset to cost price when "no member" is checked.
	 */
	private double  real_money=0.0;
	
	private boolean isReceive=false;
	
	/**
	 * Cash received, parsed from real_money_et by mTextWatcher; checkout compares it, plus any
	 * coupon, against real_money.
	 */
	private double receive_money=0.0;
	
	
	private AuthDialog authDialog;
	
	private CoinChooseDialog coinChooseDialog;
	
	private PatternManager   patternManager;
	
	//会员ID
	private String member_id ="";
	
	//会员打折信息
	private String favourable="";
	
	private LargessDialog  largessDialog;
	
	//结算成功弹出框
	private SettleAccountsSuccedPromptDialog succedDialog;
	
	//结算不成功弹出框
	private SettleAccountsLosePromptDialog losePromptDialog;
	
	//结算异常失败弹出框
	private SettleAccountsUnusualPromptDialog unusualPromptDialog;
	
	/**
	 * Operate codes read from succedDialog on dismiss. Both close checkout and the shopping card
	 * screen; CONFIRM_DISMISS also opens order details.
	 */
	public static final int RETURN_DISMISS=0;
	
	public static final int CONFIRM_DISMISS=1;
	
	private PromptDialog promptDialog;
	
	//会员搜索弹出框
	private MemberSearchDialog  memberSearchDialog;
	
	private OrderApi  orderApi;
	
	private VersionApi verApi;
	
	private ProgressDialog  dialog;
	
	/**
	 * Trimmed cash text captured at checkout; stored as the order's xianjin only when non-empty.
	 */
	private String  real_money_txt;
	
	/**
	 * Static so other classes can read them; set just before printing and reset to "" in
	 * printTotalKill and after the success dialog closes.
	 */
	public static String tableNo="";
		
	public static String memo="";
	
	/**
	 * Set when the auth dialog returns "3"; until then the round-off button only shows a prompt.
	 */
	private boolean isAuthorize=false;
	
	//抹零金额
	private  String[] molingMoney;
	
	//弹钱箱授权
	private boolean isOpenCashBox=false;
	
	//测试单授权
	private boolean isTestOrderPer=false;
	
	private ArrayList<PrinterSettingBean> printerList;
	
	private NoteAdapter  noteAdapter;
	
	private RelativeLayout title_rl;
	
	//备注
	private MyGridView   note_gridview;
	
	/**
	 * Comma-joined labels of the selected note chips, in click order, e.g. tapping "A" then "B"
	 * gives "A,B".
	 */
	private String selectNote="";
	
	/**
	 * Chip label to selected flag. It is handed to the adapter via setSelectItem; the grid click
	 * handler updates it and then calls notifyDataSetChanged.
	 */
	private 	HashMap<String,Boolean>  selectItems;
	
	private String note="";
	
	private LinearLayout   tableLL;
	
	/**
	 * Chip labels from the edition's order attributes; stays null when that attribute is empty.
	 */
	private String[] notes ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_out_layout);		
		// Registers the screen with AppManager; onDestroy finishes it through the same manager.
		AppManager.getAppManager().addActivity(this);
		patternManager =new PatternManager();
		orderApi=new OrderApi();	
		verApi=new VersionApi();			
		tableLL=(LinearLayout)findViewById(R.id.ll_7);					
		// The table-number row is shown only for the catering and milk-tea editions named in
		// SOFT_VER.
		if(MainActivity.sysConMap.get("SOFT_VER").equals("餐饮版")||MainActivity.sysConMap.get("SOFT_VER").equals("奶茶版")){
			tableLL.setVisibility(View.VISIBLE);
		}else{
			tableLL.setVisibility(View.GONE);
		}				
		common_title_text=(TextView) findViewById(R.id.common_title_text);
		common_title_text.setText("结算");		
		accounts_text=(TextView) findViewById(R.id.accounts_text);
		cost_price_text=(TextView) findViewById(R.id.cost_price_text);
		favourable_text=(TextView) findViewById(R.id.favourable_text);
		test_order_text=(TextView) findViewById(R.id.test_order_text);
		
		title_rl=(RelativeLayout) findViewById(R.id.title_rl);
		move_zero_btn=(Button) findViewById(R.id.move_zero_btn);
		check_out_btn=(Button) findViewById(R.id.check_out_btn);
		icon_choose_btn=(Button) findViewById(R.id.icon_choose_btn);
		more_btn=(Button) findViewById(R.id.more_btn);
		yes_member_cb=(RadioButton) findViewById(R.id.yes_member_cb);
		no_member_cb=(RadioButton) findViewById(R.id.no_member_cb);		
		is_print_ticket_cb=(CheckBox) findViewById(R.id.is_print_ticket_cb);
		note_et=(EditText) findViewById(R.id.note_et);
		set_note_btn=(Button) findViewById(R.id.set_note_btn);
		
		toggle_btn=(Button) findViewById(R.id.toggle_btn);
		set_note_btn.setOnClickListener(this);
		toggle_btn.setOnClickListener(this);
						
		// Order attributes for the current software edition are a comma-separated label list, e.g.
		// "A,B" becomes two chips.
		String note=verApi.queryForType(MainActivity.sysConMap.get("SOFT_VER")).getOrderAttr();		
		if(!TextUtils.isEmpty(note)){
			notes = note.split(",");		
		}	
		noteAdapter=new NoteAdapter(this,notes);
		
		// Every label starts unselected. When there are no labels an empty map is used, so the
		// adapter and click handler never see null.
		if(notes!=null&&notes.length>0){
			 selectItems=new HashMap<String,Boolean>();
			for(int i=0;i<notes.length;i++){
				selectItems.put(notes[i], false);
			}			
		}					
		if(selectItems==null){
			 selectItems=new HashMap<String,Boolean>();
		}				
		noteAdapter.setSelectItem(selectItems);					
		note_gridview=(MyGridView) findViewById(R.id.note_gridview);
		note_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
				// The label is read from the tapped view's holder rather than from notes, and must
				// already be a key in selectItems for the unboxing on the next line.
				NoteAdapter.Holder  holder=(NoteAdapter.Holder) view.getTag();
				String  noteText=holder.note_text.getText().toString();
				boolean  b=selectItems.get(noteText);
				String  note=selectNote;
				// Deselect removes the label from selectNote by its position: the sole entry, the
				// first entry together with its trailing comma, or a later entry together with its
				// leading comma. E.g. "A,B,C" minus B matches ",B" and gives "A,C"; minus A gives
				// "B,C".
				if(b){
					if(note.indexOf(noteText)!=-1){
						if(note.indexOf(noteText)==0){
							if(note.length()==noteText.length()){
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
					// Select appends the label, adding a comma only when something is already
					// selected.
					if(TextUtils.isEmpty(note)){
						note=note+noteText;
					}else{
						note=note+","+noteText;
					}
					selectItems.put(noteText, true);
				}
				
				selectNote=note;

				noteAdapter.notifyDataSetChanged();
			}
		});
		note_gridview.setAdapter(noteAdapter);
		
		radio_cash=(RadioButton) findViewById(R.id.radio_cash);	
		radio_card=(RadioButton) findViewById(R.id.radio_card);
		
		real_money_et=(EditText) findViewById(R.id.real_money_et);
		
		coupon_et =(EditText) findViewById(R.id.coupon_et);
		
		return_money_et=(EditText) findViewById(R.id.return_money_et);
		
		table_no_et=(EditText)findViewById(R.id.table_no_et);
		
		remark_et=(EditText) findViewById(R.id.remark_et);
		
		// Created up front because the shared dismiss listener calls succedDialog.getOperateCode()
		// without a null check.
		succedDialog=new SettleAccountsSuccedPromptDialog(this);
		
		title_rl.setOnClickListener(this);
		move_zero_btn.setOnClickListener(this);
		check_out_btn.setOnClickListener(this);
		icon_choose_btn.setOnClickListener(this);
		more_btn.setOnClickListener(this);		
		
		yes_member_cb.setOnCheckedChangeListener(this);
		no_member_cb.setOnCheckedChangeListener(this);
		is_print_ticket_cb.setOnCheckedChangeListener(this);
		
		radio_cash.setOnCheckedChangeListener(this);
		radio_card.setOnCheckedChangeListener(this);
		
		 real_money_et.addTextChangedListener(new mTextWatcher());
		 coupon_et.addTextChangedListener(new mCouponTextWatcher());
		
		 memberSearchDialog=new MemberSearchDialog(this);
		 // Member results are read in the shared dismiss listener, not returned directly.
		 memberSearchDialog.setOnDismissListener(new mOnDismissListener());							
		// Points the order's goods list at the live cart before initData reads the totals.
		CashierActivity.mOrder.setOrder_goodList(EZ_MPOS_Application.shoppingCartGoods);		
		initData();
		
		dialog=new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// promptDialog must exist before the setChecked below, because the print checkbox listener
		// is already attached and checking it can show this dialog.
		promptDialog=new PromptDialog(this, 1);
									
		// The print-ticket default comes from IS_PRINT_CASH_TICKET, where "1" means checked.
		if(MainActivity.sysConMap.get("IS_PRINT_CASH_TICKET").equals("1")){
			is_print_ticket_cb.setChecked(true);
		}else{
			is_print_ticket_cb.setChecked(false);
		}	
		coinChooseDialog=new CoinChooseDialog(this);	
		
		authDialog=new AuthDialog(this);
		// Auth results ("3", "4", "5" or "exit") are read by the same dismiss listener.
		authDialog.setOnDismissListener(new mOnDismissListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Order state "1" is a resumed order: the cart is cleared and every amount, the table number
	 * and the memo come from the order. Otherwise the cart sum is formatted by getSumMoney and
	 * shown as payable, and real_money is parsed from that formatted string so it matches the
	 * display.
	 */
	private void initData(){
		if(!TextUtils.isEmpty(CashierActivity.mOrder.getOrder_state())&&CashierActivity.mOrder.getOrder_state().equals("1")){
			EZ_MPOS_Application.shoppingCartGoods.clear();
			accounts_text.setText(CashierActivity.mOrder.getOrder_real_account()+"");			
			cost_price_text.setText(CashierActivity.mOrder.getOrder_real_account()+"");
			table_no_et.setText(CashierActivity.mOrder.getTableNo());
			remark_et.setText(CashierActivity.mOrder.getMemo());
			real_money =CashierActivity.mOrder.getOrder_real_account();
		}else{
			String money=new StringBuilder(String.valueOf(EZ_MPOS_Application.getAmount(EZ_MPOS_Application.shoppingCartGoods))).toString();
			money=StringUtil.getSumMoney(money);
			accounts_text.setText(money);											
		    cost_price_text.setText(CalcUtils.reserved2Decimal(CashierActivity.mOrder.getOrder_total_account()));
		    real_money_et.setText("");
		    real_money =Double.parseDouble(money);
		    if(CashierActivity.mOrder!=null&&!TextUtils.isEmpty(CashierActivity.mOrder.getTableNo())){
		    	table_no_et.setText(CashierActivity.mOrder.getTableNo());
		    }
		}	
	}
	
	/**
	 * 抹零功能
	 */
	private void moveZero(){
		// Round-off works from the displayed payable amount, not from real_money. E.g. 23.45
		// splits into "23" and "45": payable becomes 23.0 and moling_money 0.45. A non-positive
		// amount stops with a failure toast and leaves molingMoney unchanged.
		double money=Double.parseDouble(accounts_text.getText().toString().trim());
				
		if(money>0){
			molingMoney=String.valueOf(money).split("\\.");
		}else{
			ToastUtils.showTextToast("抹零失败");
			return;
		}

		money=Double.valueOf(molingMoney[0]);		
		CashierActivity.mOrder.setMoling_money(Double.valueOf("0."+molingMoney[1]));
								
		accounts_text.setText(String.valueOf(money));

		// real_money follows the rounded value only when it stays positive. For 0.6 the display
		// shows 0.0 and moling is 0.6, but real_money keeps its old value and a failure toast
		// shows.
		if(money>0){
			real_money=money;
			ToastUtils.showTextToast("抹零成功");
		}else{							
			ToastUtils.showTextToast("抹零失败");
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_rl:
			finish();
			break;
		case R.id.icon_choose_btn:
			coinChooseDialog.show();
			break;
		case R.id.move_zero_btn:
			// Round-off needs a prior auth result "3" from the more button's dialog.
			if(isAuthorize){
				moveZero();
			}else{
				ToastUtils.showTextToast("请点击授权按钮授权");
			}						
			break;
		case R.id.check_out_btn:			
				
				// E.g. fraction digits "45" give 0.45; with no round-off this checkout the amount
				// is reset to 0.
				if(molingMoney!=null){
					CashierActivity.mOrder.setMoling_money(Double.parseDouble("0."+molingMoney[1]));
				}else{
					CashierActivity.mOrder.setMoling_money(0.0);
				}
				
				// Memo is the remark alone, the selected notes alone, or "remark,notes" when both
				// are present.
				if(TextUtils.isEmpty(remark_et.getText().toString().trim())){
					CashierActivity.mOrder.setMemo(selectNote);
				}else{
					if(TextUtils.isEmpty(selectNote)){
						CashierActivity.mOrder.setMemo(remark_et.getText().toString().trim());
					}else{
						CashierActivity.mOrder.setMemo(remark_et.getText().toString().trim()+","+selectNote);
					}
				}
				
							
				//会员打折信息
				if(!TextUtils.isEmpty(favourable)&&!favourable.equals("100")){
					double discount=Double.parseDouble("0."+favourable);
					for(int i=0;i<EZ_MPOS_Application.shoppingCartGoods.size();i++){
						Goods goods=EZ_MPOS_Application.shoppingCartGoods.get(i);									
						goods.setGoods_favorable(goods.getGoods_price()*discount);
					}					
				}
				
				// Quantities are rounded to two decimals through a string round trip before
				// submission.
				for(int i=0;i<EZ_MPOS_Application.shoppingCartGoods.size();i++){
					Goods goods=EZ_MPOS_Application.shoppingCartGoods.get(i);
					goods.setGoods_num(Double.parseDouble(CalcUtils.reserved2Decimal(goods.getGoods_num())));					
				}								
				if(!TextUtils.isEmpty(member_id)){					
					CashierActivity.mOrder.setMember_id(member_id);
				}
				// Only an order with no state gets a fresh timestamp id; resumed orders keep
				// theirs.
				if(TextUtils.isEmpty(CashierActivity.mOrder.getOrder_state())){
					CashierActivity.mOrder.setOrder_id(CommonUtils.getCurrentTimeString("yyyyMMddHHmmss"));
				}				
				// State moves "1" to "5", keeps "5", and sets anything else to "4". printTotalKill
				// skips output slips for state "5".
				if(CashierActivity.mOrder.getOrder_state()!=null&&CashierActivity.mOrder.getOrder_state().equals("1")){
					CashierActivity.mOrder.setOrder_state("5");
				}else if(!"5".equals(CashierActivity.mOrder.getOrder_state())){
					CashierActivity.mOrder.setOrder_state("4");	
				}
						
				CashierActivity.mOrder.setStaff_id(LoginActivity.userid);
				if(radio_cash.isChecked()){
					real_money_txt=real_money_et.getText().toString().trim();																					
					// An empty cash field is allowed only when a coupon is entered.
					if (real_money_et.getText().toString().trim()
							.equals("")) {	
						String couponStr = coupon_et.getText().toString().trim();
						if(TextUtils.isEmpty(couponStr)){
							ToastUtils.showTextToast("现金支付,实收金额不能为空");
							return;
						}											
					} 
						
					String couponStr = coupon_et.getText().toString().trim();
							
					// Cash plus coupon must cover the amount due, e.g. due 50, cash 30 and coupon
					// 20 passes since 50 is not below 50. The coupon amount is stored as
					// xianjin_account.
					if(!TextUtils.isEmpty(couponStr)){
						double coupon = Double.parseDouble(couponStr); 
						if (receive_money+coupon < real_money) {
							ToastUtils.showTextToast("金额不够，不能购买");
								return;
						}
						
						CashierActivity.mOrder.setPay_type("3");						
						CashierActivity.mOrder.setXianjin_account(coupon);
					}else{
						CashierActivity.mOrder.setPay_type("1");	
						if (receive_money < real_money) {
							ToastUtils.showTextToast("金额不够，不能购买");
							return;
						}
					}	
					
					//会员优惠金额
					double favourable_money = Double.valueOf(favourable_text.getText().toString().trim());
					
					CashierActivity.mOrder.setOrder_favorable(favourable_money);				
					CashierActivity.mOrder.setOrder_goodList(EZ_MPOS_Application.shoppingCartGoods);						
					CashierActivity.mOrder.setGoods_count(CashierActivity.mOrder.getGoods_count());	
					CashierActivity.mOrder.setOrder_total_account(Double.parseDouble(cost_price_text.getText().toString().trim()));
					CashierActivity.mOrder.setOrder_real_account(real_money);
																
					if(!TextUtils.isEmpty(real_money_txt)){
						CashierActivity.mOrder.setXianjin(Double.parseDouble(real_money_txt));											
					}
					CashierActivity.mOrder.setTableNo(table_no_et.getText().toString().trim());
					
					// jiesuanOder runs only after balanceAccounts returns a non-negative iCode,
					// and its result string must be exactly "success".
					Uoo serviceOutput=orderApi.balanceAccounts(CashierActivity.mOrder,  BeanRowUtils.getDouble("0.0"));

					if(serviceOutput!=null&&serviceOutput.iCode>=0){
						String result=orderApi.jiesuanOder(CashierActivity.mOrder,isTestOrderPer);
						if(result.equals("success")){
							ToastUtils.showTextToast("结算成功");						
							if(succedDialog==null){
								succedDialog=new SettleAccountsSuccedPromptDialog(this);
							}
							// The dismiss listener attached here handles the operate code the
							// dialog sets when the user closes it.
							succedDialog.show();								
							succedDialog.setAttribute(CashierActivity.mOrder.getOrder_id(), real_money+"");						
							succedDialog.setOnDismissListener(new mOnDismissListener());																
							// The static tableNo and memo are filled the same way as the order
							// memo, for use while printing. The total slip is printed, and output
							// slips are not forced.
							if(is_print_ticket_cb.isChecked()){
								tableNo=table_no_et.getText().toString().trim();
								memo=remark_et.getText().toString().trim();
								if(TextUtils.isEmpty(memo)){
									memo=selectNote;
								}else{
									if(!TextUtils.isEmpty(selectNote)){
										memo=memo+","+selectNote;
									}
								}
								OrderDialog.TITLE="";
								System.out.println("prints==============>"+CashierActivity.mOrder.getPrints());							
								printTotalKill(this,CashierActivity.mOrder.getOrder_id(), isOpenCashBox, true, false,CashierActivity.mOrder.getOrder_state());
							}												
						}else{						
							// Any other result text shows the unusual-failure dialog with the
							// order id and a toast of the text.
							if(unusualPromptDialog==null){
								unusualPromptDialog=new SettleAccountsUnusualPromptDialog(this);
							}
							unusualPromptDialog.show();							
							unusualPromptDialog.setAttribute(CashierActivity.mOrder.getOrder_id());
							
							ToastUtils.showTextToast(result);	
						}
						
					}										
				}else{
					
					// Non-cash branch: the whole amount due is recorded as xianjin, and unlike the
					// cash branch order_favorable is not set.
					CashierActivity.mOrder.setPay_type("2");
					CashierActivity.mOrder.setOrder_goodList(EZ_MPOS_Application.shoppingCartGoods);
					CashierActivity.mOrder.setGoods_count(CashierActivity.mOrder.getGoods_count());	
					CashierActivity.mOrder.setOrder_total_account(Double.parseDouble(cost_price_text.getText().toString().trim()));
					CashierActivity.mOrder.setOrder_real_account(real_money);
					
					CashierActivity.mOrder.setXianjin(real_money);	
					
					Uoo serviceOutput=orderApi.balanceAccounts(CashierActivity.mOrder,  BeanRowUtils.getDouble("0.0"));
																				
					if(serviceOutput!=null&&serviceOutput.iCode>=0){
						final String result_=orderApi.jiesuanOder(CashierActivity.mOrder,isTestOrderPer);
						if(result_.equals("success")){
							ToastUtils.showTextToast("结算成功");						
							if(succedDialog==null){
								succedDialog=new SettleAccountsSuccedPromptDialog(this);
							}
							succedDialog.show();												
							succedDialog.setAttribute(CashierActivity.mOrder.getOrder_id(),real_money+"");						
							succedDialog.setOnDismissListener(new mOnDismissListener());																												
							if(is_print_ticket_cb.isChecked()){
								tableNo=table_no_et.getText().toString().trim();
								memo=remark_et.getText().toString().trim();
								if(TextUtils.isEmpty(memo)){
									memo=selectNote;
								}else{
									if(!TextUtils.isEmpty(selectNote)){
										memo=memo+","+selectNote;
									}
								}
								OrderDialog.TITLE="";
								printTotalKill(this,CashierActivity.mOrder.getOrder_id(), isOpenCashBox,true, false,CashierActivity.mOrder.getOrder_state());
								}												
						}else{	
							// Failures in this branch use the lose dialog instead of the unusual
							// dialog.
							if(losePromptDialog==null){
								losePromptDialog=new SettleAccountsLosePromptDialog(this);
							 }
								losePromptDialog.show();							
								losePromptDialog.setAttribute(CashierActivity.mOrder.getOrder_id());							
								ToastUtils.showTextToast(result_);	
						}
					}	
			}
			break;
		case R.id.more_btn:
		 // The auth dialog's result grants round-off, cash drawer or test-order rights in the
		 // dismiss listener.
		 authDialog.show();				
			break;
		}
	}
	
	//监听会员、支付方式及打印小票的选择
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
		switch (buttonView.getId()) {
		// Switching to "no member" resets the payable amount to the cost price, which also drops
		// any round-off.
		case R.id.no_member_cb:
			if (isChecked) {
				favourable_text.setText("0.00");
				accounts_text.setText(cost_price_text.getText().toString().trim());
				real_money = Double.parseDouble(accounts_text.getText().toString().trim());
			}
			break;

		case R.id.yes_member_cb:
			if (isChecked) {
				// The chosen member and discount arrive through the dismiss listener.
				memberSearchDialog.show();		
			}
			break;
		case R.id.radio_cash:
			if (isChecked) {
				// Re-enables the cash and coupon fields when cash is chosen.
				real_money_et.setEnabled(true);
				coupon_et.setEnabled(true);
			}
			break;
		case R.id.is_print_ticket_cb:		
			// The prompt appears only while the shared preference is "0", which is also the
			// default when it is missing.
			if(isChecked&&EZ_MPOS_Application.sp.getString("is_show_cash_ticket_dialog", "0").equals("0")){		
				//弹出提示框
				promptDialog.show();
			}
			break;

		}
	}
	
/**
 * Static so it can be called without an instance; object is passed to ServicesBase.connectService.
 * It returns at once when PRINT_RECEIPT is missing or empty.
 */
public  static  void  printTotalKill(final Object  object,final String  orderId,final boolean isOpenCashBox,final boolean isPrintTotleKill,final boolean isPrintOutPickKill,final String state){
		
		if(MainActivity.sysConMap.get("PRINT_RECEIPT")==null||MainActivity.sysConMap.get("PRINT_RECEIPT").equals("")){
			return;
		}
		
		// PRINT_RECEIPT is an "&"-separated list of integers, e.g. "1&2" gives {1,2}, passed to
		// printPayCard as printNum. A non-integer part throws before the task starts.
		final String[] str=MainActivity.sysConMap.get("PRINT_RECEIPT").split("&");
		
		final int[] printNum=new int[str.length];
		
		for(int i=0;i<str.length;i++){
			printNum[i]=Integer.parseInt(str[i]);
		}
		
		// onThreadRun does the printing. onAfterUIRun reports the result and marks the order as
		// printed.
		ThreadTask.start(new OnThreadTask() {

			// Stays "" when the total slip is not printed or throws IOException, so no toast and
			// no printed mark follow.
			private String result="";//打印结果

			@Override
			public void beforeThreadRun() {
			}

			@Override
			public void onThreadRun() {
				
				try{
					//打印总单
					if(isPrintTotleKill){
						try {
							result=CardsPrint.printPayCard(LoginActivity.userid,orderId,printNum,isOpenCashBox);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					//打印出品单
					if(!state.equals("5")){
						if((MainActivity.sysConMap.get("OUTBILL_PRINTER_WHETHER")!=null&&MainActivity.sysConMap.get("OUTBILL_PRINTER_WHETHER").equals("1"))||isPrintOutPickKill){
							ArrayList<Goods> goodsList = new ArrayList<Goods>();
							try {											
								//查询集合	
								Uoi exchangeInput = new Uoi("getPayCard");
								exchangeInput.set("_NO",orderId);
								Uoo serviceOutput = ServicesBase.connectService(object, exchangeInput, false);
								if (serviceOutput != null) {
									if (serviceOutput.iCode >= 0) {									
										goodsList = new ArrayList<Goods>();
										DataSet ds = serviceOutput.getDataSet("_ORDER_GOODS");
										for (int i = 0; i < ds.size(); i++) {
											Goods goods = new Goods();
											Row printerGoodsRow = (Row) ds.get(i);
											goods.setGoods_id(printerGoodsRow.getString("_GOODS_ID"));
											goods.setGoods_name(printerGoodsRow.getString("_NAME"));
											goods.setGoods_num(CalcUtils.stringToInt(printerGoodsRow.getString("_NUM")));
											goods.setGoods_unit(printerGoodsRow.getString("_UNIT"));
											goods.setGoods_price(CalcUtils.stringToDouble(printerGoodsRow.getString("_OLD_PRICE")));
											goods.setGoods_favorable(CalcUtils.stringToDouble(printerGoodsRow.getString("_PRICE")));		
											goods.setGoods_printer_ip(printerGoodsRow.getString("_PRINTER_IP"));
											goods.setCompositionStr(printerGoodsRow.getString("_COMPOSITION"));
											goods.setMoreGoodsInfoStr(printerGoodsRow.getString("_GOODS_DESC"));	
											goods.setTableNo(printerGoodsRow.getString("_TABLE_NO"));
											goods.setGoodsType(printerGoodsRow.getString("_TYPE"));
											goodsList.add(goods);									
										}										
									}
								}
							} catch (JException e) {
								e.printStackTrace();
							} 
							// Goods are grouped into slips by runs of the same printer IP in list
							// order, and items with no IP are skipped. E.g. IPs A,A,B,A give three
							// slips: A with two items, B with one, then A again with one.
							String tempIp = "";
							OutBillCard oc = null;
							for(int i=0;i<goodsList.size();i++){	
								
								if(!TextUtils.isEmpty(goodsList.get(i).getGoods_printer_ip())){
									Goods goods=goodsList.get(i);
									PrinterBean printBean=MainActivity.printBean;
									String printerIp=goods.getGoods_printer_ip();
									// The first item with an IP opens the first slip and fills the
									// header from MainActivity.printBean.
									if(tempIp.equals("")){
										tempIp = printerIp;
										if(oc == null)
											oc = new OutBillCard(LoginActivity.userid,printerIp);
										oc._COM_NAME = printBean.getPrintTitle();// 集团名称				
										oc._COM_PHONE = printBean.getPrintPhone();// 电话
										oc._COM_ADDRESS = printBean.getPrintAddress();// 地址	
										oc._COM_WELCOME_WORDS=printBean.getPrintWelcome();
										if (goods != null) {																			
											GoodsCard gc = new GoodsCard();
											gc._NAME = goods.getGoods_name();
											gc._NUM = goods.getGoods_num()+"";
											gc._UNIT = goods.getGoods_unit();
											gc._PRICE = goods.getGoods_favorable()+"";
											gc._DESC = goods.getMoreGoodsInfoStr();
											gc._TYPE=goods.getGoodsType();
											gc._COMPOSITION=goods.getCompositionStr();												
											oc.addGoods(gc);
										}
									}
									else if(tempIp.equals(printerIp)){
										if (goods != null) {										
											GoodsCard gc = new GoodsCard();
											gc._NAME = goods.getGoods_name();
											gc._NUM = goods.getGoods_num()+"";
											gc._UNIT = goods.getGoods_unit();
											gc._PRICE = goods.getGoods_favorable()+"";
											gc._DESC = goods.getMoreGoodsInfoStr();
											gc._TYPE=goods.getGoodsType();
											gc._COMPOSITION=goods.getCompositionStr();												
											oc.addGoods(gc);
										}
									}
									else{
										// A new IP prints the pending slip before a new one is
										// started for that IP.
										oc.printToPos(null);
										tempIp = printerIp;
										oc = new OutBillCard(LoginActivity.userid,printerIp);
										oc._COM_NAME = printBean.getPrintTitle();// 集团名称				
										oc._COM_PHONE = printBean.getPrintPhone();// 电话
										oc._COM_ADDRESS = printBean.getPrintAddress();// 地址	
										oc._COM_WELCOME_WORDS=printBean.getPrintWelcome();													
										if (goods != null) {		
											GoodsCard gc = new GoodsCard();
											gc._NAME = goods.getGoods_name();
											gc._NUM = goods.getGoods_num()+"";
											gc._UNIT = goods.getGoods_unit();
											gc._PRICE = goods.getGoods_favorable()+"";
											gc._DESC = goods.getMoreGoodsInfoStr();	
											gc._TYPE=goods.getGoodsType();
											gc._COMPOSITION=goods.getCompositionStr();											
											oc.addGoods(gc);
										}
									}
								}																							
								}
							// Prints the last pending slip, which the loop never flushes.
							if(oc!= null)
								oc.printToPos(null);
							}
					}
				}catch (JException e) {
					// A JException while printing replaces the result with a print-error message.
					// The finally block clears the shared title, table and memo either way.
					result="打印异常";
					e.printStackTrace();			
				}finally{
					OrderDialog.TITLE="";	
					tableNo="";
					memo="";
				}						
			}

			@Override
			public void onAfterUIRun() {
				OrderDialog.TITLE="";
				tableNo="";
				memo="";
				
				// A non-empty result other than "success" is shown as a toast.
				if(!result.equals("success")&&!TextUtils.isEmpty(result)){
					ToastUtils.showTextToast(result);			
				}else	if(result.equals("success")){

					if(isPrintTotleKill){
						//标记订单已打印
						try {
							// After a successful total slip, the order is marked printed through
							// the "setOrderPrinted" action keyed by order_no.
							Uoi exchangeInput = new Uoi("setOrderPrinted");
							exchangeInput.set("order_no", orderId);
							Uoo serviceOutput = UoAction.action(exchangeInput);
							if (serviceOutput != null) {
								if (serviceOutput.iCode >= 0) {									
									System.out.println(orderId+"=========>setOrderPrinted");
								}
							}
						} catch (JException e) {
							e.printStackTrace();
						}								
					}

					ToastUtils.showTextToast("打印成功");
				}
			}
		});	
	}	
	
	//监听对话框的关闭事件
	private class mOnDismissListener implements android.content.DialogInterface.OnDismissListener{
		
		/**
		 * One listener serves the auth, member search and success dialogs, so which dialog closed
		 * is inferred in order: a pending auth result first, then the success dialog's operate
		 * code, then the member search result. An "exit" auth result is cleared and nothing else
		 * runs.
		 */
		@Override
		public void onDismiss(DialogInterface arg0) {

			String  operateType=(String)authDialog.getResultObj();
			if("exit".equals(operateType)){
				authDialog.setResultObj(null);
			}
		
			if(operateType!=null&&!operateType.equals("exit")){
				
				// Codes "3", "4" and "5" grant round-off, cash drawer and test order. The result
				// is cleared afterwards so a later dismissal of another dialog does not apply it
				// again.
				if(operateType.equals("3")){
					isAuthorize=true;
					move_zero_btn.setBackgroundResource(R.drawable.button_common_selector);
					ToastUtils.showTextToast("抹零授权成功");
				}else if(operateType.equals("4")){
					isOpenCashBox=true;
					ToastUtils.showTextToast("弹钱箱授权成功");
				}else if(operateType.equals("5")){
					isTestOrderPer=true;
					test_order_text.setVisibility(View.VISIBLE);
					ToastUtils.showTextToast("测试单授权成功");
				}
				authDialog.setResultObj(null);
			}else if(operateType==null||!operateType.equals("exit")){
				
				// 对结算成功弹出框返回值的操作判定
				int code = succedDialog.getOperateCode();
			
				// -1 means the success dialog set no code; it is reset to -1 after use so the next
				// dismissal falls through to the member result.
				if (code != -1) {
					// 将OperateCode重置为-1
					succedDialog.setOperateCode(-1);
					switch (code) {
					case RETURN_DISMISS:
						EZ_MPOS_Application.order_id=null;
						EZ_MPOS_Application.shoppingCartGoods.clear();
						AppManager.getAppManager().finishActivity(ShoppingCardActivity.class);
						AppManager.getAppManager().finishActivity(CheckOutActivity.this);	
						CashierActivity.mOrder=null;
						break;
					// The intent reads the order id before mOrder is set to null, so this order
					// must hold.
					case CONFIRM_DISMISS:
						EZ_MPOS_Application.order_id=null;
						EZ_MPOS_Application.shoppingCartGoods.clear();
						AppManager.getAppManager().finishActivity(ShoppingCardActivity.class);
						AppManager.getAppManager().finishActivity(CheckOutActivity.this);
						Intent intent =new Intent(CheckOutActivity.this,OrderDetailsActicity.class);
						intent.putExtra("order_id", CashierActivity.mOrder.getOrder_id());
					    intent.putExtra("flag", "check");
						startActivity(intent);	
						CashierActivity.mOrder=null;
						break;
					}		
					memo="";
					tableNo="";
				} else {			
					// Map with keys flag, type, member_id and favourable.
					HashMap<String, Object> result=(HashMap<String, Object>)memberSearchDialog.getResultObj();	
					// 对弹出框返回值的操作判定
					if (result != null && result.get("flag").toString().equals("member")) {
						if (result.get("type").toString().equals("ok")) {
							member_id=result.get("member_id").toString();
							 favourable=result.get("favourable").toString();
							if(favourable.equals("100")){
								//无折扣
								favourable_text.setText("0.00");
							}else{
								//实际收款金额								
								real_money=Double.parseDouble(CalcUtils.reserved2Decimal(Double.parseDouble(accounts_text.getText().toString().trim())*Double.parseDouble("0."+favourable)));
								//优惠金额
								double  favourable_money=Double.parseDouble(cost_price_text.getText().toString().trim())-real_money;	
								favourable_text.setText(CalcUtils.reserved2Decimal(favourable_money));
								accounts_text.setText(String.valueOf(real_money));
							}								
						} else {															
							favourable_text.setText("0.00"); 							
							yes_member_cb.setChecked(false);
							no_member_cb.setChecked(true);						
							yes_member_cb.setChecked(false);
							no_member_cb.setChecked(true);
						}
						// Cleared so a later dismissal does not reapply the member.
						memberSearchDialog.setResultObj(null);
					}
				}			
			}			
		}		
	}
	
	
	/**
	 * 找零监听
	 */
	private class mTextWatcher implements TextWatcher{

		/**
		 * Shadows the outer real_money_txt; only this watcher uses it.
		 */
		private String real_money_txt;
		
		/**
		 * Recomputes the change as cash is typed; an empty field shows change "0".
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(s)&&!s.equals("0")){
				
				//输入的实际收款金额																			
				real_money_txt =real_money_et.getText().toString().trim();
				boolean numeric = PatternManager.isNumeric(real_money_txt);
				if (!numeric) {
					ToastUtils.showTextToast("请输入正确金额");
				} else {
					
					receive_money = Double.parseDouble(real_money_txt.toString().trim());

					// Cash above the amount due: change is cash minus due, plus any coupon, e.g.
					// due 45.5 and cash 50 give 4.50.
					if (receive_money > real_money) {
						
						String couponStr = coupon_et.getText().toString().trim();
						double return_money =  receive_money-real_money;
						if(!TextUtils.isEmpty(couponStr)){
							double	coupon = Double.parseDouble(couponStr);
							return_money = receive_money+coupon - real_money;
						}
						return_money_et.setText(CalcUtils.reserved2Decimal(return_money));
											
					} else {
						
						// Cash at or below the due amount: the coupon may cover the rest, e.g. due
						// 50, cash 30 and coupon 25 give 5.00. An exact total shows "0"; a
						// shortfall leaves the change field as it was.
						String couponStr = coupon_et.getText().toString().trim();
						if(!TextUtils.isEmpty(couponStr)){
						
							double	coupon = Double.parseDouble(couponStr);
									
							if (receive_money+coupon > real_money) {
								double return_money = receive_money + coupon - real_money;
								//精确小数点后两位数
								return_money_et.setText(CalcUtils.reserved2Decimal(return_money));
							}else if(receive_money+coupon==real_money){
								return_money_et.setText("0");
							}
						}else{
							return_money_et.setText("0");
						}
								
					}
				}		
			}else{
				return_money_et.setText("0");				
			}			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}	
		
	}
	
	
	/**
	 * 优惠券金额监听
	 */
	private class mCouponTextWatcher implements TextWatcher{

		
		/**
		 * A coupon below the amount due pre-fills an empty cash field with the rest, e.g. due 50
		 * and coupon 20 give 30.00, which fires mTextWatcher and shows change 0. An unparsable
		 * coupon is ignored.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(s)){
				
				isReceive=false;
				
				//输入的优惠券金额																			
				String couponString =coupon_et.getText().toString().trim();
				
				double coupon;
				try{
					coupon =Double.parseDouble(couponString);
				}catch(NumberFormatException e){
					return;
				}
				
				if (coupon < real_money) {	
					if(TextUtils.isEmpty(real_money_et.getText().toString())){
						double	receive_money = real_money-coupon; 
						real_money_et.setText(CalcUtils.reserved2Decimal(receive_money));
						
					}else{
						double	receive_money = Double.parseDouble(real_money_et.getText().toString());
					
						if (receive_money+coupon > real_money) {
							// Change written here is not rounded to two decimals.
							return_money_et.setText(receive_money+coupon-real_money+"");
						}
					}							
				} else {										
					// A coupon covering the whole amount clears the cash field.
					real_money_et.setText("");					
				}		
			}else{
			
				String couponStr = coupon_et.getText().toString().trim();
				if(TextUtils.isEmpty(couponStr)){
					// Clearing the coupon restores cash to the payable amount. mTextWatcher fires
					// on that first, and the change field is then blanked.
					real_money_et.setText(accounts_text.getText().toString());
					return_money_et.setText("");	
				}
						
			}			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager's list when it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}
}
