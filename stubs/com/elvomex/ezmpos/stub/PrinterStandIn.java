package com.elvomex.ezmpos.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络小票打印机（ESC/POS，TCP 9100 端口）的替身。
 * Stand-in for a network ESC/POS receipt printer (a device): it listens on the loopback address, port 9100 (the
 * port the app's print cards connect to), and keeps every byte each connection sends as it arrives, so a test can read what
 * was printed (several printers: one stand-in per loopback address). It answers nothing and prints nothing. The app finds it through its own printer setting
 * (POS_PRINTERS.PRINTER_IP pointed at 127.0.0.1); no address is fixed in the app.
 */
public class PrinterStandIn implements AutoCloseable {

	/** ESC/POS 网络打印端口 */
	public static final int PORT = 9100;

	private final ServerSocket server;
	/** Time without bytes after which a job counts as printed (ms). */
	private static final long QUIET = 300;

	private final List<ByteArrayOutputStream> jobs = new ArrayList<ByteArrayOutputStream>();
	private long last;

	/** Starts listening on 127.0.0.1:9100. */
	public PrinterStandIn() throws IOException {
		this("127.0.0.1");
	}

	/** Starts listening on {@code address}:9100, a loopback address (127.x.x.x): one stand-in per printer. */
	public PrinterStandIn(String address) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "printer-stand-in");
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			final Socket client;
			try {
				client = server.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					receive(client);
				}
			}, "printer-stand-in-job");
			t.setDaemon(true);
			t.start();
		}
	}

	private void receive(Socket client) {
		ByteArrayOutputStream job = new ByteArrayOutputStream();
		synchronized (this) {
			jobs.add(job);
			last = System.currentTimeMillis();
			notifyAll();
		}
		try {
			InputStream in = client.getInputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				synchronized (this) { // a printer prints as the bytes arrive, closed connection or not
					job.write(buf, 0, n);
					last = System.currentTimeMillis();
					notifyAll();
				}
			}
		} catch (IOException e) {
			// the app closed the connection: keep what arrived
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/**
	 * Waits until {@code count} print jobs (connections) have come and no byte has arrived for a moment, or
	 * {@code millis} have passed; returns every job's bytes so far.
	 */
	public synchronized List<byte[]> awaitJobs(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end
				&& (jobs.size() < count || System.currentTimeMillis() - last < QUIET)) {
			wait(QUIET);
		}
		return jobs();
	}

	/** Every job received so far, bytes as they arrived. */
	public synchronized List<byte[]> jobs() {
		List<byte[]> list = new ArrayList<byte[]>();
		for (ByteArrayOutputStream job : jobs) {
			list.add(job.toByteArray());
		}
		return list;
	}

	/** All bytes received so far, decoded as the printer reads Chinese text (GBK). */
	public synchronized String text() {
		StringBuilder sb = new StringBuilder();
		for (ByteArrayOutputStream job : jobs) {
			sb.append(new String(job.toByteArray(), Charset.forName("GBK")));
		}
		return sb.toString();
	}

	/** Forgets what was received. */
	public synchronized void clear() {
		jobs.clear();
	}

	/** Stops listening: the printer is switched off. */
	@Override
	public void close() throws IOException {
		server.close();
	}
}
