// Stand-in for the app's own server: settings calls (feedback, share record).
package backend;

import static backend.Backend.result;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend.Req;
import backend.State.Entry;

class SettingCalls {

	static void register(Backend b) {
		b.on("infoFeedBack", SettingCalls::feedback);
		b.on("shareInfo", SettingCalls::share);
	}

	/** userId, desc, problemId (a user_feedback entry), type: stores the feedback. */
	static Object feedback(Req r) {
		State s = r.state;
		if (!s.users.containsKey(r.p("userId"))) {
			return result("-1", "用户不存在，请重新登录");
		}
		if (r.p("desc").isEmpty()) {
			return result("-2", "请填写反馈内容");
		}
		boolean known = false;
		for (Entry e : s.dict.get("user_feedback")) {
			known |= e.id.equals(r.p("problemId"));
		}
		if (!known) {
			return result("-3", "请选择问题类型");
		}
		s.feedbacks.add(record(r));
		return result("0", "提交成功，感谢您的反馈！");
	}

	/** userId, addr, xnode, ynode, type, link: records a share. */
	static Object share(Req r) {
		if (!r.state.users.containsKey(r.p("userId"))) {
			return result("-1", "用户不存在");
		}
		r.state.shares.add(record(r));
		return result("0", "分享已记录");
	}

	private static Map<String, String> record(Req r) {
		Map<String, String> m = new LinkedHashMap<String, String>(r.params);
		m.remove("mqApply");
		m.put("time", State.date("yyyy-MM-dd HH:mm:ss", r.state.now()));
		return m;
	}
}
