package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia5;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a single tap on a row of the RecyclerView into onItemClickListener with that row's
 * position; other gestures pass through to the list.
 */
public class RecycleritemClickListenerCinco implements RecyclerView.OnItemTouchListener {

    /**
     * Null is allowed; taps are then ignored instead of reported.
     */
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public RecycleritemClickListenerCinco(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes mGestureDetector.onTouchEvent return true only on the up
                // event that ends a single tap, which is the condition checked below.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Only a tap that lands on a row is reported; the event is not consumed, so the list
        // still scrolls.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) while the row is being removed or
            // the adapter has changed since the last layout.
            mListener.onItemClickListener(childView, view.getChildAdapterPosition(childView));
        }
        return false;
    }

    /**
     * Gets no events, since onInterceptTouchEvent always returns false.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
