/*
 * Lets the user pick, for one goods item, which values of each property category apply and at what
 * price, then saves the choice in one batch request. onCreate reads the goods number from the
 * dialog's result object and sends getGoodsPropertyPrice. callbackByExchange answers that by
 * adding, per category, a title and a two-column grid whose adapter is kept in adapterList. The
 * confirm button walks adapterList and sends editBatchGoodsPropertyPrice with three parallel
 * comma-joined strings, and a successful reply closes the dialog.
 */
package com.elvomex.ezmpos.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.R;
import com.elvomex.ezmpos.activity.MainActivity;
import com.elvomex.ezmpos.adapter.inventory.MoreAttributeAdapter;
import com.elvomex.ezmpos.exchange.ServicesBase;
import com.elvomex.ezmpos.utils.ToastUtils;
import com.elvomex.ezmpos.view.base.BaseDialog;
import com.elvomex.ezmpos.view.utils.MyGridView;

import java.util.ArrayList;

/**
 * @Description 多属性的一对N增删设置 
 * 
 */
public class MoreAttributeDialog extends BaseDialog implements View.OnClickListener {

	private LinearLayout more_attribute_ll;
	private Button confirm_btn,cancel_btn;
	/**
	 * Holds one adapter per category that has candidate values, in layout order; onClick reads the
	 * checked rows back from these.
	 */
	private ArrayList<MoreAttributeAdapter> adapterList;
	private String goodsId="";
	private Context context;
	
