/*
 * Cuts one row of a sprite sheet into equal frames and steps through them, holding each frame for
 * delayIndexCount + 1 update calls. Walking strips loop. The "dead" strip stops on its last frame
 * and, on reaching it, marks the owning Civil as really dead and asks it to respawn.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class CivilAnim
{

	private int displayIndex = -1;
	private int delayIndex = 0;
	private int delayIndexCount = 2;
	private Rect[] rectFS;
	private Rect currentRectFs;
	private RectF currentRect;
	private Civil player;
	private String animName;

    private Bitmap bitmap;
    
    private int rowCount;
    private int rowIndex;
    private int columnCount;
	
	public CivilAnim(String animName,Civil player, int rowCount, int rowIndex, int columnCount, PointF point,Bitmap bitmap)
	{
		// Dead frames are held for five updates instead of three.
		if("dead".equals(animName))
			delayIndexCount = 4;
		this.animName = animName;
		this.player = player;
		
		this.bitmap = bitmap;
		
		this.rowCount = rowCount;
		this.rowIndex = rowIndex;
		this.columnCount = columnCount;
		
		this.rectFS = new Rect[columnCount];
		// rowIndex is 1-based, and the int sizes truncate before widening. For example, a 256x512
		// sheet with 8 rows and 4 columns gives 64x64 frames, and row 5 starts at y 256.
		float sheight = bitmap.getHeight() / rowCount;
		float swidth = bitmap.getWidth() / columnCount;
		float sy = sheight * (rowIndex-1);
		for(int i=0; i < columnCount; i++)
		{
			float sx = swidth * i;
			this.rectFS[i] = new Rect((int)sx,(int)sy,(int)(sx+swidth),(int)(sy+sheight));
		}
		player.getHashPlayerAnim().put(animName, this);
		
		update(point);
		
	}
	public void update(PointF point)
	{
			if(delayIndex == delayIndexCount)
			{
				delayIndex = 0;
				displayIndex++;
				if("dead".equals(animName))
				{
					// Clamping back to the last index keeps the rectFS lookup below in range. If
					// Civil does not respawn, this branch fires again every fifth update.
					if(displayIndex == rectFS.length)
					{
						this.player.setRealDead(true);
						this.player.moveFirstPoint();
						displayIndex = rectFS.length-1;
					}
				}
				else
					displayIndex = displayIndex % rectFS.length;
				
			}
			else
			{
				if(displayIndex == -1)
					displayIndex = 0;
				delayIndex++;
			}

		
		currentRectFs = rectFS[displayIndex];
		
		
		currentRect = getCurrentRect(point);

	}

	public void draw(Canvas canvas,Paint paint)
	{
		Paint pen = new Paint();
		// While protected, each draw picks an alpha from 100 to 199, so the sprite flickers.
		if(this.player.isProtected())
		{
			Random rnd = new Random();
			int initValue = rnd.nextInt(100);
			initValue +=100;
			pen.setAlpha(initValue);
		}
		canvas.drawBitmap(bitmap, currentRectFs, currentRect, pen);
		
	}
	
	public void clear(PointF point)
	{
		displayIndex = 0;
		delayIndex = 0;
		currentRectFs = rectFS[displayIndex];
		currentRect = getCurrentRect(point);
	}
	
	/**
	 * The rectangle is one cell wide, with height scaled by the frame's aspect ratio. For example,
	 * a 64x128 frame in 80 px cells gives 80x160.
	 */
	RectF getCurrentRect(PointF point)
	{
		float width = currentRectFs.width();
		float height = currentRectFs.height();
		return new RectF(point.x,point.y,point.x + player.getCellSize(),point.y + height / width * player.getCellSize());
	}
}
