/*
 * Shows four strings in four TextViews. The strings arrive as Intent extras under the keys
 * "textView_a" to "textView_d". Three image buttons close the screen, open DialogMenu, or open
 * PliegueActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.ComCorporal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.ComCorporal.Pliegue.PliegueActivity;

public class ResultadosActivity extends AppCompatActivity {

    private TextView firstText, secondText, thirdText, fourthText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comcorporal_res);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        firstText =  (TextView) findViewById(R.id.textView_a);
        secondText =  (TextView) findViewById(R.id.textView_b);
        thirdText =  (TextView) findViewById(R.id.textView_c);
        fourthText =  (TextView) findViewById(R.id.textView_d);

        Bundle extras = getIntent().getExtras();
        // With no extras at all, the four TextViews keep the text from the layout.
        if (extras != null) {
            // Each extra is cast to String, so a value of any other type throws
            // ClassCastException; a missing key gives null for that view.
            String a = (String) extras.get("textView_a");
            String b = (String) extras.get("textView_b");
            String c = (String) extras.get("textView_c");
            String d = (String) extras.get("textView_d");


            firstText.setText(a);
            secondText.setText(b);
            thirdText.setText(c);
            fourthText.setText(d);

        }

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen the same way the system back button does.
                onBackPressed();
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing DialogMenu is the whole action; the reference is not used.
                DialogMenu dialogMenu = new DialogMenu(ResultadosActivity.this);
            }
        });
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list of measurement entries from the application context, without
                // extras.
                startActivity(new Intent(getApplicationContext(), PliegueActivity.class));

            }
        });


    }

}
