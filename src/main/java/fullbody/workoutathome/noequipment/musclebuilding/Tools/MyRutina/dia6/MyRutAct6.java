/*
 * Shows one day's editable routine: a title kept in SharedPreferences under "datoTitulo6" and a
 * list of entries read from DBHandlerSeis into a RecyclerView. onCreate restores the title and
 * wires the header icons, then setupLayout creates the database handler and the list's layout
 * manager, and sets the row-tap and add handlers. onResume starts a background task when modelList
 * is null or empty; that task reads the list off the main thread, then builds a new
 * ViewAdapterSeis on the main thread. Both the close icon and the back key save the current title
 * before finishing.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia6;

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

public class MyRutAct6 extends AppCompatActivity {
    EditText EditTitulo;
    ImageView buttonEdit;

    private Toolbar toolbar;

    DBHandlerSeis dbHandler;
    Button btnAdd;
    RecyclerView recyclerView;
    ViewAdapterSeis viewAdapter;
    private LinearLayoutManager layoutManagerc;
    List<Model>modelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        EditTitulo = (EditText) findViewById(R.id.titulo);
        SharedPreferences prefs =
                getSharedPreferences("datoTitulo6", Context.MODE_PRIVATE);
        // The "" default means the title field starts empty until a title has been saved once.
        String restoredText = prefs.getString("datoTitulo6", "");
        EditTitulo.setText(restoredText);

        //Poner Imagen Dia
        TextView txtdia =(TextView)findViewById(R.id.textDia);
        txtdia.setText(R.string.dia6);
        ImageView imgdia = (ImageView)findViewById(R.id.ImgDia);
        imgdia.setImageResource(R.drawable.dia6);
        ImageView buttonArrow = (ImageView)findViewById(R.id.buttonClose);
        buttonArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String stringValue = EditTitulo.getText().toString();

                SharedPreferences.Editor editor = getSharedPreferences("datoTitulo6", Context.MODE_PRIVATE).edit();
                editor.putString("datoTitulo6", stringValue);
                // commit() writes synchronously, so the title is stored before finish() closes the
                // screen.
                editor.commit();
                finish();
            }
        });
        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                // Sends the app's link text through the system chooser, so the user picks which
                // app receives it.
                startActivity(Intent.createChooser(share, "Share with"));
            }
        });
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(MyRutAct6.this);
            }
        });
        Log.d("debug", "onCreate: ...");
        // This must run in onCreate because onResume, which follows it, starts tasks that use
        // dbHandler and recyclerView.
        setupLayout();
        Log.d("debug", "onCreate: ...#2");
    }
    private void setupLayout() {
        dbHandler = new DBHandlerSeis(MyRutAct6.this);
        btnAdd = findViewById(R.id.btn_add);
        recyclerView= findViewById(R.id.recycler);
        layoutManagerc = new LinearLayoutManager(getApplication());
        recyclerView.setLayoutManager(layoutManagerc);
        recyclerView.setLayoutManager(layoutManagerc);
        recyclerView.addOnItemTouchListener(new RecycleritemClickListenerSeis(MyRutAct6.this, new RecycleritemClickListenerSeis.OnItemClickListener()
        {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(MyRutAct6.this, Activity_detailSeis.class);
                // position indexes modelList directly; rows exist only after onPostExecute has set
                // modelList and the adapter, so the index matches the list the adapter was built
                // from.
                intent.putExtra("id",modelList.get(position).getId());
                intent.putExtra("name",modelList.get(position).getName());
                startActivity(intent);
            }
        }));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the add screen closes, onResume runs again, but it reloads only if
                // modelList is null or empty, so a list that already has entries keeps its current
                // contents.
                Intent intent = new Intent(MyRutAct6.this,Activity_addSeis.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases: null on the first resume starts Preparing, an empty list starts
        // PreparingOnPost, and a non-empty list loads nothing.
        if (modelList!=null)
        {
            if (modelList.isEmpty())
            {

                new PreparingOnPost().execute();
                Log.d("debug", "onResume: modellist empty");

            }else {
                Log.d("debug", "onResume: modellist NOT empty");
            }
        }
        else
            {
                Log.d("debug", "onResume: modellist NULL");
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

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("debug", "onPause: ");
    }

    @Override
    public void onBackPressed() {
        String stringValue = EditTitulo.getText().toString();

        SharedPreferences.Editor editor = getSharedPreferences("datoTitulo6", Context.MODE_PRIVATE).edit();
        editor.putString("datoTitulo6", stringValue);
        editor.commit();
        finish();
    }
    /**
     * Loads the list when modelList exists but is empty: it shows a blocking dialog, reads the
     * list in the background, then attaches a new adapter and closes the dialog.
     */
    class PreparingOnPost extends AsyncTask
    {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("debug", "onPreExecute: Preparing #2..");
            progressDialog = new ProgressDialog(MyRutAct6.this);
            progressDialog.setMessage("Preparing..");
            // Not cancelable, so the dialog cannot be dismissed before onPostExecute has set the
            // adapter.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Log.d("debug", "doInBackground: Reading #2...");
            // Runs on a worker thread; the result goes into the shared field, which onPostExecute
            // and the row-tap handler read afterwards.
            modelList = dbHandler.getSumarryDataModelSeis();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("debug", "onPostExecute: dismissed progressDialog #2...");
            // Each load builds a fresh adapter around the newly read list and replaces any adapter
            // already set.
            viewAdapter= new ViewAdapterSeis(MyRutAct6.this,modelList);
            recyclerView.setAdapter(viewAdapter);
            progressDialog.dismiss();
        }
    }
    /**
     * Performs the same steps as PreparingOnPost and is started only when modelList is still null,
     * which is the case on the first onResume.
     */
    class Preparing extends AsyncTask
    {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("debug", "onPreExecute: Preparing..");
            progressDialog = new ProgressDialog(MyRutAct6.this);
            progressDialog.setMessage("Preparing..");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Log.d("debug", "doInBackground: inserting...");

            Log.d("debug", "doInBackground: Reading...");
            modelList = dbHandler.getSumarryDataModelSeis();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("debug", "onPostExecute: dismissed progressDialog");
            viewAdapter= new ViewAdapterSeis(MyRutAct6.this,modelList);
            recyclerView.setAdapter(viewAdapter);
            progressDialog.dismiss();
        }
    }
}
