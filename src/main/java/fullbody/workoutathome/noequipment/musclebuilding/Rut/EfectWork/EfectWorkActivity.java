/*
 * Lists the effective workouts on a screen locked to portrait. A RecyclerView with a one-column
 * grid gets its rows from EfectWorkAdapter, which is built with this activity as its context. The
 * toolbar has close, share and menu buttons. Leaving the screen, by the close button or by back,
 * finishes it and starts MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork;

import android.content.Intent;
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

/**
 * Screen that shows the effective workouts in a single-column grid and locks the orientation to
 * portrait.
 */
public class EfectWorkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sups);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RecyclerView reciclador = (RecyclerView) findViewById(R.id.reciclador);
        // A span count of 1 puts one row on each line, so the grid behaves like a vertical list.
        reciclador.setLayoutManager(new GridLayoutManager(this, 1));
        reciclador.setAdapter(new EfectWorkAdapter(this));

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so both ways out use the same
                // finish-then-start-MainActivity path below.
                onBackPressed();
            }
        });
        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is only the app link from the url_App string resource. The
                // chooser lets the user pick the app that sends it.
                String linkApp = getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, linkApp);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(EfectWorkActivity.this);
            }
        });


        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(R.drawable.home_toolbar);

        TextView textView = findViewById(R.id.t_titulo);
        textView.setText(R.string.efective_workouts);


    }

    @Override
    public void onBackPressed() {
        // finish comes first so this list leaves the back stack, and pressing back on the new
        // MainActivity does not return here.
        finish();
        startActivity(new Intent(EfectWorkActivity.this, MainActivity.class));
    }
}
