/*
 * Shows a camera preview on a surface and captures a JPEG when the capture button is pressed. Each
 * capture is kept in a Bundle and written to external storage. A second button opens
 * ShowPicActivity with the captured bytes. The surface callback opens the camera when the surface
 * is created and releases it when the surface is destroyed, so capture works only while the
 * surface exists. The bundle field is shared by the picture callback and the view button, and it
 * stays null until the first capture.
 */
package com.example.macadress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norvelin.newenergycompany.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends Activity {
	private Camera camera;
	private Button takepicture,scalePic;
	private Camera.Parameters parameters = null;
	/**
	 * Stays null until the first picture arrives; the view button tests it to decide whether a
	 * picture exists.
	 */
	Bundle bundle = null; 
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.dialog_capture);  
        
        
        SurfaceView sv = (SurfaceView) findViewById(com.orhanobut.dialogplus.R.style.AppTheme);  
        sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
        sv.getHolder().setFixedSize(176, 144);  
        sv.getHolder().setKeepScreenOn(true);  
        // The camera is opened only inside this callback's surfaceCreated, so nothing can be
        // captured before the surface exists.
        sv.getHolder().addCallback(new SurfaceCallback());  
        takepicture = (Button) this.findViewById(R.style.MyDialog_loading);  
        scalePic = (Button) this.findViewById(R.style.newLoading); 
        
       
             
        takepicture.setOnClickListener(new View.OnClickListener(){  
  
            @Override
            public void onClick(View v) {  
                // The camera is null before the surface is created and after it is destroyed, so a
                // press at those times does nothing.
                if(camera != null) {  
  
                    camera.takePicture(null, null, new MyPictureCallback());  
                }
            }  
        });  
        
        scalePic.setOnClickListener(new View.OnClickListener() {       
            @Override  
            public void onClick(View v) {  
                // With no capture yet, a toast is shown instead of launching the viewer.
                if(bundle == null){  
                   Toast.makeText(getApplicationContext(),"没有拍照图片！",Toast.LENGTH_SHORT).show();  
                   return;  
                }  
  
                Intent intent = new Intent(CameraActivity.this,ShowPicActivity.class);  
                intent.putExtras(bundle);  
                startActivity(intent);  
            }  
        });  
    }  
  
	private final class MyPictureCallback implements Camera.PictureCallback {  
  
	    @Override  
	    public void onPictureTaken(byte[] data, Camera camera) {  
	        try {  
	        	// Each capture replaces the previous Bundle, so the viewer always receives the
	        	// latest bytes under the key "bytes".
	        	bundle = new Bundle();  
	            bundle.putByteArray("bytes", data);
	            // If saving throws, the toast and the preview restart are skipped, but the bundle
	            // already holds the bytes.
	            saveToSDCard(data);
	            Toast.makeText(getApplicationContext(), "已拍照请保存图片或者重新拍照！", Toast.LENGTH_SHORT).show();  
	            // The preview stops after takePicture, so it must be restarted to keep the live
	            // view running.
	            camera.startPreview();
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	} 
	/**
	 * The file name has one-second resolution, so two captures in the same second get the same
	 * name and the later one overwrites the earlier.
	 */
	public static void saveToSDCard(byte[] data) throws IOException {  
	    Date date = new Date();  
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");  
	    String fileName = format.format(date) + ".jpg";  
	    File fileFolder = new File(Environment.getExternalStorageDirectory()+"/canada/");  
	  
	    if (!fileFolder.exists()) {
	        // mkdir creates only the last folder level, so the external storage root must already
	        // exist.
	        fileFolder.mkdir();  
	    }  
	    File jpgFile = new File(fileFolder, fileName);  
	    FileOutputStream outputStream = new FileOutputStream(jpgFile);
	    outputStream.write(data);
	    outputStream.close();
	}
	
	private final class SurfaceCallback implements SurfaceHolder.Callback {  
		  
	    @Override  
	    public void surfaceChanged(SurfaceHolder holder, int format, int width,  
	            int height) {  
	        // Both the preview size and the picture size are taken from the new surface dimensions
	        // passed to this callback.
	        parameters = camera.getParameters();
	        parameters.setPictureFormat(PixelFormat.JPEG);
	        parameters.setPreviewSize(width, height);
	        parameters.setPreviewFrameRate(5);
	        parameters.setPictureSize(width, height);
	        parameters.setJpegQuality(80);
	    }  
	  
	    @Override  
	    public void surfaceCreated(SurfaceHolder holder) {  
	        try {  
	        	// If open throws, camera stays null and the capture button stays inactive.
	        	camera = Camera.open();
	            
	            camera.setPreviewDisplay(holder);
	            camera.setDisplayOrientation(0);         
	            camera.startPreview();

	        } catch (Exception e) {
	        	e.printStackTrace();
	        } 
	    }  
	  
	    @Override  
	    public void surfaceDestroyed(SurfaceHolder holder) {  
	        if (camera != null) {  
	            // Nulling the field makes the capture button a no-op and lets surfaceCreated open
	            // the camera again later.
	            camera.release();
	            camera = null;  
	        }  
	    }  
	}
}
