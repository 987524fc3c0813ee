package com.solsalio.android.engine;

public class EngineLog {
	public boolean _log = false;

	public static void log(Object o) {
		System.out.println(o);
	}

	public static void log(String o) {
		System.out.println(o);
	}
}
