package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit;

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
 * Screen that lists the HIIT routines in a single-column grid; each row opens its routine through
 * HiitAdapter. The routines come back here when they are closed.
 */
public class HiitActivity extends AppCompatActivity {
    /**
     * The activity_sups layout is shared, so the header image and title are set in code further
     * down instead of in XML.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sups);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RecyclerView reciclador = (RecyclerView) findViewById(R.id.reciclador);
        // A span count of 1 makes the grid a plain vertical list. A larger count would place
        // routines side by side.
        reciclador.setLayoutManager(new GridLayoutManager(this, 1));
        // Pass this Activity itself, not the application context, because the adapter casts its
        // context to Activity to show interstitials.
        reciclador.setAdapter(new HiitAdapter(this));

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also starts MainActivity instead of only
                // finishing.
                onBackPressed();
            }
        });
        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared link comes from the url_App string resource, so it can differ per
                // locale without code changes.
                String linkApp = getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, linkApp);
                sendIntent.setType("text/plain");
                // The chooser appears on every share, even if the user has set a default app. Its
                // title is a literal, not a resource.
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(HiitActivity.this);
            }
        });


        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(R.drawable.home_toolbar);

        TextView textView = findViewById(R.id.t_titulo);
        textView.setText(R.string.hiits);


    }

    @Override
    public void onBackPressed() {
        // Back does not go up the task stack. It closes this screen and starts MainActivity fresh,
        // which opens on the last tab, the Workouts tab.
        finish();
        startActivity(new Intent(HiitActivity.this, MainActivity.class));
    }
}
