package backend;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The backend stand-in over HTTP: an SMS code, then logging in with it registers the user, and the next login finds the same user. */
public class BackendTest {

	private Backend backend;

	@Before
	public void start() throws Exception {
		backend = Backend.start(0);
	}

	@After
	public void stop() {
		backend.stop();
	}

	private JsonObject call(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
				+ "/OAapp/WebObjects/OAapp.woa?" + query).openConnection();
		c.setRequestMethod("POST");
		assertEquals("application/json;charset=UTF-8", c.getContentType());
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
	}

	private JsonObject login(String phone) throws Exception {
		JsonObject sms = call("mqApply=SMS_5375348&ph=" + phone);
		assertEquals("0", sms.get("state").getAsString());
		return loginCall(phone);
	}

	private JsonObject loginCall(String phone) throws Exception {
		String checkStr = Backend.md5("login_app" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return call("mqApply=login_app&pnum=" + phone + "&invite=&devCode=0123456789&checkStr=" + checkStr);
	}

	@Test
	public void smsCodeThenLoginKeepsTheUser() throws Exception {
		JsonObject first = login("13812345678");
		assertEquals("1", first.get("state").getAsString());
		assertEquals("13812345678", first.get("phone").getAsString());

		assertEquals("-1", loginCall("13812345678").get("state").getAsString()); // the code was spent
		JsonObject again = login("13812345678");
		assertEquals("0", again.get("state").getAsString());
		assertEquals(first.get("id").getAsString(), again.get("id").getAsString());
	}
}
