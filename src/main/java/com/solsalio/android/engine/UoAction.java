/*
 * Sends a request object (Uoi) through one of several exchange modes (remote JSON, remote XML,
 * remote with a pluggable parser, local execution, or an engine proxy) and returns a result object
 * (Uoo). All configuration lives in static fields shared by every caller: mode flags, the remote
 * address and encoding, and the last request and response text. The Context overloads first run
 * init(context) once; it reads EXCHANGE_CONFIG.xml from the app assets and sets those flags.
 * action(uoi) then builds a default ExchangeProxyEty from the flags, and action(uoi, epe) switches
 * on its mode. When the device is offline, the remote modes read the answer from
 * ServiceUooDataCache instead of the network.
 */
package com.solsalio.android.engine;

import android.content.Context;

import com.solsalio.android.engine.data.cache.ServiceUooDataCache;
import com.solsalio.android.engine.entity.EXEnum;
import com.solsalio.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.engine.Action;
import com.welmedor.framework.engine.Monitor;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.init.SystemInit;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.license.Threed;
import com.welmedor.framework.vo.BaseVO;
import com.welmedor.framework.vo.GSon;
import com.welmedor.framework.vo.OVO;
import com.welmedor.framework.vo.VOConvert;
import com.welmedor.utility.FileUtil;
import com.welmedor.utility.NetUtil;
import com.welmedor.utility.StringUtil;
import com.welmedor.utility.XmlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;

/**
 * 终端数据交互引擎代理
 */
public class UoAction {
	
	/**
	 * Mode 3 uses this to serialize the request and parse the reply; init sets it when
	 * system.proxy_type is "remote", and mode 3 throws a JException while it is still null.
	 */
	public static IRemoteAction _REMOTE_ACTION_PARSE = null;
	/**
	 * Set by setEngineProxy or by init in "engine_proxy" mode; action(uoi) chooses proxy mode only
	 * when none of the four mode flags is true and this is non-null.
	 */
	public static IExchangeEngineProxy _EXCHANGE_ENGINE_PROXY = null;
	
	
	/**
	 * Becomes true only at the very end of init(context), so an init that throws leaves it false
	 * and the next Context call tries again; it is read outside the lock, so it only skips init
	 * once one run has succeeded.
	 */
	private static boolean _INITED = false;
	/**
	 * action(uoi) tests these flags in the order JSON, XML, REMOTE, LOCAL, and the first true one
	 * picks the mode.
	 */
	private static boolean _REMOTE_JSON = false; //是否远程JSON方式交换数据
	private static boolean _REMOTE_XML = false; //是否远程XML方式交换数据
	private static boolean _REMOTE = false; //是否远程方式交换数据
	private static boolean _LOCAL = false; //是否本地方式交换数据
	private static boolean _ENGINE_PROXY = false;
	
	
	/**
	 * setRemoteNetResponseUrl writes this directly; init reads system.proxy only while it is still
	 * null, and then in JSON or XML mode appends a servlet suffix, so an address ending in "/app"
	 * becomes ".../app/JsonRequest".
	 */
	private static String _REMOTE_URL = null;
	/**
	 * init overwrites this from system.proxy_encoding in every remote and proxy mode; action(uoi,
	 * epe) also uses it to fill a caller's ExchangeProxyEty whose encoding is null.
	 */
	private static String _REMOTE_ENCODING = "gbk";
	
	/**
	 * Passed to VOConvert.ivoToXml when mode 2 builds the request XML.
	 */
	public static String _LOCALXML_ENCODING = "gbk";
	private static String _EXCHANGE_CONFIG_FILE = "EXCHANGE_CONFIG.xml";
	
	/**
	 * Shared lock for init and for local-mode Action.execute, so local calls run one at a time and
	 * never overlap an init in progress.
	 */
	private static Object _SYNOBJ = new Object();
	
	/**
	 * Written by the three remote modes just before and just after the network call; because these
	 * fields are static, concurrent calls overwrite each other, and in mode 1 the stored request
	 * is the double-encoded form.
	 */
	public static String _LAST_REQUEST_CONTENT = null;
	public static String _LAST_RESPONSE_CONTENT = null;
	
