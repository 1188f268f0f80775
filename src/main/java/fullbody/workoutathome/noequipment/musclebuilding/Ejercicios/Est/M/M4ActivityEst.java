/*
 * Shows one muscle group's exercises as a two-column grid and passes the tapped exercise to
 * WordActivity through shared preferences. onCreate sets the header image, title and picture,
 * wires the close, share and menu buttons, attaches a RecyclerAdapter built over wordsList, and
 * only then fills wordsList with 17 fixed Word entries via prepareWordsList. itemClicked is the
 * ClickListener callback registered on that adapter; it reads the Word at the tapped position,
 * writes its nine values to the "spWords" file and starts WordActivity. wordsList is the state
 * these steps share, so its insertion order fixes which position maps to which exercise.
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
 * Implementing RecyclerAdapter.ClickListener lets this activity be passed to setListener, so taps
 * come back here rather than through a separate listener object.
 */
public class M4ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener{

    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is given to the adapter and indexed by itemClicked, so positions in the
     * grid and indices here must stay in step; reordering adds in prepareWordsList changes both
     * together.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced on every click with a fresh editor, so no edit state carries over between taps.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All the findViewById lookups below depend on ids in activity_ejercicios; a missing id
        // would give null and fail at the following setImageResource, setText or
        // setOnClickListener call.
        setContentView(R.layout.activity_ejercicios);
        //forzar modo portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //pongo la imagen del musculo
        ImageView fondo = findViewById(R.id.muscle_image);
        fondo.setImageResource(R.drawable.musculo5);

        //pongo el titulo
        TextView tc = findViewById(R.id.titulo);
        tc.setText(R.string.musculo_5);

        //pongo la imagen
        ImageView ext = findViewById(R.id.image);
        ext.setImageResource(R.drawable.est_warm_05);

