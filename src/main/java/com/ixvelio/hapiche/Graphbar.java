/*
 * Draws a vertical gauge. A red-to-blue diagonal gradient fills the view, and a translucent white
 * band covers the part above the current rate. A frame, a logo and an optional limiter marker are
 * scaled to the view and drawn on top. rate and limit are percentages that callers set directly,
 * and onDraw maps both to a y position inside a 38-pixel margin at the top and bottom.
 */
package com.ixvelio.hapiche;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class Graphbar extends View {
	
    /**
     * rate is the filled percentage, where 100 reaches the top of the scale. limit places the
     * limiter marker, and a value of 0 or less hides it.
     */
    public int rate = 0;
    public int limit = 50;

	private Paint paint_01 = new Paint();
	private Paint paint_02 = new Paint();
	private Paint paint_03 = new Paint();
	private Paint paint_03_01 = new Paint();
	private Paint paint_04 = new Paint();
	private Paint paint_05 = new Paint();
	

	/**
	 * Field initializers run after the View constructor, so getResources is available here. Each
	 * bitmap is decoded once per view.
	 */
	private Bitmap bmp_frame = BitmapFactory.decodeResource(getResources(), R.drawable.gauge_frame);
	private Bitmap bmp_logo = BitmapFactory.decodeResource(getResources(), R.drawable.gauge_logo);	
	private Bitmap bmp_limiter = BitmapFactory.decodeResource(getResources(), R.drawable.gauge_limiter);	
	
	
	public Graphbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.argb(255, 255, 255, 255));
		final int offset_y_frame	= 38;
		final int offset_y_br		= 38;
		// Maps rate onto the band between the margins. For example, height 476 and rate 25 give
		// (476-76)*75/100+38 = 338, so everything above y 338 is washed white.
		int axis_y = (canvas.getHeight()-offset_y_frame*2) * (100-rate) / 100 + offset_y_br;
	    final int gaudgeColor1 = Color.argb(255, 255, 0 ,0);
	    final int gaudgeColor2 = Color.argb(255, 0 , 0, 255);
	    
	    paint_01.setShader(new LinearGradient(1, 0, canvas.getWidth()-1, canvas.getHeight(), gaudgeColor1, gaudgeColor2, Shader.TileMode.MIRROR));

		canvas.drawRect(1, 0, canvas.getWidth()-1, canvas.getHeight(), this.paint_01);
		
		
		paint_02.setColor(Color.argb(170, 255, 255, 255));
		// White at alpha 170 over the gradient leaves the filled part below axis_y at full color.
		canvas.drawRect(1, 0, canvas.getWidth()-1, axis_y, this.paint_02);
		
		
		Bitmap bmp_frame = changeFrameBitmapScale(this.bmp_frame,canvas.getWidth(),canvas.getHeight());
		canvas.drawBitmap(bmp_frame, 0, 0, paint_04);

		// The logo is scaled to 45% of the view width and drawn starting at the horizontal middle,
		// 19 pixels above the bottom edge.
		Bitmap bmp_logo = changeLogoBitmapScale(this.bmp_logo,(int)((double)canvas.getWidth()/2*0.9));
		canvas.drawBitmap(bmp_logo, ((int)((double)canvas.getWidth()/2*1)), canvas.getHeight()-bmp_logo.getHeight()-19, paint_05);
		
		if (limit>0) {
			Bitmap bmp_limiter = changeLogoBitmapScale(this.bmp_limiter,(int)((double)(canvas.getWidth())/1.4));
			// The limiter is right-aligned 2 pixels from the edge and centered on limit's y. For
			// example, height 476 and limit 50 put its center at 400*50/100+38 = 238.
			canvas.drawBitmap(bmp_limiter, canvas.getWidth()-bmp_limiter.getWidth()-2,
							(canvas.getHeight()-offset_y_frame*2) * (100-limit) / 100 + offset_y_br - (bmp_limiter.getHeight()/2),
							paint_03_01);
		}

	}
	

    /**
     * Scales uniformly so the result has the given width. For example, a 200-pixel-wide bitmap
     * with width 90 scales both axes by 0.45. A zero-width source, or a scale of exactly 1,
     * returns the bitmap unchanged.
     */
    public  Bitmap changeLogoBitmapScale(Bitmap bitmap, int width) {
    	  float sscaleW;
    	  
    	  int bitmapWidth = bitmap.getWidth();
    	  int bitmapHeight = bitmap.getHeight();
    	  if (bitmapWidth > 0) {
    	    sscaleW = ((float) width) / bitmapWidth;
    	  } else {
    		  sscaleW = 1;
    	  }
    	  
    	  Matrix matrix = new Matrix();
    	  matrix.postScale(sscaleW, sscaleW);
    	  if(sscaleW==1){
    		 return bitmap;
    	  }else{
    		  bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        	  return bitmap;
    	  }
    	}
    
    
    /**
     * Stretches each axis independently to the given size, so the frame fills the view even when
     * the aspect ratios differ. Each call makes a new bitmap.
     */
    public  Bitmap changeFrameBitmapScale(Bitmap bitmap, int width, int height) {
    	  float scaleW, scaleH;
    	  
    	  int bitmapWidth = bitmap.getWidth();
    	  int bitmapHeight = bitmap.getHeight();
    	  if (bitmapWidth > 0) {
    	    scaleW = ((float) width) / bitmapWidth;
    	  } else {
    		  scaleW = 1;
    	  }
    	  
    	  if (bitmapHeight > 0) {
    	    scaleH = ((float) height) / bitmapHeight;
    	  } else{
    	    scaleH = 1;
    	  }
    	  Matrix matrix = new Matrix();
    	  matrix.postScale(scaleW, scaleH);
      	  return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

    	}
    
    
}
