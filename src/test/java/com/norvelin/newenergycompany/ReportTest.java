/*
 * Tests the damage-report screen against a fake backend by filling it in and submitting it, then
 * checking the stored JSON report and the uploaded bytes. open starts the screen with or without a
 * car id. takePhoto and camera act as the phone's camera. chooseType picks a report type in the
 * dialog. submit taps the submit button and checks what the backend holds. Each test must run its
 * steps in order: wait for the plate, choose a type, take photos, then submit. The screen checks
 * the plate first, then the type, then the photos.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import com.norvelin.newenergycompany.activity.CaptureActivity;
import com.norvelin.newenergycompany.activity.ReportActivity;
import com.norvelin.newenergycompany.bean.ReportBean;

/** Reporting a damaged car: plate, report type, outside and inside photos from the camera, texts, upload and report. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest extends AppTest {

	/**
	 * Sets the user id before the screen starts, which is why every stored report carries userId
	 * "u7". A null carId adds no CARID extra, which leaves the screen with no plate; the scan test
	 * and the no-plate check use this.
	 */
	private ReportActivity open(String carId) {
		MyApplication.user_id = "u7";
		Intent i = new Intent();
		if (carId != null) i.putExtra("CARID", carId);
		return start(ReportActivity.class, i);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The camera: writes the picture into the file the activity asked for and answers OK. */
	private void camera(Activity a, Bitmap picture) throws Exception {
		// A one-element array lets the lambda keep the intent it found, since a lambda may only
		// capture effectively final locals.
		Intent[] cam = new Intent[1];
		assertTrue(waitFor(() -> (cam[0] = started(a)) != null));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam[0].getAction());
		// The activity names the output file through the Uri in EXTRA_OUTPUT. Its parent folder is
		// created first, so writing to it cannot fail for lack of a directory.
		File file = new File(((Uri) cam[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// These JPEG bytes are what submit later compares against the uploaded files.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The OK result carries no data intent, so the picture exists only in the file written
		// above.
		shadowOf(a).receiveResult(cam[0], Activity.RESULT_OK, null);
		idle(300);
	}

	private Bitmap picture(int color) {
		// An 800x600 bitmap in one solid colour, so a single pixel tells which photo is on screen.
		Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Taps the add-photo cell (the last one) of a photo grid and lets the camera answer. */
	private void takePhoto(ReportActivity a, int grid, int color) throws Exception {
		GridView gv = (GridView) a.findViewById(grid);
		// The grid must have children before its last cell can be picked. After n photos it holds
		// n+1 cells, counting the add-photo cell.
		assertTrue(waitFor(() -> gv.getChildCount() > 0));
		gv.getChildAt(gv.getChildCount() - 1).findViewById(R.id.phont_iv).performClick();
		camera(a, picture(color));
	}

	private void chooseType(ReportActivity a, int index) {
		a.findViewById(R.id.type_rl).performClick();
		// The type list is inside dialogMessage, so the dialog has to be showing before its list
		// view can be read.
		assertTrue(waitFor(() -> a.dialogMessage != null && a.dialogMessage.isShowing()));
		ListView lv = (ListView) a.dialogMessage.getHolderView().findViewById(R.id.refuse_lv);
		// The index must be below the row count. In these tests row 0 is stored as problemId "1"
		// and row 2 as "3".
		assertTrue(waitFor(() -> lv.getChildCount() > index));
		lv.getChildAt(index).performClick();
		// The row tap followed by the confirm button is what fills type_tv, as the first test
		// checks with "车身刮擦".
		a.dialogMessage.getHolderView().findViewById(R.id.btn_dialog_confirm).performClick();
	}

	/** Submits and returns the stored report; every photo it names holds the bytes the phone took. */
	private JsonObject submit(ReportActivity a, int photos) throws Exception {
		a.findViewById(R.id.sure_btn).performClick();
		// Expects exactly one report, so each test must begin with an empty backend and submit
		// only once.
		assertTrue(waitFor(() -> backend.state().reports.size() == 1));
		JsonObject r = backend.state().reports.get(0);
		JsonArray images = r.getAsJsonArray("imageList");
		assertEquals(photos, images.size());
		for (int i = 0; i < photos; i++) {
			String url = images.get(i).getAsJsonObject().get("url").getAsString();
			// The URL is cut from "/htoa/upload/" onward, so its server prefix does not matter.
			// The files map is keyed by that path, and a missing key gives null, which fails the
			// assertion with the URL as its message.
			byte[] stored = backend.state().files.get(url.substring(url.indexOf("/htoa/upload/")));
			assertNotNull(url, stored);
			// Each uploaded image only has to match the bytes of some file in pathMap, so the
			// image order is not checked.
			assertTrue(a.pathMap.values().stream().anyMatch(p -> {
				try { return java.util.Arrays.equals(Files.readAllBytes(new File(p).toPath()), stored); } catch (Exception e) { return false; }
			}));
		}
		// A successful report finishes the screen and shows the thanks toast.
		assertTrue(waitFor(a::isFinishing));
		assertEquals("上报成功，感谢您的反馈", toast());
		return r;
	}

	@Test
	public void reportsACarOpenedWithItsId() throws Exception {
		ReportActivity a = open("1001");
		// The plate for car 1001 reaches pai_tv some time after the screen opens, so the test
		// waits for it before anything else.
		assertTrue(waitFor(() -> text(a, R.id.pai_tv).equals("沪AD10231")));
		chooseType(a, 0);
		assertEquals("车身刮擦", text(a, R.id.type_tv));
		takePhoto(a, R.id.wai_gv, Color.RED);
		takePhoto(a, R.id.wai_gv, Color.YELLOW);
		takePhoto(a, R.id.nei_gv, Color.BLUE);
		((TextView) a.findViewById(R.id.wai_cet)).setText("左前门刮痕");
		((TextView) a.findViewById(R.id.nei_cet)).setText("后排座椅有污渍");
		((TextView) a.findViewById(R.id.note_cet)).setText("请尽快处理");
		shot(a, "report-filled");
		JsonObject r = submit(a, 3);
		assertEquals("1001", r.get("carId").getAsString());
		assertEquals("沪AD10231", r.get("plateNum").getAsString());
		// Type row 0 is sent as problemId "1".
		assertEquals("1", r.get("problemId").getAsString());
		assertEquals("u7", r.get("userId").getAsString());
		assertEquals("左前门刮痕", r.get("out_desc").getAsString());
		assertEquals("后排座椅有污渍", r.get("in_desc").getAsString());
		assertEquals("请尽快处理", r.get("desc").getAsString());
	}

	@Test
	public void scanningTheCarQrFillsThePlate() throws Exception {
		ReportActivity a = open(null);
		// With no car id, the QR scan button er_iv is visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.er_iv).getVisibility());
		a.findViewById(R.id.er_iv).performClick();
		// The started scan intent is marked FROM "report" and is then launched by hand as a
		// CaptureActivity.
		Intent scan = started(a);
		assertEquals("report", scan.getStringExtra("FROM"));
		CaptureActivity capture = start(CaptureActivity.class, scan);
		// The QR code encodes car id "1002" and is drawn pixel by pixel, black and white, into a
		// 400x400 bitmap. That bitmap is handed to the scanner as its camera picture.
		BitMatrix m = new QRCodeWriter().encode("1002", BarcodeFormat.QR_CODE, 400, 400);
		Bitmap qr = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		camera(capture, qr);
		assertTrue(capture.isFinishing());
		// The scanner's result code and intent are passed back to the report screen by hand, as
		// the system would do.
		shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertTrue(waitFor(() -> text(a, R.id.pai_tv).equals("沪AD10232")));
		chooseType(a, 2);
		takePhoto(a, R.id.wai_gv, Color.GREEN);
		JsonObject r = submit(a, 1);
		assertEquals("1002", r.get("carId").getAsString());
		assertEquals("3", r.get("problemId").getAsString());
	}

	@Test
	public void theScreenChecksPlateTypeAndPhotosAndShowsAFailedUpload() throws Exception {
		// The checks run in order: a missing plate is reported first, then a missing type, then
		// missing photos.
		ReportActivity none = open(null);
		none.findViewById(R.id.sure_btn).performClick();
		assertEquals("请先扫描车辆二维码", toast());

		ReportActivity a = open("1003");
		assertTrue(waitFor(() -> text(a, R.id.pai_tv).equals("沪AD20577")));
		a.findViewById(R.id.sure_btn).performClick();
		assertEquals("请先选择上报类型", toast());
		// Pressing submit without a type also opens the type dialog, which offers five types; it
		// is dismissed before a type is chosen normally.
		assertTrue(waitFor(() -> a.dialogMessage != null && a.dialogMessage.isShowing()));
		assertEquals(5, ((ListView) a.dialogMessage.getHolderView().findViewById(R.id.refuse_lv)).getAdapter().getCount());
		a.dialogMessage.dismiss();
		chooseType(a, 1);
		a.findViewById(R.id.sure_btn).performClick();
		assertEquals("请进行拍照取证", toast());

		takePhoto(a, R.id.wai_gv, Color.RED);
		// With the backend stopped, the upload fails. The toast starts with "0:", nothing is
		// stored, and the screen stays open.
		backend.stop();
		a.findViewById(R.id.sure_btn).performClick();
		assertTrue(waitFor(() -> toast().startsWith("0:")));
		assertTrue(backend.state().reports.isEmpty());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void anEmptyAnswerShowsTheServiceErrorAndKeepsTheScreen() throws Exception {
		String error = RuntimeEnvironment.getApplication().getString(R.string.severice_err);
		ReportActivity a = open("1001");
		assertTrue(waitFor(() -> text(a, R.id.pai_tv).equals("沪AD10231")));
		chooseType(a, 0);
		takePhoto(a, R.id.wai_gv, Color.RED);
		// Making problemShare answer NO_BEAN shows the service error and keeps the screen open.
		backend.on("problemShare", r -> NO_BEAN);
		a.findViewById(R.id.sure_btn).performClick();
		assertTrue(waitFor(() -> error.equals(toast())));
		assertTrue(!a.isFinishing());
		ShadowToast.reset();
		// Giving the car lookup "SMQC" the same empty answer shows the error when a screen opens,
		// and the plate stays blank.
		backend.on("SMQC", r -> NO_BEAN);
		ReportActivity b = open("1002");
		assertTrue(waitFor(() -> error.equals(toast())));
		assertEquals("", text(b, R.id.pai_tv));
	}

	@Test
	public void aPhotoShowsLargeAndCanBeDeleted() throws Exception {
		ReportActivity a = open("1001");
		assertTrue(waitFor(() -> text(a, R.id.pai_tv).equals("沪AD10231")));
		chooseType(a, 0);
		takePhoto(a, R.id.wai_gv, Color.GREEN);
		takePhoto(a, R.id.wai_gv, Color.RED);
		GridView gv = (GridView) a.findViewById(R.id.wai_gv);
		// Two photos plus the add-photo cell make three cells.
		assertTrue(waitFor(() -> gv.getChildCount() == 3));
		// Green was taken first and red second, yet cell 0 shows red, so the newest photo comes
		// first. The centre pixel of the enlarged image must be close to pure red.
		gv.getChildAt(0).findViewById(R.id.phont_iv).performClick();
		assertTrue(a.dialogMessage.isShowing());
		ImageView large = (ImageView) a.dialogMessage.getHolderView().findViewById(R.id.image_iv);
		Bitmap shown = ((BitmapDrawable) large.getDrawable()).getBitmap();
		int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertTrue(Color.red(px) > 200 && Color.green(px) < 50 && Color.blue(px) < 50);
		// Tapping the enlarged image closes the dialog.
		large.performClick();
		assertTrue(!a.dialogMessage.isShowing());

		// Deleting cell 0 removes the red photo, which leaves the green photo and the add cell.
		gv.getChildAt(0).findViewById(R.id.delete_iv).performClick();
		assertTrue(waitFor(() -> gv.getChildCount() == 2));
		submit(a, 1); // the green one alone
		assertEquals(1, a.pathMap.size());
		// The remaining green photo keeps the name of the first outside photo.
		assertTrue(a.pathMap.values().iterator().next().endsWith("_out1.jpg"));
	}

	@Test
	public void scannedCarCanBePassedOn() throws Exception {
		// The bean is parsed from JSON with state "0" and a data object, and after passed(car) its
		// plate number still reads the same.
		ReportBean car = new Gson().fromJson("{\"state\":\"0\",\"data\":{\"carId\":\"1001\",\"plateNum\":\"沪A12345\"}}", ReportBean.class);
		assertEquals("沪A12345", passed(car).getData().plateNum);
	}
}
