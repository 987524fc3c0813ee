/*
 * Handles staff login and cash-register shift calls. Each method sends one request through BaseApi
 * and reduces the reply to a status string, a bean or a single value. A successful login stores
 * the user in a static field shared by the whole process, which getLoginUser returns; it stays
 * null until such a login or a setLoginUser call. The shift methods read or save duty state for
 * the staff id and device id the caller passes in.
 */
package com.elvomex.ezmpos.api;

import com.solsalio.android.engine.Uoi;
import com.solsalio.android.engine.Uoo;
import com.welmedor.framework.vo.Row;
import com.elvomex.ezmpos.api.base.BaseApi;
import com.elvomex.ezmpos.bean.HanddutyDetails;
import com.elvomex.ezmpos.bean.User;
import com.elvomex.ezmpos.utils.BeanRowUtils;

public class LoginApi extends BaseApi {


    /**
     * Holds one user per process; each successful login overwrites it, and nothing here clears it.
     */
    private static User loginUser;

    public String login(String userId, String password, int loginModule) {
        Uoi input = this.getUoi("loginSys");
        this.set(input, "USER_NAME", userId);
        this.set(input, "USER_PASSWORD", password);

        Uoo output = this.getUoo(input);

        String s ;
        // Success is judged by the flag field, not by iCode, and only the value 1 counts.
        if (this.getString(output, "flag").equals("1")) {

            BeanRowUtils utils = new BeanRowUtils();
            Row loginResult = this.getRow(output, "userInfo");
            User user = utils.getUserFromRow(loginResult);

            //save to app
            LoginApi.setLoginUser(user);
            s = "success";

        } else {
            // Code -999999 gets a fixed Chinese message saying the phone ID is not activated; any
            // other failure returns the server message.
            if (output.iCode == -999999) {
                s = "该手机ID未激活";
            } else {
                s = output.sMsg;
            }
        }
        return s;
    }

    public String editpwd(String userid, String userpass) {
        Uoi input = this.getUoi("changePassword");
        this.set(input, "STAFF_ID", userid);
        this.set(input, "USER_PASSWORD", userpass);
        Uoo uoo = this.getUoo(input);
        return uoo.iCode >= 0 ? "success" : uoo.sMsg;
    }

    public HanddutyDetails getShouyin(String userid, String padID) {
        HanddutyDetails account = new HanddutyDetails();

        Uoi input = this.getUoi("existScheduleStatus");

        this.set(input, "STAFF_ID", userid);
        this.set(input, "PAD_ID", padID);

        Uoo output = this.getUoo(input);
        // On failure an empty HanddutyDetails comes back rather than null, so callers must check
        // its fields to tell no data from a failed call.
        if (output.iCode >= 0) {
            String state = this.getString(output, "duty");
            account.setStatu(state);
            String handduty_dateId = this.getString(output, "schedule");
            account.setHandduty_dateId(handduty_dateId);
            String jihao = this.getString(output, "padId");
            account.setHandduty_machineId(jihao);
            String username = this.getString(output, "staffName");
            account.setHandduty_cashier(username);
            return account;

        } else {
            return account;
        }

    }

    public String getCashierTime() {
        String result = "";
        Uoi input = this.getUoi("getScheduleOverLongTime");
        Uoo output = this.getUoo(input);
        // Returns an empty string on failure, otherwise over_long_time as the server sends it.
        if (output.iCode >= 0) {
            result = this.getString(output, "over_long_time");
        }
        return result;
    }

    public String submit(HanddutyDetails details) {
        BeanRowUtils util = new BeanRowUtils();
        Uoi input = this.getUoi("saveTurnSchedule");
        // The whole shift is converted to one Row and sent as schedule.
        this.set(input, "schedule", util.getRowFromHandduty(details));
        Uoo output = this.getUoo(input);
        return output.iCode >= 0 ? "success" : output.sMsg;
    }

    /**
     * @param banci    schedule_id
     * @param shouyiny STAFF_ID
     * @param jihao    pad_id
     * @param jie      duty_money
     * @return
     */
    public String suredb(String banci, String shouyiny, String jihao,
                         String jie) {
        Uoi input = this.getUoi("saveSchedule");
        this.set(input, "schedule", banci);
        this.set(input, "STAFF_ID", shouyiny);
        this.set(input, "pad_id", jihao);
        this.set(input, "duty_money", jie);
        Uoo output = this.getUoo(input);
        // Reports the literal success or the server's message, like the other write calls.
        return output.iCode >= 0 ? "success" : output.sMsg;
    }

    public static User getLoginUser() {
        return loginUser;
    }

    public static void setLoginUser(User loginUser) {
        LoginApi.loginUser = loginUser;
    }
}
