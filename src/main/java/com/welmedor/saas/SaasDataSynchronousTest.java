/*
 * Three service methods, synch_1 to synch_3, each write into the output object under its own key
 * (_1, _2, _3) the input value stored under the empty key, defaulting to an empty string.
 */
package com.welmedor.saas;

import com.welmedor.framework.engine.Service;
import com.welmedor.framework.exp.JException;

import java.sql.SQLException;

public class SaasDataSynchronousTest extends Service{
	public void synch_1(String sMethod) throws JException,SQLException{
		//业务执行中使用此方法进行赋值输出
		ovo.set("_1", ivo.getString("",""));
	};
	public void synch_2(String sMethod) throws JException,SQLException{
		//业务执行中使用此方法进行赋值输出
		ovo.set("_2", ivo.getString("",""));
	};
	public void synch_3(String sMethod) throws JException,SQLException{
		//业务执行中使用此方法进行赋值输出
		ovo.set("_3", ivo.getString("",""));
	};
}
