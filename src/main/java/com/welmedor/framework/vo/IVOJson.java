/*
 * Demo entry point that builds a request IVO holding a name, a nested Row and a DataSet of that
 * row, turns it into JSON and posts it over HTTP, then prints the decoded reply. Afterwards it
 * parses the same request JSON locally with JSon to read back the list, row, service and name.
 */
package com.welmedor.framework.vo;

import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.NetUtil;

class IVOJson
{

    public static void main(String[] args) throws Exception
    {
        IVO ivo = new IVO("getErrorLog");
        ivo.setType(1);
        ivo.set("NAME", "testuser");
        Row row = new Row();
        row.put("city", "深圳呢");
        row.put("zip", "518000");
        ivo.set("city", row);
        DataSet data = new DataSet();
        // The list receives the same row four times.
        data.add(row);
        data.add(row);
        data.add(row);
        data.add(row);
        ivo.set("list", data);

        String json = VOConvert.ivoToJson(ivo);
        LogUtil.println(json);
        try
        {
            String sj = NetUtil.getNetResponse("http://192.168.0.227:8080/ezpos/Json", json, "utf8");
            OVO ovo = VOConvert.jsonToOVO(sj);
            LogUtil.println(ovo.iCode);
            LogUtil.println(ovo.sMsg);
            LogUtil.println(ovo.iCode);

        } catch (JException je)
        {
            LogUtil.println(je.getMsg());
        }
        // This parses the request JSON built above, not the server reply.
        JSon js = new JSon(json);
        DataSet list = js.getDataSet("list");
        LogUtil.println(list);
        Row city = js.getRow("city");
        LogUtil.println("SERVICE=" + js.getService());
        LogUtil.println("SERVICE_TYPE=" + js.getServiceType());
        LogUtil.println("ZIP=" + city.get("zip"));
        LogUtil.println("NAME=" + js.getString("name"));
    }
}
