package fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Workout settings opened from the edit button of the workout screens. The two switches write the
 * "voz" and "pito" booleans of the default preferences, the ones every exercise and pause screen
 * reads (both on when never set).
 */
public class UserSettingsActivity extends AppCompatActivity {

    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//solo un lado normal

        // This must be the default preferences, the file the workout screens read; any other file
        // would leave them on their defaults.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(UserSettingsActivity.this);

        TextView tTitulo = findViewById(R.id.t_titulo);
        tTitulo.setText(R.string.ajustes);

        // Close button
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the close button and the system back button
                // behave the same.
                onBackPressed();
            }
        });

        // Voz: the spoken names of the exercises and the start, pause and continue cues
        Switch switchVoz = (Switch) findViewById(R.id.switchVoz);
        switchVoz.setText(R.string.voz);
        // The default true has to match the one the workout screens use, or the switch would show
        // a state they don't follow.
        switchVoz.setChecked(sharedPref.getBoolean("voz", true));
        switchVoz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() saves in the background without blocking the toggle, and reads in this
                // process see the new value at once.
                sharedPref.edit().putBoolean("voz", isChecked).apply();
            }
        });

        // Pito: the whistle at the end of each exercise and pause
        Switch switchPito = (Switch) findViewById(R.id.switchPito);
        switchPito.setText(R.string.pito);
        switchPito.setChecked(sharedPref.getBoolean("pito", true));
        switchPito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.edit().putBoolean("pito", isChecked).apply();
            }
        });
    }
}
