package com.norvelin.newenergycompany.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描车辆二维码（二维码内容为车辆ID）：拍照后识别
 * 从主界面进入时打开扫码下单界面；FROM=report 时把 CARID 返回给上报界面
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv, scan_tips;
	private Button back_btn, other_btn, sure_btn;
	private ImageView capture_preview;
	private String from = "";
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		scan_tips = (TextView) findViewById(R.id.search_text);
		capture_preview = (ImageView) findViewById(R.id.capture_preview);

		title_tv.setText(R.string.sao);
		back_btn.setText("");
		other_btn.setVisibility(View.INVISIBLE);
		back_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);

		from = getIntent().getStringExtra("FROM");
		if (savedInstanceState == null)
			takePicture();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.sure_btn:
			takePicture();
			break;
		}
	}

	/**
	 * 拍摄二维码
	 */
	private void takePicture() {
		try {
			File imageFile = new File(Environment.getExternalStorageDirectory(), "micar_qr.jpg");
			path = imageFile.getPath();
			application.imagePtah = path;
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			startActivityForResult(intentFromCapture, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 1 || resultCode != Activity.RESULT_OK)
			return;
		if (path.equals(""))
			path = application.imagePtah;
		Bitmap bitmap = decodeSampled(path);
		if (bitmap == null) {
			scan_tips.setText(R.string.scan_text);
			ToastUtils.showShort("没有拍到二维码，请重新扫描");
			return;
		}
		capture_preview.setImageBitmap(bitmap);
		String carId = decode(bitmap);
		if (carId == null || carId.equals("")) {
			scan_tips.setText("未识别到车辆二维码，请对准二维码重新扫描");
			ToastUtils.showShort("未识别到车辆二维码，请重新扫描");
			return;
		}
		if ("report".equals(from)) {
			Intent intent = new Intent();
			intent.putExtra("CARID", carId);
			setResult(RESULT_OK, intent);
		} else {
			starActivity(QrOrderActivity.class, "CARID", carId);
		}
		finish();
	}

	/**
	 * 读取照片（过大时缩小）
	 */
	private Bitmap decodeSampled(String file) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);
		int sample = 1;
		while (Math.max(opt.outWidth, opt.outHeight) / sample > 1600)
			sample *= 2;
		opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, opt);
	}

	/**
	 * 识别图片中的二维码，返回其内容（车辆ID），识别不到返回 null
	 */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText().trim();
		} catch (Exception e) {
			return null;
		}
	}
}
