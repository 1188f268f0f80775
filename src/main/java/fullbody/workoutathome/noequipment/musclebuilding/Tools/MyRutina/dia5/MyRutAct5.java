/*
 * Shows the fifth day's routine: an editable title restored from and saved to SharedPreferences,
 * and a RecyclerView of exercises loaded from DBHandlerCinco off the main thread. onCreate fills
 * the title and the fixed day label and image, then setupLayout wires the row tap listener and the
 * add button. onResume decides whether the list has to be read. The loaded rows live in modelList,
 * which is both handed to the adapter and indexed by the tap handler, so row positions and list
 * indexes line up.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.model.Model;

import java.util.List;

/**
 * Screen for the fifth day's routine: the title is kept in the "datoTitulo5" preferences file and
 * the exercise list is read through DBHandlerCinco.
 */
public class MyRutAct5 extends AppCompatActivity {
    /**
     * The title is written back only when the close button or Back is used; onPause and onStop do
     * not save it.
     */
    EditText EditTitulo;

    //DB
    DBHandlerCinco dbHandler;
    ViewAdapterCinco viewAdapter;
    /**
     * Null until the first background read finishes; after that it is the same list the adapter
     * shows.
     */
    List<Model> modelList;

    RecyclerView recyclerView;
    private LinearLayoutManager layoutManagerc;
    Button btnAdd;

    ImageView buttonEdit;

    //toolbar settings
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm);
        //force portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        EditTitulo = (EditText) findViewById(R.id.titulo);
        // The file name and the key are both "datoTitulo5"; the close button and onBackPressed
        // must write to the same pair, or the title will not be restored here.
        SharedPreferences entradaDatos = getSharedPreferences("datoTitulo5", Context.MODE_PRIVATE);
        // An empty string is shown when no title has been saved yet.
        EditTitulo.setText(entradaDatos.getString("datoTitulo5", ""));

        TextView dia =  findViewById(R.id.textDia);
        dia.setText(R.string.dia5);

        ImageView imgDia = findViewById(R.id.ImgDia);
        imgDia.setImageResource(R.drawable.dia5);

        // BACK / Save Titulo ------------------
        ImageView buttonClose =  findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Guarda el String del EditTitulo
                String datoTitulo = EditTitulo.getText().toString();
                SharedPreferences datos = getSharedPreferences("datoTitulo5", Context.MODE_PRIVATE);
                SharedPreferences.Editor editar = datos.edit();
                editar.putString("datoTitulo5", datoTitulo);
                // commit writes synchronously, so the title is stored before finish closes the
                // screen.
                editar.commit();
                finish();
            }
        });
        // BACK / Save Titulo -----------------


        // BUTTON SHARE ----------------------
        ImageView buttonShare =  findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Only the text of the url_App string resource is shared, as plain text, through
                // the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        //----------------BUTTON SHARE-----------------

        //----------------BUTTON MENU-----------------
        ImageView buttonMenu =  findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu dialog = new DialogMenu(MyRutAct5.this);
            }
        });

        //----------------SetupLayout -----------------
        Log.d("debug", "onCreate: ..." );
        // setupLayout runs once per creation; the list itself is filled later, from onResume.
        setupLayout();
        Log.d("debug", "onCreate: ...#2" );

    }

    private void setupLayout(){

        dbHandler = new DBHandlerCinco( this);
        btnAdd = (Button) findViewById(R.id.btn_add);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        layoutManagerc = new LinearLayoutManager(getApplication());
        recyclerView.setLayoutManager(layoutManagerc);


        recyclerView.setLayoutManager(layoutManagerc);
        // The listener reports an adapter position that is used on modelList directly, so taps
        // only reach rows once a load has set both the list and the adapter.
        recyclerView.addOnItemTouchListener(new RecycleritemClickListenerCinco(this,
                new RecycleritemClickListenerCinco.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(View view, int position) {
                        Intent intent = new Intent(MyRutAct5.this, Activity_detailCinco.class);
                        // The id and name extras are what Activity_detailCinco receives to find the
                        // row.
                        intent.putExtra("id",modelList.get(position).getId());
                        intent.putExtra("name",modelList.get(position).getName());
                        startActivity(intent);
                    }
                }));

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRutAct5.this, Activity_addCinco.class);
                // No result is awaited; the add screen comes back by starting this activity again
                // with FLAG_ACTIVITY_CLEAR_TOP.
                startActivity(intent);

            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Worked example: on first show modelList is null, so Preparing reads the table. Coming
        // back with 3 rows already loaded, nothing is reread. Coming back with an empty list,
        // PreparingOnPost reads again, so an empty day is reread on every resume.
        if(modelList != null){
            if(modelList.isEmpty()){//reload when the list is empty
                new PreparingOnPost().execute();

                Log.d("debug", "onResume: modellist empty" );
            } else {
                Log.d("debug", "onResume: modellist NOT empty" );
            }
        }else {
            Log.d("debug", "onResume: modellist NULL" );
            new Preparing().execute();
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("debug", "onDestroy: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("debug", "onStop: ");
    }

    /**
     * onPause, onStop and onDestroy only log; no state is saved in them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("debug", "onPause: ");
    }

    /**
     * First load: shows a progress dialog on the main thread, reads every row on a background
     * thread, then back on the main thread builds a new adapter around the list and attaches it.
     */
    class Preparing extends AsyncTask {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("debug", "onPreExecute: Preparing..");
            progressDialog = new ProgressDialog(MyRutAct5.this);
            progressDialog.setMessage("Preparing..");
            // Not cancelable, so the user cannot dismiss it before onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Log.d("debug", "doInBackground: inserting...");


            Log.d("debug", "doInBackground: Reading...");
            // modelList is assigned on the worker thread and first read in onPostExecute on the
            // main thread.
            modelList = dbHandler.getSumarryDataModelCinco();

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("debug", "onPostExecute: dismissed progressDialog");
            // A fresh adapter is made on each load rather than notifying the old one, replacing
            // whatever the list showed.
            viewAdapter = new ViewAdapterCinco(MyRutAct5.this, modelList);
            recyclerView.setAdapter(viewAdapter);
            progressDialog.dismiss();
        }
    }

    /**
     * Same steps as Preparing, used when an earlier load returned no rows; only the log messages
     * differ.
     */
    class PreparingOnPost extends AsyncTask {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("debug", "onPreExecute: Preparing #2..");
            progressDialog = new ProgressDialog(MyRutAct5.this);
            progressDialog.setMessage("Preparing..");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Log.d("debug", "doInBackground: Reading #2...");
            // getSumarryDataModelCinco never returns null, so from here modelList is at least an
            // empty list and later resumes take the isEmpty branch.
            modelList = dbHandler.getSumarryDataModelCinco();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("debug", "onPostExecute: dismissed progressDialog #2...");
            viewAdapter = new ViewAdapterCinco(MyRutAct5.this, modelList);
            recyclerView.setAdapter(viewAdapter);
            // Dismissed last, after the adapter is attached.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        //Guarda el String del EditTitulo
        String datoTitulo = EditTitulo.getText().toString();
        SharedPreferences datos = getSharedPreferences("datoTitulo5", Context.MODE_PRIVATE);
        SharedPreferences.Editor editar = datos.edit();
        editar.putString("datoTitulo5", datoTitulo);
        editar.commit();
        finish();
    }


}
