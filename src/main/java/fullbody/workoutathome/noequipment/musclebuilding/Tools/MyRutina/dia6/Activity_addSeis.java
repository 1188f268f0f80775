package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia6;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.model.Model;

/**
 * Form to add an exercise to the sixth day: name, series and reps, saved through DBHandlerSeis.
 */
public class Activity_addSeis extends AppCompatActivity {

    EditText editName, editSeries, editReps;
    Button btnSave;
    DBHandlerSeis dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rm);
        //force portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Creating the handler does not open the file; that happens on the first insert.
        dbHandler = new DBHandlerSeis(this);

        editName = (EditText) findViewById(R.id.edit_name);
        editSeries = (EditText) findViewById(R.id.edit_series);
        editReps = (EditText) findViewById(R.id.edit_reps);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing saves nothing.
                finish();
            }
        });

        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is stored as typed: empty fields become empty strings, and series and reps
                // are not checked as numbers since those columns are TEXT.
                dbHandler.insertDataModelSeis(new Model(editName.getText().toString(),
                        editSeries.getText().toString(), editReps.getText().toString()));

                // MyRutAct6 rereads the table only when it is created, so the day screen is
                // cleared from the top and started again to show the new row.
                Intent intent = new Intent(Activity_addSeis.this, MyRutAct6.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish() also removes this form when no MyRutAct6 was below it in the task, so
                // Back does not return to it.
                finish();
            }
        });
    }
}
