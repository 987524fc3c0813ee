/*
 * Declares one upgrade step that runs on a given JDBC connection and reports a boolean.
 */
package com.ez.services.pos.system.setup;

import com.welmedor.framework.exp.JException;

import java.sql.Connection;
import java.sql.SQLException;

public interface IInstall {
	boolean upgrade(Connection cn) throws JException, SQLException;
}
