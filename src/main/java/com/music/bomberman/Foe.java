/*
 * Moves an enemy around the grid one cell at a time. Whenever it has no target, it picks a random
 * direction, restarts that walk strip and asks PlayView whether the next cell is free. It then
 * moves speed pixels per update until it lands on that cell. After setIsDead it stops moving, and
 * only the dead strip advances; that strip's last frame sets isRealDead through FoeAnim.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Random;

public class Foe
{
	private float cellSize;
    private PointF point;
	private final int   MIN_SPEED    = 1;
	private final int   MAX_SPEED    = 20;
    private float speed    = 30;
	private static Bitmap bitmap;
	private boolean isDead;
	private boolean isRealDead;

    private HashMap<String, FoeAnim> hashEnemyAnim = new HashMap<>();
    private String currentAnimName = "walkright";
    private RectF detectCollision;

    PlayView playView;
	public Foe(PlayView playView,PointF point, float cellSize, String animName)
	{
		this.playView = playView;
		this.cellSize = cellSize;
		this.currentAnimName = animName;
		this.point=point;
		// For 100 px cells this is 4 px per update, so one cell takes 25 updates.
		this.speed = this.cellSize / 25f;
		
		// This must be loaded before the FoeAnim constructors below, which read it through
		// getBitmap. It is shared by all Foe instances.
		if(bitmap == null)
			bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "orcs/lpcfemaleorc.png");
			
		// Rows 9 to 12 of a 21-row, 13-column sheet give 9 walking frames each, and row 21 gives 6
		// dead frames. Each FoeAnim adds itself to hashEnemyAnim, which the lookup below depends
		// on.
		new FoeAnim("walkup", this, 21, 9, 13, 9, point);
		new FoeAnim("walkleft", this, 21, 10, 13, 9, point);
		new FoeAnim("walkdown", this, 21, 11, 13, 9, point);
		new FoeAnim("walkright", this, 21, 12, 13, 9, point);
		new FoeAnim("dead", this, 21, 21, 13, 6, point);
		detectCollision = hashEnemyAnim.get(currentAnimName).getCurrentRect(point);
		
	}
	// direction codes: 1 left, 2 up, 3 right, 4 down
	private void setTarget(int joyStatus, boolean isIntersect)
	{
		if(!isIntersect)
			return;
    	if(joyStatus == UIControl.JoyLeft)
		{
     		TargetPoint targetPoint = new TargetPoint(new PointF(point.x - cellSize,point.y), joyStatus);
     		if(this.playView.canPlayerGo(targetPoint,true))
     			this.targetPoint = targetPoint;
		}
    	else if(joyStatus == UIControl.JoyRight)
		{
     		TargetPoint targetPoint = new TargetPoint(new PointF(point.x + cellSize,point.y), joyStatus);
     		if(this.playView.canPlayerGo(targetPoint,true))
     			this.targetPoint = targetPoint;
		}
    	else if(joyStatus == UIControl.JoyBottom)
		{
     		TargetPoint targetPoint = new TargetPoint(new PointF(point.x,point.y + cellSize), joyStatus);
     		if(this.playView.canPlayerGo(targetPoint,true))
     			this.targetPoint = targetPoint;
		}
    	else if(joyStatus == UIControl.JoyTop)
		{
     		TargetPoint targetPoint = new TargetPoint(new PointF(point.x,point.y - cellSize), joyStatus);
     		if(this.playView.canPlayerGo(targetPoint,true))
     			this.targetPoint = targetPoint;
		}
	}
    
    
	private TargetPoint targetPoint;
	
	public boolean isPlayerMove()
	{
		return targetPoint != null;
	}
	public void update()
	{
		
		// While dead, only the animation advances, at the same point.
		if(isDead)
		{
			FoeAnim foeAnim = hashEnemyAnim.get(currentAnimName);
			foeAnim.update(point);
			detectCollision = foeAnim.getCurrentRect(point);
			return;
		}
		if(targetPoint == null)
		{
			Random r = new Random();
			// Yields 1 to 4. A value matching none of the four constants leaves the animation
			// unchanged and sets no target. Because the strip is restarted on every try, a foe
			// blocked repeatedly keeps showing frame 0.
			int joyStatus = r.nextInt(4) + 1;
            if(joyStatus == UIControl.JoyRight)
            	currentAnimName = "walkright";
            else if(joyStatus == UIControl.JoyLeft)
            	currentAnimName = "walkleft";
            else if(joyStatus == UIControl.JoyTop)
            	currentAnimName = "walkup";
            else if(joyStatus == UIControl.JoyBottom)
            	currentAnimName = "walkdown";
            FoeAnim foeAnim = hashEnemyAnim.get(currentAnimName);
            foeAnim.clear(point);
            detectCollision = foeAnim.getCurrentRect(point);
			setTarget(joyStatus,true);
		}
		// Arrival clamps onto the cell and clears the target, so the next update draws a new
		// random direction. Turns therefore happen only at cell boundaries.
		if(targetPoint != null  )
		{	
			if(targetPoint.getJoyStatus() == UIControl.JoyRight)
			{
				point.x += speed;
				if(point.x >= targetPoint.getTargetPoint().x)
				{
					point.x = targetPoint.getTargetPoint().x;
					targetPoint = null;
				}
			}
			else if(targetPoint.getJoyStatus() == UIControl.JoyLeft)
			{
				point.x -= speed;
				if(point.x <= targetPoint.getTargetPoint().x)
				{
					point.x = targetPoint.getTargetPoint().x;
					targetPoint = null;
				}
			}
			else if(targetPoint.getJoyStatus() == UIControl.JoyBottom)
			{
				point.y += speed;
				if(point.y >= targetPoint.getTargetPoint().y)
				{
					point.y = targetPoint.getTargetPoint().y;
					targetPoint = null;
				}
			}
			else if(targetPoint.getJoyStatus() == UIControl.JoyTop)
			{
				point.y -= speed;
				if(point.y <= targetPoint.getTargetPoint().y)
				{
					point.y = targetPoint.getTargetPoint().y;
					targetPoint = null;
				}
			}
		}
		FoeAnim foeAnim = hashEnemyAnim.get(currentAnimName);
        foeAnim.update(point);
        detectCollision = foeAnim.getCurrentRect(point);
	}
	
	public void draw(Canvas canvas,Paint myPaint)
	{
		FoeAnim foeAnim = hashEnemyAnim.get(currentAnimName);
		foeAnim.draw(canvas, myPaint);
	}
	public RectF getDetectCollision()
	{
		return detectCollision;
	}
	
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	public float getX()
	{
		return point.x;
	}

	public float getY()
	{
		return point.y;
	}

	public float getSpeed()
	{
		return speed;
	}

	public HashMap<String, FoeAnim> getHashEnemyAnim()
	{
		
		return hashEnemyAnim;
	}

	public float getCellSize()
	{
		return cellSize;
	}


	public boolean getIsDead()
	{
		return isDead;
	}


	/**
	 * The dead strip is not restarted here. It has not been updated since its constructor left it
	 * on frame 0, so it plays from the start.
	 */
	public void setIsDead(boolean isDead)
	{
		this.isDead = isDead;
		if(this.isDead)
			currentAnimName = "dead";
	}
	public boolean isRealDead() {
		return isRealDead;
	}
	public void setRealDead(boolean isRealDead) {
		this.isRealDead = isRealDead;
	}
	
}
