/*
 * Shows the device's Wi-Fi MAC address, with three buttons that send requests to Constant.SERVER.
 * The first button posts form parameters through Volley. The second makes an HttpUtil GET and
 * toasts the result. The third queues a Gson PUT. The request queue field is shared: onCreate
 * creates one, each login press replaces it, and onDestroy cancels on whichever queue is current.
 * getData fetches on a worker thread and hands the result to the main thread through a Handler.
 * onActivityResult decodes an image file downsampled to roughly the display size.
 */
package com.example.macadress;


import com.norvelin.newenergycompany.utils.Constant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toobox.xml.XMlSaxRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.R;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {
	/**
	 * Replaced on every login press, so later btn requests and onDestroy use the most recent
	 * queue.
	 */
	private RequestQueue qmRequestQueue;
	 private Button login,buy,btn;
	 private ImageView imageView1;
	 private String imageFilePath;
	 private static int CAMERA_RESULT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		 // getMacInfo can return null, which is shown as "mac:null".
		 TextView tv = (TextView) findViewById(R.style.SwipeBackLayout);
		 tv.setText("mac:" + getMacInfo(this));
		 
		 
		 
		 login = (Button)findViewById(R.style.btn_photo_style);
		    buy = (Button)findViewById(R.style.AnimationPhoto);
		    btn = (Button)findViewById(R.style.imgLoading);
		    
		    login.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	// Builds a fresh queue on each click, which replaces the shared field.
		        	qmRequestQueue = Volley.newRequestQueue(MainActivity.this,null,true,R.anim.anim_enter);
		        	 StringRequest stringRequest = new StringRequest(
		                        Request.Method.POST,
		                        Constant.SERVER + "/",
		                        new Response.Listener<String>() {

		                            @Override
		                            public void onResponse(String response) {
		                            	System.out.println("response -> " + response);
		                            	
		                            }
		                        }, new Response.ErrorListener() {
		                            @Override
		                            public void onErrorResponse(VolleyError error) {
		                            	System.out.println("response -> " + error.getMessage());
		                            }
		                        }) {
		                    // Volley sends this map as a form-encoded POST body.
		                    @Override
		                    protected Map<String, String> getParams() {
		                        HashMap<String, String> map = new HashMap<String, String>();
		                        map.put("name1", "value1");
		                        map.put("name2", "value2");
		                        

		                        return map;
		                    }
		                };
		                qmRequestQueue.add(stringRequest);
		                qmRequestQueue.start();
		        }
		    });
		    buy.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	String url=Constant.SERVER + "/auction/android/viewKind.jsp";
		        	try {
		        		// Any exception from the request is printed and no toast appears.
		        		Toast.makeText(MainActivity.this,HttpUtil.getRequest(url),Toast.LENGTH_LONG).show();;
		        	}catch (Exception e) {
		        		e.printStackTrace();
					}
		        	
		        	
		        }
		    });
		    // This is the default queue for btn and onDestroy until login is pressed.
		    qmRequestQueue = Volley.newRequestQueue(this);
		    btn.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	
		        	XMlSaxRequest<SmartCommunityXML> xmlRequest=new XMlSaxRequest<SmartCommunityXML> (
					        Request.Method.GET,
					        Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=mainboard&deviceId=home13",
					        new RequesListener<SmartCommunityXML>() {

					            @Override
					            public void onResponse(SmartCommunityXML response) {
					            	 // The list is sorted by order first; an empty list throws
					            	 // here.
					            	 Log.v("WC",response.getFuctionFilter().get(0).getAction()+"");
					            }

					            @Override
					            public void onErrorResponse(VolleyError error) {
					            }
					        });
		        	GsonRequest<VDIInfo> wc = new GsonRequest<VDIInfo>(Constant.SERVER + "/desktop/?mac=00:00:5e:00:53:01",new RequesListener<VDIInfo>() {
		            	
						@Override
						public void onResponse(VDIInfo response) {
							 Log.v("WC","::::"+response.getMac());
						}

						

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.v("WC","JJJJJJJJJ:"+error );
						}
		            });
		        	GsonRequest<VDIInfo> wc1  = new GsonRequest<VDIInfo>( Request.Method.PUT,
                   Constant.SERVER + "/oauth2/user/user.do?openid=5&token=YOUR_TOKEN&password=YOUR_PASSWORD",
                    new RequesListener<VDIInfo>() {
                            
						@Override
						public void onResponse(VDIInfo response) {
							System.out.println("error:");
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("error:"+error);
						}
					});
		            qmRequestQueue.add(wc1);
		            qmRequestQueue.start();
		        }
		    });
		    
		    
		
		
		    
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returns null when the Wi-Fi service or the connection info is unavailable; otherwise returns
	 * the adapter's MAC string.
	 */
	public static String getMacInfo(Context context) {
		WifiManager wifimanage = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifimanage == null ? null : wifimanage
				.getConnectionInfo();
		return wifiinfo == null ? null : wifiinfo.getMacAddress();
	}
	@Override
	protected void onDestroy() {
	    // Cancels only the requests tagged with this activity on the current queue.
	    qmRequestQueue.cancelAll(this);
	    super.onDestroy();
	}
	
	
	/**
	 * Written by the worker thread in getData and read on the main thread by rUpdateResults.
	 */
	private String result;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity.
     */
    final Handler cwjHandler = new Handler();
    final Runnable rUpdateResults = new Runnable() {
		  @Override
		  public void run() {
			  System.out.println("result---"+result);
			  Toast.makeText(MainActivity.this,result,Toast.LENGTH_LONG).show();
		  }
	  };
	
	private void getData(final String url) {
		Thread t2 = new Thread() {
		  public void run() {
		   super.run();
		   try {
		    AsyncHttp asyncHttp = new AsyncHttp();
			// On an exception, result keeps its previous value (null at first), and that value is
			// still posted.
			result = asyncHttp.getResult(url);
		   } catch(Exception e) {
			e.printStackTrace();
			} 
			// Posting moves the Toast onto the handler's thread, because the worker thread cannot
			// show it.
			cwjHandler.post(rUpdateResults);
		  }
		 };
		 t2.start();
		}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);      
        // Only resultCode is checked; the request code is ignored.
        if (resultCode == RESULT_OK) {  
  
            imageView1 = (ImageView) findViewById(R.style.calendar_week_item_style);  
  
  
            Display currentDisplay = getWindowManager().getDefaultDisplay();
            int dw = currentDisplay.getWidth();  
            int dh = currentDisplay.getHeight();  
  
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();  
            // The first pass reads only the dimensions: decodeFile returns no bitmap but fills
            // outWidth and outHeight.
            bmpFactoryOptions.inJustDecodeBounds = true;  
            Bitmap bmp = BitmapFactory.decodeFile(imageFilePath, bmpFactoryOptions);  
  
  
            // Example: a 3264x2448 image on a 1080x1920 display gives heightRatio
            // ceil(2448/1920)=2 and widthRatio ceil(3264/1080)=4, so inSampleSize becomes 4.
            int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) dh);  
            int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) dw);  
  
            // Sampling is applied only when both sides exceed the display; otherwise the image
            // decodes at full size.
            if (heightRatio > 1 && widthRatio > 1) {  
                if (heightRatio > widthRatio)  
                {  
                    bmpFactoryOptions.inSampleSize = heightRatio;  
                } else {  
                    bmpFactoryOptions.inSampleSize = widthRatio;  
                }  
            }  
            bmpFactoryOptions.inJustDecodeBounds = false;  
            // The second pass decodes the pixels at the chosen sample size.
            bmp = BitmapFactory.decodeFile(imageFilePath, bmpFactoryOptions);  
            imageView1.setImageBitmap(bmp);
        }
    }  
}
