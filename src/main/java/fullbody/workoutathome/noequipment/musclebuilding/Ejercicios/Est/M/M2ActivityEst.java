/*
 * Presents the second muscle group's exercises in a two-column portrait grid and passes the tapped
 * one to WordActivity through shared preferences. onCreate inflates the same activity_ejercicios
 * layout as M1ActivityEst and swaps in this group's muscle image, title and header picture. It
 * then wires the close, share and menu buttons and builds the RecyclerView around wordsList before
 * filling that list with 32 Word entries. Taps arrive at itemClicked through the adapter's
 * ClickListener, which writes the chosen Word's fields into the "spWords" file and starts
 * WordActivity with an Intent that carries no extras.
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

public class M2ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    /**
     * Shares its "spWords" file and key names with M1ActivityEst, so whichever screen was tapped
     * last decides what the stored keys hold.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Kept as a field but used only inside itemClicked, where every tap replaces it with a new
     * editor.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Created empty in onCreate and filled only by prepareWordsList; its order is the grid order
     * and the index space for itemClicked.
     */
    private List<Word> wordsList;
    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, because without an inflated layout they
        // return null and the chained setter calls would throw.
        setContentView(R.layout.activity_ejercicios);

        // Forces portrait; wordsList is created anew in every onCreate, so any recreation of the
        // activity starts from a new list instead of appending to an old one.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        ((ImageView) findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo2);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.musculo_2);
        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.est_pain_06);//add image

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only finishes this activity; nothing stored in the preferences is
                // cleared.
                finish();
            }
        });

        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text send intent wrapped in a chooser titled "Share with", so the user
                // picks the target app on each share.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Resolved through the activity's resources at tap time, so it uses the value of
                // R.string.url_App for the current configuration.
                String shareBody = M2ActivityEst.this.getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                M2ActivityEst.this.startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new DialogMenu is created on every tap with this activity as its argument;
                // nothing here keeps a reference to it.
                new DialogMenu(M2ActivityEst.this);
            }
        });


        // Uses the application context, so the preferences object is not tied to this activity
        // instance; MODE_PRIVATE limits the file to this app.
        mSharedPreferences = getApplicationContext()
                .getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        //get reference to RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.recicladort);

        //pasando el arraylist al metodo constructor del adaptador
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        // Declares that item changes do not alter the RecyclerView's own size, which lets it skip
        // measuring itself again on adapter updates.
        mRecyclerView.setHasFixedSize(true);
        // This activity receives taps only through this registration; itemClicked is the callback
        // the adapter's listener invokes.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // use a grid layout manager
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        // Two columns, so the 32 entries form 16 full rows.
        mRecyclerView.setLayoutManager(mLayoutManager);


        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Fills the list after setAdapter, and no notify call follows; the grid's content
        // therefore relies on the adapter holding this same list object and on the items being
        // added during onCreate.
        prepareWordsList();

    }//fin oncreate

    @Override
    public void itemClicked(View view, int position) {
        // The index follows insertion order in prepareWordsList: position 0 is est_03, position 5
        // is est_28, and position 31, the last, is est_78.
        Word word = wordsList.get(position);
        int mWord = word.getWord();
        int mPartOfSpeech = word.getPartOfSpeech();
        String mGif = word.getGif();
        int mTexto = word.getTexto();
        String mVideo = word.getVideo();
        String mNotas = word.getNotas();
        String mReps = word.getReps();
        String mSeries = word.getSeries();
        String mPeso = word.getPeso();

        // Nine values are written, three ints (word, pos, texto) and six strings (gif, video,
        // notas, reps, series, peso), and each one overwrites the value from the previous tap.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", mWord);
        mEditor.putInt("pos", mPartOfSpeech);
        mEditor.putString("gif", mGif);
        mEditor.putInt("texto", mTexto);
        mEditor.putString("video", mVideo);
        mEditor.putString("notas", mNotas);
        mEditor.putString("reps", mReps);
        mEditor.putString("series", mSeries);
        mEditor.putString("peso", mPeso);
        // The synchronous commit finishes the disk write before the next line runs, so
        // WordActivity is launched only after the selection is stored.
        mEditor.commit();

        // The intent carries no extras; the selection travels only through the preference keys
        // written above.
        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);

    }

    //metodo para preparar la lista de ejercicios del reciclador
    private void prepareWordsList() {

        // Uses the same Word constructor layout as M1ActivityEst but with R.string.musculo_2 and
        // "Est_2_" strings. An exercise listed on both screens, such as est_04, therefore stores
        // different notas, reps, series and peso strings depending on which screen it was picked
        // from.
        Word word = new Word(Videos.est_03, R.string.est_03,
                R.string.musculo_2, Gifs.est_03, R.string.Desc_est_03,
                "Est_2_Notas_03","Est_2_Reps_03","Est_2_Series_03",
                "Est_2_Peso_03");
        wordsList.add(word);
        word = new Word(Videos.est_04, R.string.est_04,
                R.string.musculo_2, Gifs.est_04, R.string.Desc_est_04,
                "Est_2_Notas_04","Est_2_Reps_04","Est_2_Series_04",
                "Est_2_Peso_04");
        wordsList.add(word);
        word = new Word(Videos.est_05, R.string.est_05,
                R.string.musculo_2, Gifs.est_05, R.string.Desc_est_05,
                "Est_2_Notas_05","Est_2_Reps_05","Est_2_Series_05",
                "Est_2_Peso_05");
        wordsList.add(word);
        word = new Word(Videos.est_07, R.string.est_07,
                R.string.musculo_2, Gifs.est_07, R.string.Desc_est_07,
                "Est_2_Notas_07","Est_2_Reps_07","Est_2_Series_07",
                "Est_2_Peso_07");
        wordsList.add(word);
        word = new Word(Videos.est_14, R.string.est_14,
                R.string.musculo_2, Gifs.est_14, R.string.Desc_est_14,
                "Est_2_Notas_14","Est_2_Reps_14","Est_2_Series_14",
                "Est_2_Peso_14");
        wordsList.add(word);
        word = new Word(Videos.est_28, R.string.est_28,
                R.string.musculo_2, Gifs.est_28, R.string.Desc_est_28,
                "Est_2_Notas_28","Est_2_Reps_28","Est_2_Series_28",
                "Est_2_Peso_28");
        wordsList.add(word);
        word = new Word(Videos.est_29, R.string.est_29,
                R.string.musculo_2, Gifs.est_29, R.string.Desc_est_29,
                "Est_2_Notas_29","Est_2_Reps_29","Est_2_Series_29",
                "Est_2_Peso_29");
        wordsList.add(word);
        word = new Word(Videos.est_30, R.string.est_30,
                R.string.musculo_2, Gifs.est_30, R.string.Desc_est_30,
                "Est_2_Notas_30","Est_2_Reps_30","Est_2_Series_30",
                "Est_2_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.est_33, R.string.est_33,
                R.string.musculo_2, Gifs.est_33, R.string.Desc_est_33,
                "Est_2_Notas_33","Est_2_Reps_33","Est_2_Series_33",
                "Est_2_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.est_34, R.string.est_34,
                R.string.musculo_2, Gifs.est_34, R.string.Desc_est_34,
                "Est_2_Notas_34","Est_2_Reps_34","Est_2_Series_34",
                "Est_2_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.est_35, R.string.est_35,
                R.string.musculo_2, Gifs.est_35, R.string.Desc_est_35,
                "Est_2_Notas_35","Est_2_Reps_35","Est_2_Series_35",
                "Est_2_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.est_36, R.string.est_36,
                R.string.musculo_2, Gifs.est_36, R.string.Desc_est_36,
                "Est_2_Notas_36","Est_2_Reps_36","Est_2_Series_36",
                "Est_2_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.est_37, R.string.est_37,
                R.string.musculo_2, Gifs.est_37, R.string.Desc_est_37,
                "Est_2_Notas_37","Est_2_Reps_37","Est_2_Series_37",
                "Est_2_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.est_38, R.string.est_38,
                R.string.musculo_2, Gifs.est_38, R.string.Desc_est_38,
                "Est_2_Notas_38","Est_2_Reps_38","Est_2_Series_38",
                "Est_2_Peso_38");
        wordsList.add(word);
        // Entries are added in ascending exercise number and skip numbers not used for this group;
        // est_39 is absent here, though M1ActivityEst lists it.
        word = new Word(Videos.est_40, R.string.est_40,
                R.string.musculo_2, Gifs.est_40, R.string.Desc_est_40,
                "Est_2_Notas_40","Est_2_Reps_40","Est_2_Series_40",
                "Est_2_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.est_45, R.string.est_45,
                R.string.musculo_2, Gifs.est_45, R.string.Desc_est_45,
                "Est_2_Notas_45","Est_2_Reps_45","Est_2_Series_45",
                "Est_2_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.est_46, R.string.est_46,
                R.string.musculo_2, Gifs.est_46, R.string.Desc_est_46,
                "Est_2_Notas_46","Est_2_Reps_46","Est_2_Series_46",
                "Est_2_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.est_48, R.string.est_48,
                R.string.musculo_2, Gifs.est_48, R.string.Desc_est_48,
                "Est_2_Notas_48","Est_2_Reps_48","Est_2_Series_48",
                "Est_2_Peso_48");
        wordsList.add(word);
        word = new Word(Videos.est_52, R.string.est_52,
                R.string.musculo_2, Gifs.est_52, R.string.Desc_est_52,
                "Est_2_Notas_52","Est_2_Reps_52","Est_2_Series_52",
                "Est_2_Peso_52");
        wordsList.add(word);
        word = new Word(Videos.est_55, R.string.est_55,
                R.string.musculo_2, Gifs.est_55, R.string.Desc_est_55,
                "Est_2_Notas_55","Est_2_Reps_55","Est_2_Series_55",
                "Est_2_Peso_55");
        wordsList.add(word);
        word = new Word(Videos.est_58, R.string.est_58,
                R.string.musculo_2, Gifs.est_58, R.string.Desc_est_58,
                "Est_2_Notas_58","Est_2_Reps_58","Est_2_Series_58",
                "Est_2_Peso_58");
        wordsList.add(word);
        word = new Word(Videos.est_63, R.string.est_63,
                R.string.musculo_2, Gifs.est_63, R.string.Desc_est_63,
                "Est_2_Notas_63","Est_2_Reps_63","Est_2_Series_63",
                "Est_2_Peso_63");
        wordsList.add(word);
        word = new Word(Videos.est_64, R.string.est_64,
                R.string.musculo_2, Gifs.est_64, R.string.Desc_est_64,
                "Est_2_Notas_64","Est_2_Reps_64","Est_2_Series_64",
                "Est_2_Peso_64");
        wordsList.add(word);
        word = new Word(Videos.est_70, R.string.est_70,
                R.string.musculo_2, Gifs.est_70, R.string.Desc_est_70,
                "Est_2_Notas_70","Est_2_Reps_70","Est_2_Series_70",
                "Est_2_Peso_70");
        wordsList.add(word);
        word = new Word(Videos.est_71, R.string.est_71,
                R.string.musculo_2, Gifs.est_71, R.string.Desc_est_71,
                "Est_2_Notas_71","Est_2_Reps_71","Est_2_Series_71",
                "Est_2_Peso_71");
        wordsList.add(word);
        word = new Word(Videos.est_72, R.string.est_72,
                R.string.musculo_2, Gifs.est_72, R.string.Desc_est_72,
                "Est_2_Notas_72","Est_2_Reps_72","Est_2_Series_72",
                "Est_2_Peso_72");
        wordsList.add(word);
        word = new Word(Videos.est_73, R.string.est_73,
                R.string.musculo_2, Gifs.est_73, R.string.Desc_est_73,
                "Est_2_Notas_73","Est_2_Reps_73","Est_2_Series_73",
                "Est_2_Peso_73");
        wordsList.add(word);
        word = new Word(Videos.est_74, R.string.est_74,
                R.string.musculo_2, Gifs.est_74, R.string.Desc_est_74,
                "Est_2_Notas_74","Est_2_Reps_74","Est_2_Series_74",
                "Est_2_Peso_74");
        wordsList.add(word);
        word = new Word(Videos.est_75, R.string.est_75,
                R.string.musculo_2, Gifs.est_75, R.string.Desc_est_75,
                "Est_2_Notas_75","Est_2_Reps_75","Est_2_Series_75",
                "Est_2_Peso_75");
        wordsList.add(word);
        word = new Word(Videos.est_76, R.string.est_76,
                R.string.musculo_2, Gifs.est_76, R.string.Desc_est_76,
                "Est_2_Notas_76","Est_2_Reps_76","Est_2_Series_76",
                "Est_2_Peso_76");
        wordsList.add(word);
        word = new Word(Videos.est_77, R.string.est_77,
                R.string.musculo_2, Gifs.est_77, R.string.Desc_est_77,
                "Est_2_Notas_77","Est_2_Reps_77","Est_2_Series_77",
                "Est_2_Peso_77");
        wordsList.add(word);
        // This is the last of the 32 entries. Adding or removing a block here changes the row
        // count but not the positions of earlier entries, since positions count forward from 0.
        word = new Word(Videos.est_78, R.string.est_78,
                R.string.musculo_2, Gifs.est_78, R.string.Desc_est_78,
                "Est_2_Notas_78","Est_2_Reps_78","Est_2_Series_78",
                "Est_2_Peso_78");
        wordsList.add(word);

    }
}