	public MoreAttributeDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_attribute_layout);
		more_attribute_ll = (LinearLayout)findViewById(R.id.more_attribute_ll);
		confirm_btn = (Button)findViewById(R.id.confirm_btn);
		cancel_btn = (Button)findViewById(R.id.cancel_btn);
		confirm_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		
		try {
			adapterList=new ArrayList<MoreAttributeAdapter>();
			// The goods number must be a String in the result object set before the dialog is
			// shown; any other type throws ClassCastException here.
			goodsId = (String)getResultObj();
			Uoi exchangeInput=new Uoi("getGoodsPropertyPrice");
			exchangeInput.set("goods_no", goodsId);
			exchangeInput.set("soft_ver", MainActivity.sysConMap.get("SOFT_VER"));
			// The reply comes back through callbackByExchange, which branches on the service name
			// getGoodsPropertyPrice.
			ServicesBase.connectService(this, exchangeInput, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			try {
				StringBuffer sTitles=new StringBuffer();
				StringBuffer sProps=new StringBuffer();
				StringBuffer sPrices=new StringBuffer();
				// Titles, values and prices are appended in step, so the nth entry of each string
				// belongs to the same checked value; two checked values give "Size,Size", "S,M"
				// and "10,12".
				for (int i = 0; i < adapterList.size(); i++) {
					MoreAttributeAdapter adapter=adapterList.get(i);
					ArrayList<MoreAttributeAdapter.MoreGoodsHolder> holder=adapter.getSelectAttrbuteHolder();
					for (int j = 0; j < holder.size(); j++) {
						CheckBox checkBox=holder.get(j).checkbox;
						EditText editText=holder.get(j).moneyEdit;
						if(checkBox.isChecked()){
							// One checked value with an empty price aborts the whole save with a
							// toast, so nothing is sent until every checked value has a price.
							if(TextUtils.isEmpty(editText.getText().toString())){
								ToastUtils.showTextToast("请正确选择属性并设置价格（价格不能为空）");
								return;
							}
							sTitles.append(holder.get(j).title+",");
							sProps.append(checkBox.getText().toString()+",");
							sPrices.append(editText.getText().toString()+",");
						}
					}
				}
				// Drops the trailing comma left by the loop; with nothing checked the strings stay
				// empty and the request is sent with empty fields.
				if(sTitles.length()>0){
					sTitles.deleteCharAt(sTitles.length()-1);
				}
				if(sProps.length()>0){
					sProps.deleteCharAt(sProps.length()-1);
				}
				if(sPrices.length()>0){
					sPrices.deleteCharAt(sPrices.length()-1);
				}
				
				Uoi exchangeInput=new Uoi("editBatchGoodsPropertyPrice");
				exchangeInput.set("goods_no", goodsId);
				exchangeInput.set("soft_ver", MainActivity.sysConMap.get("SOFT_VER"));
				exchangeInput.set("property_category", sTitles.toString());
				exchangeInput.set("goods_price", sPrices.toString());
				exchangeInput.set("property", sProps.toString());
				ServicesBase.connectService(this, exchangeInput, true);
			} catch (JException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
		
		
	}

	@Override
	public void callbackByExchange(Uoi exchangeInput, Uoo serviceOutput) {
		// A null output carries no data, so the layout is left unchanged.
		if(null == serviceOutput){
			return;
		}
		try {
			if(exchangeInput.sService.equals("getGoodsPropertyPrice")){
				DataSet goodsDataSet=(DataSet) serviceOutput.get("goods_propertys");
				DataSet goods_existDataSet=(DataSet) serviceOutput.get("goods_propery_prices");
				for (int i = 0; i < goodsDataSet.size(); i++) {
					Row props=(Row) goodsDataSet.get(i);
					String sTitle=props.getString("title");
					TextView textView=new TextView(context);
					textView.setText(sTitle);
					textView.setTextSize(20);
					textView.setTextColor(Color.BLACK);
					textView.setPadding(30, 0, 0, 0);
					LinearLayout.LayoutParams textViewLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textView.setLayoutParams(textViewLayoutParams);
					more_attribute_ll.addView(textView);
					
					// Categories without can_value get only their title label and no grid or
					// adapter, so adapterList can be shorter than the category count.
					if(props.getString("can_value")!=null){
						String[] sProps=props.getString("can_value").split(",");
						MyGridView gridView=new MyGridView(context);
						MoreAttributeAdapter checkboxAdapter=new MoreAttributeAdapter(context);
						adapterList.add(checkboxAdapter);
						ArrayList<Row> existList=new ArrayList<Row>();
						for (int j = 0; j < sProps.length; j++) {
							Row row=new Row();
							row.put("title", sTitle);
							row.put("name", sProps[j]);
							boolean isInto=false;
							// A value starts checked with its stored price only when a saved row
							// matches both the category title (KEY_VALUE2) and the value
							// (KEY_VALUE3); otherwise it starts unchecked with an empty price.
							for (int k = 0; k < goods_existDataSet.size(); k++) {
								Row existRow=(Row)goods_existDataSet.get(k);
								if(existRow.getString("KEY_VALUE2").equals(sTitle) && sProps[j].equals(existRow.getString("KEY_VALUE3"))){
									row.put("price", existRow.getString("FIELD_1"));
									row.put("checked", "1");
									isInto=true;
									break;
								}
							}
							if(!isInto){
								row.put("price", "");
								row.put("checked", "0");
							}
							existList.add(row);
						}
						checkboxAdapter.setData(existList);
						gridView.setNumColumns(2);
						gridView.setColumnWidth(230);
						// Grid height grows in 40-pixel steps by list size divided by three in
						// integer math; 5 values give 40+(5/3)*40 = 80.
						gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40+(existList.size()/3)*40));
						gridView.setAdapter(checkboxAdapter);
						more_attribute_ll.addView(gridView);
					}
				}
			}else if(exchangeInput.sService.equals("editBatchGoodsPropertyPrice")){
				// A non-negative code counts as success; otherwise the server message is shown and
				// the dialog stays open for another try.
				if(serviceOutput.iCode >= 0){
					ToastUtils.showTextToast(context.getResources().getString(R.string.save_is_success));
					dismiss();
				}else{
					ToastUtils.showTextToast(serviceOutput.sMsg);
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
}
