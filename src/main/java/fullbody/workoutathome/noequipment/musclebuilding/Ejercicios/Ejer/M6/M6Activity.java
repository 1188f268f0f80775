package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M6;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Host of the exercises of one muscle group: the header with the muscle, and M6SinEquip, the
 * grid of its exercises, in the container below.
 */
public class M6Activity extends AppCompatActivity {

    /**
     * The header ids used below must exist in activity_ejer, the one layout shared by every
     * exercise host; only the image and title make this screen differ.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejer);

        // Locked to portrait, so a rotation does not recreate the activity and rebuild the list.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ImageView) findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo7);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.musculo_7);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen; the screen underneath is shown again.
                finish();
            }
        });

        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Same store link the share entry of the menu sheet sends.
                String shareBody = M6Activity.this.getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                M6Activity.this.startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh menu sheet is built and shown on each tap.
                new DialogMenu(M6Activity.this);
            }
        });

        // The grid of exercises is the fragment; it writes the tapped exercise to "spWords" and
        // opens WordActivity itself.
        loadFragment(new M6SinEquip());

    }//fin oncreate

    /**
     * replace() removes any fragment already in the container, so only one list is ever attached.
     */
    public void loadFragment(Fragment fragment) {
        // commit() is asynchronous, so M6SinEquip is attached after onCreate returns, not on this
        // line; code needing the fragment immediately cannot look it up here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_ejer, fragment);
        ft.commit();
    }
}