        ImageView close = findViewById(R.id.buttonClose);
        // finish() ends only this activity, returning to whatever is below it in the back stack.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        // Builds a plain-text ACTION_SEND whose only payload is the url_App string, and wraps it
        // in a chooser so the user picks the target app each time.
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new DialogMenu is not stored; the call is made only for what its constructor
                // does with this activity.
                new DialogMenu(M4ActivityEst.this);
            }
        });

        // MODE_PRIVATE keeps the file to this app; using the application context means any
        // component opening "spWords" reads the same file these clicks write.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords",Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        // The adapter receives wordsList while it is still empty; the entries are appended later
        // by prepareWordsList.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(),wordsList);
        // setHasFixedSize(true) tells RecyclerView its own size does not depend on the adapter's
        // contents, so item changes do not trigger a relayout of the view itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With 2 spans the 17 entries fill 9 rows, the last one holding a single item.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter, so the adapter is already attached when the list gets its items.
        prepareWordsList();
    }

    @Override
    public void itemClicked(View view, int position){
        // Position indexes wordsList directly; for example position 0 is the est_01 entry and
        // position 2 is the est_12 entry, following the add order below.
        Word currentWord = wordsList.get(position);
        int wp1 = currentWord.getWord();
        int wp2 = currentWord.getPartOfSpeech();
        String wp3 = currentWord.getGif();
        int wp4 = currentWord.getTexto();
        String wp5 = currentWord.getVideo();
        String wp6 = currentWord.getNotas();
        String wp7 = currentWord.getReps();
        String wp8 = currentWord.getSeries();
        String wp9 = currentWord.getPeso();

        //guardo los datos en las preferencias
        mEditor = mSharedPreferences.edit();
        // Every click writes the same nine keys, so each tap overwrites the previous selection and
        // only the latest exercise is kept.
        mEditor.putInt("word",wp1);
        mEditor.putInt("pos",wp2);
        mEditor.putString("gif",wp3);
        mEditor.putInt("texto",wp4);
        mEditor.putString("video",wp5);
        mEditor.putString("notas",wp6);
        mEditor.putString("reps",wp7);
        mEditor.putString("series",wp8);
        mEditor.putString("peso",wp9);
        // commit() writes synchronously, so the values are on disk before the next line starts
        // WordActivity; the Intent carries no extras, making the preferences the only data path.
        mEditor.commit();

        startActivity(new Intent(getApplicationContext(), WordActivity.class));
    }

    private void prepareWordsList() {//añado los elementos que va a tener mi recyclerview
        // Each entry uses the same est number across Videos, R.string, Gifs and the Desc string,
        // and the four literals follow the pattern Est_4_<field>_<number> with that same number.
        Word word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_5, Gifs.est_01, R.string.Desc_est_01,
                "Est_4_Notas_01", "Est_4_Reps_01", "Est_4_Series_01", "Est_4_Peso_01");
        wordsList.add(word);

        word = new Word(Videos.est_02, R.string.est_02, R.string.musculo_5, Gifs.est_02, R.string.Desc_est_02,
                "Est_4_Notas_02", "Est_4_Reps_02", "Est_4_Series_02", "Est_4_Peso_02");
        wordsList.add(word);

        word = new Word(Videos.est_12, R.string.est_12, R.string.musculo_5, Gifs.est_12, R.string.Desc_est_12,
                "Est_4_Notas_12", "Est_4_Reps_12", "Est_4_Series_12", "Est_4_Peso_12");
        wordsList.add(word);

        word = new Word(Videos.est_13, R.string.est_13, R.string.musculo_5, Gifs.est_13, R.string.Desc_est_13,
                "Est_4_Notas_13", "Est_4_Reps_13", "Est_4_Series_13", "Est_4_Peso_13");
        wordsList.add(word);

        word = new Word(Videos.est_15, R.string.est_15, R.string.musculo_5, Gifs.est_15, R.string.Desc_est_15,
                "Est_4_Notas_15", "Est_4_Reps_15", "Est_4_Series_15", "Est_4_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.est_16, R.string.est_16, R.string.musculo_5, Gifs.est_16, R.string.Desc_est_16,
                "Est_4_Notas_16", "Est_4_Reps_16", "Est_4_Series_16", "Est_4_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.est_22, R.string.est_22, R.string.musculo_5, Gifs.est_22, R.string.Desc_est_22,
                "Est_4_Notas_22", "Est_4_Reps_22", "Est_4_Series_22", "Est_4_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.est_24, R.string.est_24, R.string.musculo_5, Gifs.est_24, R.string.Desc_est_24,
                "Est_4_Notas_24", "Est_4_Reps_24", "Est_4_Series_24", "Est_4_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.est_25, R.string.est_25, R.string.musculo_5, Gifs.est_25, R.string.Desc_est_25,
                "Est_4_Notas_25", "Est_4_Reps_25", "Est_4_Series_25", "Est_4_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.est_60, R.string.est_60, R.string.musculo_5, Gifs.est_60, R.string.Desc_est_60,
                "Est_4_Notas_60", "Est_4_Reps_60", "Est_4_Series_60", "Est_4_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.est_62, R.string.est_62, R.string.musculo_5, Gifs.est_62, R.string.Desc_est_62,
                "Est_4_Notas_62", "Est_4_Reps_62", "Est_4_Series_62", "Est_4_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.est_65, R.string.est_65, R.string.musculo_5, Gifs.est_65, R.string.Desc_est_65,
                "Est_4_Notas_65", "Est_4_Reps_65", "Est_4_Series_65", "Est_4_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.est_66, R.string.est_66, R.string.musculo_5, Gifs.est_66, R.string.Desc_est_66,
                "Est_4_Notas_66", "Est_4_Reps_66", "Est_4_Series_66", "Est_4_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_5, Gifs.est_75, R.string.Desc_est_75,
                "Est_4_Notas_75", "Est_4_Reps_75", "Est_4_Series_75", "Est_4_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_5, Gifs.est_76, R.string.Desc_est_76,
                "Est_4_Notas_76", "Est_4_Reps_76", "Est_4_Series_76", "Est_4_Peso_76");
        wordsList.add(word);

        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_5, Gifs.est_77, R.string.Desc_est_77,
                "Est_4_Notas_77", "Est_4_Reps_77", "Est_4_Series_77", "Est_4_Peso_77");
        wordsList.add(word);

        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_5, Gifs.est_78, R.string.Desc_est_78,
                "Est_4_Notas_78", "Est_4_Reps_78", "Est_4_Series_78", "Est_4_Peso_78");
        wordsList.add(word);
    }

}