	/**
	 * When true, mode 3 prints the raw request and reply, and init prints the configured proxy
	 * type and parser class.
	 */
	private static boolean _CONSOLE_EXCHANGE_DATA = false; //是否调试输出交换数据
	
	/**
	 * When true, modes 2 and 3 URL-encode the payload twice before sending; mode 1 always does
	 * this, whatever the flag says.
	 */
	public static boolean _EXCHANGE_INPURT_DECODE = false;
	
	
	//----------------------------------------------------------------------------------------------
	//BEGIN: 控制函数设置。
	/**
	 * 设置远程网络回应方式，参数：SERVLET对应地址。
	 */
	public static void setRemoteNetResponseUrl(String sUrl) {
		// To override the config file this must run before init, because init reads system.proxy
		// only while the address is still null; the JSON and XML suffixes are still appended to
		// the value set here.
		_REMOTE_URL = sUrl;
	}
	
	/**
	 * 设置本地模式运行。
	 */
	public static void setLocalMode(){
		// Clearing every other flag makes action(uoi) reach the LOCAL test and build mode-4
		// requests.
		_REMOTE_JSON = false;
		_REMOTE_XML = false;
		_REMOTE = false;
		_LOCAL = true;
		_ENGINE_PROXY = false;
		_EXCHANGE_ENGINE_PROXY = null;
	}
	
