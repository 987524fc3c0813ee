/*
 * Wraps the SaasDataControl calls used by the POS service. It reads a control flag from
 * POS_CLOUD_USERS_DB_Config, switches the control status on or off, and applies or restores data
 * control for a named table. The flag is kept in a static field shared by all callers. If the
 * query finds no row, or raises a NumberFormatException or JException, the last value read comes
 * back instead, which is 0 before any successful read.
 */
package com.ez.services.pos.DataControl;

import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.saas.SaasDataControl;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ManagerDataControl {

	private static int IS_CtrolSaasDataStatus = 0;

	public static int getIS_CtrolSaasDataStatus(Connection con) throws SQLException {

		try {
			String sql = "SELECT  IS_CONTROL_DATA from POS_CLOUD_USERS_DB_Config ";
			ResultSet result = DataAccess.query(sql, con);
			// Only the first row counts; further rows are ignored.
			if (result.next()) {
				IS_CtrolSaasDataStatus = result.getInt("IS_CONTROL_DATA");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JException e) {
			e.printStackTrace();
		}

		return IS_CtrolSaasDataStatus;
	}

	/**
	 * Any exception from SaasDataControl is swallowed, so false is the only sign of failure.
	 */
	public static boolean SetCtrolSaasDataStatus(boolean bStatus) {
		boolean bReturn = false;
		try {
			SaasDataControl.setCtrolSaasDataStatus(bStatus);
			bReturn = true;
		} catch (Exception e) {
		}
		return bReturn;
	}

	public static void controlSaasData(String tableName, Connection cn) throws JException {
		String sMsg = "";
		try {
			SaasDataControl.controlSaasData(tableName, cn);

		} catch (NumberFormatException e) {
			sMsg = e.toString();
		} catch (JException e) {
			sMsg = e.toString();
		} catch (SQLException e) {
			sMsg = e.toString();
		} catch (IOException e) {
			sMsg = e.toString();
		}
		// An empty sMsg means nothing was caught. Otherwise the text of whichever exception
		// occurred is rethrown as one JException with code -10000.
		if (!sMsg.equals("")) {
			throw new JException(-10000, sMsg);
		}
	}

	public static void recoverBackupControlData(String tableName, Connection cn)
			throws NumberFormatException, ClassNotFoundException, JException, SQLException, IOException {
		SaasDataControl.recoverBackupControlData(tableName, cn);
	}

}
