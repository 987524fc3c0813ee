package com.welmedor.exchange.engine;

import com.welmedor.exchange.vo.DataParse;
import com.welmedor.exchange.vo.entity.TransOBJ;
import com.welmedor.framework.engine.Action;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;

/**
 * 交换报文的服务代理：报文的verb即服务名，报文作为参数ivob交给服务执行，服务返回的ovob即回应报文。
 */
public class AgentAction {

	public static TransOBJ action(TransOBJ toI) throws JException {
		IVO ivo = new IVO(toI._VERB);
		ivo.set("ivob", toI);
		OVO ovo = Action.execute(ivo);
		if (ovo.iCode < 0) {
			throw new JException(ovo.iCode, ovo.sMsg);
		}
		Object o = ovo.get("ovob", null);
		return o instanceof TransOBJ ? (TransOBJ) o : DataParse.parse(String.valueOf(o));
	}
}
