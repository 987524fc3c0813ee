package com.welmedor.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * 只读出给定类型的对象流：流中出现其他类时抛出 InvalidClassException
 */
public class AllowedObjectInputStream extends ObjectInputStream {
	private final List<String> allowed = new ArrayList<String>();

	public AllowedObjectInputStream(InputStream in, Class<?>... allowed) throws IOException {
		super(in);
		for (Class<?> c : allowed) {
			this.allowed.add(c.getName());
		}
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (!allowed.contains(desc.getName())) {
			throw new InvalidClassException(desc.getName(), "class not allowed");
		}
		return super.resolveClass(desc);
	}
}
