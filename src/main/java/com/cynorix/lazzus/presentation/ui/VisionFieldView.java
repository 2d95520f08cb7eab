/*
 * Draws a live overlay of the explore activity's vision sector, points of interest and location
 * status onto a SurfaceView from a background thread. surfaceChanged allocates a bitmap that the
 * draw loop waits for. surfaceCreated starts a fresh draw thread, and surfaceDestroyed stops it
 * and waits for it to end. Each frame locks the surface canvas, clears it, and draws the field,
 * the points and the status text in that order.
 */
package com.cynorix.lazzus.presentation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.location.Location;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cynorix.lazzus.presentation.ExploreActivity;
import com.cynorix.lazzus.service.geo.Coordinate;
import com.cynorix.lazzus.service.geo.Sector;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.MathUtils;

import java.text.DecimalFormat;

public class VisionFieldView extends SurfaceView implements SurfaceHolder.Callback
{
	protected DrawThread drawThread;
	/**
	 * Lives on the view, so every draw thread it starts shares it. It is volatile so that a change
	 * made on the UI thread is seen by the looping thread.
	 */
	private volatile boolean running;
	
    private ExploreActivity activity;
    
	/**
	 * Null until the first surfaceChanged, and the draw loop draws nothing while it is null.
	 */
	private volatile Bitmap buffer;
	
	
	
	
	/**
	 * The context must be the explore activity, otherwise the cast throws ClassCastException. The
	 * thread made here is never started, so isDrawing reports false until surfaceCreated starts a
	 * replacement.
	 */
	public VisionFieldView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
		
		drawThread = new DrawThread(getHolder());
		
