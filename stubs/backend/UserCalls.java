// Stand-in for the app's own server: user and session calls (SMS code, login, pay password, logout, profile, push id).
package backend;

import static backend.Backend.obj;
import static backend.Backend.result;

import com.google.gson.JsonObject;

import backend.Backend.Req;
import backend.State.SmsCode;
import backend.State.User;

class UserCalls {

	static void register(Backend b) {
		b.on("SMS_5375348", UserCalls::sms);
		b.on("login_app", UserCalls::login);
		b.on("apppw", UserCalls::payPassword);
		b.on("logout_app", UserCalls::logout);
		b.on("p_info", UserCalls::info);
		b.on("push_register", UserCalls::pushRegister);
	}

	/** ph: makes a 6-digit code for the phone and keeps it 30 minutes; "0" answers the code in msg, "2" one is still valid. */
	static Object sms(Req r) {
		State s = r.state;
		String ph = r.p("ph");
		if (!ph.matches("1\\d{10}")) {
			return result("-1", "请输入正确的手机号码");
		}
		SmsCode c = s.codes.get(ph);
		if (c != null && s.now() - c.sentAt < State.CODE_TTL) {
			return result("2", "您的短信身份验证码还在30分钟有效期内");
		}
		c = new SmsCode();
		c.phone = ph;
		c.code = s.smsCode();
		c.sentAt = s.now();
		s.codes.put(ph, c);
		return result("0", c.code);
	}

	/** Takes the phone's valid SMS code (a login or a password change spends it); false when none was sent. */
	static boolean spendCode(State s, String phone) {
		SmsCode c = s.codes.get(phone);
		if (c == null || s.now() - c.sentAt >= State.CODE_TTL) {
			return false;
		}
		s.codes.remove(phone);
		return true;
	}

	/** pnum, invite, devCode, checkStr=MD5("login_app"+date): finds the user by phone or registers one ("1"). */
	static Object login(Req r) {
		State s = r.state;
		String phone = r.p("pnum");
		if (!Backend.signed(r.p("checkStr"), "login_app", s.now())) {
			return result("-2", "请求校验失败，请检查手机日期");
		}
		User u = s.userByPhone(phone);
		User inviter = null;
		if (u == null && !r.p("invite").isEmpty()) {
			inviter = s.userByInvite(r.p("invite"));
			if (inviter == null) {
				return result("-3", "邀请码不存在，请核对后重试");
			}
		}
		if (!spendCode(s, phone)) {
			return result("-1", "请先获取短信验证码");
		}
		String state = "0", msg = "登录成功";
		if (u == null) {
			u = new User();
			u.id = s.nextId("U");
			u.phone = phone;
			u.inviteCode = s.inviteCode();
			s.users.put(u.id, u);
			s.giveCoupon(u, "新用户租车券", "10", 30, "新用户专享", "租车时抵扣10元");
			s.giveCoupon(u, "周末套餐券", "20", 30, "周末可用", "周六、周日租车抵扣20元");
			if (inviter != null) {
				u.invitedBy = inviter.id;
				s.giveCoupon(inviter, "邀请好友奖励券", "15", 30, "邀请奖励", "好友" + phone.substring(7) + "注册成功");
			}
			state = "1";
			msg = "注册成功";
		}
		u.devCode = r.p("devCode");
		u.online = true;
		return registBean(u, state, msg);
	}

	static JsonObject registBean(User u, String state, String msg) {
		return obj("state", state, "msg", msg, "id", u.id, "phone", u.phone, "name", u.name, "qiyeCode", u.qiyeCode,
				"userSta", u.userSta, "appApplyFlg", u.appApplyFlg, "invite", u.inviteCode);
	}

	/** userId, pw (6 digits), type=1, idcard (18): sets the pay password after an SMS code was sent to the user's phone. */
	static Object payPassword(Req r) {
		State s = r.state;
		User u = s.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		if (!r.p("pw").matches("\\d{6}")) {
			return result("-1", "请输入6位数字支付密码");
		}
		if (!r.p("idcard").matches("\\d{17}[\\dXx]")) {
			return result("-1", "请输入正确的身份证号码");
		}
		if (!spendCode(s, u.phone)) {
			return result("-1", "请先获取短信验证码");
		}
		u.payPw = Backend.md5(r.p("pw"));
		u.idcard = r.p("idcard");
		return result("0", "支付密码设置成功");
	}

	/** userId */
	static Object logout(Req r) {
		User u = r.state.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在");
		}
		u.online = false;
		return result("0", "已退出登录");
	}

	/** userId, userName, gender, position: non-empty values are stored (a full name completes the profile); answers the profile. */
	static Object info(Req r) {
		User u = r.state.users.get(r.p("userId"));
		if (u == null) {
			return result("-1", "用户不存在，请重新登录");
		}
		if (!r.p("userName").isEmpty()) {
			u.name = r.p("userName");
			u.appApplyFlg = "1";
		}
		if (!r.p("gender").isEmpty()) {
			u.gender = r.p("gender");
		}
		if (!r.p("position").isEmpty()) {
			u.position = r.p("position");
		}
		return obj("state", "0", "msg", "", "id", u.id, "userId", u.id, "userName", u.name, "name", u.name,
				"mobile", u.phone, "phone", u.phone, "gender", u.gender, "position", u.position,
				"image", r.url("/htoa/userImg/evcar/user_" + u.id + ".png"));
	}

	/** registerId, phone, deviceCode, type=1, checkStr=MD5(registerId+phone+"1"+date): ties the push id to the user. */
	static Object pushRegister(Req r) {
		State s = r.state;
		String phone = r.p("phone");
		if (!Backend.signed(r.p("checkStr"), r.p("registerId") + phone + r.p("type"), s.now())) {
			return result("-2", "请求校验失败");
		}
		User u = s.userByPhone(phone);
		if (u == null) {
			return result("-1", "用户不存在");
		}
		u.registerId = r.p("registerId");
		u.deviceCode = r.p("deviceCode");
		return result("0", "推送注册成功");
	}
}
