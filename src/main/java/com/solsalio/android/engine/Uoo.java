/*
 * Wraps a service reply: a numeric code, a message, an exception text and a form of named values.
 * getResult pulls one named DataSet out of the form. toHtml renders the whole reply as nested HTML
 * tables for display. It handles three kinds of form value: Rows become key/value sub-tables,
 * DataSets become grids, and anything else is shown through toString.
 */
package com.solsalio.android.engine;

import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;

/**
 * 服务反馈
 * 
 */
public class Uoo extends com.welmedor.framework.vo.OVO{

	
	/**
	 * 从反馈对象中取出数据集
	 * @param sDataSetName
	 * @return
	 * @throws JException
	 */
	public DataSet getResult(String sDataSetName) throws JException{
		// A value that is not a DataSet makes this cast throw ClassCastException.
		return (DataSet)this.get(sDataSetName);
	}
	
	/**
	 * 将反馈值转换成网页
	 * @return
	 */
	public String  toHtml(){
		StringBuffer html=new StringBuffer();
		html.append("<table border=1>");
		html.append("<tr><td><b>提示号：</b>"+this.iCode+"</td></tr>");
		html.append("<tr><td><b>提示信息：</b>"+this.sMsg+"</td></tr>");
		html.append("<tr><td><b>异常信息：</b>"+this.sExp+"</td></tr>");
		
		// Each form entry becomes one table row. A null value shows a placeholder instead of its
		// text.
		Row data=this.oForm;
        Object[] args = data.keySet().toArray();
        for (int i = 0; i < args.length; i++) {
        	String sArgName = args[i].toString();
            Object oArgValue = data.get(sArgName);
            if(oArgValue==null){
            	html.append("<tr><td><b>"+sArgName+"</b>："+"（空）"+"</td></tr>");
            }else{
            	if(oArgValue instanceof Row){
                    //拆分记录
                    html.append("<tr><td valign='middle'><b>"+sArgName+"</b>：");
                    html.append("<table border=1>");
                    Row rArgValue = (Row)oArgValue;
                    // A Row value is shown as a one-column sub-table with one "key:value" line per
                    // entry.
                    Object[] args2 = rArgValue.keySet().toArray();
                    for(int j=0;j<args2.length;j++){
                    	html.append("<tr><td><b>"+args2[j]+"</b>:"+rArgValue.get(args2[j].toString())+"</td></tr>");
                    }
                    html.append("</table>");
                    html.append("</td></tr>");
                }
            	else if(oArgValue instanceof DataSet){
                    DataSet ds = (DataSet)oArgValue;
                    // An empty DataSet adds nothing at all, not even its name.
                    if(ds.size()>0){ //不输出空数据集
                    	html.append("<tr><td valign='middle'><b>"+sArgName+"</b>：");
                    	// Column headers come from the first row's keys only. Keys that appear
                    	// only in later rows are never shown.
                    	Row rCol=(Row) ds.get(0);
                        Object[] fields = rCol.keySet().toArray();
                        html.append("<table border=1><tr>");
                        for(int ii=0;ii<fields.length;ii++){
                            html.append("<td align='center'><b>"+fields[ii]+"</b></td>");
                        }
                        html.append("</tr>");
                        //写入数据表内容
                        for(int ii=0;ii<ds.size();ii++){
                            html.append("<tr>");

                            Row row=(Row)ds.get(ii);
                            for(int j=0;j<fields.length;j++){
                                html.append("<td>");
                                // StringBuffer.append writes a null cell value as the text "null".
                                html.append(row.get(fields[j].toString()));
                                html.append("</td>");
                            }
                            html.append("</tr>");
                        }
                        html.append("</table>");
                        html.append("</td></tr>");
                    }
                }else{
                	// Any other value type is shown through its own toString.
                	html.append("<tr><td><b>"+sArgName+"</b>："+oArgValue.toString()+"</td></tr>");
                }
            }
        }
        
        html.append("</table>");
        return html.toString();
	}

}
