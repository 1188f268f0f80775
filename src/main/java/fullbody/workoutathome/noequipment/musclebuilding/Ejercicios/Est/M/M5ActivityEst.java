/*
 * Lists the exercises for another muscle group as a two-column grid and hands the tapped one to
 * WordActivity through the "spWords" preferences. onCreate sets the musculo6 header image and
 * musculo_6 title, the clases_17 picture and the close, share and menu buttons, connects a
 * RecyclerAdapter over wordsList, and then prepareWordsList appends 14 fixed Word entries. The
 * itemClicked callback reads the Word at the tapped position, stores its nine values under fixed
 * keys and launches WordActivity, so the add order in prepareWordsList defines the
 * position-to-exercise mapping.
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
 * Passing this activity to setListener makes itemClicked the handler for grid taps.
 */
public class M5ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener{

    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shared between the adapter and itemClicked; the index the adapter reports is used unchanged
     * as an index into this list.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same layout and view ids as the other muscle screens; only the drawables, title
        // and entry list differ.
        setContentView(R.layout.activity_ejercicios);
        //forzar modo portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //pongo la imagen del musculo
        ImageView fondo = findViewById(R.id.muscle_image);
        fondo.setImageResource(R.drawable.musculo6);

        //pongo el titulo
        TextView tc = findViewById(R.id.titulo);
        tc.setText(R.string.musculo_6);

        //pongo la imagen
        ImageView ext = findViewById(R.id.image);
        // clases_17 fills the image view that the M4 screen uses for est_warm_05.
        ext.setImageResource(R.drawable.clases_17);

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        // Sends the url_App text through a chooser titled "Share with" instead of a fixed target
        // app.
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
                new DialogMenu(M5ActivityEst.this);
            }
        });

        // Same file name as the other screens, so whichever screen was tapped last decides what is
        // stored.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords",Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recicladort);
        // Built over the still-empty list; prepareWordsList fills it at the end of onCreate.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(),wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two spans over 14 entries give exactly 7 full rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();
    }

    @Override
    public void itemClicked(View view, int position){
        // For example position 1 yields the est_28 entry and position 13 the est_63 entry; a
        // position beyond 13 would make get throw IndexOutOfBoundsException.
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
        // The keys mix putInt and putString; a reader must use the matching typed getter per key,
        // or getInt on a string key throws ClassCastException.
        mEditor.putInt("word",wp1);
        mEditor.putInt("pos",wp2);
        mEditor.putString("gif",wp3);
        mEditor.putInt("texto",wp4);
        mEditor.putString("video",wp5);
        mEditor.putString("notas",wp6);
        mEditor.putString("reps",wp7);
        mEditor.putString("series",wp8);
        mEditor.putString("peso",wp9);
        // Synchronous commit ensures the write completes before WordActivity is started on the
        // next line.
        mEditor.commit();

        // Started with the application context and no extras; everything about the chosen exercise
        // travels through "spWords".
        startActivity(new Intent(getApplicationContext(), WordActivity.class));
    }

    private void prepareWordsList() {//añado los elementos que va a tener mi recyclerview
        // Entries reuse the est number across every resource reference, and the literal strings
        // carry the prefix Est_5 with that number, e.g. Est_5_Reps_07 for est_07.
        Word word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, Gifs.est_07, R.string.Desc_est_07,
                "Est_5_Notas_07", "Est_5_Reps_07", "Est_5_Series_07", "Est_5_Peso_07");
        wordsList.add(word);

        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, Gifs.est_28, R.string.Desc_est_28,
                "Est_5_Notas_28", "Est_5_Reps_28", "Est_5_Series_28", "Est_5_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, Gifs.est_29, R.string.Desc_est_29,
                "Est_5_Notas_29", "Est_5_Reps_29", "Est_5_Series_29", "Est_5_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, Gifs.est_33, R.string.Desc_est_33,
                "Est_5_Notas_33", "Est_5_Reps_33", "Est_5_Series_33", "Est_5_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, Gifs.est_34, R.string.Desc_est_34,
                "Est_5_Notas_34", "Est_5_Reps_34", "Est_5_Series_34", "Est_5_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, Gifs.est_35, R.string.Desc_est_35,
                "Est_5_Notas_35", "Est_5_Reps_35", "Est_5_Series_35", "Est_5_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, Gifs.est_36, R.string.Desc_est_36,
                "Est_5_Notas_36", "Est_5_Reps_36", "Est_5_Series_36", "Est_5_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, Gifs.est_37, R.string.Desc_est_37,
                "Est_5_Notas_37", "Est_5_Reps_37", "Est_5_Series_37", "Est_5_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, Gifs.est_38, R.string.Desc_est_38,
                "Est_5_Notas_38", "Est_5_Reps_38", "Est_5_Series_38", "Est_5_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, Gifs.est_43, R.string.Desc_est_43,
                "Est_5_Notas_43", "Est_5_Reps_43", "Est_5_Series_43", "Est_5_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, Gifs.est_44, R.string.Desc_est_44,
                "Est_5_Notas_44", "Est_5_Reps_44", "Est_5_Series_44", "Est_5_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, Gifs.est_56, R.string.Desc_est_56,
                "Est_5_Notas_56", "Est_5_Reps_56", "Est_5_Series_56", "Est_5_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6, Gifs.est_57, R.string.Desc_est_57,
                "Est_5_Notas_57", "Est_5_Reps_57", "Est_5_Series_57", "Est_5_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, Gifs.est_63, R.string.Desc_est_63,
                "Est_5_Notas_63", "Est_5_Reps_63", "Est_5_Series_63", "Est_5_Peso_63");
        // This last add makes 14 entries; appending here adds a grid cell at position 14 with no
        // other change needed in itemClicked.
        wordsList.add(word);
    }

}
