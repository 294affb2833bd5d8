/*
 * layout stores the centre and places the end point on a circle of radius scale × maxRadius at the
 * label's angle. It puts the text 3 dp above that point and rotates it to 90 + angle.
 */
package com.qihoo.srouter.animation;

import android.content.Context;

import com.qihoo.srouter.comp.Circle;
import com.qihoo.srouter.util.AppUtils;

public class LabelInfo {
    public String text;
    public float scale;
    public int angle;
    float centerX;
    float centerY;
    float endX;
    float endY;
    float textX;
    float textY;
    float textAngle;
    
    public void layout(Context context, float centerX, float centerY, float maxRadius) {
        this.centerX = centerX;
        this.centerY = centerY;
        Circle circle = new Circle((int) centerX, (int) centerY, (int) (scale * maxRadius));
        this.endX = circle.pointXAt(this.angle);
        this.endY = circle.pointYAt(this.angle);
        this.textX = this.endX;
        this.textY = this.endY - AppUtils.dpToPx(context, 3.0f);
        // Subtracting the negated angle gives 90 + angle; for example, an angle of 30 gives 120
        // degrees.
        this.textAngle = 90 - -angle;
    }
}