	/**
	 * 设置交换引擎代理。
	 */
	public static void setEngineProxy(String sExgineProxy){
		// The flags are cleared before the class is loaded, so if loading fails the stack trace is
		// printed, all four mode flags stay false, and the previous proxy instance, if any, is
		// kept.
		try{
			_REMOTE_XML = false;
			_REMOTE_JSON = false;
			_REMOTE = false;
			_LOCAL = false;
			_ENGINE_PROXY = true;
			// The named class must implement IExchangeEngineProxy and have an accessible
			// no-argument constructor, or the cast or newInstance fails into the catch.
			_EXCHANGE_ENGINE_PROXY = (IExchangeEngineProxy)Class.forName(sExgineProxy).newInstance();
			EngineTool.println("设置代理解析引擎：" + sExgineProxy);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置交换数据调试输出。
	 */
	public static void setOnConsoleExchangeData(boolean debug){
		_CONSOLE_EXCHANGE_DATA = debug;
	}
	
	/**
	 * 设置输入内容解码。
	 */
	public static void setOnExchangeInputDecode(boolean debug){
		_EXCHANGE_INPURT_DECODE = debug;
	}
	
	/**
	 * Holds the reply from the most recent remote exchange on any thread; it is null until one has
	 * happened, and local and proxy modes never update it.
	 */
	public static String getLastExchangeResponseContent(){
		return _LAST_RESPONSE_CONTENT;
	}
	
	public static String getLastExchangeRequestContent(){
		return _LAST_REQUEST_CONTENT;
	}
	//END: 控制函数设置。
	//----------------------------------------------------------------------------------------------
	
	//----------------------------------------------------------------------------------------------
	//BEGIN: 调用服务函数。
	/**
	 * Uo服务调用。
	 * @param uoi
	 * @return
	 */
	public static Uoo action(Uoi uoi){
		EngineTool.println("in Uoo action(Uoi uoi)");
		
		ExchangeProxyEty epe;
		
		// An ExchangeProxyEty carried on the request replaces all static settings, including
		// address and encoding; otherwise one is built from the flags.
		if (uoi.exchangeProxyEty != null) {
			epe = uoi.exchangeProxyEty;
		} else {
			epe = new ExchangeProxyEty(); // 取默认配置信息
			if (_REMOTE_JSON){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
			} else if (_REMOTE_XML){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_XML;
			} else if(_REMOTE){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE;
			} else if(_LOCAL){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_LOCAL;
			} else if(_EXCHANGE_ENGINE_PROXY != null){
				// Proxy mode depends on the proxy reference, not on _ENGINE_PROXY; if nothing
				// matches, iExchangeMode keeps whatever ExchangeProxyEty sets by default.
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_PROXY;
				epe.exchangeEngineProxy = _EXCHANGE_ENGINE_PROXY;
			}
			epe.sExchangeUrl = _REMOTE_URL;
			epe.sExchangeEncoding = _REMOTE_ENCODING;
		}
		// The entity passed here is never null, so the overload below takes its custom branch and
		// only fills the encoding when it is missing.
		return action(uoi, epe);
	}
	
	/**
	 * 自定义处理方式的Uoo服务调用。
	 * @param uoi
	 * @param epe
	 * @return
	 */
	public static Uoo action(Uoi uoi, ExchangeProxyEty epe){
		
		// Builds the same default entity as action(uoi), but ignores uoi.exchangeProxyEty; that
		// field is only honoured through action(uoi).
		if (epe == null) {
			EngineTool.println("进入默认数据交换调用.");
			epe = new ExchangeProxyEty(); // 取默认配置信息
			if (_REMOTE_JSON){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_JSON;
			} else if (_REMOTE_XML){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE_XML;
			} else if(_REMOTE){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_REMOTE;
			} else if(_LOCAL){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_LOCAL;
			} else if(_EXCHANGE_ENGINE_PROXY != null){
				epe.iExchangeMode = EXEnum.EXCHANGE_MODE_PROXY;
				epe.exchangeEngineProxy = _EXCHANGE_ENGINE_PROXY;
			}
			epe.sExchangeUrl = _REMOTE_URL;
			epe.sExchangeEncoding = _REMOTE_ENCODING;
		} else {
			// A caller's entity gets only its encoding filled in; a null sExchangeUrl is left
			// null.
			if (epe.sExchangeEncoding == null) {
				epe.sExchangeEncoding = _REMOTE_ENCODING;
			}
			EngineTool.println("进入特性数据交换调用.");
		}
		
		Uoo uoo = null;
		OVO ovo = null;
		
		// Created before the switch so the remote modes can hand this same instance to
		// UooDataCacheTread; its fields are filled after the switch.
		uoo = new Uoo();
		
		try{
			
			int iExchangeMode = epe.iExchangeMode;
			String sExchangeRemoteUrl = epe.sExchangeUrl;
			String sExchangeEncoding = epe.sExchangeEncoding;
			IExchangeEngineProxy exchangeEngineProxy = epe.exchangeEngineProxy;
			
			// Each case logs its mode name; any value other than 1, 2, 3, 4 or 10 runs no branch.
			switch(iExchangeMode){
				case 1: {
					EngineTool.println("数据交换方式：REMOTEJSON");
					// When offline, no network call is made and the answer comes from
					// ServiceUooDataCache for this uoi.
					if (ExchangeProxy.isExchangeOnline()) {
						String sIvoJson = null;
						String sOvoJson = null;
						sIvoJson = GSon.ivoToJSON(uoi);
						
						try {
							// Double encoding turns "a b" into "a+b" and then "a%2Bb"; UTF-8 is a
							// charset every Java platform must support, so the catch only prints.
							sIvoJson = URLEncoder.encode(URLEncoder.encode(sIvoJson, "UTF-8"), "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						
						_LAST_REQUEST_CONTENT = sIvoJson;
						// Unlike modes 2 and 3, the JSON payload also goes through
						// StringUtil.isoToGBK before it is sent.
						sOvoJson = NetUtil.getNetResponse(sExchangeRemoteUrl, StringUtil.isoToGBK(sIvoJson, false), sExchangeEncoding, 2000, 2000);
						_LAST_RESPONSE_CONTENT = sOvoJson;
						ovo = GSon.jsonToOVO(sOvoJson);
						
						// Started only after a successful online exchange, and given the same uoo
						// that this thread fills from ovo after the switch.
						UooDataCacheTread udct = new UooDataCacheTread(uoi, uoo);
						Thread t = new Thread(udct);
						t.start();
					} else {
						ovo = ServiceUooDataCache.getServiceCacheUooData(uoi);
					}					
					break;
				}
				case 2:{
					EngineTool.println("数据交换方式：REMOTEXML");
					if (ExchangeProxy.isExchangeOnline()) {
						
						String sIvoXml = null;
						String sOvoXml = null;
						sIvoXml = VOConvert.ivoToXml(uoi, _LOCALXML_ENCODING);
						
						try{
							if (_EXCHANGE_INPURT_DECODE){
								sIvoXml = URLEncoder.encode(URLEncoder.encode(sIvoXml, "UTF-8"), "UTF-8");
							}
						}catch(UnsupportedEncodingException e1){
							e1.printStackTrace();
						}
						_LAST_REQUEST_CONTENT = sIvoXml;
						// The XML is sent unchanged unless _EXCHANGE_INPURT_DECODE is on.
						sOvoXml = NetUtil.getNetResponse(sExchangeRemoteUrl, sIvoXml, sExchangeEncoding, 2000, 2000);
						_LAST_RESPONSE_CONTENT = sOvoXml;
						ovo = VOConvert.xmlToOvo(sOvoXml);
						
						UooDataCacheTread udct = new UooDataCacheTread(uoi, uoo);
						Thread t = new Thread(udct);
						t.start();
					} else {
						ovo = ServiceUooDataCache.getServiceCacheUooData(uoi);
					}
					break;
				}
				case 3: {
					EngineTool.println("数据交换方式：REMOTE");
					// This check runs before the online test, so a missing parser raises the error
					// even when offline.
					if (_REMOTE_ACTION_PARSE == null) {
						throw new JException(-123132, "未指定远程数据解析方式！");
					}
					if (ExchangeProxy.isExchangeOnline()) {
						String sIvo = null;
						String sOvo = null;
						// The pluggable parser serializes the request using the exchange encoding.
						sIvo = _REMOTE_ACTION_PARSE.toSTRING(uoi, sExchangeEncoding);
						
						if(_CONSOLE_EXCHANGE_DATA){ //调试输出日志。
							EngineTool.println("请求：" + sIvo);
						}
						
						try{
							if (_EXCHANGE_INPURT_DECODE){
								sIvo = URLEncoder.encode(URLEncoder.encode(sIvo, "UTF-8"), "UTF-8");
							}
						}catch(UnsupportedEncodingException e1){
							e1.printStackTrace();
						}
						_LAST_REQUEST_CONTENT = sIvo;
						
						sOvo = NetUtil.getNetResponse(sExchangeRemoteUrl, sIvo, sExchangeEncoding, 2000, 2000);

						if(_CONSOLE_EXCHANGE_DATA){ //调试输出日志。
							EngineTool.println("返回：" + sOvo);
						}
						
						_LAST_RESPONSE_CONTENT = sOvo;
						
						// The same parser that built the request decodes the reply into an OVO.
						ovo = _REMOTE_ACTION_PARSE.toOVO(sOvo);
						
						UooDataCacheTread udct = new UooDataCacheTread(uoi, uoo);
						Thread t = new Thread(udct);
						t.start();
					} else {
						ovo = ServiceUooDataCache.getServiceCacheUooData(uoi);
						
					}
					break;
				}
				case 4: {
					EngineTool.println("数据交换方式：LOCAL");
					// Runs the request in this process; holding _SYNOBJ keeps local executions one
					// at a time and out of the way of init.
					synchronized(_SYNOBJ){
						ovo = Action.execute(uoi, false);
					}
					break;
				}
				case 10 :{
					EngineTool.println("数据交换方式：自定义=" + exchangeEngineProxy.getClass().getName());
					// The proxy returns a complete Uoo itself, replacing the pre-built one, and
					// ovo stays unused.
					uoo = exchangeEngineProxy.action(uoi,sExchangeRemoteUrl,sExchangeEncoding);
					break;
				}
			}
			// For every mode except proxy, the code, message, exception text and form are copied
			// from the OVO into the result.
			if(iExchangeMode != 10){
				uoo.iCode = ovo.iCode;
				uoo.sMsg = ovo.sMsg;
				uoo.sExp = ovo.sExp;
				uoo.oForm = ovo.oForm;
			}
		}catch(JException je){
			uoo = new Uoo();
			uoo.iCode = je.getCode();
			uoo.sMsg = je.getMsg();
			uoo.sExp = je.getExp();
		}
		// Runs for both success and JException results.
		EngineTool.logExchageData(uoi, uoo);
		return uoo;
	}
	
	/**
	 * Uo服务调用。
	 * @param uoi
	 * @param context
	 * @return Uoo
	 */
	public static Uoo action(Uoi uoi, Context context){
		EngineTool.println("in Uoo action(Uoi uoi, Context context)");
		
		// Passing null lets action(uoi) apply any ExchangeProxyEty carried on the request.
		Uoo uoo = UoAction.action(uoi, context, null);
		
		EngineTool.println("out Uoo action(Uoi uoi, Context context)");
		
		return uoo;
		
	}
	
	/**
	 * Uo服务调用。
	 * @param uoi
	 * @param context
	 * @param epe
	 * @return
	 */
	public static Uoo action(Uoi uoi, Context context, ExchangeProxyEty epe){
		EngineTool.println("in Uoo action(Uoi uoi, Context context, ExchangeProxyEty epe)");
		
		Uoo uoo = new Uoo();
		
		try{
			
			// Init runs inside the shared lock, so it cannot overlap a local-mode execution.
			if(!_INITED){
				synchronized(_SYNOBJ){
					init(context);
				}
			}
			
			// A null entity goes through action(uoi), which prefers uoi.exchangeProxyEty; a
			// non-null one is used directly.
			if(epe == null){
				uoo = action(uoi);
			}else{
				uoo = action(uoi, epe);
			}
			
		}catch(JException je){
			// An init failure, for example code -7 when no remote address is configured, comes
			// back as an error Uoo instead of an exception.
			uoo = new Uoo();
			uoo.iCode = je.getCode();
			uoo.sMsg = je.getMsg();
			uoo.sExp = je.getExp();	
		}
		
		EngineTool.println("out Uoo action(Uoi uoi, Context context, ExchangeProxyEty epe)");
		
		return uoo;
	}
	
	/** 
     * 将流转换为字符串。
     */
	public static String convertStreamToString(InputStream is) throws IOException{   
        String sContent = "";
        BufferedReader reader = null;
        // A null stream yields an empty string and a log line rather than an exception.
        if(is != null){
            StringBuilder sb  =  new StringBuilder();
            String line = null;   
            try {
            	// Always decodes as UTF-8, whatever _LOCALXML_ENCODING says.
            	reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));   
            	while ((line = reader.readLine()) != null) {   
            		// readLine drops the line endings and each line gets "\n" back, so "a\r\nb"
            		// becomes "a\nb\n", with a trailing newline even on the last line.
            		sb.append(line).append("\n");   
            	}   
            } finally {   
            	// Closes the stream even when reading fails; the reader wraps this same stream.
            	is.close();   
            }
            sContent = sb.toString();
        }else{
        	EngineTool.println(" config file is null.");
        }
        
        return sContent;   
	}

	/**
	 * 初始配置。
	 * @param context 
	 * @throws JException
	 */
	public static void init(Context context) throws JException{
		try{
			
			System.out.println("初始化系统配置..");
			String sXml = "";
			
			Monitor.setMonitor(false);
			
			// The config comes from the app's assets; if the asset is missing, the IOException is
			// wrapped as code -8 below.
			InputStream fis = context.getResources().getAssets().open(_EXCHANGE_CONFIG_FILE);
			sXml = UoAction.convertStreamToString(fis);
			SystemInit._SYSTEM_CONFIG_XML = XmlUtil.toXml(sXml);
			
			//初始化是否进行交换日志记录。
			String sLogExchange = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "exchange.log_data");
			EngineTool.println("初始化是否要记录交换数据日志.." + sLogExchange);
			// With no exchange.log_data property, EngineTool._LOG_EXCHANGE_DATA keeps its previous
			// value.
			if(sLogExchange == null){
				System.out.println("不进行交换日志记录！");
			}else{
				try{
					// parseBoolean gives true only for "true" in any case; errors while making the
					// log directory are only printed, and init goes on.
					EngineTool._LOG_EXCHANGE_DATA = Boolean.parseBoolean(sLogExchange);
					if(EngineTool._LOG_EXCHANGE_DATA){
						EngineTool._LOG_EXCHANGE_FILE =  XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "exchange.log_data_file");
						File logDir = new File(EngineTool._LOG_EXCHANGE_FILE);
						if(!logDir.exists()){
							FileUtil.mkdir(EngineTool._LOG_EXCHANGE_FILE);
						}
						EngineTool.println("文件位置.." + EngineTool._LOG_EXCHANGE_FILE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			String sExchangeVoCase = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.exchange_vo_case");
			// The value "true" in any case gives setVODefineCase(false); any other value, or none,
			// gives true.
			if(sExchangeVoCase != null && sExchangeVoCase.equalsIgnoreCase("true")){
				SystemInit.setVODefineCase(false);
			}else{
				SystemInit.setVODefineCase(true);
			}
			System.out.println("数据获取区分大小写：" + (!BaseVO._ITEM_DEFINE_CASE));
			
			String proxy = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_type");
			
			if(_CONSOLE_EXCHANGE_DATA){
				EngineTool.println("自定义交换引擎=" + proxy);
			}
			
			// Compared ignoring case; a value that matches no branch changes no flags, yet init
			// still finishes and sets _INITED.
			if (proxy.equalsIgnoreCase("remotejson")) {
				_REMOTE_XML = false;
				_REMOTE_JSON = true;
				_LOCAL = false;
				_REMOTE = false;
				if (_REMOTE_URL == null) {
					_REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");
				}
				_REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");
				// Whether it came from the setter or from system.proxy, a null or blank address
				// stops init with code -7 before the suffix is added.
				if (_REMOTE_URL == null
						|| _REMOTE_URL.trim().length() == 0) {
					throw new JException(-7, "未配置远程代理服务！");
				}
				_REMOTE_URL = _REMOTE_URL + "/JsonRequest";
			}else if (proxy.equalsIgnoreCase("remotexml")){
				_REMOTE_XML = true;
				_REMOTE_JSON = false;
				_LOCAL = false;
				_REMOTE = false;
				if (_REMOTE_URL == null) {
					_REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");
				}
				_REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");
				if (_REMOTE_URL == null
						|| _REMOTE_URL.trim().length() == 0) {
					throw new JException(-7, "未配置远程代理服务！");
				}
				_REMOTE_URL = _REMOTE_URL + "/XmlRequest";
			}else if(proxy.equalsIgnoreCase("remote")){
				_REMOTE_XML = false;
				_REMOTE_JSON = false;
				_REMOTE = true;
				_LOCAL = false;
				if (_REMOTE_URL == null) {
					_REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");
				}
				_REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");
				if (_REMOTE_URL == null
						|| _REMOTE_URL.trim().length() == 0) {
					throw new JException(-7, "未配置远程代理服务！");
				}
				// The parser class named by system.proxy_parse is instantiated by reflection; a
				// failure is wrapped as code -8.
				String sSpe = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_parse");
				_REMOTE_ACTION_PARSE = (IRemoteAction)Class.forName(sSpe).newInstance();
			}else if(proxy.equalsIgnoreCase("engine_proxy")){
				_REMOTE_XML = false;
				_REMOTE_JSON = false;
				_REMOTE = false;
				_LOCAL = false;
				_ENGINE_PROXY = true;
				if (_REMOTE_URL == null) {
					_REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy");
				}
				_REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");
				if (_REMOTE_URL == null
						|| _REMOTE_URL.trim().length() == 0) {
					throw new JException(-7, "未配置远程代理服务！");
				}
				// Engine proxy mode reuses the system.proxy_parse key, here for the
				// IExchangeEngineProxy class.
				String sSpe = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_parse");
				
				if(_CONSOLE_EXCHANGE_DATA){
					EngineTool.println("代理交互引擎=" + sSpe);
				}
				
				_EXCHANGE_ENGINE_PROXY = (IExchangeEngineProxy)Class.forName(sSpe).newInstance();
			}else if(proxy.equalsIgnoreCase("local")){
				//判断数据库是否存在。
				EngineTool.println("判断数据库是否存在。");
				_REMOTE_XML = false;
				_REMOTE_JSON = false;
				_LOCAL = true;
				_REMOTE = false;
				// The default database name selects which database.<name>.url property is read.
				String sDefaultDbName = XmlUtil.getAttribute(SystemInit._SYSTEM_CONFIG_XML, "database.default.name");
				String sDbFile = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "database." + sDefaultDbName + ".url");
				if ((sDbFile != null) && (sDbFile.indexOf(":") != -1)) {
					// Everything up to and including the first colon is removed, so "x:/data/a.db"
					// becomes "/data/a.db" and "a:b:c" becomes "b:c".
					sDbFile = sDbFile.substring(sDbFile.indexOf(":") + 1);
				}
				File dbFile = new File(sDbFile);
				if (!dbFile.exists()) {
					EngineTool.println("数据库库(" + sDbFile + ")不存在，复制数据新建。");
					// A missing database file is created by copying the bundled one.
					EngineTool.copySystemDb(dbFile, context);
				} else {
					EngineTool.println("数据库库(" + sDbFile + ")已经存在。");
				}
				//拷贝授权文件。
				String sLicenseFile = dbFile.getParentFile().getPath() + File.separator + "license.xml";
				File licenseFile = new File(sLicenseFile);
				if (!licenseFile.exists()) {
					EngineTool.copyLicense(licenseFile, context);
				} else {
					EngineTool.println("授权文件文件已经存在.");
				}
				// System mode, license document, OS name and device identifier are all set before
				// the registration check reads them.
				SystemInfo.setSystemMode(XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.mode"));
				SystemInfo._LICENSE_DOC = XmlUtil.toXml(FileUtil.readText(sLicenseFile));
				
                String sPadSerialNo = EngineTool.getMachineIMEICode(context);
				
				SystemInfo._OP = "android";
				SystemInfo._MACHINE_MAC = sPadSerialNo;
				
				Threed.AA();
				
				// An unregistered device stops init with code -999999, and _INITED stays false.
				if (!SystemInfo.getSoftwareRegisted()) {
					throw new JException(-999999,"该平板电脑未注册，请不要非法操作。");
				}

				SystemInit.initDataBase();
				Connection oConn = null;
				// The connection is always closed; errors while loading parameters or
				// international settings are only printed, and init still counts as done.
				try {
					oConn = DBConn.getConnection();
					SystemInit.initSysParams(oConn);
					SystemInit.intiInternational(oConn);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DBConn.close(oConn);
				}
			}
			_INITED = true;
			System.out.println("初始化系统配置成功");
		}catch(JException e){
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new JException(-8,"初始化系统时出现异常！",e);
		}
	}
	
	/**
	 * 初始配置。
	 * @throws JException
	 */
	private static void init() throws JException{
		
		try{
			
			//从系统中读取配置文件。
			URL url = Class.forName("com.ezpos.proxy.UoAction").getResource("");
			String sClassPath = url.getPath();
			
			File configFile = new File(sClassPath + File.separator + "EZPOS.xml");
			
			if(!configFile.exists()){
				throw new JException(-9,"配置文件不存在！");
			}
			
			SystemInit._SYSTEM_CONFIG_XML = XmlUtil.fileToXml(configFile.getAbsolutePath());
			
			// Uses other keys than init(context): system.proxy holds the mode and system.proxy_url
			// the address, and "REMOTE" here selects XML exchange.
			if(XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy").equalsIgnoreCase("REMOTE")){
				_REMOTE_XML = true;
				if (_REMOTE_URL == null) {
					_REMOTE_URL = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_url");
				}
				_REMOTE_ENCODING = XmlUtil.getProperty(SystemInit._SYSTEM_CONFIG_XML, "system.proxy_encoding");
				if (_REMOTE_URL == null
						|| _REMOTE_URL.trim().length() == 0) {
					throw new JException(-7, "未配置远程代理服务！");
				}
			}else{
				// Non-remote configs register the file with SystemInit and open the database;
				// unlike init(context), any failure here is wrapped as code -8 instead of being
				// printed.
				SystemInit.setSystemConfFile(configFile.getAbsolutePath());
				SystemInit.initDataBase();
				Connection oConn = null;
				try {
					oConn = DBConn.getConnection();
					SystemInit.initSysParams(oConn);
					SystemInit.intiInternational(oConn);
				} finally {
					DBConn.close(oConn);
				}
			}
		}catch(JException je){
			throw je;
		}catch(Exception e){
			throw new JException(-8,"初始化系统时出现异常！",e);
		}
	}
	//END: 调用服务函数。
	//----------------------------------------------------------------------------------------------
}
