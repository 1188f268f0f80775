/*
 * Sets up the cool-down list screen: a RecyclerView driven by AdapterCoolDown, plus top-bar
 * buttons for closing, sharing the app link and opening DialogMenu. Both the close button and
 * system back go through onBackPressed, which leads to MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown;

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
 * Screen listing the cool-down entries in a single-column grid, with close, share and menu buttons
 * in a fixed top bar.
 */
public class CoolDownAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sups);
        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RecyclerView recyclerView = findViewById(R.id.reciclador);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1 ));
        AdapterCoolDown itemAdapter = new AdapterCoolDown(this);
        recyclerView.setAdapter(itemAdapter);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();}
        });
        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the text of the url_App string through the system chooser; ACTION_SEND
                // with text/plain lets any app that accepts text handle it.
                String shareBody =  getResources().getString(R.string.url_App);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {new DialogMenu(CoolDownAct.this); }
        });

        ImageView image = findViewById(R.id.image);
        image.setImageResource(R.drawable.home_toolbar);

        TextView tTitulo = findViewById(R.id.t_titulo);
        tTitulo.setText(R.string.coolDown);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens MainActivity, so back leads there instead of to whichever
        // screen opened this one.
        finish();
        startActivity(new Intent(CoolDownAct.this, MainActivity.class));}
}
