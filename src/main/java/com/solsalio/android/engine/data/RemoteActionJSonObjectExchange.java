/*
 * Converts between the form-based request and reply objects and JSON text. toSTRING sends the
 * service name, its type and the form entries. Keys containing "-" are left out, and all keys are
 * upper-cased. toOVO parses JSON back into an OVO form. JSON primitives become strings, objects
 * become Rows, and arrays become DataSets of Rows.
 */
package com.solsalio.android.engine.data;

import com.solsalio.android.engine.IRemoteAction;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.Row;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * IVO与JSON之间的转换
 */
public class RemoteActionJSonObjectExchange implements IRemoteAction {

	/**
	 * 将IVO转化为JSON字串
	 * @param ivo
	 * @return
	 */
	@Override
	public String toSTRING(IVO ivo,String sEncoding) {

        JsonObject jo = new JsonObject();
        jo.addProperty("SERVICE",ivo.sService);
        jo.addProperty("SERVICE_TYPE",String.valueOf(ivo.getType()));
        
        //拆分参数
        Row hmParams=ivo.oForm;
		// The keys are snapshotted once and scanned in three passes: strings, then Rows, then
		// DataSets. Values of any other type are never sent.
		Object[] oKeyNames = hmParams.keySet().toArray();
		
		Row oParams=new Row();
		//获取String
		for(int i=0;i<oKeyNames.length;i++){ 
			//本地标示的参数不传入服务端
        	if(oKeyNames[i].toString().indexOf("-")!=-1){
        		// Keys containing a hyphen mark local-only parameters, so they are kept out of the
        		// JSON.
        		continue;
        	}
			
        	Object sKeyValue = hmParams.get(oKeyNames[i]);//参数值
			// getClass on a null value throws NullPointerException, so every non-local entry must
			// be non-null. The exact class-name match also excludes subclasses.
			if(sKeyValue.getClass().getName().equals("java.lang.String")){
				// Keys are upper-cased, e.g. "a1" becomes "A1". Gson's add replaces an existing
				// property, so of "a" and "A" only the later one survives.
				jo.addProperty(oKeyNames[i].toString().toUpperCase(), sKeyValue.toString());
			}
		}
		
		//获取Map
		for(int i=0;i<oKeyNames.length;i++){
			Object oKeyValue = hmParams.get(oKeyNames[i]);//参数值
			if(oKeyNames[i].toString().indexOf("-")==-1&&oKeyValue.getClass().getName().equals("com.welmedor.framework.vo.Row")){//如果是Map集
				// A Row value becomes a flat nested JSON object.
				jo.add(oKeyNames[i].toString().toUpperCase(), rowToJsonObject((Row)oKeyValue));
			}
		}
		
		//获取DataSet
		for(int i=0;i<oKeyNames.length;i++){
			if(oKeyNames[i].toString().indexOf("-")==-1){
				Object oKeyValue = hmParams.get(oKeyNames[i]);//参数值
				if(oKeyValue.getClass().getName().equals("com.welmedor.framework.vo.DataSet")){
					DataSet set=(DataSet)oKeyValue;
					// A DataSet value becomes a JSON array with one object per row.
					jo.add(oKeyNames[i].toString().toUpperCase(), datasetToJsonObject((DataSet)oKeyValue));
				}
			}
		}
		
		return jo.toString();
	}
	
	private static JsonObject rowToJsonObject(Row row){
		JsonObject jotmp=new JsonObject();
		//调用JSON的帮助产生JAN对象
		Object[] oa=row.keySet().toArray();
		for(int ii=0;ii<oa.length;ii++){
			// Each value is read through getString with a null default, so every field is written
			// as a string or as JSON null. Nested values are not expanded.
			jotmp.addProperty(oa[ii].toString().toUpperCase(), row.getString(oa[ii].toString(),null));
		}
		return jotmp;
	}
	
	private static JsonArray datasetToJsonObject(DataSet dataset){
		JsonArray jotmp=new JsonArray();
		for(int i=0;i<dataset.size();i++){
			
			// Every element of the DataSet is expected to be a Row.
			Row row=(Row)dataset.get(i);
			Object[] oa=row.keySet().toArray();
			
			jotmp.add(rowToJsonObject(row));
		}
		return jotmp;
	}

	
	/**
	 * 将JSON转成OVO
	 * @param sJson
	 * @return
	 */
	@Override
	public OVO toOVO(String sJson) {
		JsonParser jp = new JsonParser();
		JsonElement je=jp.parse(sJson);
		
        je = jp.parse(sJson);
        
        OVO ovo=new OVO();
        // A root that is not an object, such as an array or a primitive, yields an OVO with an
        // empty form.
        if (je.isJsonObject()) {
            JsonObject jo = je.getAsJsonObject();
            getJsonObject(jo,ovo.oForm);
        }
        
		return ovo;
	}
	
	//解析JSONOBJECT对象
	private static void getJsonObject(JsonObject jo,Row row){
		// Walks one JSON object and writes its entries into the given Row, recursing for nested
		// objects. Keys are upper-cased.
		Set<Map.Entry<String,JsonElement>> set = jo.entrySet();

        Iterator<Map.Entry<String,JsonElement>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            String key = entry.getKey().toString();
            
            JsonElement j = jo.get(key);
            // JsonNull members match none of the branches and are dropped.
            if(j.getClass().getName().equals("com.google.gson.JsonPrimitive")){
                // Primitives are stored as text, e.g. 5 becomes "5" and true becomes "true".
                row.put(key.toUpperCase(), jo.get(key).getAsString());
            }else if(j.getClass().getName()
                    .equals("com.google.gson.JsonObject")){
                JsonObject jj=j.getAsJsonObject();
                Row r=new Row();
                row.put(key.toUpperCase(), r);
                // The child Row is placed in the parent before it is filled, so the recursion
                // writes straight into the final structure.
                getJsonObject(jj,r);
            }else if(j.getClass().getName()
                    .equals("com.google.gson.JsonArray")){//当为数据集时
                JsonArray ja=j.getAsJsonArray();
                DataSet ds=new DataSet();
                row.put(key.toUpperCase(), ds);
                for(int i=0;i<ja.size();i++){
                    JsonElement jjj=ja.get(i);
                    Row r=new Row();
                    ds.add(r);
                    if(jjj.getClass().getName().equals("com.google.gson.JsonPrimitive")){
                        // A primitive array element is wrapped in a Row under the array's own key.
                        // For example, "tags":["x","y"] gives two rows, each with a TAGS entry.
                        // Nested arrays leave an empty Row.
                        r.put(key.toUpperCase(), jjj.getAsString());
                    }else if(jjj.getClass().getName()
                            .equals("com.google.gson.JsonObject")){
                        JsonObject jj=jjj.getAsJsonObject();
                        getJsonObject(jj,r);
                    }
                }
            }
        }
	}
	
	/**
	 * Builds a sample request with one string parameter. It converts nothing.
	 */
	public static void main(String[] args) throws JException {

		RemoteActionJSonObjectExchange m=new RemoteActionJSonObjectExchange();
		
        IVO ivo=new IVO("ff");
        ivo.set("a1", "aa11");
	}

}