		activity = (ExploreActivity)context;
	}
	
	
	
	/**
	 * Clears the shared flag and waits for the thread to leave its loop. An interrupt ends the
	 * wait early and is only printed.
	 */
	public void stopDrawing ()
	{
		try
		{
			drawThread.setRunning(false);
			drawThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public boolean isDrawing ()
	{
		return drawThread.isAlive();
	}
	
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// A new thread is created each time because a Java thread cannot be started twice.
		drawThread = new DrawThread(getHolder());
		drawThread.setRunning(true);
		drawThread.start();
    }
	
	 
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		drawThread.setRunning(false);
		 
		boolean retry = true;
		// Retries the join after any interrupt, so the thread has stopped using the surface before
		// this callback returns.
		while (retry)
		{
			try
			{
				drawThread.join();
				retry = false;
			}
			catch (InterruptedException e)	{}
		}
	}
	
	
	
	
	private class DrawThread extends Thread
	{
		private SurfaceHolder holder;
		
		
		
		public DrawThread(SurfaceHolder holder)
		{
			this.holder = holder;
		}
		
		
		
		/**
		 * Uses coordinate x and y as screen offsets from the view centre.
		 * With no sector yet, only the waiting text is drawn.
		 */
		private void drawFieldOfView(Canvas canvas, Paint paint)
		{
			Sector sector = activity.getVisionField();
			float azimuth = activity.getAzimuth();
			
			int xMiddle = canvas.getWidth() / 2;
			int yMiddle = canvas.getHeight() / 2;
			 
			int poiCount = activity.getPois().size();
			if (sector == null)
				canvas.drawText("Esperando a obtener señal GPS...", 80, 80, paint);
			else
			{
				Coordinate origin = sector.getOrigin();
				Coordinate left = sector.getLeftCorner();
				Coordinate right = sector.getRightCorner();
				Coordinate arc = sector.getRightEdgeMid();
				Coordinate larc = sector.getLeftEdgeMid();
				
				// Corners are rotated with x' = x cos θ + y sin θ and y' = y cos θ − x sin θ,
				// where θ is MathUtils.toRadians of the azimuth. When θ is a right angle, (10, 0)
				// maps to (0, −10). The origin itself is not rotated.
				double lPointX = left.x  * Math.cos(MathUtils.toRadians(azimuth)) +
								 left.y * Math.sin(MathUtils.toRadians(azimuth));
				
				double lPointY = left.y * Math.cos(MathUtils.toRadians(azimuth)) - 
								 left.x  * Math.sin(MathUtils.toRadians(azimuth));
				
				double rPointX = right.x  * Math.cos(MathUtils.toRadians(azimuth)) +
								 right.y * Math.sin(MathUtils.toRadians(azimuth));
				
				double rPointY = right.y * Math.cos(MathUtils.toRadians(azimuth)) - 
								 right.x  * Math.sin(MathUtils.toRadians(azimuth));
				
				double h2lPointX = (lPointX + rPointX) / 2;
				 
				double lArcPointX = larc.x  * Math.cos(MathUtils.toRadians(azimuth)) +
								    larc.y * Math.sin(MathUtils.toRadians(azimuth));
				double lArcPointY = larc.y * Math.cos(MathUtils.toRadians(azimuth)) -
								    larc.x  * Math.sin(MathUtils.toRadians(azimuth));
				
				double h2lPointY = (lPointY + rPointY) / 2;
				
				double rArcPointX = arc.x  * Math.cos(MathUtils.toRadians(azimuth)) +
								    arc.y * Math.sin(MathUtils.toRadians(azimuth));
				double rArcPointY = arc.y * Math.cos(MathUtils.toRadians(azimuth)) -
								    arc.x  * Math.sin(MathUtils.toRadians(azimuth));
				
				float centerX, centerY, arcX, arcY;
				
				
				
				 
				 
				 
				// Mode 1 draws the sector outline; any other mode draws a translucent disc around
				// the origin instead.
				if (activity.getExplorationMode() == 1)
				{
					canvas.drawLine(xMiddle + (float)origin.x, yMiddle + (float)origin.y, xMiddle + (float)lPointX, yMiddle + (float)lPointY, paint);
					canvas.drawLine(xMiddle + (float)origin.x, yMiddle + (float)origin.y, xMiddle + (float)rPointX, yMiddle + (float)rPointY, paint);
					canvas.drawLine(xMiddle + (float)origin.x, yMiddle + (float)origin.y, xMiddle + (float)h2lPointX, yMiddle + (float)h2lPointY, paint);
					canvas.drawLine(xMiddle + (float)lPointX, yMiddle + (float)lPointY, xMiddle + (float)rPointX, yMiddle + (float)rPointY, paint);
					
					 
					
					// The colour stays green for both the left edge line and the final line below,
					// which in this mode runs to the rotated right edge midpoint.
					paint.setColor(Color.GREEN);
										canvas.drawLine(xMiddle + (float)origin.x, yMiddle + (float)origin.y, xMiddle + (float)lArcPointX, yMiddle + (float)lArcPointY, paint);
					centerX = xMiddle + (float)origin.x;
					centerY = yMiddle + (float)origin.y;
					arcX = xMiddle + (float)rArcPointX;
					arcY = yMiddle + (float)rArcPointY;
				}
				else
				{		
					paint.setColor(Color.WHITE);
					 
					canvas.drawCircle(xMiddle + (float)origin.x, yMiddle + (float)origin.y, 3.0f, paint);
					paint.setColor(Color.argb(100, 105, 205, 176));
					
					// The distance from the origin to the point formed by the right corner's x and
					// the corner midpoint's y; the view-centre terms cancel. With origin (0, 0),
					// rPointX 30 and h2lPointY −40, r is 50.
					double r = Math.sqrt(Math.pow((yMiddle + h2lPointY) - (yMiddle + origin.y), 2) +
										 Math.pow((xMiddle + rPointX) - (xMiddle + origin.x),  2));
					
					
					canvas.drawCircle(xMiddle + (float)origin.x, yMiddle + (float)origin.y, (float)r, paint);
						
					 
					
					paint.setStrokeWidth(1.5f);
					paint.setColor(Color.argb(175, 105, 205, 176));
					centerX = xMiddle + (float)origin.x;
					centerY = yMiddle + (float)origin.y;
					arcX = xMiddle + (float)origin.x;
					// In this mode the final line points straight up the screen from the origin,
					// with length r.
					arcY = yMiddle + (float)origin.y - (float)r;
				}
				
				canvas.drawLine(centerX, centerY, arcX, arcY, paint);
			}
		}
		
		
		 
		/**
		 * Draws each point of interest as a red-ringed white dot, with its name as a label
		 * coloured by where the sector locates it.
		 */
		private void drawPois (Canvas canvas,  Paint paint)
		{
			paint.setColor(Color.WHITE);
			Sector sector = activity.getVisionField();
			float azimuth = activity.getAzimuth();
			
			paint.setStrokeWidth(6);
			
			if (sector != null)
			{
				// Text size is three times the sector radius, so a radius of 10 gives 30.
				paint.setTextSize(sector.getRadius() * 15f / 5f);
				
				int xMiddle = canvas.getWidth() /2;
				int yMiddle = canvas.getHeight() / 2;
				
				for (Waypoint poi : activity.getPois())
				{
					Coordinate point = sector.polarToPoint(poi.getLatitude(), poi.getLongitude());
					
					// Rotating by minus the azimuth with the standard formula expands to the same
					// expressions used for the sector corners, so points and sector turn together.
					double rAzimuth = -azimuth;
					
					//Se rotan los resultados de la misma manera que el compas para estar siempre en sincro
					double coorX = point.x * Math.cos(MathUtils.toRadians(rAzimuth)) - 
								   point.y * Math.sin(MathUtils.toRadians(rAzimuth));
					 
					double coorY = point.x * Math.sin(MathUtils.toRadians(rAzimuth)) +
								   point.y * Math.cos(MathUtils.toRadians(rAzimuth));
					
					paint.setColor(Color.RED);
					// The white dot of radius 5 is drawn over the red one of radius 8, leaving a
					// red ring.
					canvas.drawCircle(xMiddle + (float)coorX, yMiddle + (float)coorY, 8f, paint);
					paint.setColor(Color.WHITE);
					canvas.drawCircle(xMiddle + (float)coorX, yMiddle + (float)coorY, 5f, paint);
					
					int locate = sector.locatePoint(poi.getLatitude(), poi.getLongitude());
					// A location of 0 colours the label green and a positive one yellow; a
					// negative one leaves it white.
					if (locate == 0)
						paint.setColor(Color.GREEN);
					else if (locate > 0)
						paint.setColor(Color.YELLOW);
					
					canvas.drawText(poi.getName(), xMiddle + (float)coorX + 10, yMiddle + (float)coorY + 5, paint);  
					paint.setColor(Color.WHITE);
				}
			}
		} 
		
		
		
		private void drawStatus (Canvas canvas,  Paint paint)
		{
			Location location = activity.getCurrentLocation();
			float azimuth = activity.getAzimuth();
			
			// Replaces the text size and colour left by the earlier draws. The text starts 150
			// pixels in from the right edge.
			paint.setTextSize(14);
			paint.setColor(Color.YELLOW);
			
			if (location != null)
			{
				int yBoxEnd = 5;
				
				canvas.drawText("PRECISION:  " + location.getAccuracy() + "m", canvas.getWidth() - 150, yBoxEnd + 15, paint);
				// The pattern has no decimals, so an azimuth of 123.6 prints as 124.
				DecimalFormat df = new DecimalFormat("###");
				canvas.drawText("AZIMUT:        " + df.format(azimuth) + " ºN", canvas.getWidth() - 150, yBoxEnd + 35, paint);
				
			}
		}
		


		public void setRunning (boolean running)
		{
			// Writes the outer view's flag, so it starts or stops whichever draw thread is
			// looping.
			VisionFieldView.this.running = running;
		}
		

		
		@Override
		public void run()
		{
			Canvas canvas;
			Paint paint = new Paint();
			
			
			while (VisionFieldView.this.running)
			 {
				if (buffer != null)
				 {
					// Size, width and colour are reset each frame because the draw methods change
					// them on this shared paint.
					paint.setTextSize(22);
					paint.setStrokeWidth(3);
					canvas = new Canvas(buffer);
					
					paint.setColor(Color.WHITE);
					
					try
					{
						// lockCanvas returns null while the surface is unavailable, and that frame
						// is then skipped.
						canvas = holder.lockCanvas();
						 
						 
						
						if (canvas != null)
						{
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							
							drawFieldOfView(canvas, paint);
							drawPois(canvas, paint);
						 	drawStatus(canvas, paint);
						}
						 
					}
					finally
					{
						// Posting the locked canvas shows the frame and releases the surface for
						// the next lock.
						if (canvas != null)
							holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}
}
