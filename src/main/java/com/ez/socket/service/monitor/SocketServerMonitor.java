/*
 * Multithreaded socket server: startup binds the port, creates a fixed thread pool and starts this
 * thread, whose run loop accepts connections and hands each one, with the configured data handler
 * and socket name, to a Handler task on the pool. main reads port, handler class name and socket
 * name from the arguments before calling startup. logMonitorData separately records an
 * input/output pair in a database table.
 */
package com.ez.socket.service.monitor;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.Row;
import com.welmedor.utility.DateUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketServerMonitor extends Thread
{
	private int _DEFAULT_PORT = 20001; // port
	private ServerSocket serverSocket;
	private ExecutorService executorService; // 线程池
	/**
	 * Threads per processor; the pool size is availableProcessors() times this value.
	 */
	private final int POOL_SIZE = 4; // 单个CPU线程池大小
	
	// 业务处理类
	private SocketDataHandler _SOCKET_DATA_HANDLER = null;
	
	// Socket名称
	private String _SOCKET_NAME = "DEFAULT";
	
	public SocketServerMonitor() throws IOException 
	{
	}
	public SocketServerMonitor(int port) throws IOException 
	{
		_DEFAULT_PORT = port;
	}
	/**
	 * Errors from the insert are printed, not thrown, so callers cannot tell whether the row was
	 * stored.
	 */
	public static void logMonitorData(String inputData, String outputData, Connection conn)
	{
		Row row = new Row();
		row.put("MONITOR_TIME", DateUtil.getCurrentDateTime());
		row.put("INPUT_DATA", inputData);
		row.put("OUTPUT_DATA", outputData);
		
		try
		{
			DataAccess.add("SAAS_SOCKET_DATA_MONITOR_LOG", row, conn);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (JException e)
		{
			e.printStackTrace();
		}
		
	}
	public static void main(String[] args) throws IOException 
	{
		// 启动监控服务
		SocketServerMonitor sssm = new SocketServerMonitor();
		// Bad arguments are printed and the defaults kept: port 20001, no handler, name DEFAULT.
		if (args.length > 0)
		{
			try
			{
				sssm._DEFAULT_PORT = Integer.parseInt(args[0]);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if (args.length > 1)
		{
			try
			{
				sssm._SOCKET_DATA_HANDLER = (SocketDataHandler)Class.forName(args[1]).newInstance();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if (args.length > 2)
		{
			sssm._SOCKET_NAME = args[2];
		}
		sssm.startup();
	}
	public void run()
	{
		while (true) 
		{
			try 
			{
				Socket socket = serverSocket.accept();
				// The handler and name fields are read at each accept rather than captured at
				// startup.
				executorService.execute(new Handler(socket, _SOCKET_DATA_HANDLER, _SOCKET_NAME));
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public void setSocketDataHandler(SocketDataHandler sdh)
	{
		_SOCKET_DATA_HANDLER = sdh;
	}
	
	public void shutdown()
	{
		try
		{
			if (!serverSocket.isClosed())
			{
				serverSocket.close();
			}
			serverSocket = null;
			_SOCKET_DATA_HANDLER = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void startup()
	{
		try
		{
			serverSocket = new ServerSocket(_DEFAULT_PORT);
			executorService = Executors.newFixedThreadPool(Runtime
					.getRuntime().availableProcessors() * POOL_SIZE);
			// Thread.start may run only once, so startup is called at most once per instance.
			this.start();
		}
		catch (IOException e)
		{
			System.out.println("启动监听失败！" + e.getMessage());
		}
	}
	
	/**
	 * Binds the given port rather than the configured port field.
	 */
	public void startup(int port)
	{
		try
		{
			System.out.println(">>>>网络监听启动："+ port);
			serverSocket = new ServerSocket(port);
			executorService = Executors.newFixedThreadPool(Runtime
					.getRuntime().availableProcessors() * POOL_SIZE);
			this.start();
		}
		catch (IOException e)
		{
			System.out.println("启动监听失败！" + e.getMessage());
		}
	}
}
