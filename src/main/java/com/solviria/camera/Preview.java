/*
 * A SurfaceView that owns the Camera while its surface exists: the camera opens in surfaceCreated,
 * the preview starts in surfaceChanged, and it is stopped and released in surfaceDestroyed. The
 * activity uses the public camera field directly to take pictures and restart the preview, and
 * calls FlashmodeChange to apply a flash setting.
 */
package com.solviria.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Preview extends SurfaceView implements SurfaceHolder.Callback   
{  
	SurfaceHolder     mHolder;  
	public Camera   camera;  
	/**
	 * 0 picks the front camera; any other value picks the back one.
	 */
	private int CameraSide;
	/**
	 * Code from 0 to 3 supplied by the activity, turned into degrees in surfaceCreated.
	 */
	private int Rotation;
	private SharedPreferences Prefs;
	// Constructor that obtains context, camera side and rotation  
	public Preview(Context context, int side, int rotation )   
	{  
		super( context);  
		this.CameraSide = side;
		this.Rotation = rotation;
		mHolder = this.getHolder();  
		mHolder.addCallback( this);  
		// The push-buffer type lets the camera write frames straight to the surface; newer
		// platform versions ignore it and set the type themselves.
		mHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
	}  

	public void surfaceCreated( SurfaceHolder holder)   
	{  
		int CameraCode = Camera.CameraInfo.CAMERA_FACING_BACK;
		if (CameraSide == 0) CameraCode = Camera.CameraInfo.CAMERA_FACING_FRONT;
		try
		{
			camera = Camera.open( CameraCode );
		}
		catch( Exception e )
		{
			// If the requested camera cannot be opened the back camera is tried; if that also
			// fails the method returns with no camera, and the later camera calls end in their
			// catch blocks.
			try { camera = Camera.open( Camera.CameraInfo.CAMERA_FACING_BACK ); } catch ( Exception e1 ) { return; } 
		}
  // The Surface has been created, acquire the camera and tell it where  
  // to draw.  
		try
		{  
			camera.setPreviewDisplay( holder);  
			camera.setPreviewCallback( new Camera.PreviewCallback()   
			{   
				// Called for each frame previewed
				public void onPreviewFrame(byte[] data, Camera camera)   
				{   
					// The raw bytes of each preview frame overwrite one fixed file, then the view
					// is invalidated so it redraws.
					try {
						FileOutputStream fos = new FileOutputStream(String.format("/sdcard/preview.jpg")); 
						try { fos.write(data); } finally { fos.close(); }
					} 
		    		catch (FileNotFoundException e) {e.printStackTrace();} 
		    		catch (IOException e) {e.printStackTrace();}
		    		
					Preview.this.invalidate();   
				}   
			});   			
		}   
		catch ( IOException e )   
		{   
			e.printStackTrace();   
		}   
		int rotate = 0;
		// 0 becomes 90 degrees, 1 becomes 0, 2 becomes 180, and 3 stays 0; the same value rotates
		// both the on-screen preview and the saved picture.
		if(Rotation  == 0)rotate =90;
		else if(Rotation  == 1)rotate =0;
		else if(Rotation == 2) rotate =180;
		Log.d("DebugMessage", "Create Camera: " + Rotation + "  " + rotate);
		camera.setDisplayOrientation(rotate);
		Camera.Parameters params = camera.getParameters();
	  	params.setRotation(rotate); 
	    camera.setParameters(params);
	}
  
 // Called when the holder is destroyed  
	public void surfaceDestroyed( SurfaceHolder holder)   
	{  
		// The preview is stopped and the frame callback cleared before release, so no frame
		// callback runs on a released camera; any exception, such as a null camera, is swallowed.
		try 
		{
			camera.stopPreview();  
			camera.setPreviewCallback( null);  
			if ( camera != null) camera.release();  
		}
		catch ( Exception e ) {}  
		} 
	
	public void surfaceChanged( SurfaceHolder holder, int format, int w, int h)   
	{  
		// Now that the size is known, set up the camera parameters and begin  	    
		// the preview.  	    
		try
		{  
			// Re-applies the current parameters, including the rotation set in surfaceCreated, and
			// starts the preview once the surface size is known.
			Camera.Parameters param = camera.getParameters();  	  
			camera.setParameters( param);  	  	
			camera.startPreview();  	   
		}   
		catch ( Exception e ) {}  
	}   
	
	public void FlashmodeChange(int ControlManual)   
	{  
		try
		{  
			Camera.Parameters param = camera.getParameters();  
			String flashMode;
			// Uses the same codes as the stored preference, 0 off, 1 on and any other value auto;
			// the preview is started again after the change.
			if (ControlManual == 0) flashMode = param.FLASH_MODE_OFF;
			else if (ControlManual == 1) flashMode = param.FLASH_MODE_ON;
			else flashMode = param.FLASH_MODE_AUTO;
			param.setFlashMode(flashMode);
			camera.setParameters( param);  	  	
			camera.startPreview();  	   
		}   
		catch ( Exception e ) {}  
	}   
  /**
   * Draws the label starting at the canvas midpoint, on top of the normal view drawing.
   */
  @Override  
	public void draw( Canvas canvas)   
	{  
		try
		{  
			super.draw( canvas);  
			Paint p = new Paint( Color.RED);  
			canvas.drawText( "PREVIEW", canvas.getWidth() / 2, canvas.getHeight() / 2, p);  
		} 
		catch ( Exception e ) {} 
	}  
}
