package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.wordActivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Lets the exercise video of a WebView go full screen: the video's view is laid over the
 * activity's window while it plays full screen and taken away when it leaves full screen.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public CustomWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A show request while a view is already up hides the current one and drops the new view.
        // At most one view is ever attached to the decor view.
        if (customView != null) {
            onHideCustomView();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((FrameLayout) activity.getWindow().getDecorView()).addView(customView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((FrameLayout) activity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        // customViewCallback is non-null only while customView is. The early return above keeps
        // this callback from being called twice.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }
}
