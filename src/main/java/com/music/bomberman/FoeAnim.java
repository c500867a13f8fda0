/*
 * Cuts the first columnAnimCount frames from one row of the Foe's sprite sheet and shows each
 * frame for three update calls. Walking strips loop. The "dead" strip stops on its last frame,
 * freezes there through its own isRealDead, and marks the Foe as really dead.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class FoeAnim
{

	private int displayIndex = -1;
	private int delayIndex = 0;
	private int delayIndexCount = 2;
	private Rect[] rectFS;
	private Rect currentRectFs;
	private RectF currentRect;
	private Foe foe;
	private String animName;

    private Bitmap bitmap;
    
    private int rowCount;
    private int rowIndex;
    private int columnCount;
    /**
     * Once set, update keeps redrawing the last dead frame at the new point without advancing.
     */
    private boolean isRealDead; 

	public FoeAnim(String animName,Foe foe, int rowCount, int rowIndex, int columnCount , int columnAnimCount , PointF point)
	{
		this.animName = animName;
		this.foe = foe;
		this.bitmap = foe.getBitmap();
		
		this.rowCount = rowCount;
		this.rowIndex = rowIndex;
		this.columnCount = columnCount;
		
		// Frame width comes from the sheet's full columnCount, while only the first
		// columnAnimCount columns become frames, for example 9 of 13 for walking.
		this.rectFS = new Rect[columnAnimCount];
		float sheight = bitmap.getHeight() / rowCount;
		float swidth = bitmap.getWidth() / columnCount;
		float sy = sheight * (rowIndex-1);
		for(int i=0; i < columnAnimCount; i++)
		{
			float sx = swidth * i;
			this.rectFS[i] = new Rect((int)sx,(int)sy,(int)(sx+swidth),(int)(sy+sheight));
		}
		foe.getHashEnemyAnim().put(animName, this);
		
		update(point);
		
	}
	public void update(PointF point)
	{
			if(!isRealDead)
			{
				if(delayIndex == delayIndexCount)
				{
					delayIndex = 0;
					displayIndex++;
					if("dead".equals(animName))
					{
						// Clamping to the last index keeps the rectFS lookup below in range. The
						// Foe is marked only if it is not already really dead.
						if(displayIndex == rectFS.length)
						{
							isRealDead = true;
							if(!this.foe.isRealDead())
								this.foe.setRealDead(true);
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
			}

		
		currentRectFs = rectFS[displayIndex];
		
		
		currentRect = getCurrentRect(point);

	}

	public void draw(Canvas canvas,Paint paint)
	{
		canvas.drawBitmap(bitmap, currentRectFs, currentRect, paint);
		
	}
	
	public void clear(PointF point)
	{
		displayIndex = 0;
		delayIndex = 0;
		currentRectFs = rectFS[displayIndex];
		currentRect = getCurrentRect(point);
	}
	
	RectF getCurrentRect(PointF point)
	{
		float width = currentRectFs.width();
		float height = currentRectFs.height();
		// The rectangle is one cell wide, with height scaled by the frame's aspect ratio, so
		// taller frames extend below the cell.
		return new RectF(point.x,point.y,point.x + foe.getCellSize(),point.y + height / width * foe.getCellSize());
	}
}
