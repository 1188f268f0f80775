/*
 * Shows the fourth day's routine screen: a title field restored from SharedPreferences, a day
 * card, toolbar buttons and a RecyclerView of exercises read through DBHandlerCuatro. onCreate
 * wires the views and then calls setupLayout, which creates the database handler and the list's
 * click listeners. onResume then loads the list in a background task whenever modelList is null or
 * empty, and that task's onPostExecute attaches a new ViewAdapterCuatro on the UI thread.
 * modelList is shared by the load tasks, the adapter and the item click listener. The title is
 * written back under the same key when leaving through the close button or back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia4;

import android.app.ProgressDialog;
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

public class MyRutAct4 extends AppCompatActivity {

    ViewAdapterCuatro viewAdapter;
    RecyclerView recyclerView;
    /**
     * Filled on a background thread by Preparing or PreparingOnPost; it stays null until the first
     * load runs, and onResume uses that null to choose which task to start.
     */
    List<Model> modelList;
    /**
     * Created in setupLayout, so the load tasks started from onResume depend on onCreate having
     * run first.
     */
    DBHandlerCuatro dbHandler;
    Button btnAdd;
    private LinearLayoutManager layoutManagerc;

    ImageView buttonEdit;
    EditText EditTitulo;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm);

        //bloquea la rotacion de pantalla
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //=========================== Poner titulo automaticamente ===========================
        //Setting Titulo de Activity.
        EditTitulo = findViewById(R.id.titulo);
        // The preference file and the key both use the name "datoTitulo4"; when nothing has been
        // saved yet, getString returns the empty default and the field starts blank.
        SharedPreferences prefTitulo = getSharedPreferences("datoTitulo4", MODE_PRIVATE);
        String restoredText =  prefTitulo.getString("datoTitulo4", "");
        EditTitulo.setText(restoredText);
        //============================ card de dia programado ================================
        //Dia Programado TextoView y Img por Dia ====================
        TextView textView = findViewById(R.id.textDia);
        textView.setText(R.string.dia4);
        ImageView imageView=  findViewById(R.id.ImgDia);
        imageView.setImageResource(R.drawable.dia4);


        //=========================== Buttones Toolbar Dialog ===============================
        //button cerrar
        ImageView close = findViewById(R.id.buttonClose);
        // Saves the current title before finishing so the next onCreate restores it; commit writes
        // synchronously, so the value is stored before the activity goes away.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //save string editText titulo
                String strEditTitulo = EditTitulo.getText().toString();
                SharedPreferences.Editor prefeditor = getSharedPreferences("datoTitulo4", MODE_PRIVATE).edit();
                prefeditor.putString("datoTitulo4", strEditTitulo);
                prefeditor.commit();

                finish();
            }
        });

        //button share
        ImageView share = findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the text of the url_App string resource as plain text through a chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        //button menu
        ImageView  buscador = findViewById(R.id.buttonMenu);
        buscador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogMenu is the whole action here; the instance is not kept in a
                // field.
                DialogMenu gat = new DialogMenu(MyRutAct4.this );
            }
        });


        Log.d("debug", "onCreate: ...");
        // setupLayout must run here because onResume, which follows onCreate, starts tasks that
        // use dbHandler and recyclerView.
        setupLayout();
        Log.d("debug", "onCreate: ...#2");

    }

    private void setupLayout() {

        dbHandler = new DBHandlerCuatro(this);
        btnAdd = findViewById(R.id.btn_add);
        recyclerView = findViewById(R.id.recycler);
        // The manager is built on the application context and set on the list twice; the second
        // call passes the same instance again.
        layoutManagerc = new LinearLayoutManager(getApplication());
        recyclerView.setLayoutManager(layoutManagerc);
        LinearLayoutManager layoutManager = layoutManagerc;
        recyclerView.setLayoutManager(layoutManager);

        // set item click listener in recycler view
        recyclerView.addOnItemTouchListener(new RecycleritemClickListenerCuatro(this, new RecycleritemClickListenerCuatro.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Passes the tapped row's id and name to Activity_detailCuatro; position indexes
                // modelList, so it matches the row only while the adapter shows that same list.
                Intent intent = new Intent(MyRutAct4.this, Activity_detailCuatro.class);
                intent.putExtra("id", modelList.get(position).getId());
                intent.putExtra("name", modelList.get(position).getName());
                startActivity(intent);
            }
        }));

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Activity_addCuatro; when the user returns, onResume runs again and decides
                // whether to reload.
                Intent intent = new Intent(MyRutAct4.this, Activity_addCuatro.class);
                startActivity(intent);
            }
        });


    }



    @Override
    protected void onResume() {
        super.onResume();
        // Only a null or empty list triggers a reload. On the first resume the list is null and
        // Preparing runs; if a load left it empty, PreparingOnPost runs; a non-empty list keeps
        // the adapter already shown.
        if (modelList != null) {
            if (modelList.isEmpty()) {
                //create new instance of Preparing class and callExecute()
                new PreparingOnPost().execute();
                Log.d("debug", "onResume: modellist empty");
            } else {
                Log.d("debug", "onResume: modellist NOT empty");
            }
        } else {
            Log.d("debug", "onResume: modellist NULL");
            //create new instance of Preparing class and callExecute()
            new Preparing().execute();
        }
    }

    /**
     * Raw AsyncTask: onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground
     * reads rows into modelList off that thread, and onPostExecute attaches a fresh adapter and
     * dismisses the dialog.
     */
    class Preparing extends AsyncTask {
        //creating objects of ProgressDialog class
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("debug", "onPreExecute: Preparing..");
            //initializing the objects
            progressDialog = new ProgressDialog(MyRutAct4.this);
            //setting the message
            progressDialog.setMessage("Preparing..");
            //disable out of bound touch for progressDialog
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            //show progress dialog
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Log.d("debug", "doInBackground: inserting...");
            //getting data from database
            Log.d("debug", "doInBackground: Reading...");
            // Assigned off the UI thread; the list is read back in onPostExecute, which runs after
            // this method returns.
            modelList = dbHandler.getSumarryDataModelCuatro();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("debug", "onPostExecute: dismissed progressDialog");
            //initialize the object of ViewAdapter and set it to recyclerView with data from dataModel
            viewAdapter = new ViewAdapterCuatro(MyRutAct4.this, modelList);
            recyclerView.setAdapter(viewAdapter);
            //dismiss the progress dialog if it is done populating the recyclerView
            progressDialog.dismiss();
        }
    }

    /**
     * Follows the same steps as Preparing, differing only in its log text; onResume starts it when
     * the previous load left modelList empty.
     */
    class PreparingOnPost extends AsyncTask {
        //creating objects of ProgressDialog class
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("debug", "onPreExecute: Preparing #2..");
            //initializing the objects
            progressDialog = new ProgressDialog(MyRutAct4.this);
            //setting the message
            progressDialog.setMessage("Preparing..");
            //disable out of bound touch for progressDialog
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            //show progress dialog
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Log.d("debug", "doInBackground: Reading #2...");
            //getting data from database
            modelList = dbHandler.getSumarryDataModelCuatro();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("debug", "onPostExecute: dismissed progressDialog #2...");
            //initialize the object of ViewAdapter and set it to recyclerView with data from dataModel
            viewAdapter = new ViewAdapterCuatro(MyRutAct4.this, modelList);
            recyclerView.setAdapter(viewAdapter);
            //dismiss the progress dialog if it is done populating the recyclerView
            progressDialog.dismiss();
        }
    }

    /**
     * These lifecycle overrides only log; the title is saved in the close and back handlers
     * instead.
     */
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

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("debug", "onPause: ");

    }
    /**
     * Saves the title the same way as the close button and finishes without calling super, so back
     * always closes this screen after the write.
     */
    @Override
    public void onBackPressed() {

        //save string editText titulo
        String strEditTitulo = EditTitulo.getText().toString();
        SharedPreferences.Editor prefeditor = getSharedPreferences("datoTitulo4", MODE_PRIVATE).edit();
        prefeditor.putString("datoTitulo4", strEditTitulo);
        prefeditor.commit();

        finish();
    }

}
