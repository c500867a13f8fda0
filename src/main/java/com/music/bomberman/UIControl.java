/*
 * Base type for on-screen controls that an owner updates, draws and feeds touches to, with a
 * collapsed flag that subclasses check to hide themselves. Two static helpers map a touch point
 * against a rectangle to one of the Joy direction codes. One uses a grid of thirds, the other the
 * dominant axis away from the centre.
 */
package com.music.bomberman;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public abstract class UIControl {

    abstract void update();
    abstract void draw(Canvas canvas, Paint myPen);
    abstract void onTouchEvent(PointF mouse, int motionActionEvent);
    /**
     * Splits the rectangle into a 3x3 grid, and only the four edge-middle cells map to a
     * direction. Corners, the centre and points outside give JoyDefault.
     */
    public static int getJoystickX(Rect rect, PointF pointTouch)
    {
        int joyStatus = JoyDefault;

        //соответствие координат андройда и десктопа2
        //наивно берём спрайт 80*80 в центре поля
        float width = rect.right-rect.left;
        float height = rect.bottom-rect.top;
        float mouseX = pointTouch.x-rect.left;
        float mouseY = pointTouch.y-rect.top;


        // Bounds are inclusive and the first match wins. On a 90x90 rect, the relative point
        // (30,30) satisfies the left test before the top test, so it yields JoyLeft.
        if(mouseX<=width/3.0 && mouseX>=0 && mouseY>=height*1/3.0 && mouseY<=height*2/3.0) joyStatus = UIControl.JoyLeft;

        //по основе расчитаной системы выбираем зоны согласно условий
        else if(mouseX>=width/3.0 && mouseX<=width*2/3.0 && mouseY<=height/3.0 && mouseY>=0) joyStatus = UIControl.JoyTop;

        else if(mouseX>=width*2/3.0 && mouseX<=width && mouseY>=height*1/3.0 && mouseY<=height*2/3.0) joyStatus = UIControl.JoyRight;

        else if(mouseX>=width*1/3.0 && mouseX<=width*2/3.0 && mouseY>=height*2/3.0 && mouseY<=height) joyStatus = UIControl.JoyBottom;

        return joyStatus;
    }
    /**
     * Does not clip to the rectangle, so touches outside it still produce a direction.
     */
    public static int getJoystick(Rect rect, PointF pointTouch)
    {
        int joyStatus = JoyDefault;

        float width = rect.right-rect.left;
        float height = rect.bottom-rect.top;
        float mouseX = pointTouch.x;
        float mouseY = pointTouch.y;
        float centerX = rect.left+width/2;
        float centerY = rect.top+height/2;
        float dx = Math.abs(mouseX-centerX);
        float dy = Math.abs(mouseY-centerY);
        double distance = Math.sqrt(dx*dx+dy*dy);

        // Dead zone around the centre; for example, width 200 gives a radius of 25 px.
        if(distance < width/8)
        {
            joyStatus = JoyDefault;
        }
        else
        {
            // Screen y grows downward, so a smaller y means above the centre. Centre (100,100) and
            // touch (130,80) give dy=20 and dx=30. The touch is above, but dx is larger, so the
            // result is JoyRight. When dx equals dy, the horizontal direction wins.
            if( mouseY< centerY)
            {
                if(dy>dx) joyStatus = JoyTop;
                else
                {
                    if(mouseX> centerX) joyStatus = JoyRight;
                    else joyStatus = JoyLeft;
                }
            }
            else if( mouseY> centerY)
            {
                if(dy>dx) joyStatus = JoyBottom;
                else
                {
                    if(mouseX> centerX) joyStatus = JoyRight;
                    else joyStatus = JoyLeft;
                }
            }
            else
            {
                if(mouseX> centerX) joyStatus = JoyRight;
                else joyStatus = JoyLeft;
            }
        }

        return joyStatus;
    }

    /**
     * Direction codes returned by both helpers; JoyDefault means no direction.
     */
    public static final int JoyDefault = 0;
    public static final int JoyLeft = 1;
    public static final int JoyTop = 2;
    public static final int JoyRight = 3;
    public static final int JoyBottom = 4;

    private boolean isCollapsed;

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

}
