/*
 * Presents a muscle group's exercises in a two-column grid; tapping one saves its fields to the
 * "spWords" preferences file and starts WordActivity. onCreate sets this screen's header image,
 * title and picture, hooks up the close, share and menu buttons, attaches the adapter to an empty
 * list and fills it last via prepareWordsList. wordsList is shared by the adapter,
 * prepareWordsList and itemClicked, and its order decides which exercise a grid position selects.
 * Each tap writes the same fixed keys as the sibling screens, so the newest selection replaces any
 * earlier one.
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
 * Becomes the adapter's ClickListener through setListener(this) in onCreate, which routes grid
 * taps to itemClicked.
 */
public class M8ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * A tapped position is used directly as an index here, so list order must match the order
     * cells are shown.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * Created anew in itemClicked on every tap.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);

        //MANTENER LA PANTALLA EN MODO VERTICAL
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // These header views come from the shared activity_ejercicios layout; this screen fills
        // them with musculo9, musculo_9 and clases_06.
        ImageView muscle_image = (ImageView) findViewById(R.id.muscle_image);
        muscle_image.setImageResource(R.drawable.musculo9);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(R.string.musculo_9);

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(R.drawable.clases_06);

        //METODO DEL BOTON CERRAR ACTIVITY
        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // finish ends only this screen, with no result set.
                finish();
            }
        });

        //METODO BOTON SHARE ACTIVITY
        ImageView share = (ImageView) findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A text/plain ACTION_SEND hands the url_App string to whichever text-accepting
                // app the user picks from the chooser titled "Share with".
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
                // Just the DialogMenu constructor runs, receiving this activity; the object is not
                // stored here.
                new DialogMenu(M8ActivityEst.this);
            }
        });

        // App-private file under the same "spWords" name the sibling screens use, so their stored
        // keys are shared.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        // The adapter gets the list empty; prepareWordsList fills this very instance later in
        // onCreate.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        // Tells RecyclerView its own size does not depend on the adapter's contents.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: the nine entries fill four rows plus a fifth with one cell at index 8.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter and without notifying the adapter, but inside onCreate, before the
        // screen's first layout.
        prepareWordsList();

    }

    @Override
    public void itemClicked(View view, int position) {

        // Valid positions are 0 to 8; anything else makes ArrayList.get throw
        // IndexOutOfBoundsException. Example: the right cell of the first row is position 1, the
        // second entry added (est_11).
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

        // The editor buffers the puts below until commit.
        mEditor = mSharedPreferences.edit();

        // Fixed keys mean this overwrites the previous selection from any screen sharing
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

        // commit writes synchronously and returns before WordActivity is started on the next line.
        mEditor.commit();

        // The Intent has no extras; the chosen exercise travels to WordActivity here only via the
        // preference values just committed.
        startActivity(new Intent(getApplicationContext(), WordActivity.class));

    }

    /**
     * Adds nine entries in a fixed order, each with musculo_13; the exercises match
     * M7ActivityEst's list, and only the "Est_8_" prefix of the four text arguments differs.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_10,
                R.string.est_10, R.string.musculo_13, Gifs.est_10, R.string.Desc_est_10, "Est_8_Notas_10", "Est_8_Reps_10", "Est_8_Series_10", "Est_8_Peso_10");
        wordsList.add(word);

        Word word2 = new Word(Videos.est_11,
                R.string.est_11, R.string.musculo_13, Gifs.est_11, R.string.Desc_est_11, "Est_8_Notas_11", "Est_8_Reps_11", "Est_8_Series_11", "Est_8_Peso_11");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_19,
                R.string.est_19, R.string.musculo_13, Gifs.est_19, R.string.Desc_est_19, "Est_8_Notas_19", "Est_8_Reps_19", "Est_8_Series_19", "Est_8_Peso_19");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_20,
                R.string.est_20, R.string.musculo_13, Gifs.est_20, R.string.Desc_est_20, "Est_8_Notas_20", "Est_8_Reps_20", "Est_8_Series_20", "Est_8_Peso_20");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_30,
                R.string.est_30, R.string.musculo_13, Gifs.est_30, R.string.Desc_est_30, "Est_8_Notas_30", "Est_8_Reps_30", "Est_8_Series_30", "Est_8_Peso_30");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_39,
                R.string.est_39, R.string.musculo_13, Gifs.est_39, R.string.Desc_est_39, "Est_8_Notas_39", "Est_8_Reps_39", "Est_8_Series_39", "Est_8_Peso_39");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_40,
                R.string.est_40, R.string.musculo_13, Gifs.est_40, R.string.Desc_est_40, "Est_8_Notas_40", "Est_8_Reps_40", "Est_8_Series_40", "Est_8_Peso_40");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_67,
                R.string.est_67, R.string.musculo_13, Gifs.est_67, R.string.Desc_est_67, "Est_8_Notas_67", "Est_8_Reps_67", "Est_8_Series_67", "Est_8_Peso_67");
        wordsList.add(word8);

        // Final entry, index 8; edits to this list change which exercise each grid position opens.
        Word word9 = new Word(Videos.est_68,
                R.string.est_68, R.string.musculo_13, Gifs.est_68, R.string.Desc_est_68, "Est_8_Notas_68", "Est_8_Reps_68", "Est_8_Series_68", "Est_8_Peso_68");
        wordsList.add(word9);

    }


}
