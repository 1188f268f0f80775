/*
 * Lists a muscle group's exercises in a two-column grid, and when one is tapped stores its fields
 * in the "spWords" preferences file and opens WordActivity. onCreate fills the header with this
 * screen's image, title and picture, wires the close, share and menu buttons, then attaches an
 * adapter to an empty list and fills that list last through prepareWordsList. The adapter,
 * prepareWordsList and itemClicked all work on the one wordsList, whose order fixes which exercise
 * each grid position stands for. The preference keys are the same for every tap and every screen
 * using "spWords", so only the latest selection is kept.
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
 * Acts as the adapter's ClickListener once onCreate calls setListener(this), so grid taps reach
 * itemClicked.
 */
public class M7ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Index in this list equals grid position: entries appear in the order prepareWordsList adds
     * them.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * Only set inside itemClicked, one new editor per tap.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);

        //MANTENER LA PANTALLA EN MODO VERTICAL
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The header views belong to the shared activity_ejercicios layout; this screen supplies
        // musculo8, musculo_8 and clases_03 for them.
        ImageView muscle_image = (ImageView) findViewById(R.id.muscle_image);
        muscle_image.setImageResource(R.drawable.musculo8);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(R.string.musculo_8);

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(R.drawable.clases_03);

        //METODO DEL BOTON CERRAR ACTIVITY
        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // finish closes just this screen and returns no result.
                finish();
            }
        });

        //METODO BOTON SHARE ACTIVITY
        ImageView share = (ImageView) findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ACTION_SEND with type text/plain offers the url_App string to any app that takes
                // text, listed by the system chooser titled "Share with".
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
                // Only DialogMenu's constructor is invoked, with this activity passed in; nothing
                // keeps the created object here.
                new DialogMenu(M7ActivityEst.this);
            }
        });

        // Private to this app, and opened under the same name as the sibling screens, so all of
        // them share these keys.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        // The still-empty list is handed to the adapter; prepareWordsList adds to this same
        // instance afterwards.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        // Declares that adapter content changes do not alter the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: nine entries make five rows, the last holding a single cell at index 8.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Called after setAdapter without a notify call, yet still inside onCreate, before the
        // screen is first laid out.
        prepareWordsList();

    }

    @Override
    public void itemClicked(View view, int position) {

        // position must be between 0 and 8 here or ArrayList.get throws IndexOutOfBoundsException.
        // Example: the left cell of the third row is position 4, the fifth entry added (est_30).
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

        // Changes made through the editor stay pending until commit.
        mEditor = mSharedPreferences.edit();

        // Fixed keys: each tap overwrites the values from the previous tap on any screen sharing
        // "spWords".
        mEditor.putInt("word", w);
        mEditor.putInt("pos", p);
        mEditor.putString("gif", g);
        mEditor.putInt("texto", t);
        mEditor.putString("video", v);

        mEditor.putString("notas", mS);
        mEditor.putString("reps", rS);
        mEditor.putString("series", sS);
        mEditor.putString("peso", pS);

        // commit stores the values synchronously, finishing before WordActivity is started below.
        mEditor.commit();

        // No extras are put in the Intent; this screen hands the selection over only through the
        // stored preference values.
        startActivity(new Intent(getApplicationContext(), WordActivity.class));

    }

    /**
     * Adds nine entries in a fixed order, each with the musculo_13 string; the four text arguments
     * carry the "Est_7_" prefix and end in the same number as the entry's other resources.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_10,
                R.string.est_10, R.string.musculo_13, Gifs.est_10, R.string.Desc_est_10, "Est_7_Notas_10", "Est_7_Reps_10", "Est_7_Series_10", "Est_7_Peso_10");
        wordsList.add(word);

        Word word2 = new Word(Videos.est_11,
                R.string.est_11, R.string.musculo_13, Gifs.est_11, R.string.Desc_est_11, "Est_7_Notas_11", "Est_7_Reps_11", "Est_7_Series_11", "Est_7_Peso_11");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_19,
                R.string.est_19, R.string.musculo_13, Gifs.est_19, R.string.Desc_est_19, "Est_7_Notas_19", "Est_7_Reps_19", "Est_7_Series_19", "Est_7_Peso_19");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_20,
                R.string.est_20, R.string.musculo_13, Gifs.est_20, R.string.Desc_est_20, "Est_7_Notas_20", "Est_7_Reps_20", "Est_7_Series_20", "Est_7_Peso_20");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_30,
                R.string.est_30, R.string.musculo_13, Gifs.est_30, R.string.Desc_est_30, "Est_7_Notas_30", "Est_7_Reps_30", "Est_7_Series_30", "Est_7_Peso_30");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_39,
                R.string.est_39, R.string.musculo_13, Gifs.est_39, R.string.Desc_est_39, "Est_7_Notas_39", "Est_7_Reps_39", "Est_7_Series_39", "Est_7_Peso_39");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_40,
                R.string.est_40, R.string.musculo_13, Gifs.est_40, R.string.Desc_est_40, "Est_7_Notas_40", "Est_7_Reps_40", "Est_7_Series_40", "Est_7_Peso_40");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_67,
                R.string.est_67, R.string.musculo_13, Gifs.est_67, R.string.Desc_est_67, "Est_7_Notas_67", "Est_7_Reps_67", "Est_7_Series_67", "Est_7_Peso_67");
        wordsList.add(word8);

        // Last entry, index 8; changing the entries or their order here changes what each grid
        // position opens.
        Word word9 = new Word(Videos.est_68,
                R.string.est_68, R.string.musculo_13, Gifs.est_68, R.string.Desc_est_68, "Est_7_Notas_68", "Est_7_Reps_68", "Est_7_Series_68", "Est_7_Peso_68");
        wordsList.add(word9);

    }


}
