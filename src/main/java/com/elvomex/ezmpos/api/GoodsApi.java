/*
 * Wraps the server's goods and category services. Each method builds a request with getUoi, sets
 * string parameters, sends it, and maps result rows into Goods or GoodsType beans, mostly through
 * BeanRowUtils. A non-negative iCode means success. Failures are reported in different ways: some
 * methods return null, some an empty list, some the server message, and several also copy the code
 * and message into the static ExceptionBean, which callers can read afterwards.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.ExceptionBean;
import com.elvomex.ezmpos.bean.Goods;
import com.elvomex.ezmpos.bean.GoodsType;
import com.elvomex.ezmpos.bean.PrinterSettingBean;
import com.elvomex.ezmpos.utils.BeanRowUtils;
import com.elvomex.ezmpos.utils.CalcUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//商品接口
public class GoodsApi extends BaseApi {
	//查询条码对应的商品信息
	public Goods getGoodsByGoodsCode(String codeOrGoodsId, String storeId,
			int searchType) {
		// Store number and lookup code travel in this separate map handed to action, not in the
		// Uoi itself.
		HashMap<String, Object> sMap = new HashMap<String, Object>();
		sMap.put("MEM_NO", storeId);
		Uoi input = getUoi("queryGoodsInfo");
		sMap.put("BAR_CODE", codeOrGoodsId);// 查询商品条形码
		// Values other than 1, 2 or 3 send the request with no action set.
		if (searchType == 1) {
			set(input, "action", "by_code");
			// 设置用条形码查询
		} else if (searchType == 2) {
			set(input, "action", "by_id");
			// 设置用goods_id查询
			set(input, "BAR_CODE", codeOrGoodsId);// 此时BAR_CODE为商品id
		} else if (searchType == 3) {
			// 出入库查询
			set(input, "action", "input_storage_query");
		}
		Uoo output = action(input, sMap);
		if (output.iCode >= 0) {
			Row row = getRow(output, "goodsInfo");
			if (row != null && row.size() > 0) {
				BeanRowUtils brus = new BeanRowUtils();
				Goods goods = brus.getGoodsFromRow(row);
				// The returned bean's bar code is overwritten with the caller's input, whatever
				// kind of code it was.
				goods.setGoods_bar_code(codeOrGoodsId);
				return goods;
			}
		} else if (output.iCode == -102) {
			ExceptionBean.setCode(output.iCode);
			ExceptionBean.setMsg(output.sMsg);
		}
		return null;
	}
	public ArrayList<GoodsType> getGoodsTypes(String goodsTypeId){
		  ArrayList<GoodsType> goodsTypeList=null;
			  Uoi input=getUoi("queryGoodsCategory");
			  set(input, "TYPE_ID", goodsTypeId);
			  Uoo output=getUoo(input);
			  if(output!=null&&output.iCode>=0){
				  // The list is created before the dataset check, so a success without a category
				  // set gives an empty list, while a failure returns null after recording the
				  // error.
				  goodsTypeList=new ArrayList<GoodsType>();
				  DataSet dsets=getDataSet(output, "category");
				  if(dsets!=null){
					  BeanRowUtils brus=new BeanRowUtils();
					  for(int i=0;i<dsets.size();i++){
						  Row row=(Row) dsets.get(i);
						  GoodsType goodsType=brus.getGoodsTypeFromRow(row);
						  // When a parent id was given, each returned category is tagged with it
						  // as its parent.
						  if(goodsTypeId!=null){
							  goodsType.setParent_type_id(goodsTypeId);
						  }
						  goodsTypeList.add(goodsType);
					  }
				  }
				  return goodsTypeList;
			  }else{
				  ExceptionBean.setCode(output.iCode);
				  ExceptionBean.setMsg(output.sMsg);
				  return goodsTypeList;
				 
			  }
	  }
	  public String deleteGoods(String delIds,String status){
		  Uoi input=getUoi("deleteGoods");
		  set(input,"goods_id",delIds);
		  set(input,"status",status);
		  Uoo output=getUoo(input);
		  // Returns the literal "success" or the server's message, so callers compare strings to
		  // tell the outcome.
		  if(output.iCode>=0){
			  return "success";
		  }else{
			  return output.sMsg;
		  }
	  }
	  public boolean editGoodsType(String parentTypeId,String typeId){
		  return false;
	  }
	  //关键词查询商品
	  public ArrayList<Goods> searchGoodsByKeyWord(String keyword_txt, int page,String type,String goodsType){
		  ArrayList<Goods> goodsList=new ArrayList<Goods>();
		  Uoi input=getUoi("queryStorage");
		  set(input, "key_words", keyword_txt);
		  set(input, "page", String.valueOf(page));
		  set(input, "num", "30");// 每页显示商品数量
		  set(input, "goods_status", type);// 商品状态
		  set(input, "type", goodsType);// 商品类别
		  Uoo output=getUoo(input);
		  // Failures return an empty list and set no ExceptionBean, so an error looks the same as
		  // no match.
		  if(output.iCode>=0){
			  DataSet dataSet=getDataSet(output, "storage");
			  if(dataSet!=null&&dataSet.size()>0){
				 BeanRowUtils brus=new BeanRowUtils();
				 int size=dataSet.size();
				 for(int i=0;i<size;i++){
					 Row row=(Row) dataSet.get(i);
					 goodsList.add(brus.getGoodsFromRow(row));
				 }
			  }
		  }
		  return goodsList;
	  }
	  //按类型查询商品
	  public ArrayList<Goods> searchGoodsByType(String typeId){
		  ArrayList<Goods> goodsList=null;
		  Uoi input=getUoi("queryGoodsInfo");
		  // With a null or empty typeId neither filter nor action is set, so queryGoodsInfo is
		  // sent unfiltered.
		  if(typeId!=null&&!"".equals(typeId)){
			  set(input, "TYPE_ID", typeId);
			  set(input, "action", "by_category");
		  }
		  Uoo output=getUoo(input);
		  if(output!=null&&output.iCode>=0){
			  // Null comes back only on failure, which also records the error; a reply without
			  // goodsInfo rows gives an empty list.
			  goodsList=new ArrayList<Goods>();
			  DataSet gdata=getDataSet(output, "goodsInfo");
			  if(gdata!=null){
				  BeanRowUtils brus=new BeanRowUtils();
				  for(int i=0;i<gdata.size();i++){
					  Row row=(Row) gdata.get(i);
					  goodsList.add(brus.getGoodsFromRow(row));
				  }
				  return goodsList;
			  }
		  }else{
			  ExceptionBean.setCode(output.iCode);
			  ExceptionBean.setMsg(output.sMsg);
		  }
		  return goodsList;
	  }
	//查询分类下的商品信息
	  public ArrayList<Goods> queryGoodsByCategory(String goodsTypeId,String memId,int page,String goodsStatus){
		  ArrayList<Goods> goodsList=new ArrayList<Goods>();
		  Uoi input=getUoi("queryGoodsByCategory");
		  set(input, "TYPE_ID", goodsTypeId);
		  set(input, "MEM_NO", memId);
		  set(input, "page", String.valueOf(page));
		  set(input, "page_size",String.valueOf(28));
		  set(input, "flag", goodsStatus);
		  Uoo output=getUoo(input);
		  if(output.iCode>=0){
			  DataSet categoryGoods=getDataSet(output, "CATEGORY_GOODS");
			  BeanRowUtils brus=new BeanRowUtils();
			  // The null check in the loop condition lets a missing dataset fall through to an
			  // empty list.
			  for(int i=0;categoryGoods!=null&&i<categoryGoods.size();i++){
				  Row row=(Row) categoryGoods.get(i);
				  goodsList.add(brus.getGoodsFromRow(row));
			  }
		  }else{
			  ExceptionBean.setCode(output.iCode);
			  ExceptionBean.setMsg(output.sMsg);
		  }
		  return goodsList;
	  }
	  public Goods searchGoodsByCode(String code,int queryType){
		  Goods goods=null;
		  Uoi input=getUoi("queryGoodsInfo");
		  set(input, "GOODS_ID", code);
		  // queryType 1 selects by_id, 2 selects by_id_when_edit; any other value sends no action.
		  if(queryType==1){
			  set(input,"action","by_id");
		  }
		  if(queryType==2){
			  set(input,"action","by_id_when_edit");
		  }
		  Uoo output=getUoo(input);
		  // On failure null is returned and nothing goes into ExceptionBean.
		  if(output.iCode>=0){
			  goods=new Goods();
			  Row row=getRow(output, "goods");
			  // Fields are copied one by one from the goods row rather than through BeanRowUtils;
			  // prices and stock count are parsed from text with CalcUtils.
			  goods.setGoods_id(row.getString("GOODS_ID"));
			  goods.setGoods_name(row.getString("GOODS_NAME"));
			  goods.setBrand(row.getString("BRAND"));
			  goods.setGoods_type_id(row.getString("TYPE_ID"));
			  goods.setGoods_type_name(row.getString("TYPE_NAME"));
			  goods.setGoods_state(row.getString("STATUS"));
			  goods.setStoreGoods(row.getString("STORE_GOODS"));//是否是门店商品
			  goods.setGoods_stock_price(CalcUtils.stringToDouble(row.getString("PERCHASING_PRICE")));
			  goods.setGoods_price(CalcUtils.stringToDouble(row.getString("PRICE")));
			  goods.setGoods_unit(row.getString("UNIT"));
			  goods.setInvent_number(CalcUtils.stringToInt(row.getString("NUM")));
			  goods.setMaxStore(row.getString("MAX_STORE"));
			  goods.setMinStore(row.getString("MIN_STORE"));
			  goods.setGoods_bar_code(row.getString("BAR_CODE"));
			  goods.setGoods_short_code(row.getString("SHORTCUT_CODE"));
			  goods.setGoods_printer_ip(row.getString("PRINTER_IP"));
			  goods.setGoods_small_img_path(row.getString("SMALL_IMG_PATH"));
			  goods.setGoods_big_img_path(row.getString("BIG_IMG_PATH"));
			  goods.setGoodsType(row.getString("GOODS_TYPE"));
			  goods.setGoods_notes(row.getString("NOTES"));
			  
			  //商品绑定的打印机列表
			  DataSet ds = getDataSet(output,"printers");
			  // setPrinterList is called only when the reply has at least one printer row.
			  if(ds != null && ds.size() >0){
				  List<PrinterSettingBean> printerList = new ArrayList<PrinterSettingBean>();
				  PrinterSettingBean printSetInfo = null;
				  PrintApi printApi = new PrintApi();

				  for(int i=0;i<ds.size();i++){
					  Row row_p = (Row) ds.get(i);
					  // Each printer row becomes a PrinterSettingBean through the mapping in
					  // PrintApi.
					  printSetInfo = printApi.encapsulationPrinterSettingInfo(row_p);
					  printerList.add(printSetInfo);
				  }
				  goods.setPrinterList(printerList);
			  }
		  }
		  return goods;
	  }

}
