/*
 * Shows one tip from three resource ids read out of SharedPreferences, not from intent extras. The
 * name id is used both as the toolbar title and as the name text, the description id fills the
 * text below it, and Glide loads the image id. The toolbar's up arrow is routed to the back
 * action.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.Tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Detail of one tip: name, description and image, read from the "spWords" preferences that the
 * list screen writes before starting this one.
 */
public class DetailActivityTip extends AppCompatActivity {

    private SharedPreferences mSharedPreferences;
    private Toolbar mToolBar;
    TextView textName, textDesc;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_tip);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Same file and keys that PliegueActivity.itemClicked writes with commit().
        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // Each value is a resource id, as Word holds; 0 is the default when the key was never
        // written.
        int name = mSharedPreferences.getInt("name", 0);
        int desc = mSharedPreferences.getInt("desc", 0);
        int img = mSharedPreferences.getInt("image", 0);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setTitle with an int takes a string resource id and shows its text.
        getSupportActionBar().setTitle(name);

        textName = (TextView) findViewById(R.id.name);
        textDesc = (TextView) findViewById(R.id.desc);
        image = (ImageView) findViewById(R.id.image);

        // setText with an int resolves the string resource rather than printing the number.
        textName.setText(name);
        textDesc.setText(desc);
        // Glide accepts a drawable resource id as the source.
        Glide.with(this).load(img).into(image);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above; it acts the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            Log.i("ActionBar", "Atrás!");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
