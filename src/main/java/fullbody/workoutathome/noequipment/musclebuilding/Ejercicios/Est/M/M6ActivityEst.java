/*
 * Shows one muscle group's exercises as a two-column grid, and on a tap saves the chosen
 * exercise's fields to the "spWords" preferences file before opening WordActivity. onCreate sets a
 * fixed header (muscle image, title, picture), wires the close, share and menu buttons, builds the
 * list, adapter and grid, and only then fills the list through prepareWordsList. wordsList is the
 * state all three methods share: prepareWordsList appends to it, the adapter is given it, and
 * itemClicked reads from it by the position the adapter reports. Every selection is written under
 * the same fixed keys, so each tap replaces the previous one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.adapter.RecyclerAdapter;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's ClickListener in onCreate, so taps on grid cells arrive in
 * itemClicked.
 */
public class M6ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * List order is display order: index 0 is the first entry added in prepareWordsList, and a
     * click position indexes straight into it.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * Assigned only in itemClicked, which takes a fresh editor on each tap.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);

        //MANTENER LA PANTALLA EN MODO VERTICAL
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The three header views are the parts of the shared activity_ejercicios layout that this
        // screen fills with its own resources.
        ImageView muscle_image = (ImageView) findViewById(R.id.muscle_image);
        muscle_image.setImageResource(R.drawable.musculo7);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(R.string.musculo_7);

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(R.drawable.est_pain_05);

        //METODO DEL BOTON CERRAR ACTIVITY
        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // finish closes only this screen and sets no result for a caller.
                finish();
            }
        });

        //METODO BOTON SHARE ACTIVITY
        ImageView share = (ImageView) findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An implicit ACTION_SEND of type text/plain lets any app that accepts text
                // receive the url_App string; createChooser makes the system list those apps under
                // the title "Share with".
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBody = getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        ImageView close1 = (ImageView) findViewById(R.id.buttonMenu);
        close1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the DialogMenu constructor is called, with this activity as its argument;
                // no reference to it is kept here.
                new DialogMenu(M6ActivityEst.this);
            }
        });

        // MODE_PRIVATE limits the file to this app; the sibling screens open the same "spWords"
        // name, so they read and write the same keys.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        // The adapter receives the list while it is still empty; prepareWordsList fills this same
        // instance later in onCreate.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // the view's own size.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: the ten entries added below lay out as five full rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter with no notify call, but still inside onCreate, before the screen
        // is first laid out.
        prepareWordsList();

    }

    @Override
    public void itemClicked(View view, int position) {

        // position must lie in 0 to size minus 1, or ArrayList.get throws
        // IndexOutOfBoundsException. Example: cells fill left to right, so the right cell of the
        // second row is position 3, the fourth entry added (est_31).
        Word word = wordsList.get(position);

        int w = word.getWord();
        int p = word.getPartOfSpeech();
        String g = word.getGif();
        int t = word.getTexto();
        String v = word.getVideo();

        String mS = word.getNotas();
        String rS = word.getReps();
        String sS = word.getSeries();
        String pS = word.getPeso();

        // edit() starts a batch; nothing is stored until commit below.
        mEditor = mSharedPreferences.edit();

        // The keys are fixed, not per exercise, so these writes overwrite whatever any screen
        // sharing "spWords" stored on the previous tap.
        mEditor.putInt("word", w);
        mEditor.putInt("pos", p);
        mEditor.putString("gif", g);
        mEditor.putInt("texto", t);
        mEditor.putString("video", v);

        mEditor.putString("notas", mS);
        mEditor.putString("reps", rS);
        mEditor.putString("series", sS);
        mEditor.putString("peso", pS);

        // commit writes synchronously on this thread and completes before WordActivity is started
        // on the next line.
        mEditor.commit();

        // The Intent carries no extras; the chosen exercise is handed over here only through the
        // preference values just written.
        startActivity(new Intent(getApplicationContext(), WordActivity.class));

    }

    /**
     * Adds ten entries in a fixed order, each with the musculo_7 string that also serves as this
     * screen's title; the four text arguments share the "Est_6_" prefix and end in the same number
     * as the entry's other resources.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_06,
                R.string.est_06, R.string.musculo_7, Gifs.est_06, R.string.Desc_est_06, "Est_6_Notas_06", "Est_6_Reps_06", "Est_6_Series_06", "Est_6_Peso_06");
        wordsList.add(word);

        Word word2 = new Word(Videos.est_26,
                R.string.est_26, R.string.musculo_7, Gifs.est_26, R.string.Desc_est_26, "Est_6_Notas_26", "Est_6_Reps_26", "Est_6_Series_26", "Est_6_Peso_26");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_27,
                R.string.est_27, R.string.musculo_7, Gifs.est_27, R.string.Desc_est_27, "Est_6_Notas_27", "Est_6_Reps_27", "Est_6_Series_27", "Est_6_Peso_27");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_31,
                R.string.est_31, R.string.musculo_7, Gifs.est_31, R.string.Desc_est_31, "Est_6_Notas_31", "Est_6_Reps_31", "Est_6_Series_31", "Est_6_Peso_31");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_32,
                R.string.est_32, R.string.musculo_7, Gifs.est_32, R.string.Desc_est_32, "Est_6_Notas_32", "Est_6_Reps_32", "Est_6_Series_32", "Est_6_Peso_32");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_39,
                R.string.est_39, R.string.musculo_7, Gifs.est_39, R.string.Desc_est_39, "Est_6_Notas_39", "Est_6_Reps_39", "Est_6_Series_39", "Est_6_Peso_39");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_45,
                R.string.est_45, R.string.musculo_7, Gifs.est_45, R.string.Desc_est_45, "Est_6_Notas_45", "Est_6_Reps_45", "Est_6_Series_45", "Est_6_Peso_45");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_46,
                R.string.est_46, R.string.musculo_7, Gifs.est_46, R.string.Desc_est_46, "Est_6_Notas_46", "Est_6_Reps_46", "Est_6_Series_46", "Est_6_Peso_46");
        wordsList.add(word8);

        Word word9 = new Word(Videos.est_58,
                R.string.est_58, R.string.musculo_7, Gifs.est_58, R.string.Desc_est_58, "Est_6_Notas_58", "Est_6_Reps_58", "Est_6_Series_58", "Est_6_Peso_58");
        wordsList.add(word9);

        // Last entry, index 9; adding, removing or reordering entries here changes which exercise
        // each grid position maps to.
        Word word10 = new Word(Videos.est_64,
                R.string.est_64, R.string.musculo_7, Gifs.est_64, R.string.Desc_est_64, "Est_6_Notas_64", "Est_6_Reps_64", "Est_6_Series_64", "Est_6_Peso_64");
        wordsList.add(word10);

    }


}
