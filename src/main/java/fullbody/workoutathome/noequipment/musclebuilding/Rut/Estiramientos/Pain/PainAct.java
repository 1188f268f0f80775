/*
 * Screen that hosts the stretch list, with a toolbar, a single-column RecyclerView backed by
 * AdapterPain, and buttons to close, share the app link or open the menu. Closing, by button or by
 * system back, finishes this screen and starts MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class PainAct extends AppCompatActivity {

    /**
     * Same preference file and mode as AdapterPain, so both read one set of purchase flags.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sups);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RecyclerView recyclerView;
        recyclerView = findViewById(R.id.reciclador);
        // A span count of 1 makes the grid act as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        // Passing this Activity matters, because the adapter casts its context to Activity to show
        // ads.
        recyclerView.setAdapter(new AdapterPain(this));
         findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Goes through the overridden onBackPressed, so the close button and system back
                 // behave the same.
                 PainAct.this.onBackPressed();
             }
         });
        findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text send intent carrying the app link from url_App; the chooser lets the
                // user pick the target app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.url_App);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(PainAct.this);
            }
        });
        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.home_toolbar);
        ((TextView) findViewById(R.id.t_titulo)).setText(R.string.est_pain);

    }
    /**
     * Back from this screen always finishes it and starts a new MainActivity, instead of returning
     * to whatever screen was below.
     */
    @Override public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }



}
