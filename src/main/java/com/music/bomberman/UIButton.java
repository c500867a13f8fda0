/*
 * Lays out and draws a bitmap button on a PlayView canvas and reports taps to the view by the
 * button's name. A Set* layout method must run before draw or onTouchEvent, because it builds
 * rectPanel, which both of them use. SetTopCenter reads bitmapOn, so setBitmapOn must come before
 * it. The bottom-right variants place square slots in a grid counted from the screen corner. A
 * collapsed button neither draws nor reacts to touches.
 */
package com.music.bomberman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

public class UIButton extends UIControl {
    private Bitmap bitmapOn;
    private String rightText;

    public void SetTopCenter(int iScreenW, int iScreenH, int iCell)
    {
        // The icon goes in cell index 6 of the top row; for example, iCell=100 gives x=600.
        int x = iCell*6;
        int y = 0;
        int wGameIcon = bitmap.getWidth();
        int hGameIcon = bitmap.getHeight();
        //вычисляем пропорцию
        hGameIcon = hGameIcon*iCell/wGameIcon;
        wGameIcon = iCell;
        int wTranslate = 0;
        int hTranslate = (iCell - hGameIcon)/2;
        rectPanel = new Rect(x + wTranslate, y  + hTranslate, x+wGameIcon + wTranslate, y + hGameIcon + hTranslate);

        wGameIcon = bitmapOn.getWidth();
        hGameIcon = bitmapOn.getHeight();
        //вычисляем пропорцию
        hGameIcon = hGameIcon*(iCell/2)/wGameIcon;
        wGameIcon = iCell/2;
        wTranslate = iCell/4;
        hTranslate = (iCell - hGameIcon)/2;
        rectPanelTop = new Rect(x + wTranslate, y  + hTranslate, x+wGameIcon + wTranslate, y + hGameIcon + hTranslate);
    }

    public void SetBottomRight(int iScreenW, int iScreenH)
    {
        int dX4 = 4;
        if(MainActivity.isTablet)
        {
            dX4 = 5;
        }
        // The slot side is a quarter of the screen height, or a fifth on tablets, and the gap is a
        // sixth of that side. For example, H=1080 on a phone gives side 270, gap 45, and x =
        // W-315.
        int dWH = iScreenH/dX4;
        int dXY = dWH/6;
        x = iScreenW - dWH - dXY;
        y = iScreenH - dWH - dXY;

        rectPanel = new Rect(x, y, x+dWH, y + dWH);
    }

    public void SetBottomRight2(int iScreenW, int iScreenH)
    {
        int dX4 = 4;
        if(MainActivity.isTablet)
        {
            dX4 = 5;
        }
        int dWH = iScreenH/dX4;
        int dXY = dWH/6;
        // Shifted one slot plus gap to the left of the SetBottomRight position.
        x = iScreenW - dWH - dXY - dWH - dXY;
        y = iScreenH - dWH - dXY;

        rectPanel = new Rect(x, y, x+dWH, y + dWH);
    }
    public void SetBottomRight3(int iScreenW, int iScreenH)
    {
        int dX4 = 4;
        if(MainActivity.isTablet)
        {
            dX4 = 5;
        }
        int dWH = iScreenH/dX4;
        int dXY = dWH/6;
        // Shifted two slots plus gaps to the left of the SetBottomRight position.
        x = iScreenW - dWH - dXY - (dWH+dXY) - (dWH+dXY);
        y = iScreenH - dWH - dXY;

        rectPanel = new Rect(x, y, x+dWH, y + dWH);
    }

    public void SetBottomRight4(int iScreenW, int iScreenH)
    {
        int dX4 = 4;
        if(MainActivity.isTablet)
        {
            dX4 = 5;
        }
        int dWH = iScreenH/dX4;
        int dXY = dWH/6;
        x = iScreenW - dWH - dXY;
        // Same column as SetBottomRight, but one slot plus gap higher.
        y = iScreenH - dWH - dXY - dWH - dXY;

        rectPanel = new Rect(x, y, x+dWH, y + dWH);
    }

    private Rect rectPanel;
    private Rect rectPanelTop;

    private PlayView playView;
    private String controlName;
    private Bitmap bitmap;

    private int x;
    private int y;
    /**
     * Paint alpha from 0 to 255, applied to both bitmaps.
     */
    private int alpha;

    public UIButton(PlayView playView, String name, Bitmap bitmap, int alpha)
    {
        this.alpha = alpha;
        this.bitmap = bitmap;
        this.controlName = name;
        this.playView = playView;
        // Placeholder off-screen position. Drawing and hit-testing use rectPanel instead, which
        // stays null until a Set* method runs.
        this.x = -250;
        this.y = -250;
    }

    public void update() {
    }

    public void draw(Canvas canvas, Paint myPen) {
        if(!isCollapsed()) {
            Paint paintMy = new Paint();
            paintMy.setAlpha(this.alpha);
            canvas.drawBitmap(bitmap, null, rectPanel, paintMy);
            if (bitmapOn != null) {
                canvas.drawBitmap(bitmapOn, null, rectPanelTop, paintMy);
            }
            if(rightText!=null && !rightText.isEmpty()) {
                Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
                pen.setShadowLayer(1, 1, 1, Color.GRAY);
                pen.setColor(Color.WHITE);
                // Text height is half the button width; for example, width 80 gives size 40.
                pen.setTextSize(rectPanel.width() / 2);
                // The text starts 5 px right of the button, but its baseline is measured from the
                // canvas top, not from rectPanel. Size 40 gives a baseline y of about 53.
                canvas.drawText(rightText, rectPanel.right+5, pen.getTextSize() * 4 / 3, pen);
            }
        }
    }
    /**
     * Only down events fire, so moving or lifting a finger never triggers a second click for the
     * same press.
     */
    void onTouchEvent(PointF pointTouch, int motionActionEvent){
        if (!isCollapsed()) {
            // Hit-tests against the button's centre with half its height as the radius argument.
            boolean isIntersect = MainActivity.intersects(new PointF(rectPanel.centerX(), rectPanel.centerY()), pointTouch, rectPanel.height() / 2);
            if (isIntersect && (
                    motionActionEvent == MotionEvent.ACTION_DOWN ||
                            motionActionEvent == MotionEvent.ACTION_POINTER_DOWN)) {
                playView.click(controlName);
            }
        }
    }

    public void setBitmapOn(Bitmap bitmap) {
        this.bitmapOn = bitmap;
    }

    public void setRightText(String text) {
        this.rightText = text;
    }
}
