/*
 * Draws a half-transparent joystick panel at the lower left and forwards every touch to the
 * PlayView. Each touch carries the direction from UIControl.getJoystick and whether it hit the
 * panel. Both images are loaded once into static fields and shared by all instances. SetBottomLeft
 * must run before draw or onTouchEvent, since it builds the rectangles.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public class UIJoystick extends UIControl {
    Rect rectPanel;
    Rect rectPanelIn;

    private static Bitmap bitmapJoyStick;

    PlayView playView;

    private int x;
    private int y;

    private static Bitmap bitmapJoyStickPanel;

    public UIJoystick(PlayView playView)
    {
        if(bitmapJoyStickPanel == null)
        {
            bitmapJoyStickPanel = MainActivity.getBitmapFromAsset(playView.getContext(), "flat_dark/joystick_panel.png");
        }
        if(bitmapJoyStick == null)
        {
            bitmapJoyStick = MainActivity.getBitmapFromAsset(playView.getContext(), "flat_dark/joystick.png");
        }

        this.playView = playView;
        this.x = -250;
        this.y = -250;
    }

    public void SetBottomLeft(int iScreenW, int iScreenH)
    {
        int dX3 = 3;
        if(MainActivity.isTablet)
        {
            dX3 = 4;
        }
        x = 30;
        y = iScreenH - 50 - iScreenH/dX3;
        // The side is screen height/3, or /4 on tablets, plus 20, placed 30 px from the left and
        // 50 px above the bottom. For example, H=900 on a phone gives (30,550,350,870), and the
        // inner rect starts 10 px in.
        rectPanel = new Rect(x, y, x+20 + iScreenH/dX3, y + iScreenH/(dX3) + 20);
        rectPanelIn = new Rect(x+10, y+10, x + iScreenH/(dX3), y + iScreenH/(dX3));
    }

    public void update() {
    }

    public void draw(Canvas canvas, Paint myPen) {
        Paint paintMy = new Paint();
        // 125 of 255 alpha, about half opacity.
        paintMy.setAlpha(125);
        canvas.drawBitmap(bitmapJoyStickPanel, null, rectPanel, paintMy);
        canvas.drawBitmap(bitmapJoyStick, null, rectPanelIn, paintMy);
    }
    void onTouchEvent(PointF mouse, int motionActionEvent){
        boolean isIntersect = MainActivity.intersects(rectPanel, mouse);
        // The direction is computed even for touches outside the panel, and isIntersect is passed
        // along alongside it.
        int joyStatus = UIControl.getJoystick(rectPanel, mouse);
        playView.onTouchEvent(joyStatus, mouse, motionActionEvent, isIntersect);
    }
}
