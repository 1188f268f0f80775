/*
 * Shows one muscle group's exercises as a two-column portrait grid and hands the tapped exercise
 * to WordActivity. onCreate sets the header image and title, wires the close, share and menu
 * buttons, attaches a RecyclerAdapter to wordsList, and then fills that list with seven Word
 * entries. A tap reaches itemClicked through the adapter's listener. itemClicked copies the tapped
 * Word's fields into the "spWords" preferences and starts WordActivity with an Intent that has no
 * extras, so those preference keys are the only carrier of the selection.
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

public class M1ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    /**
     * Opened on the application context as "spWords" in MODE_PRIVATE; M2ActivityEst opens the same
     * file name, so both screens write the same set of keys.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Holds the exercises in display order; the adapter receives this same list instance, and
     * itemClicked indexes it by adapter position.
     */
    private List<Word> wordsList;
    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        ((ImageView) findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo1);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.musculo_1);
        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.hiit_06);//add image

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((ImageView) findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the R.string.url_App resource; the chooser offers any app
                // that handles ACTION_SEND with text/plain.
                String shareBody = M1ActivityEst.this.getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                M1ActivityEst.this.startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap constructs a new DialogMenu bound to this activity, and no reference to
                // it is kept here.
                new DialogMenu(M1ActivityEst.this);
            }
        });


        mSharedPreferences = getApplicationContext()
                .getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        //get reference to RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.recicladort);

        //pasando el arraylist al metodo constructor del adaptador
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // Registers this activity as the ClickListener, which is how adapter taps reach
        // itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // use a grid layout manager
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs after setAdapter and no change notification follows, so the entries appear only
        // through the adapter reading the same list object that is filled here.
        prepareWordsList();

    }//fin oncreate

    @Override
    public void itemClicked(View view, int position) {
        // position is the index into wordsList in the order prepareWordsList added entries; in
        // this screen position 2 is the est_30 entry. A position outside 0 to 6 would make get
        // throw IndexOutOfBoundsException.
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

        // A fresh editor on each click overwrites the same nine keys, so only the most recent
        // selection is stored.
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
        // commit writes synchronously and finishes before startActivity, so the values are already
        // persisted when WordActivity is launched; its boolean result is ignored.
        mEditor.commit();

        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);

    }

    //metodo para preparar la lista de ejercicios del reciclador
    private void prepareWordsList() {

        // Each Word takes its video and gif from Videos and Gifs, its name and description string
        // resources, R.string.musculo_1 for this group, and four strings prefixed "Est_1_" plus
        // the exercise number. M2ActivityEst passes "Est_2_" strings for the same exercise
        // numbers.
        Word word = new Word(Videos.est_04, R.string.est_04,
                R.string.musculo_1, Gifs.est_04, R.string.Desc_est_04,
                "Est_1_Notas_04","Est_1_Reps_04","Est_1_Series_04",
                "Est_1_Peso_04");
        wordsList.add(word);
        word = new Word(Videos.est_05, R.string.est_05,
                R.string.musculo_1, Gifs.est_05, R.string.Desc_est_05,
                "Est_1_Notas_05","Est_1_Reps_05","Est_1_Series_05",
                "Est_1_Peso_05");
        wordsList.add(word);
        word = new Word(Videos.est_30, R.string.est_30,
                R.string.musculo_1, Gifs.est_30, R.string.Desc_est_30,
                "Est_1_Notas_30","Est_1_Reps_30","Est_1_Series_30",
                "Est_1_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.est_39, R.string.est_39,
                R.string.musculo_1, Gifs.est_39, R.string.Desc_est_39,
                "Est_1_Notas_39","Est_1_Reps_39","Est_1_Series_39",
                "Est_1_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.est_40, R.string.est_40,
                R.string.musculo_1, Gifs.est_40, R.string.Desc_est_40,
                "Est_1_Notas_40","Est_1_Reps_40","Est_1_Series_40",
                "Est_1_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.est_50, R.string.est_50,
                R.string.musculo_1, Gifs.est_50, R.string.Desc_est_50,
                "Est_1_Notas_50","Est_1_Reps_50","Est_1_Series_50",
                "Est_1_Peso_50");
        wordsList.add(word);
        word = new Word(Videos.est_51, R.string.est_51,
                R.string.musculo_1, Gifs.est_51, R.string.Desc_est_51,
                "Est_1_Notas_51","Est_1_Reps_51","Est_1_Series_51",
                "Est_1_Peso_51");
        wordsList.add(word);

    }
}
