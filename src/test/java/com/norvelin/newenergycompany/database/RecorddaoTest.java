/*
 * Checks under Robolectric that Recorddao keeps one logged-in user. A member written through one
 * Recorddbhelper is read back field by field through a second one, and after deleteUserById,
 * getMember returns null.
 */
package com.norvelin.newenergycompany.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.norvelin.newenergycompany.bean.RegistBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecorddaoTest {

	@Test
	public void keepsAndForgetsLoggedInUser() {
		RegistBean bean = new RegistBean();
		bean.setId("12");
		bean.setName("张三");
		bean.setQiyeCode("QY01");
		bean.setUserSta("11");
		bean.setAppApplyFlg("0");
		// The phone number is not set on the bean. It goes in as its own argument and is expected
		// back from getPhone.
		Recorddao.addMember(new Recorddbhelper(RuntimeEnvironment.getApplication()), bean, "13800000000");

		// Each call builds a new Recorddbhelper, so the record must outlast the helper object that
		// wrote it.
		RegistBean kept = Recorddao.getMember(new Recorddbhelper(RuntimeEnvironment.getApplication()));
		assertEquals("13800000000", kept.getPhone());
		assertEquals("12", kept.getId());
		assertEquals("张三", kept.getName());
		assertEquals("QY01", kept.getQiyeCode());
		assertEquals("11", kept.getUserSta());
		assertEquals("0", kept.getAppApplyFlg());

		Recorddbhelper dbhelper = new Recorddbhelper(RuntimeEnvironment.getApplication());
		// deleteUserById is given no id, yet no member is expected to remain afterwards.
		Recorddao.deleteUserById(dbhelper);
		assertNull(Recorddao.getMember(dbhelper));
	}
}
