/*
 * Moves a character one grid cell at a time from joystick input, animates it with a name-keyed map
 * of CivilAnim strips, and exposes the current frame rectangle for collisions. onTouchEvent stores
 * the direction and touch action and, when the character is idle, calls setTarget, which asks
 * PlayView whether the next cell is free. update then moves the shared point toward that target
 * each call, chains to the next cell while the touch is held, and places any queued bomb on
 * arrival. Both entry points hold moveLockObj. After setDead, the dead strip's last frame calls
 * moveFirstPoint to respawn at the spawn cell.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Date;
import java.util.HashMap;

public class Civil
{
	private float cellSize;
    /**
     * This is the caller's PointF object itself, not a copy, so every move writes into it.
     */
    private PointF point;
	private final int   MIN_SPEED    = 1;
	private final int   MAX_SPEED    = 20;
	/**
	 * The constructor replaces this with cellSize / 7. For 100 px cells that is about 14.29 px, so
	 * a step takes about seven updates and the overshoot is clamped to the target.
	 */
	private float speed    = 30f;


    /**
     * Each CivilAnim constructor puts itself in this map under its name, so lookups must come
     * after those constructors run.
     */
    private HashMap<String, CivilAnim> hashPlayerAnim = new HashMap<>();
    private String currentAnimName = "walkright";
    private RectF detectCollision;

    private PlayView playView;
    
    
    /**
     * Any action other than ACTION_UP makes update chain to the next cell on arrival.
     */
    private int motionActionEvent = MotionEvent.ACTION_UP;
    /**
     * Holds the cell being walked to, or null when idle. A bomb type of -1 means no bomb is
     * queued.
     */
    private TargetPoint targetPoint;
    
    
    // direction codes: 1 left, 2 up, 3 right, 4 down
    private int joyStatus = UIControl.JoyDefault;
    
    private boolean isDead;
    private boolean isRealDead;
    /**
     * Copied before point can move, so a respawn returns to the spawn cell.
     */
    private PointF firstPoint;
    
    private static Bitmap bitmap;
    private static Bitmap bitmapDead;
    
	private Object moveLockObj = new Object();
	private String firstAnimName;
	
	 Date endFireDate = new Date();
	private boolean isProtected = true;

	private int timeBombCount;
	public Civil(PlayView playView,PointF point, float cellSize,String animName)
	{
		this.firstPoint = new PointF(point.x,point.y);
		this.playView = playView;
		this.cellSize = cellSize;
		this.firstAnimName = animName;
		this.currentAnimName = animName;
		this.point=point;
		this.speed = this.cellSize / 7f;
		
		if(bitmap == null)
			bitmap = MainActivity.getBitmapFromAsset(playView.getContext(), "civilian/stella_walk.png");
		
		if(bitmapDead == null)
			bitmapDead = MainActivity.getBitmapFromAsset(playView.getContext(), "mage/baldricfall.png");
		
		// Walk strips use rows 5 to 8 of an 8-row, 4-column sheet; the dead strip is one row of 6
		// frames.
		new CivilAnim("walkup", this, 8, 5, 4, point, bitmap);
		new CivilAnim("walkleft", this, 8, 6, 4, point, bitmap);
		new CivilAnim("walkdown", this, 8, 7, 4, point, bitmap);
		new CivilAnim("walkright", this, 8, 8, 4, point, bitmap);
		new CivilAnim("dead", this, 1, 1, 6, point, bitmapDead);
		detectCollision = hashPlayerAnim.get(currentAnimName).getCurrentRect(point);
		
		
	}
	
	/**
	 * Ignored while dead or when isIntersect is false. A changed direction restarts the matching
	 * walk strip at frame 0 at once, but only an idle character gets a new target here. While the
	 * character is moving, update reads the stored joyStatus when the current cell is reached.
	 */
	public void onTouchEvent(int joyStatus, PointF playerPoint, int motionActionEvent,boolean isIntersect)
	{
		synchronized(moveLockObj)
		{
			if(isDead || !isIntersect)
				return;
			
			this.motionActionEvent = motionActionEvent;
			
			if(this.joyStatus !=joyStatus)
			{
	            if(joyStatus == UIControl.JoyRight)
	            	currentAnimName = "walkright";
	            else if(joyStatus == UIControl.JoyLeft)
	            	currentAnimName = "walkleft";
	            else if(joyStatus == UIControl.JoyTop)
	            	currentAnimName = "walkup";
	            else if(joyStatus == UIControl.JoyBottom)
	            	currentAnimName = "walkdown";
	
	            CivilAnim playerAnim = hashPlayerAnim.get(currentAnimName);
	            playerAnim.clear(this.point);
	            detectCollision = playerAnim.getCurrentRect(this.point);
			}
			
			this.joyStatus = joyStatus;
			if(targetPoint == null)
			{
				setTarget(joyStatus,isIntersect);
			}
		}	
	}
    /**
     * Builds a target one cellSize away and keeps it only if canPlayerGo accepts it; if refused,
     * the previous target (possibly null) stays. Any bomb type queued on the previous target is
     * copied over, so a pending bomb survives chaining.
     */
    private void setTarget(int joyStatus, boolean isIntersect)
	{
		if(!isIntersect)
			return;
		int bombType = -1;
		if(targetPoint != null)
			bombType = targetPoint.getBombType();
    	if(joyStatus == UIControl.JoyLeft)
		{
     		TargetPoint targetPoint = new TargetPoint(new PointF(point.x - cellSize,point.y), joyStatus);
     		targetPoint.setBombType(bombType);
     		if(this.playView.canPlayerGo(targetPoint,false))
     			this.targetPoint = targetPoint;
		}
    	else if(joyStatus == UIControl.JoyRight)
		{
     		TargetPoint targetPoint = new TargetPoint(new PointF(point.x + cellSize,point.y), joyStatus);
     		targetPoint.setBombType(bombType);
     		if(this.playView.canPlayerGo(targetPoint,false))
     			this.targetPoint = targetPoint;
		}
    	else if(joyStatus == UIControl.JoyBottom)
		{
     		TargetPoint targetPoint = new TargetPoint(new PointF(point.x,point.y + cellSize), joyStatus);
     		targetPoint.setBombType(bombType);
     		if(this.playView.canPlayerGo(targetPoint,false))
     			this.targetPoint = targetPoint;
		}
    	else if(joyStatus == UIControl.JoyTop)
		{
     		TargetPoint targetPoint = new TargetPoint(new PointF(point.x,point.y - cellSize), joyStatus);
     		targetPoint.setBombType(bombType);
     		if(this.playView.canPlayerGo(targetPoint,false))
     			this.targetPoint = targetPoint;
		}
	}

	/**
	 * With no target, the request is dropped.
	 */
	public void AddTargetBomb(int bombType)
	{
		if(targetPoint != null)
			targetPoint.setBombType(bombType);
	}
	public boolean isPlayerMove()
	{
		return targetPoint != null;
	}
	/**
	 * If PlayView reports zero hearts, nothing changes, and the dead strip keeps calling back
	 * here. It is reached from update while moveLockObj is held; Java monitors are reentrant, so
	 * the nested update does not block. That update runs while isDead is still true, so it only
	 * refreshes the spawn animation.
	 */
	public void moveFirstPoint()
	{
		if(playView.getHeartCount() != 0)
		{
			endFireDate = new Date();
			isProtected = true;
			point.x = firstPoint.x;
			point.y = firstPoint.y;
			currentAnimName = firstAnimName;
			targetPoint = null;
			update();
			isDead = false;
			isRealDead = false;
			
		}
	}
	/**
	 * On the call where 3000 ms of protection have passed, only that reset happens: there is no
	 * movement or animation that tick. Otherwise, unless dead, the point steps toward the target
	 * and is clamped onto it.
	 */
	public void update()
	{
		synchronized(moveLockObj)
		{

			if(isProtected && endFireDate != null
					&&  (new Date()).getTime() - endFireDate.getTime() >= 3000)
			{
				endFireDate = null;
				isProtected= false;
			}
			else{
			if(!isDead)
			{
				if(targetPoint != null  )
				{	
					if(targetPoint.getJoyStatus() == UIControl.JoyRight)
					{
						point.x += speed;
						if(point.x >= targetPoint.getTargetPoint().x)
						{
							point.x = targetPoint.getTargetPoint().x;
							if(motionActionEvent != MotionEvent.ACTION_UP){
								// If the next cell is refused, the reached target stays set. Each
								// later update then overshoots, snaps back and retries while the
								// touch is held.
								setTarget(joyStatus,true);
								controlTargetBomb();
							}
							else
							{
								// When the touch is released, the queued bomb is placed before the
								// target is cleared, because controlTargetBomb reads targetPoint.
								controlTargetBomb();
								targetPoint = null;
							}
						}
					}
					else if(targetPoint.getJoyStatus() == UIControl.JoyLeft)
					{
						point.x -= speed;
						if(point.x <= targetPoint.getTargetPoint().x)
						{
							point.x = targetPoint.getTargetPoint().x;
							if(motionActionEvent != MotionEvent.ACTION_UP){
								setTarget(joyStatus,true);
								controlTargetBomb();
							}
							else
							{
								controlTargetBomb();
								targetPoint = null;
							}
							
							
						}
					}
					else if(targetPoint.getJoyStatus() == UIControl.JoyBottom)
					{
						point.y += speed;
						if(point.y >= targetPoint.getTargetPoint().y)
						{
							point.y = targetPoint.getTargetPoint().y;
							
							if(motionActionEvent != MotionEvent.ACTION_UP){
								setTarget(joyStatus,true);
								controlTargetBomb();
							}
							else
							{
								controlTargetBomb();
								targetPoint = null;
							}
							
						}
					}
					else if(targetPoint.getJoyStatus() == UIControl.JoyTop)
					{
						point.y -= speed;
						if(point.y <= targetPoint.getTargetPoint().y)
						{
							point.y = targetPoint.getTargetPoint().y;
							
							if(motionActionEvent != MotionEvent.ACTION_UP){
								setTarget(joyStatus,true);
								controlTargetBomb();
							}
							else
							{
								controlTargetBomb();
								targetPoint = null;
							}
							
						}
					}
				}
			}
			// This runs even while dead, which is what drives the dead strip to its end and
			// triggers the respawn callback.
			CivilAnim playerAnim = hashPlayerAnim.get(currentAnimName);
			playerAnim.update(point);
			detectCollision = playerAnim.getCurrentRect(point);
			}
		}
	}
	
	
	/**
	 * Passes the queued bomb type to addDirectBomb and resets it to -1 so it is placed only once.
	 * Requires targetPoint to be non-null.
	 */
	public void controlTargetBomb()
	{
		if(targetPoint.getBombType() != -1)
		{
			playView.addDirectBomb(targetPoint.getBombType());
			targetPoint.setBombType(-1);
		}
			
	}
	public void draw(Canvas canvas,Paint myPaint)
	{
        CivilAnim playerAnim = hashPlayerAnim.get(currentAnimName);
        playerAnim.draw(canvas, myPaint);
	}

    /**
     * Fills the pending target cell, a cellSize square, in magenta.
     */
    public void draw2(Canvas canvas,Paint myPaint)
    {
    	if(targetPoint == null)
    		return;
    	else
    	{

    		Paint pen = new Paint();
    		pen.setAlpha(1);
    		pen.setColor(Color.MAGENTA);
    		RectF rectF = new RectF(targetPoint.getTargetPoint().x,targetPoint.getTargetPoint().y, 
    				targetPoint.getTargetPoint().x + cellSize,targetPoint.getTargetPoint().y + cellSize);
    		canvas.drawRect(rectF, pen);
    		
    	}
    }
	public RectF getDetectCollision()
	{
		return detectCollision;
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

	public HashMap<String, CivilAnim> getHashPlayerAnim()
	{
		
		return hashPlayerAnim;
	}

	public float getCellSize()
	{
		return cellSize;
	}


	public boolean isDead()
	{
		return isDead;
	}


	/**
	 * Setting true restarts the dead strip at frame 0, runs one update (which moves nothing while
	 * dead) and drops the target along with any queued bomb. Setting false changes only the flag.
	 */
	public void setDead(boolean isDead)
	{
		this.isDead = isDead;
		if(this.isDead)
		{
			currentAnimName = "dead";
			CivilAnim playerAnim = hashPlayerAnim.get(currentAnimName);
			playerAnim.clear(point);
			update();
			targetPoint = null;
		}
	}

	public boolean isProtected()
	{
		return isProtected;
	}


	public boolean isRealDead() {
		return isRealDead;
	}


	public void setRealDead(boolean isRealDead) {
		this.isRealDead = isRealDead;
	}

	public int getTimeBombCount() {
		return timeBombCount;
	}

	public void setTimeBombCount(int timeBombCount) {
		this.timeBombCount = timeBombCount;
	}
	
}
