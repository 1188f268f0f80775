/*
 * Shows one muscle group's exercise screen: a header image and title, close, share and menu
 * buttons, and a two-column grid of exercise entries. onCreate wires the views and binds the
 * adapter to wordsList, then calls prepareWordsList to fill that list. When a cell is tapped,
 * itemClicked copies the tapped entry's fields into the "spWords" preferences file and then starts
 * WordActivity. The Intent carries no extras, so the chosen entry reaches the next screen only
 * through that file.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M;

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
import fullbody.workoutathome.noequipment.musclebuilding.R.drawable;
import fullbody.workoutathome.noequipment.musclebuilding.R.string;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class M3ActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    /**
     * Grid that shows wordsList; it is configured once in onCreate and not touched again in this
     * class.
     */
    private RecyclerView mRecyclerView;
    /**
     * Adapter built over the same wordsList instance that prepareWordsList appends to; taps come
     * back through itemClicked.
     */
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Holds the exercise entries in display order, so an adapter position is also an index into
     * this list.
     */
    private List<Word> wordsList;
    /**
     * Opened once in onCreate and used by itemClicked; onCreate must run before any tap can reach
     * itemClicked.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on every tap rather than reused between taps.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // Pins the screen to portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView musImage = (ImageView) findViewById(R.id.muscle_image);
        // Header image, title and plan image are fixed for this muscle group; the title string
        // musculo_12 is also the third constructor argument of every entry built below.
        musImage.setImageResource(drawable.musculo3);

        TextView nameTxt = (TextView) findViewById(R.id.titulo);
        nameTxt.setText(R.string.musculo_12);

        ImageView imageE = (ImageView) findViewById(R.id.image);
        imageE.setImageResource(drawable.est_plans_02);

        ImageView closeImg = (ImageView) findViewById(R.id.buttonClose);
        // Closing only finishes this activity, so the user returns to whatever screen started it.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the app's URL string as plain text through the system chooser, which lets
                // the user pick the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String sAux = getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                // The chooser title is a literal, not a string resource, so it is not localized.
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only constructs the menu dialog with this activity as its context; the reference
                // is not kept after the handler returns.
                DialogMenu cdd = new DialogMenu(M3ActivityEst.this);
            }
        });

        // The file name "spWords" and MODE_PRIVATE tie this screen to whichever reader opens the
        // same file; renaming it here breaks that link.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recicladort);
        // The application context is passed rather than the activity, so the adapter holds no
        // reference to this screen.
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        mRecyclerView.setHasFixedSize(true);
        // Registers this activity as the click listener; without it, taps would never reach
        // itemClicked.
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: the 41 entries added below fill 20 full rows plus a 21st row holding only
        // the last entry.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills wordsList last, after the adapter has already been given the list.
        prepareWordsList();
    }
    @Override
    public void itemClicked(View view, int position){
        String videoS;
        String gifS;
        int wordS;
        int textoS;
        String notasS;
        String repsS;
        String seriesS;
        String pesoS;

        // Reads every field of the tapped entry, in the same order they are written to the editor
        // below.
        Word word = wordsList.get(position);
        wordS = word.getWord();
        int posAct = word.getPartOfSpeech();
        gifS = word.getGif();
        textoS = word.getTexto();
        videoS = word.getVideo();
        notasS = word.getNotas();
        repsS = word.getReps();
        seriesS = word.getSeries();
        pesoS = word.getPeso();

        //Save preferences
        mEditor = mSharedPreferences.edit();
        // The int values are resource ids, not text, so a reader must resolve them with getString
        // or a similar call.
        mEditor.putInt("word", wordS);
        // Stored under "pos" although it comes from getPartOfSpeech, so the key name and getter
        // name differ.
        mEditor.putInt("pos", posAct);
        mEditor.putString("gif", gifS);
        mEditor.putInt("texto", textoS);
        // These five string values are the entry's plain strings, stored as they are.
        mEditor.putString("video", videoS);
        mEditor.putString("notas", notasS);
        mEditor.putString("reps", repsS);
        mEditor.putString("series", seriesS);
        mEditor.putString("peso", pesoS);

        // commit writes synchronously, so the values are stored before startActivity runs on the
        // next lines.
        mEditor.commit();

        // No extras are attached; the destination gets the selection only from "spWords".
        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);

    }

    /**
     * Appends 41 entries in a fixed order that becomes the grid order, top-left first, two per
     * row. Each entry's video, title, gif and description ids share one number, and its four
     * literal strings carry that same number after the "Est_3_" prefix. The numbers rise but skip
     * some values, such as 25 to 41. To add an entry, keep all of its parts on one number, or the
     * stored fields will not match each other.
     */
    private void prepareWordsList() {
        // Position 0: tapping the top-left cell stores "Est_3_Notas_01" under "notas" and
        // "Est_3_Reps_01" under "reps".
        Word word = new Word(Videos.est_01, string.est_01, string.musculo_12, Gifs.est_01, string.Desc_est_01, "Est_3_Notas_01", "Est_3_Reps_01", "Est_3_Series_01", "Est_3_Peso_01");
        wordsList.add(word);
        word = new Word(Videos.est_02, string.est_02, string.musculo_12, Gifs.est_02, string.Desc_est_02, "Est_3_Notas_02", "Est_3_Reps_02", "Est_3_Series_02", "Est_3_Peso_02");
        wordsList.add(word);
        word = new Word(Videos.est_08, string.est_08, string.musculo_12, Gifs.est_08, string.Desc_est_08, "Est_3_Notas_08", "Est_3_Reps_08", "Est_3_Series_08", "Est_3_Peso_08");
        wordsList.add(word);
        word = new Word(Videos.est_09, string.est_09, string.musculo_12, Gifs.est_09, string.Desc_est_09, "Est_3_Notas_09", "Est_3_Reps_09", "Est_3_Series_09", "Est_3_Peso_09");
        wordsList.add(word);
        word = new Word(Videos.est_12, string.est_12, string.musculo_12, Gifs.est_12, string.Desc_est_12, "Est_3_Notas_12", "Est_3_Reps_12", "Est_3_Series_12", "Est_3_Peso_12");
        wordsList.add(word);
        word = new Word(Videos.est_13, string.est_13, string.musculo_12, Gifs.est_13, string.Desc_est_13, "Est_3_Notas_13", "Est_3_Reps_13", "Est_3_Series_13", "Est_3_Peso_13");
        wordsList.add(word);
        word = new Word(Videos.est_15, string.est_15, string.musculo_12, Gifs.est_15, string.Desc_est_15, "Est_3_Notas_15", "Est_3_Reps_15", "Est_3_Series_15", "Est_3_Peso_15");
        wordsList.add(word);
        word = new Word(Videos.est_16, string.est_16, string.musculo_12, Gifs.est_16, string.Desc_est_16, "Est_3_Notas_16", "Est_3_Reps_16", "Est_3_Series_16", "Est_3_Peso_16");
        wordsList.add(word);
        word = new Word(Videos.est_17, string.est_17, string.musculo_12, Gifs.est_17, string.Desc_est_17, "Est_3_Notas_17", "Est_3_Reps_17", "Est_3_Series_17", "Est_3_Peso_17");
        wordsList.add(word);
        word = new Word(Videos.est_18, string.est_18, string.musculo_12, Gifs.est_18, string.Desc_est_18, "Est_3_Notas_18", "Est_3_Reps_18", "Est_3_Series_18", "Est_3_Peso_18");
        wordsList.add(word);
        word = new Word(Videos.est_19, string.est_19, string.musculo_12, Gifs.est_19, string.Desc_est_19, "Est_3_Notas_19", "Est_3_Reps_19", "Est_3_Series_19", "Est_3_Peso_19");
        wordsList.add(word);
        word = new Word(Videos.est_20, string.est_20, string.musculo_12, Gifs.est_20, string.Desc_est_20, "Est_3_Notas_20", "Est_3_Reps_20", "Est_3_Series_20", "Est_3_Peso_20");
        wordsList.add(word);
        word = new Word(Videos.est_21, string.est_21, string.musculo_12, Gifs.est_21, string.Desc_est_21, "Est_3_Notas_21", "Est_3_Reps_21", "Est_3_Series_21", "Est_3_Peso_21");
        wordsList.add(word);
        word = new Word(Videos.est_22, string.est_22, string.musculo_12, Gifs.est_22, string.Desc_est_22, "Est_3_Notas_22", "Est_3_Reps_22", "Est_3_Series_22", "Est_3_Peso_22");
        wordsList.add(word);
        word = new Word(Videos.est_23, string.est_23, string.musculo_12, Gifs.est_23, string.Desc_est_23, "Est_3_Notas_23", "Est_3_Reps_23", "Est_3_Series_23", "Est_3_Peso_23");
        wordsList.add(word);
        word = new Word(Videos.est_24, string.est_24, string.musculo_12, Gifs.est_24, string.Desc_est_24, "Est_3_Notas_24", "Est_3_Reps_24", "Est_3_Series_24", "Est_3_Peso_24");
        wordsList.add(word);
        word = new Word(Videos.est_25, string.est_25, string.musculo_12, Gifs.est_25, string.Desc_est_25, "Est_3_Notas_25", "Est_3_Reps_25", "Est_3_Series_25", "Est_3_Peso_25");
        wordsList.add(word);
        // Numbering jumps from 25 to 41 here; list positions stay contiguous, so this entry is
        // position 17.
        word = new Word(Videos.est_41, string.est_41, string.musculo_12, Gifs.est_41, string.Desc_est_41, "Est_3_Notas_41", "Est_3_Reps_41", "Est_3_Series_41", "Est_3_Peso_41");
        wordsList.add(word);
        word = new Word(Videos.est_42, string.est_42, string.musculo_12, Gifs.est_42, string.Desc_est_42, "Est_3_Notas_42", "Est_3_Reps_42", "Est_3_Series_42", "Est_3_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.est_43, string.est_43, string.musculo_12, Gifs.est_43, string.Desc_est_43, "Est_3_Notas_43", "Est_3_Reps_43", "Est_3_Series_43", "Est_3_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.est_44, string.est_44, string.musculo_12, Gifs.est_44, string.Desc_est_44, "Est_3_Notas_44", "Est_3_Reps_44", "Est_3_Series_44", "Est_3_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.est_47, string.est_47, string.musculo_12, Gifs.est_47, string.Desc_est_47, "Est_3_Notas_47", "Est_3_Reps_47", "Est_3_Series_47", "Est_3_Peso_47");
        wordsList.add(word);
        word = new Word(Videos.est_48, string.est_48, string.musculo_12, Gifs.est_48, string.Desc_est_48, "Est_3_Notas_48", "Est_3_Reps_48", "Est_3_Series_48", "Est_3_Peso_48");
        wordsList.add(word);
        word = new Word(Videos.est_49, string.est_49, string.musculo_12, Gifs.est_49, string.Desc_est_49, "Est_3_Notas_49", "Est_3_Reps_49", "Est_3_Series_49", "Est_3_Peso_49");
        wordsList.add(word);
        word = new Word(Videos.est_52, string.est_52, string.musculo_12, Gifs.est_52, string.Desc_est_52, "Est_3_Notas_52", "Est_3_Reps_52", "Est_3_Series_52", "Est_3_Peso_52");
        wordsList.add(word);
        word = new Word(Videos.est_53, string.est_53, string.musculo_12, Gifs.est_53, string.Desc_est_53, "Est_3_Notas_53", "Est_3_Reps_53", "Est_3_Series_53", "Est_3_Peso_53");
        wordsList.add(word);
        word = new Word(Videos.est_54, string.est_54, string.musculo_12, Gifs.est_54, string.Desc_est_54, "Est_3_Notas_54", "Est_3_Reps_54", "Est_3_Series_54", "Est_3_Peso_54");
        wordsList.add(word);
        word = new Word(Videos.est_58, string.est_58, string.musculo_12, Gifs.est_58, string.Desc_est_58, "Est_3_Notas_58", "Est_3_Reps_58", "Est_3_Series_58", "Est_3_Peso_58");
        wordsList.add(word);
        word = new Word(Videos.est_59, string.est_59, string.musculo_12, Gifs.est_59, string.Desc_est_59, "Est_3_Notas_59", "Est_3_Reps_59", "Est_3_Series_59", "Est_3_Peso_59");
        wordsList.add(word);
        // Position 29 lands in the left column of the 15th row, since even positions fill the left
        // column.
        word = new Word(Videos.est_60, string.est_60, string.musculo_12, Gifs.est_60, string.Desc_est_60, "Est_3_Notas_60", "Est_3_Reps_60", "Est_3_Series_60", "Est_3_Peso_60");
        wordsList.add(word);
        word = new Word(Videos.est_61, string.est_61, string.musculo_12, Gifs.est_61, string.Desc_est_61, "Est_3_Notas_61", "Est_3_Reps_61", "Est_3_Series_61", "Est_3_Peso_61");
        wordsList.add(word);
        word = new Word(Videos.est_62, string.est_62, string.musculo_12, Gifs.est_62, string.Desc_est_62, "Est_3_Notas_62", "Est_3_Reps_62", "Est_3_Series_62", "Est_3_Peso_62");
        wordsList.add(word);
        word = new Word(Videos.est_64, string.est_64, string.musculo_12, Gifs.est_64, string.Desc_est_64, "Est_3_Notas_64", "Est_3_Reps_64", "Est_3_Series_64", "Est_3_Peso_64");
        wordsList.add(word);
        word = new Word(Videos.est_65, string.est_65, string.musculo_12, Gifs.est_65, string.Desc_est_65, "Est_3_Notas_65", "Est_3_Reps_65", "Est_3_Series_65", "Est_3_Peso_65");
        wordsList.add(word);
        word = new Word(Videos.est_66, string.est_66, string.musculo_12, Gifs.est_66, string.Desc_est_66, "Est_3_Notas_66", "Est_3_Reps_66", "Est_3_Series_66", "Est_3_Peso_66");
        wordsList.add(word);
        word = new Word(Videos.est_69, string.est_69, string.musculo_12, Gifs.est_69, string.Desc_est_69, "Est_3_Notas_69", "Est_3_Reps_69", "Est_3_Series_69", "Est_3_Peso_69");
        wordsList.add(word);
        word = new Word(Videos.est_75, string.est_75, string.musculo_12, Gifs.est_75, string.Desc_est_75, "Est_3_Notas_75", "Est_3_Reps_75", "Est_3_Series_75", "Est_3_Peso_75");
        wordsList.add(word);
        word = new Word(Videos.est_76, string.est_76, string.musculo_12, Gifs.est_76, string.Desc_est_76, "Est_3_Notas_76", "Est_3_Reps_76", "Est_3_Series_76", "Est_3_Peso_76");
        wordsList.add(word);
        word = new Word(Videos.est_77, string.est_77, string.musculo_12, Gifs.est_77, string.Desc_est_77, "Est_3_Notas_77", "Est_3_Reps_77", "Est_3_Series_77", "Est_3_Peso_77");
        wordsList.add(word);
        word = new Word(Videos.est_78, string.est_78, string.musculo_12, Gifs.est_78, string.Desc_est_78, "Est_3_Notas_78", "Est_3_Reps_78", "Est_3_Series_78", "Est_3_Peso_78");
        wordsList.add(word);
        // Position 40, the last entry, sits alone in the left column of the final grid row.
        word = new Word(Videos.est_79, string.est_79, string.musculo_12, Gifs.est_79, string.Desc_est_79, "Est_3_Notas_79", "Est_3_Reps_79", "Est_3_Series_79", "Est_3_Peso_79");
        wordsList.add(word);

    }
}
