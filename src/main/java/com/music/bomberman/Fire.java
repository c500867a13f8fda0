/*
 * Plays a short-lived fire on one cell. Each update advances a looping image animation, fades by
 * lifeCount, and while alive asks PlayView to test the player and enemies against it. The 50
 * images are loaded once into a static list shared by every Fire.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class Fire
{
	private int lifeCount = 100;
	private float cellSize;
	private PointF point;
	
	private int displayIndex = -1;
	private int delayIndex = 0;
	private int delayIndexCount = 2;

    static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private RectF currentRect;

	PlayView playView;
	
	/**
	 * Keeps the update called from the constructor from running hit checks.
	 */
	boolean isFirst = true;
	
	public Fire(PlayView playView,PointF point, float cellSize)
	{
		this.playView = playView;
		this.cellSize = cellSize;
		this.point=point;

		Bitmap bitmap;
		if(bitmaps.size() == 0)
		{
			for(int i=0; i < 50; i++)
			{
				// Numbers 1 to 9 are padded to two digits, for example 5 becomes 05.
				bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "fires/fire1_ " + (i+1 < 10 ? "0" + (i+1) : i+1) + ".png");
				bitmaps.add(bitmap);
			}
		}
		

		update();

	}

	public void update()
	{

		if(delayIndex == delayIndexCount)
		{
			delayIndex = 0;
			displayIndex++;
			displayIndex = displayIndex % bitmaps.size();
		}
		else
		{
			if(displayIndex == -1)
				displayIndex = 0;
			delayIndex++;
		}
		currentRect = calcCurrentRect();
		// lifeCount starts at 100, and the constructor's update takes it to 99. The 25th update
		// reaches 75 and removes the fire, so hit checks run on updates 2 to 24. At three updates
		// per image, only images 0 to 8 appear before removal.
		lifeCount--;
		if(lifeCount <= 75)
		{
			playView.removeFire(this);
		}
		else
		{
			if(!isFirst){
				playView.controlPlayer(this);
				playView.controlEnemy(this);
			}
		}
		
		if(isFirst) isFirst = false;
		
	}

	public float getX()
	{
		return point.x;
	}

	public float getY()
	{
		return point.y;
	}
	
	public void draw(Canvas canvas, Paint paint)
	{
		Paint myPaint = new Paint();
		// Alpha falls with lifeCount: 99 gives 252, and 76 gives 193.
		myPaint.setAlpha((int)((lifeCount / 100f) * 255f));
        Bitmap bitmap = bitmaps.get(displayIndex);
		
        canvas.drawBitmap(bitmap, null, currentRect, myPaint);
	}
	private RectF calcCurrentRect()
	{
        Bitmap bitmap = bitmaps.get(displayIndex);
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		return new RectF(this.point.x,this.point.y,this.point.x + this.cellSize,this.point.y + height / width * this.cellSize);
	}
	public RectF getCurrentRect()
	{
		return currentRect;
	}
}
