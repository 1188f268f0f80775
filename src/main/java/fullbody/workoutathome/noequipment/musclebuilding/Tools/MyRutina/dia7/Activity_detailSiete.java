package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia7;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.model.Model;

/**
 * One exercise of the seventh day, found by the "id" extra; it can be deleted from here.
 */
public class Activity_detailSiete extends AppCompatActivity {

    TextView textName, textSeries, textReps;
    Button btnDelete;
    DBHandlerSiete dbHandler;
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_rm);
        //force portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dbHandler = new DBHandlerSiete(this);

        // The id and name extras are put by MyRutAct7 from the row tapped.
        id = getIntent().getIntExtra("id", 0);
        Model model = dbHandler.getDataModelSiete(id);

        textName = (TextView) findViewById(R.id.textName);
        textSeries = (TextView) findViewById(R.id.series);
        textReps = (TextView) findViewById(R.id.reps);
        // The name shown comes from the extra, not from the row read above.
        textName.setText(getIntent().getStringExtra("name"));
        textSeries.setText(model.getDate_birth());
        textReps.setText(model.getGender());

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting an id that is no longer there removes nothing and raises no error.
                dbHandler.deleteDataModelSiete(id);

                // As after an add, the day screen is started again so that it rereads the table.
                Intent intent = new Intent(Activity_detailSiete.this, MyRutAct7.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish() keeps this screen from staying above the reloaded list.
                finish();
            }
        });
    }
}
