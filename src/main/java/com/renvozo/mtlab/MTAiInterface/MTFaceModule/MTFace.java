package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTAge;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTGender;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTRace;

/**
 * One detected face: its id, bounds and points, and the attributes the face module estimated.
 */
public class MTFace {
    public int ID;
    public RectF faceBounds;
    public PointF[] facePoints;
    public MTGender gender;
    public MTRace race;
    public MTAge age;
}
