/*
 * Lets a user report a problem vehicle. The car is identified from an intent extra or a QR scan,
 * and its plate is fetched. A problem type is picked from a server list, exterior and interior
 * photos are taken, and the report is posted. Each Volley listener stores its reply in a field and
 * posts a message code to mHandler, which reads the reply and starts the next step. The sure
 * button goes ahead only once a plate is shown and a problem type is chosen. With the checkbox
 * set, the photos in pathMap are uploaded first and the returned image list is embedded in the
 * report JSON.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.ChoosementAdapter;
import com.norvelin.newenergycompany.adapter.PhotoAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.ImageBean;
import com.norvelin.newenergycompany.bean.PhotoBean;
import com.norvelin.newenergycompany.bean.ReportBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;
import com.norvelin.newenergycompany.view.ClearEditText;
import com.norvelin.newenergycompany.view.MyGridView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportActivity extends BaseActivity implements OnClickListener {

	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private TextView type_tv;
	private TextView pai_tv;
	private Button sure_btn;
	private MyGridView wai_gv;
	private MyGridView nei_gv;
	/**
	 * Set only from code: onCreate makes it unclickable, and the type dialog's confirm checks it.
	 * The sure button reads it to choose between the photo upload path and the plain report.
	 */
	private CheckBox cancel_cb;
	private RelativeLayout type_rl;
	private ClearEditText wai_cet;
	private ClearEditText nei_cet;
	private ClearEditText note_cet;
	private ImageView er_iv;
	private PhotoAdapter waiAdapter;
	private PhotoAdapter neiAdapter;
	
	/**
	 * Holds either the intent's CARID extra or the id returned by the QR scan. It is also used in
	 * photo file names and in the report JSON.
	 */
	private String carId = "";
	private Bitmap photoBitmap;
	private PhotoBean photoBean;
	/**
	 * Shared with onActivityResult through application.imagePtah, because the camera result
	 * carries no path of its own.
	 */
	public String path = "";
	/**
	 * A value of "1" files a new shot under the exterior grid; any other value files it under the
	 * interior one. Photograph uses the same rule to choose the file name.
	 */
	public String type = "";
	public static List<Bitmap> bitmapsCash;
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Bitmap bitmap;
	private ArrayList<String> bitmapPath = new ArrayList<String>();
	/**
	 * Keys and values are both the photo's file path. uploadPic sends every value, and delete
	 * removes entries while iterating, which ConcurrentHashMap allows.
	 */
	public  Map<String,String> pathMap = new ConcurrentHashMap<String,String>();
	/**
	 * Stays empty until a type is confirmed in the type dialog. The sure button reopens the type
	 * list while it is empty.
	 */
	private String problemId = "";
	public ArrayList<PhotoBean> waiList = new ArrayList<PhotoBean>();
	public ArrayList<PhotoBean> neiList = new ArrayList<PhotoBean>();
	/**
	 * Shared by all three dialogs, so dismiss always closes whichever dialog was created last.
	 */
	public DialogPlus dialogMessage;
	/**
	 * Set to "2" by the stop-service choice and to "0" by the quick-clean choice. Handler case 4
	 * reads it to decide between finish and onBackPressed.
	 */
	private String click = "";
	
	private CommonBean commonBean;
	/**
	 * Only set by the car-lookup reply. Reports read its plate number and poiId, so a car must
	 * have been looked up first.
	 */
	private ReportBean orderInfoBean;
	private ArrayList<CarBean> micarOrdProblem;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		type_tv = (TextView) findViewById(R.id.type_tv);
		pai_tv = (TextView) findViewById(R.id.pai_tv);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		wai_gv = (MyGridView) findViewById(R.id.wai_gv);
		nei_gv = (MyGridView) findViewById(R.id.nei_gv);
		cancel_cb = (CheckBox) findViewById(R.id.cancel_cb);
		// Stops the user from toggling the box by touch, so only the type dialog can check it.
		cancel_cb.setClickable(false);
		type_rl = (RelativeLayout) findViewById(R.id.type_rl);
		wai_cet = (ClearEditText) findViewById(R.id.wai_cet);
		nei_cet = (ClearEditText) findViewById(R.id.nei_cet);
		note_cet = (ClearEditText) findViewById(R.id.note_cet);
		er_iv = (ImageView) findViewById(R.id.er_iv);
		
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		type_rl.setOnClickListener(this);
		er_iv.setOnClickListener(this);
		
		title_tv.setText("问题车辆上报");
		back_btn.setText("");
		
		carId = getIntent().getStringExtra("CARID");
		// With a car id supplied, the lookup starts at once; without one, the scan icon is shown
		// so the user can scan a code.
		if (carId != null && !carId.equals("")) {
			smqc(carId);
		} else {
			er_iv.setVisibility(View.VISIBLE);
		}
		// The same placeholder bean, flagged "photo", is put into both grids. delete looks for
		// that flag to decide whether the add tile must be restored.
		photoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_phono);
		photoBean = new PhotoBean();
		photoBean.setPath("");
		photoBean.setFlag("photo");
		photoBean.setBitmap(photoBitmap);
		waiList.add(photoBean);
		neiList.add(photoBean);
		waiAdapter = new PhotoAdapter(ReportActivity.this, waiList, "wai");
		neiAdapter = new PhotoAdapter(ReportActivity.this, neiList, "nei");
		wai_gv.setAdapter(waiAdapter);
		nei_gv.setAdapter(neiAdapter);
	}

	/**
	 * The listeners below all follow one pattern: store the reply in a field, post a message code
	 * to mHandler and close the loading dialog. Every error posts -1.
	 */
	private RequesListener<CommonBean> listener_returnCar = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			mHandler.sendEmptyMessage(2);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	/**
	 * Written by both the return-car listener and the problem-share listener. Handler cases 2 and
	 * 5 each read it.
	 */
	private CommonBean bean;
	private RequesListener<ReportBean> listener_smqc = new RequesListener<ReportBean>() {

		@Override
		public void onResponse(ReportBean response) {
			orderInfoBean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	private RequesListener<ArrayList<CarBean>> listener_micarOrdProblem = new RequesListener<ArrayList<CarBean>>(){

					@Override
					public void onResponse(
							ArrayList<CarBean> response) {
						micarOrdProblem = response;
						mHandler.sendEmptyMessage(3);
						loadingDialog.dismiss();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessage(-1);
						loadingDialog.dismiss();
					}
				};
	private RequesListener<CommonBean> listener_change = new RequesListener<CommonBean>(){

		@Override
		public void onResponse(CommonBean response) {
			commonBean = response;
			mHandler.sendEmptyMessage(4);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	
	private RequesListener<CommonBean> listener_problemShare = new RequesListener<CommonBean>(){

		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			mHandler.sendEmptyMessage(5);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Codes: 1 is the car lookup, 2 the return-car result, 3 the problem-type list, 4 the
			// state change and 5 the problem-share result. A -1 matches no case, so an error only
			// ends with the loading dialog being dismissed.
			switch (msg.what) {
			
			case 1:
				// State "0" is success here. Showing the plate is what later unlocks the sure
				// button, whose first check is that pai_tv is not empty.
				if (orderInfoBean == null || !orderInfoBean.getState().equals("0")) {
					ToastUtils.showShort(orderInfoBean == null ? getString(R.string.severice_err) : orderInfoBean.getMsg());
				} else {
					pai_tv.setText(orderInfoBean.getData().getPlateNum());
				}
				break;
			case 2:
				if (bean == null || bean.getState() == null) {
					ToastUtils.showShort("请重新提交还车信息");
				} else if (bean.getState().equals("0") || bean.getState().equals("1")) {
					if (cancel_cb.isChecked()) {
						ToastUtils.showShort("车辆进入故障维修中心");
						onBackPressed();
					} else {
						showDialogMessage(ReportActivity.this,new OnClickListener() {

							@Override
							public void onClick(View v) {
								click = "2";
								change(carId,"2");
							}
						});
					}
					
					ToastUtils.showShort(bean.getMsg());
				} else {
					ToastUtils.showShort("请重新提交还车信息");
				}
				break;
			case 3:
				// An empty or missing list opens no dialog.
				if(micarOrdProblem == null || micarOrdProblem.size() == 0){
					
				}else{
					showDialogRefuse(ReportActivity.this,micarOrdProblem);
				}
				break;
			case 4:
				// Only a "0" state closes the mode dialog and leaves the screen. The server
				// message is shown in either case.
				if(commonBean == null || !"0".equals(commonBean.getState())){
					
				}else{
					dialogMessage.dismiss();
					// A click value of "2" means the stop-service mode was chosen, so the activity
					// finishes. "0" goes back instead.
					if (click.equals("2")) {
						finish();
					} else {
						onBackPressed();
					}
				}
				ToastUtils.showShort(commonBean == null ? getString(R.string.severice_err) : commonBean.getMsg());
				break;
			case 5:
				if(bean == null || bean.getState()==null){
					
				}else if(bean.getState().equals("0")){
					onBackPressed();
				}
				ToastUtils.showShort(bean == null ? getString(R.string.severice_err) : bean.getMsg());
				break;
			}
		}
	};

	/**
	 * 提交上报信息
	 * 
	 * @param carID
	 */
	private void returnCar(String carID, String userID, String orderID,String sta,String tlc,String problemId,String w_desc,String n_desc) {
		loadingDialog.setMessage("正在提交信息...");
		loadingDialog.dialogShow();
		// Every value is URL-encoded, and the user id is sent twice, once as user and once as
		// gzryId. The poiId parameter is left empty.
		String url = Constant.SERVER + "/OAapp/"
				+ "WebObjects/OAapp.woa?&id=" + encode(carID) + "&user=" + encode(userID)
				+ "&orderId=" + encode(orderID) + "&sta=" + encode(sta) + "&tlc=" + encode(tlc) + "&problemId=" + encode(problemId) + "&w_desc=" + encode(w_desc) + "&n_desc=" +
				encode(n_desc) +"&poiId=&gzryId=" + encode(MyApplication.user_id);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_returnCar);
		mRequestQueue.add(requtst);
		mRequestQueue.start();

	}

	/**
	 * 扫描还车二维码
	 * @param carid
	 */
	private void smqc(String carid) {
		loadingDialog.setMessage("正在加载车辆信息...");
		loadingDialog.dialogShow();
		// The device coordinates from the application object go into the query, together with
		// type=report.
		String url = Constant.SERVER + "/OAapp/" + "WebObjects/OAapp.woa?cjApply=SMQC&carId=" + carid + "&xnode=" +  application.lng + "&ynode=" +
				application.lat + "&type=report"; 
		GsonRequest<ReportBean> requtst = new GsonRequest<ReportBean>(
				Method.POST, url, listener_smqc);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	/**
	 * 故障事件类型
	 * @param type
	 */
	private void micarOrdProblem(String type) {
		loadingDialog.setMessage("正在获取故障信息...");
		loadingDialog.dialogShow();
		// The type string picks the server dictionary. Both callers ask for "micarOrdProblem".
		String url = Constant.SERVER + "/OAapp/" + "WebObjects/OAapp.woa?cjApply=ev_dict" +
				"&type=" + type; 
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(
				Method.POST, url, listener_micarOrdProblem);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	/**
	 * Posts a car state change. sta is "0" for quick clean and "2" for stop-service clean. The
	 * reply is handled in handler case 4.
	 */
	public void change(String carId, String sta) {
		loadingDialog.setMessage("正在处理...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/" + "WebObjects/OAapp.woa?mqApply=car_sta_chg&carId=" +
				carId + "&sta=" + sta; 
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_change);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	/**
	 * 上传车辆问题信息
	 * @param carID 车辆编号
	 * @param orderID 预约单号
	 * @param type 类型
	 * @param plateNum 车牌号
	 * @param problemId 故障事件类型
	 * @param w_desc 外观描述
	 * @param n_desc 内部描述
	 * @param imageJson 图片
	 */
	private void problemShare(String carID, String orderID, String type,String plateNum,String problemId,String w_desc,String n_desc,String imageJson,String desc) {
		loadingDialog.setMessage("正在提交信息...");
		loadingDialog.dialogShow();
		// Builds the report JSON by concatenation, so each text value goes through jsonString for
		// quoting. imageJson is inserted raw: it must already be a JSON array, or an empty string.
		// poiId comes from orderInfoBean, so a successful car lookup has to come first.
		String data = "{\"carId\":"+jsonString(carId)+",\"userId\":"+jsonString(MyApplication.user_id)+",\"orderId\":"+jsonString(orderID)+",\"desc\":"+jsonString(desc)+",\"type\":"+jsonString(type)+"," +
						"\"plateNum\":"+jsonString(plateNum)+",\"problemId\":"+jsonString(problemId)+",\"out_desc\":"+jsonString(w_desc)+",\"in_desc\":"+jsonString(n_desc)+"," +
						"\"poiId\":"+jsonString(orderInfoBean.getData().getPoiId())+",\"imageList\":"+imageJson+",\"xnode\":" + jsonString(application.lng) + ",\"ynode\":" +
						jsonString(application.lat) + "}";
		String url = Constant.SERVER + "/OAapp/"
				+ "WebObjects/OAapp.woa?mqApply=problemShare&data=" + encode(data);
		Logger.getLogger().i("url=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_problemShare);
		mRequestQueue.add(requtst);
		mRequestQueue.start();

	}
	
	/**
	 * 上传车辆问题信息
	 * @param carID 车辆编号
	 * @param userID 用户ID
	 * @param problemId 故障事件类型
	 * @param w_desc 外观描述
	 * @param n_desc 内部描述
	 * @param desc 其他描述
	 */
	private void problemShare(String carID, String userID, String problemId,String w_desc,String n_desc,String desc) {
		loadingDialog.setMessage("正在提交信息...");
		loadingDialog.dialogShow();
		// This variant sends flat query fields instead of JSON and fixes type to userBack. Its
		// callers encode the text with Tool.gbEncoding before it is URL-encoded here.
		String url = Constant.SERVER + "/OAapp/"
				+ "WebObjects/OAapp.woa?mqApply=problemShare&carId=" + encode(carID) + "&user=" + encode(userID) + "&problemId="  + encode(problemId) + "&w_desc=" + encode(w_desc) + "&n_desc=" +
						encode(n_desc) + "&type=userBack&desc=" + encode(desc);
		Logger.getLogger().i("url==" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_problemShare);
		mRequestQueue.add(requtst);
		mRequestQueue.start();

	}

	/**
	 * String.valueOf turns null into "null". For example, "a b&c" encodes to "a+b%26c". An
	 * unsupported charset yields an empty string, though UTF-8 is always available.
	 */
	private static String encode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Gson serialises the string as a quoted, escaped JSON literal. For example, ab"c becomes
	 * "ab\"c", and null becomes the quoted text "null".
	 */
	private static String jsonString(Object value) {
		return new Gson().toJson(String.valueOf(value));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:
			// Checks run in order: plate present, then type chosen, then photos if the box is
			// checked. Lacking a type, the type list is opened for the user.
			if (pai_tv.getText().toString().equals("")) {
				ToastUtils.showShort("请先扫描车辆二维码");
			} else if (problemId.equals("")) {
				micarOrdProblem("micarOrdProblem");
				ToastUtils.showShort("请先选择上报类型");
			} else {
				if (cancel_cb.isChecked()) {
					if(pathMap.size()==0){
						ToastUtils.showShort("请进行拍照取证");
					}else{
						uploadPic();
					}
				} else {
					// Without the checkbox, the report goes out with an empty image list string
					// and an empty order id.
					problemShare(carId, "", "userBack", orderInfoBean.getData().getPlateNum(),problemId,wai_cet.getText().toString(),nei_cet.getText().toString(),"",note_cet.getText().toString());
				}
			}

			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.er_iv:
			Intent qrIntent = new Intent(ReportActivity.this, CaptureActivity.class);
			qrIntent.putExtra("FROM", "report");
			// Request code 2 marks the QR scan, and onActivityResult uses it to route the returned
			// CARID.
			startActivityForResult(qrIntent,2);
			break;
		case R.id.type_rl:
			micarOrdProblem("micarOrdProblem");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
		} else {
			// Request code 1 is the camera shot started by Photograph.
			if (requestCode == 1) {
				try {
					path = application.imagePtah;
					int degree = Tool.readPictureDegree(path);
					bitmapPath.add(path);
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Decodes at one eighth of each side, so a 4000x3000 shot becomes 500x375. It
					// is then rotated by its EXIF angle.
					opt.inSampleSize = 8;
					bitmap = BitmapFactory.decodeFile(path, opt);
					bitmap = Tool.rotaingImageView(degree, bitmap);
					PhotoBean bean = new PhotoBean();
					bean.setBitmap(bitmap);
					bean.setPath(path);

					if (type.equals("1")) {
						bean.setFlag("wai");
						// Each grid holds at most three entries, with new shots inserted at the
						// front. From [tile], the first shot gives [p1, tile] and the second [p2,
						// p1, tile]. A third shot removes index 2, which is the tile, and leaves
						// [p3, p2, p1].
						if (waiList.size() == 3) {
							waiList.remove(2);
							waiList.add(0, bean);
						} else {
							waiList.add(0, bean);
						}
						waiAdapter.notifyDataSetChanged();
					} else {
						bean.setFlag("nei");
						if (neiList.size() == 3) {
							neiList.remove(2);
							neiList.add(0, bean);
						} else {
							neiList.add(0, bean);
						}
						neiAdapter.notifyDataSetChanged();
					}
					// The reduced, rotated bitmap is written back over the original file, so this
					// smaller image is what gets uploaded.
					Tool.saveImage(bitmap, path);
					pathMap.put(path, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(requestCode == 2){
				// The scan result replaces carId and triggers a new lookup, which refills the
				// plate.
				carId = data.getExtras().getString("CARID");				
				smqc(carId);
			}
		}
	}

	/**
	 * After removal, the remaining flags are joined with "@". If none of them is "photo", the
	 * shared add tile is appended again, so a full grid regains its tile once a shot is deleted.
	 */
	public void delete(String type,PhotoBean bean) {
		String flag = "";
		if (type.equals("wai")) {
			waiList.remove(bean);
			for (int i = 0; i < waiList.size(); i++) {
				flag = flag + waiList.get(i).getFlag() + "@";
			}
			if (!flag.contains("photo")) {
				waiList.add(photoBean);
			}
			waiAdapter.notifyDataSetChanged();
		} else {
			neiList.remove(bean);
			for (int i = 0; i < neiList.size(); i++) {
				flag = flag + neiList.get(i).getFlag() + "@";
			}
			if (!flag.contains("photo")) {
				neiList.add(photoBean);
			}
			neiAdapter.notifyDataSetChanged();
		}
		
		// Removes every map entry whose value matches the deleted shot's path, so that photo is no
		// longer uploaded.
		for (Map.Entry<String, String> entry : pathMap.entrySet()) {
			if (entry.getValue().equals(bean.getPath())) {
				pathMap.remove(entry.getKey());
			}
		}
	}

	public void Photograph() {
		String name = "";
		File imageFile;
		try {
			if (type.equals("1")) {
				// The name uses the grid's current size, counting the tile. With carId "A1" and
				// only the tile present, the file is A1_out1.jpg. After a delete, a name can
				// recur, and then the file and its pathMap key are reused.
				name = carId + "_out" + waiList.size();
			} else {
				name = carId + "_in" + neiList.size();
			}
			imageFile = new File(Environment.getExternalStorageDirectory(),name + ".jpg");
			path = imageFile.getPath();
			// The path is kept on the application object so that it can still be read when the
			// camera result comes back.
			application.imagePtah = path;
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(imageFile));
			startActivityForResult(intentFromCapture, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void showDialogRefuse(Context context, final ArrayList<CarBean> list) {

		dialogMessage = new DialogPlus.Builder(context).setContentHolder(new ViewHolder(R.layout.dialog_refuse)).setCancelable(true).setGravity(Gravity.CENTER).
		setBackgroundColorResourceId(R.color.transparent).create();
		View content = dialogMessage.getHolderView();
		Button confirm = (Button) content.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
		ListView refuse_lv = (ListView) content.findViewById(R.id.refuse_lv);
		TextView title_tv = (TextView) content.findViewById(R.id.text_dialog_title);
		title_tv.setText("上报类型");
		final ChoosementAdapter adapter = new ChoosementAdapter(context,list);
		refuse_lv.setAdapter(adapter);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ChoosementAdapter's selection supplies both the id and the label. Confirming
				// stores the id as problemId and checks the box, which routes the sure button
				// through the photo upload.
				if (null == adapter.getPayment() || adapter.getPayment().equals("")) {
					ToastUtils.showShort("请选择故障事故类型!");
				} else {
					type_tv.setText(adapter.getPayName());
					type_tv.setTextColor(getResources().getColor(R.color.maroon));
					problemId = adapter.getPayment();
					cancel_cb.setChecked(true);
					dialogMessage.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMessage.dismiss();
			}
		});
		dialogMessage.show();
	}
	
	/**
	 * 查看照片大图，点击关闭
	 */
	@SuppressLint("NewApi")
	public void showDialogImage(Context context, String path) {
		dialogMessage = new DialogPlus.Builder(context).setContentHolder(new ViewHolder(R.layout.dialog_image)).setCancelable(true).setGravity(Gravity.CENTER).
		setBackgroundColorResourceId(R.color.transparent).create();
		ImageView image_iv = (ImageView) dialogMessage.getHolderView().findViewById(R.id.image_iv);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes at a quarter of each side to keep the preview small. Tapping the image closes
		// the dialog.
		opt.inSampleSize = 4;
		image_iv.setImageBitmap(BitmapFactory.decodeFile(path, opt));
		image_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogMessage.dismiss();
			}
		});
		dialogMessage.show();
	}

	@SuppressLint("NewApi")
	public void showDialogMessage(Context context,final View.OnClickListener listener) {

		dialogMessage = new DialogPlus.Builder(context).setContentHolder(new ViewHolder(R.layout.dialog_content)).setCancelable(true).setGravity(Gravity.CENTER).
		setBackgroundColorResourceId(R.color.transparent).create();
		View content = dialogMessage.getHolderView();
		Button confirm = (Button) content.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
		TextView text_content = (TextView) content.findViewById(R.id.text_content);
		text_content.setText("车辆需要进入停运做清理吗");
		confirm.setText("停运清理");
		cancel.setText("简要清理");
		cancel.setTextColor(getResources().getColor(R.color.green));
		// The caller's listener handles the stop-service choice. The cancel button is relabelled
		// as the quick-clean choice and sends state "0".
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = "0";
				change(carId,"0");
			}
		});
		dialogMessage.show();
	}
	
	public void update() {
		loadingDialog.setMessage("正在上传图片...");
		loadingDialog.dialogShow();
		RequestParams params = new RequestParams();
		// Sends every path ever added to bitmapPath as img0, img1 and so on. If adding a part
		// throws, the same file is added under the name form-data instead.
		params.addQueryStringParameter("uploadType", "4");
		if (bitmapPath.size() > 0) {
			for (int i = 0; i < bitmapPath.size(); i++) {
				Logger.getLogger().i("bitmapPath=" + bitmapPath.get(i));
				try {
					params.addBodyParameter("img" + i, new File(bitmapPath.get(i)));
				} catch (Exception e) {
					e.printStackTrace();
					params.addBodyParameter("form-data", new File(bitmapPath.get(i)));
				}
			}
		}
		HttpUtils http = new HttpUtils();
		Logger.getLogger().i("uploadfile=" + Constant.SERVER + "/OAapp/"+ "doupload.jsp");
		http.send(HttpRequest.HttpMethod.POST,
				Constant.SERVER + "/OAapp/" + "doupload.jsp", 
				params, 
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						loadingDialog.setMessage("正在上传...");
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						if (isUploading) {
							loadingDialog.setMessage("上传图片中... ");
						} else {
							loadingDialog.setMessage("上传图片成功!");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						loadingDialog.dismiss();
						Logger.getLogger().i(result);
						// After a successful upload, the flat report is sent with each text field
						// run through Tool.gbEncoding.
						problemShare(carId, MyApplication.user_id, problemId, Tool.gbEncoding(wai_cet.getText().toString()),Tool.gbEncoding(nei_cet.getText().toString()),Tool.gbEncoding(note_cet.getText().toString()));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure only changes the loading dialog's text. The dialog stays open.
						loadingDialog.setMessage(error.getExceptionCode() + ":"+ msg);
					}
				});
	}
	
	private void uploadPic(){
		
		// 上传校正图片，参数名为 image_jz + 序号
		RequestParams params = new RequestParams();
		int i = 0;
		// Part names start at 1, so two photos go up as image_jz1 and image_jz2. The order follows
		// the map's iteration, not the order the shots were taken.
		for(String imagePath:pathMap.values()){
			i++;
			Logger.getLogger().i("imagePath=" + imagePath);
			params.addBodyParameter("image_jz" + i, new File(imagePath));
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Constant.SERVER + "/"+"Media/uploadServlet", 
				params, 
				new RequestCallBack<String>() {

			@Override
			public void onStart() {
				ToastUtils.showShort("正在上传...");
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(result!=null&&!result.equals("")){
					try {
						ImageBean commonBean = new Gson().fromJson(
								result,
								new TypeToken<ImageBean>() {
								}.getType());
						Logger.getLogger().i("上传图片返回数据=" + result);
						// On state "0", the returned data is reserialised and every "remotepath"
						// becomes "url", so [{"remotepath":"x"}] turns into [{"url":"x"}]. That
						// array is passed as imageList in the report JSON.
						if(commonBean.getState().equals("0")){
								problemShare(carId, "", "userBack", orderInfoBean.getData().getPlateNum(),problemId,wai_cet.getText().toString(),nei_cet.getText().toString(),new Gson().toJson(commonBean.getData()).toString().replace("remotepath", "url"),note_cet.getText().toString());
						}
					} catch (Exception e) {
						ToastUtils.showShort("上传图片失败，请稍后再试...");
					}
				}else{
					ToastUtils.showShort("图片上传失败，请稍后重试！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showShort(error.getExceptionCode() + ":"+ msg);
			}
		});
		
		
	}
	

}
