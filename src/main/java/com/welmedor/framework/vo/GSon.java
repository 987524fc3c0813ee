/*
 * Converts between the JSON text exchanged with a service and the IVO and OVO value objects, using
 * Gson's tree parser. A top-level SERVICE key (plus CODE, MSG and EXP for OVO) holds header
 * fields. ROW:PARAMS holds plain string fields, each ROW:name key holds one Row, and each
 * DATASET:name key holds an array of Rows. The two parse methods walk the top-level keys and store
 * each section on the object under the text after its prefix. The two writers rebuild the same
 * layout from the object's oForm map through rowToJsonObject and datasetToJsonObject. Field and
 * section names are upper-cased when written, so a round trip gives them back upper-case.
 */
package com.welmedor.framework.vo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.NetUtil;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class GSon {

	public static final String _DATASETTYPE = "DATASET:";
	/**
	 * _ROWTYPE is also a prefix of this key, so the parsers test for the parameter section inside
	 * their row branch.
	 */
	public static final String _PARAMETERTYPE = "ROW:PARAMS";
	public static final String _ROWTYPE = "ROW:";

	/**
	 * 根据JSon协议字符串，生成对应的IVO类对象
	 * 
	 * @param json
	 *            : JSon协议的字符串。
	 * @return : 返回对应的IVO类对象，如果JSon协议的字符串不合法， 则返回null.
	 */
	public static IVO jsonToIVO(String json) throws JException {
		IVO ivo = null;
		@SuppressWarnings("unused")
		Gson gson = new Gson();
		JsonParser jp = new JsonParser();
		@SuppressWarnings("unused")
		JsonElement je2 = jp.parse(json);
		// A syntax error in the text is thrown by the parser; only well-formed JSON whose root is
		// not an object, such as an array, gives the null result.
		JsonElement je = jp.parse(json);
		if (je.isJsonObject()) {
			ivo = new IVO();
			JsonObject jo = je.getAsJsonObject();
			Set<Entry<String, JsonElement>> set = jo.entrySet();
			for (Iterator<Entry<String, JsonElement>> iterator = set.iterator(); iterator.hasNext();) {
				Entry<String, JsonElement> entry = iterator.next();
				String key = entry.getKey().toString();
				// SERVICE is matched ignoring case, while any key that matches none of the rules
				// below is dropped without notice.
				if (key.equalsIgnoreCase("SERVICE")) {
					ivo.sService = jo.get("SERVICE").getAsString();
				} else {
					// Prefixes are found with indexOf, so the match is case-sensitive and the
					// prefix may sit anywhere in the key.
					if (key.indexOf(_ROWTYPE) != -1) {
						// The entries of ROW:PARAMS are stored flat on the IVO under their own
						// names, not wrapped in a Row.
						if (key.equalsIgnoreCase(_PARAMETERTYPE)) {
							JsonObject joo = jo.getAsJsonObject(key);
							Set<Entry<String, JsonElement>> set2 = joo.entrySet();
							Iterator<Entry<String, JsonElement>> iterator2 = set2.iterator();
							while (iterator2.hasNext()) {
								Entry<String, JsonElement> entry2 = iterator2.next();
								String key2 = entry2.getKey().toString();
								ivo.set(key2, joo.get(key2).getAsString());
							}
						} else {
							JsonObject joo = jo.getAsJsonObject(key);
							Set<Entry<String, JsonElement>> set2 = joo.entrySet();
							Iterator<Entry<String, JsonElement>> iterator2 = set2.iterator();
							Row row = new Row();
							while (iterator2.hasNext()) {
								Entry<String, JsonElement> entry2 = iterator2.next();
								String key2 = entry2.getKey().toString();
								// A value that can't be read as a string, such as JSON null or a
								// nested object, is printed to standard output and left out of the
								// row rather than ending the parse.
								try {
									row.put(key2, joo.get(key2).getAsString());
								} catch (Exception ex) {
									System.out.println(json);
									System.out.println(key2 + " is null.");
								}

							}
							// The section name is the text after the first ROW:, so key ROW:ADDR
							// stores its Row under ADDR.
							ivo.set(key.substring(key.indexOf(_ROWTYPE) + _ROWTYPE.length()), row);
						}
					} else if (key.indexOf(_DATASETTYPE) != -1) {
						JsonArray ja = jo.getAsJsonArray(key);
						DataSet dataset = new DataSet();
						for (int m = 0; m < ja.size(); m++) {
							// Each array element must be an object; any other element makes
							// getAsJsonObject throw.
							JsonObject joo = ja.get(m).getAsJsonObject();
							Set<Entry<String, JsonElement>> set2 = joo.entrySet();
							Iterator<Entry<String, JsonElement>> iterator2 = set2.iterator();
							Row row = new Row();
							while (iterator2.hasNext()) {
								Entry<String, JsonElement> entry2 = iterator2.next();
								String key2 = entry2.getKey().toString();
								try {
									row.put(key2, joo.get(key2).getAsString());
								} catch (Exception ex) {
									System.out.println(json);
									System.out.println(key2 + " is null.");
								}
							}
							dataset.add(row);
						}
						// DATASET:ITEMS holding two objects becomes a DataSet of two Rows, in
						// array order, stored under ITEMS.
						ivo.set(key.substring(key.indexOf(_DATASETTYPE) + _DATASETTYPE.length()), dataset);
					}
				}

			}
			return ivo;
		} else {
			return ivo;
		}
	}

	/**
	 * 根据JSon协议字符串，生成对应的OVO类对象
	 * 
	 * @param json
	 *            : JSon协议的字符串。
	 * @return : 返回对应的OVO类对象，如果JSon协议的字符串不合法， 则返回null.
	 */
	public static OVO jsonToOVO(String json) throws JException {
		OVO ovo = null;
		@SuppressWarnings("unused")
		Gson gson = new Gson();
		JsonParser jp = new JsonParser();
		@SuppressWarnings("unused")
		JsonElement je2 = jp.parse(json);
		JsonElement je = jp.parse(json);
		if (je.isJsonObject()) {
			ovo = new OVO();
			JsonObject jo = je.getAsJsonObject();
			Set<Entry<String, JsonElement>> set = jo.entrySet();
			for (Iterator<Entry<String, JsonElement>> iterator = set.iterator(); iterator.hasNext();) {
				Entry<String, JsonElement> entry = iterator.next();
				String key = entry.getKey().toString();
				if (key.equalsIgnoreCase("SERVICE")) {
					// A SERVICE value that can't be read as a string is ignored and sService is
					// left unset.
					try {
						ovo.sService = jo.get("SERVICE").getAsString();
					} catch (Exception ex) {

					}
				} else if (key.equalsIgnoreCase("CODE") && jo.get("CODE") != null) {
					// CODE is parsed from its string form, and MSG and EXP are copied only when
					// the code is negative. So {"CODE":"-1","MSG":"x"} sets sMsg to x, while CODE
					// 0 leaves it unset. A non-numeric CODE throws NumberFormatException.
					ovo.iCode = Integer.parseInt(jo.get("CODE").getAsString());
					if (ovo.iCode < 0) {
						if (jo.get("MSG") != null && !jo.get("MSG").isJsonNull()) {
							ovo.sMsg = jo.get("MSG").getAsString();
						}
						if (jo.get("EXP") != null && !jo.get("EXP").isJsonNull()) {
							ovo.sExp = jo.get("EXP").getAsString();
						}
					}
				} else {
					// From here the sections are handled the same way as in jsonToIVO.
					if (key.indexOf(_ROWTYPE) != -1) {
						if (key.equalsIgnoreCase(_PARAMETERTYPE)) {
							JsonObject joo = jo.getAsJsonObject(key);
							Set<Entry<String, JsonElement>> set2 = joo.entrySet();
							Iterator<Entry<String, JsonElement>> iterator2 = set2.iterator();
							while (iterator2.hasNext()) {
								Entry<String, JsonElement> entry2 = iterator2.next();
								String key2 = entry2.getKey().toString();
								ovo.set(key2, joo.get(key2).getAsString());
							}
						} else {
							JsonObject joo = jo.getAsJsonObject(key);
							Set<Entry<String, JsonElement>> set2 = joo.entrySet();
							Iterator<Entry<String, JsonElement>> iterator2 = set2.iterator();
							Row row = new Row();
							while (iterator2.hasNext()) {
								Entry<String, JsonElement> entry2 = iterator2.next();
								String key2 = entry2.getKey().toString();
								try {
									row.put(key2, joo.get(key2).getAsString());
								} catch (Exception ex) {
									System.out.println(json);
									System.out.println(key2 + " is null.");
								}

							}
							ovo.set(key.substring(key.indexOf(_ROWTYPE) + _ROWTYPE.length()), row);
						}
					} else if (key.indexOf(_DATASETTYPE) != -1) {
						JsonArray ja = jo.getAsJsonArray(key);
						DataSet dataset = new DataSet();
						for (int m = 0; m < ja.size(); m++) {
							JsonObject joo = ja.get(m).getAsJsonObject();
							Set<Entry<String, JsonElement>> set2 = joo.entrySet();
							Iterator<Entry<String, JsonElement>> iterator2 = set2.iterator();
							Row row = new Row();
							while (iterator2.hasNext()) {
								Entry<String, JsonElement> entry2 = iterator2.next();
								String key2 = entry2.getKey().toString();
								try {
									row.put(key2, joo.get(key2).getAsString());
								} catch (Exception ex) {
									System.out.println(json);
									System.out.println(key2 + " is null.");
								}
							}
							dataset.add(row);
						}
						ovo.set(key.substring(key.indexOf(_DATASETTYPE) + _DATASETTYPE.length()), dataset);
					}
				}

			}
			return ovo;
		} else {
			return ovo;
		}
	}

	/**
	 * Builds one flat JSON object from a Row, upper-casing each key and reading each value through
	 * row.getString with a null default. Keys that differ only in case collapse to one property,
	 * and the last one written wins.
	 */
	public static JsonObject rowToJsonObject(Row row) {
		JsonObject jotmp = new JsonObject();
		Object[] oa = row.keySet().toArray();
		for (int ii = 0; ii < oa.length; ii++) {
			jotmp.addProperty(oa[ii].toString().toUpperCase(), row.getString(oa[ii].toString(), null));
		}
		return jotmp;
	}

	/**
	 * Turns each element of the DataSet, which must be a Row, into one object of a JSON array of
	 * the same length and order.
	 */
	public static JsonArray datasetToJsonObject(DataSet dataset) {
		JsonArray jotmp = new JsonArray();
		for (int i = 0; i < dataset.size(); i++) {
			Row row = (Row) dataset.get(i);
			@SuppressWarnings("unused")
			Object ooo[] = row.keySet().toArray();
			jotmp.add(rowToJsonObject(row));

		}
		return jotmp;
	}

	/**
	 * Writes SERVICE and SERVICE_TYPE (the IVO type as decimal text). It then makes three passes
	 * over one snapshot of oForm's keys, so the parameter section comes first, then the rows, then
	 * the datasets. Keys containing a hyphen are skipped in every pass.
	 */
	public static String ivoToJSON(IVO ivo) {
		JsonObject jo = new JsonObject();
		jo.addProperty("SERVICE", ivo.sService);
		jo.addProperty("SERVICE_TYPE", String.valueOf(ivo.getType()));
		Row hmParams = ivo.oForm;

		Object[] oKeyNames = hmParams.keySet().toArray();
		Row params = new Row();
		for (int i = 0; i < oKeyNames.length; i++) {
			if (oKeyNames[i].toString().indexOf("-") == -1) {
				Object sKeyValue = hmParams.get(oKeyNames[i]);
				// Only values whose class is exactly String become parameters. The later passes
				// also match by exact class name, so subclasses of Row or DataSet are not written.
				if (sKeyValue.getClass().getName().equals("java.lang.String")) {
					params.put(oKeyNames[i].toString().toUpperCase(), sKeyValue.toString());
				}
			}
		}
		// The parameter section is written even when empty. For oForm {string=testuser, row=Row},
		// this writes ROW:PARAMS {STRING:testuser}, and the next pass adds ROW:ROW.
		jo.add(_PARAMETERTYPE, rowToJsonObject(params));
		for (int i = 0; i < oKeyNames.length; i++) {
			Object oKeyValue = hmParams.get(oKeyNames[i]);
			if (oKeyNames[i].toString().indexOf("-") == -1 && oKeyValue.getClass().getName().equals("com.welmedor.framework.vo.Row")) {
				jo.add(_ROWTYPE + oKeyNames[i].toString().toUpperCase(), rowToJsonObject((Row) oKeyValue));
			}
		}
		for (int i = 0; i < oKeyNames.length; i++) {
			if (oKeyNames[i].toString().indexOf("-") == -1) {
				Object oKeyValue = hmParams.get(oKeyNames[i]);
				if (oKeyValue.getClass().getName().equals("com.welmedor.framework.vo.DataSet")) {
					@SuppressWarnings("unused")
					DataSet set = (DataSet) oKeyValue;
					// Key dataset is written as DATASET:DATASET, so jsonToIVO later stores it
					// under DATASET.
					jo.add(_DATASETTYPE + oKeyNames[i].toString().toUpperCase(), datasetToJsonObject((DataSet) oKeyValue));
				}
			}
		}
		return jo.toString();
	}

	/**
	 * Uses the same layout as ivoToJSON, but writes CODE as decimal text plus MSG and EXP in place
	 * of SERVICE_TYPE.
	 */
	public static String ovoToJSON(OVO ovo) {
		JsonObject jo = new JsonObject();
		jo.addProperty("SERVICE", ovo.sService);
		jo.addProperty("CODE", String.valueOf(ovo.iCode));
		jo.addProperty("MSG", ovo.sMsg);
		jo.addProperty("EXP", ovo.sExp);

		Row hmParams = ovo.oForm;

		Object[] oKeyNames = hmParams.keySet().toArray();
		Row params = new Row();
		for (int i = 0; i < oKeyNames.length; i++) {
			if (oKeyNames[i].toString().indexOf("-") == -1) {
				Object sKeyValue = hmParams.get(oKeyNames[i]);
				if (sKeyValue.getClass().getName().equals("java.lang.String")) {
					params.put(oKeyNames[i].toString().toUpperCase(), sKeyValue.toString());
				}
			}
		}
		jo.add(_PARAMETERTYPE, rowToJsonObject(params));
		for (int i = 0; i < oKeyNames.length; i++) {
			Object oKeyValue = hmParams.get(oKeyNames[i]);
			if (oKeyNames[i].toString().indexOf("-") == -1 && oKeyValue.getClass().getName().equals("com.welmedor.framework.vo.Row")) {
				jo.add(_ROWTYPE + oKeyNames[i].toString().toUpperCase(), rowToJsonObject((Row) oKeyValue));
			}
		}
		for (int i = 0; i < oKeyNames.length; i++) {
			if (oKeyNames[i].toString().indexOf("-") == -1) {
				Object oKeyValue = hmParams.get(oKeyNames[i]);
				if (oKeyValue.getClass().getName().equals("com.welmedor.framework.vo.DataSet")) {
					@SuppressWarnings("unused")
					DataSet set = (DataSet) oKeyValue;
					jo.add(_DATASETTYPE + oKeyNames[i].toString().toUpperCase(), datasetToJsonObject((DataSet) oKeyValue));
				}
			}
		}
		return jo.toString();
	}

	/**
	 * Sample round trip: serializes a test IVO holding one string, one Row and a DataSet
	 * containing that same Row four times. It posts the text to a fixed endpoint with
	 * NetUtil.getNetResponse and parses the reply as an OVO.
	 */
	public static void main(String[] args) throws Exception {
		IVO ivo = new IVO("testFramework");
		ivo.set("string", "testuser");
		Row row = new Row();
		row.put("city", "深圳呢");
		row.put("zip", "518000");
		ivo.set("row", row);
		DataSet data = new DataSet();
		data.add(row);
		data.add(row);
		data.add(row);
		data.add(row);
		ivo.set("dataset", data);
		String json = GSon.ivoToJSON(ivo);
		System.out.println(json);
		try {
			String sj = NetUtil.getNetResponse("http://192.168.0.81:8080/ezpos/Json", json, "utf8");
			System.out.println(sj);

			OVO ovo = GSon.jsonToOVO(sj);
			System.out.println(ovo.iCode);
			System.out.println(ovo.sMsg);
			System.out.println(ovo.sExp);
			System.out.println(ovo.get("server_string"));
			System.out.println(ovo.get("server_row"));
			System.out.println(ovo.get("server_dataset"));
			System.out.println("...................");
		} catch (JException je) {
			System.out.println(je.getMsg());
		}
	}
}
