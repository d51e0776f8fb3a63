/*
 * Displays an image loaded by Picasso from the "image" string extra, with a launcher placeholder
 * and a fallback drawable on error, and listens for touches on it. Each touch event is logged in
 * readable form. On a second finger down, the finger spacing and midpoint are measured. After each
 * event the view's image matrix is set to a newly created Matrix.
 */
package com.prirolix.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ekmev.R;

public class DetailsActivity extends Activity implements OnTouchListener {

/**
 * Averages the first two pointers' coordinates into point, e.g. (100,200) and (300,400) give
 * (200,300); needs at least two pointers.
 */
private void midpoint(PointF point, MotionEvent event) {
float x = event.getX(0) + event.getX(1);
float y = event.getY(0) + event.getY(1);
point.set(x / 2, y / 2);
}

//Show an event in the LogCat view, for debugging
private void logEvent(MotionEvent event) {
	  String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	      "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	  StringBuilder sb = new StringBuilder();
	  int action = event.getAction();
	  // The low byte picks the name from names. For pointer down or up, the high bits give the
	  // pointer index, so action 0x0105 logs ACTION_POINTER_DOWN(pid 1). Then each pointer is
	  // listed as #index(pid id)=x,y, separated by semicolons.
	  int actionCode = action & MotionEvent.ACTION_MASK;
	  sb.append("event ACTION_" ).append(names[actionCode]);
	  if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	      || actionCode == MotionEvent.ACTION_POINTER_UP) {
	    sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	    sb.append(")" );
	  }
	  sb.append("[" );
	  for (int i = 0; i < event.getPointerCount(); i++) {
	    sb.append("#" ).append(i);
	    sb.append("(pid " ).append(event.getPointerId(i));
	    sb.append(")=" ).append((int) event.getX(i));
	    sb.append("," ).append((int) event.getY(i));
	    if (i + 1 < event.getPointerCount())
	      sb.append(";" );
	  }
	  sb.append("]" );
	  Log.d("", sb.toString());
	}

/** Determine the space between the first two fingers */
private float spacing(MotionEvent event) {
float x = event.getX(0) - event.getX(1);
float y = event.getY(0) - event.getY(1);
// Euclidean distance between the two pointers, e.g. offsets of 30 and 40 pixels give 50.
return (float) Math.sqrt(x * x + y * y);
}

/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
setContentView(R.layout.details_activity);

Bitmap bm= getIntent().getParcelableExtra("image");

TextView text= (TextView) findViewById(R.id.title);
ImageView img=(ImageView)findViewById(R.id.image);
img.setOnTouchListener(this);
Picasso.with(this).load(getIntent().getStringExtra("image")).error(R.drawable.not_available_big).placeholder(R.mipmap.ic_launcher).into(img);

}

@Override
public boolean onTouch(View v, MotionEvent event) {
	ImageView view = (ImageView) v;	    
   logEvent(event);

   Matrix matrix = new Matrix();
   Matrix savedMatrix = new Matrix();
   PointF start = new PointF();
   PointF mid = new PointF();
   
   // Handle touch events here...
   switch (event.getAction() & MotionEvent.ACTION_MASK) {
   case MotionEvent.ACTION_DOWN:
     savedMatrix.set(matrix);
     start.set(event.getX(), event.getY());
     Log.d("", "mode=DRAG" ); // write to LogCat
     break;
   case MotionEvent.ACTION_UP:
   case MotionEvent.ACTION_POINTER_UP:
     Log.d("", "mode=NONE" );
     break;
   case MotionEvent.ACTION_POINTER_DOWN:
     float oldDist = spacing(event);
     Log.d("", "oldDist=" + oldDist);
     // A spacing of 10 px or less is treated as too close to measure, so no midpoint is taken.
     if (oldDist > 10f) {
       savedMatrix.set(matrix);
       midpoint(mid, event);
       Log.d("", "mode=ZOOM" );
     }
     break;
   }
   
   view.setImageMatrix(matrix);
   // Returning true consumes the event, so the rest of the gesture keeps arriving at this
   // listener.
   return true;

}

}
