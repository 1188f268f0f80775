/*
 * Shows a fixed two-column grid of exercise entries and, when one is tapped, passes that entry's
 * details to WordActivity through a private preferences file. onCreateView inflates the layout,
 * connects the RecyclerView to a RecyclerAdapter over wordsList with this fragment as click
 * listener, and then fills the list through prepareWordsList. itemClicked reads the Word at the
 * tapped index, writes its nine fields under fixed keys into the "spWords" preferences, commits
 * them, and only then starts WordActivity. The list, the adapter and the preferences are shared
 * fields set up in onCreateView, so itemClicked relies on that method having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.adapter.RecyclerAdapter;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own adapter click listener, so taps come back to itemClicked with an index into
 * wordsList.
 */
public class M5SinEquip extends Fragment implements RecyclerAdapter.ClickListener {
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Entries are kept in the order prepareWordsList adds them, and that order is what turns an
     * adapter position into a Word in itemClicked.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Opened once per view creation and reused by every click.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on each click instead of being kept from onCreateView.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Every call builds a new list, adapter and grid, so re-creating the view rebuilds the entries
     * from scratch rather than adding duplicates to an old list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_ejercicios, container, false);

        // Every value that itemClicked writes lives in this file name, so a reader has to open
        // "spWords" to find the keys.
        mSharedPreferences = getContext().getSharedPreferences("spWords", Context.MODE_PRIVATE); // 0 - for private mode

        // Created before the adapter so the same list reference can be passed to its constructor
        // on the next lines.
        wordsList = new ArrayList<>();
        mRecyclerView = rootView.findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getContext(), wordsList);
        // Tells the RecyclerView that changes in the adapter's content do not change its own size.
        mRecyclerView.setHasFixedSize(true);

        // Registered before any item can be tapped, so itemClicked is the only handler for taps
        // coming from this adapter.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, so the 42 entries added later fill 21 rows with no half-empty last row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter but still inside this call, before the view is returned and laid
        // out.
        prepareWordsList();

        return rootView;
    }

    /**
     * Takes position as an index straight into wordsList, so it assumes the adapter reports
     * positions from that same list; an index outside 0 to 41 makes List.get throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void itemClicked(View view, int position) {

        Word word = wordsList.get(position);
        // The int values below are stored with putInt and the String values with putString, each
        // under its own fixed key.
        int ml = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int desc = word.getTexto();
        String video = word.getVideo();
        String notas = word.getNotas();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Each click overwrites the same nine keys, so only the last tapped entry is ever kept.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", ml); // guardamos el texto del ejercicio en shared preferences
        mEditor.putInt("pos", pos); // guardamos el Id del musculo al que corresponde el ejercicio
        // With SharedPreferences, a null String passed to putString removes the key instead of
        // storing it, so a reader would fall back to its default value.
        mEditor.putString("gif", gif); // guardamos el gif en shared preferences
        mEditor.putInt("texto", desc); // guardamos la descripción del ejercicio en shared preferences
        mEditor.putString("video", video); // guardamos el video en shared preferences
        mEditor.putString("notas",notas); // guardamos las Notas en shared preferences
        mEditor.putString("reps", reps); // guardamos las Reps en shared preferences
        mEditor.putString("series", series); // guardamos la Series en shared preferences
        mEditor.putString("peso", peso); // guardamos el Peso en shared preferences
        // Writes synchronously before the next lines run, so every key is already saved when
        // WordActivity is launched.
        mEditor.commit();


        // The intent carries no extras; the chosen entry reaches the activity only through the
        // preferences written above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
    }

    /**
     * Fills wordsList in a fixed order, so the i-th add becomes grid position i. Every entry takes
     * a video, a name string, the same musculo_6 string, a gif, a description string, and then
     * four String values. Their Notas, Reps and Series suffixes run in order from 24 to 65, one
     * per entry.
     */
    private void prepareWordsList() {
        // The first entry sits at position 0 and carries suffix 24; the word variable is reused
        // for each new Word, while the entries already added stay in the list.
        Word word = new Word(Videos.z01,R.string.z01, R.string.musculo_6, Gifs.z01, R.string.Desc_z01, "Ejer_6_Notas_24", "Ejer_6_Reps_24", "Ejer_6_Series_24", "Ejer_6_Peso_324");
        wordsList.add(word);

        word = new Word(Videos.z07,R.string.z07, R.string.musculo_6, Gifs.z07, R.string.Desc_z07, "Ejer_6_Notas_25", "Ejer_6_Reps_25", "Ejer_6_Series_25", "Ejer_6_Peso_325");
        wordsList.add(word);

        word = new Word(Videos.z15,R.string.z15, R.string.musculo_6, Gifs.z15, R.string.Desc_z15, "Ejer_6_Notas_26", "Ejer_6_Reps_26", "Ejer_6_Series_26", "Ejer_6_Peso_326");
        wordsList.add(word);

        word = new Word(Videos.z19,R.string.z19, R.string.musculo_6, Gifs.z19, R.string.Desc_z19, "Ejer_6_Notas_27", "Ejer_6_Reps_27", "Ejer_6_Series_27", "Ejer_6_Peso_327");
        wordsList.add(word);

        word = new Word(Videos.z22,R.string.z22, R.string.musculo_6, Gifs.z22, R.string.Desc_z22, "Ejer_6_Notas_28", "Ejer_6_Reps_28", "Ejer_6_Series_28", "Ejer_6_Peso_328");
        wordsList.add(word);

        word = new Word(Videos.z32,R.string.z32, R.string.musculo_6, Gifs.z32, R.string.Desc_z32, "Ejer_6_Notas_29", "Ejer_6_Reps_29", "Ejer_6_Series_29", "Ejer_6_Peso_329");
        wordsList.add(word);

        word = new Word(Videos.z34,R.string.z34, R.string.musculo_6, Gifs.z34, R.string.Desc_z34, "Ejer_6_Notas_30", "Ejer_6_Reps_30", "Ejer_6_Series_30", "Ejer_6_Peso_330");
        wordsList.add(word);

        word = new Word(Videos.z41,R.string.z41, R.string.musculo_6, Gifs.z41, R.string.Desc_z41, "Ejer_6_Notas_31", "Ejer_6_Reps_31", "Ejer_6_Series_31", "Ejer_6_Peso_331");
        wordsList.add(word);

        word = new Word(Videos.z42,R.string.z42, R.string.musculo_6, Gifs.z42, R.string.Desc_z42, "Ejer_6_Notas_32", "Ejer_6_Reps_32", "Ejer_6_Series_32", "Ejer_6_Peso_332");
        wordsList.add(word);

        word = new Word(Videos.z43,R.string.z43, R.string.musculo_6, Gifs.z43, R.string.Desc_z43, "Ejer_6_Notas_33", "Ejer_6_Reps_33", "Ejer_6_Series_33", "Ejer_6_Peso_333");
        wordsList.add(word);

        // Position 10, suffix 34; the z numbers skip values, so a z number is not a position.
        word = new Word(Videos.z44,R.string.z44, R.string.musculo_6, Gifs.z44, R.string.Desc_z44, "Ejer_6_Notas_34", "Ejer_6_Reps_34", "Ejer_6_Series_34", "Ejer_6_Peso_334");
        wordsList.add(word);

        word = new Word(Videos.z48,R.string.z48, R.string.musculo_6, Gifs.z48, R.string.Desc_z48, "Ejer_6_Notas_35", "Ejer_6_Reps_35", "Ejer_6_Series_35", "Ejer_6_Peso_335");
        wordsList.add(word);

        word = new Word(Videos.z49,R.string.z49, R.string.musculo_6, Gifs.z49, R.string.Desc_z49, "Ejer_6_Notas_36", "Ejer_6_Reps_36", "Ejer_6_Series_36", "Ejer_6_Peso_336");
        wordsList.add(word);

        word = new Word(Videos.z52,R.string.z52, R.string.musculo_6, Gifs.z52, R.string.Desc_z52, "Ejer_6_Notas_37", "Ejer_6_Reps_37", "Ejer_6_Series_37", "Ejer_6_Peso_337");
        wordsList.add(word);

        word = new Word(Videos.z53,R.string.z53, R.string.musculo_6, Gifs.z53, R.string.Desc_z53, "Ejer_6_Notas_38", "Ejer_6_Reps_38", "Ejer_6_Series_38", "Ejer_6_Peso_338");
        wordsList.add(word);

        word = new Word(Videos.z54,R.string.z54, R.string.musculo_6, Gifs.z54, R.string.Desc_z54, "Ejer_6_Notas_39", "Ejer_6_Reps_39", "Ejer_6_Series_39", "Ejer_6_Peso_339");
        wordsList.add(word);

        word = new Word(Videos.z56,R.string.z56, R.string.musculo_6, Gifs.z56, R.string.Desc_z56, "Ejer_6_Notas_40", "Ejer_6_Reps_40", "Ejer_6_Series_40", "Ejer_6_Peso_340");
        wordsList.add(word);

        word = new Word(Videos.z57,R.string.z57, R.string.musculo_6, Gifs.z57, R.string.Desc_z57, "Ejer_6_Notas_41", "Ejer_6_Reps_41", "Ejer_6_Series_41", "Ejer_6_Peso_341");
        wordsList.add(word);

        word = new Word(Videos.z59,R.string.z59, R.string.musculo_6, Gifs.z59, R.string.Desc_z59, "Ejer_6_Notas_42", "Ejer_6_Reps_42", "Ejer_6_Series_42", "Ejer_6_Peso_342");
        wordsList.add(word);

        word = new Word(Videos.z60,R.string.z60, R.string.musculo_6, Gifs.z60, R.string.Desc_z60, "Ejer_6_Notas_43", "Ejer_6_Reps_43", "Ejer_6_Series_43", "Ejer_6_Peso_343");
        wordsList.add(word);

        word = new Word(Videos.z61,R.string.z61, R.string.musculo_6, Gifs.z61, R.string.Desc_z61, "Ejer_6_Notas_44", "Ejer_6_Reps_44", "Ejer_6_Series_44", "Ejer_6_Peso_344");
        wordsList.add(word);

        word = new Word(Videos.z63,R.string.z63, R.string.musculo_6, Gifs.z63, R.string.Desc_z63, "Ejer_6_Notas_45", "Ejer_6_Reps_45", "Ejer_6_Series_45", "Ejer_6_Peso_345");
        wordsList.add(word);

        word = new Word(Videos.z64,R.string.z64, R.string.musculo_6, Gifs.z64, R.string.Desc_z64, "Ejer_6_Notas_46", "Ejer_6_Reps_46", "Ejer_6_Series_46", "Ejer_6_Peso_346");
        wordsList.add(word);

        // Position 23 carries suffix 47, which still keeps Notas, Reps and Series at 24 plus the
        // position.
        word = new Word(Videos.z73,R.string.z73, R.string.musculo_6, Gifs.z73, R.string.Desc_z73, "Ejer_6_Notas_47", "Ejer_6_Reps_47", "Ejer_6_Series_47", "Ejer_6_Peso_347");
        wordsList.add(word);

        word = new Word(Videos.z75,R.string.z75, R.string.musculo_6, Gifs.z75, R.string.Desc_z75, "Ejer_6_Notas_48", "Ejer_6_Reps_48", "Ejer_6_Series_48", "Ejer_6_Peso_348");
        wordsList.add(word);

        word = new Word(Videos.z79,R.string.z79, R.string.musculo_6, Gifs.z79, R.string.Desc_z79, "Ejer_6_Notas_49", "Ejer_6_Reps_49", "Ejer_6_Series_49", "Ejer_6_Peso_349");
        wordsList.add(word);

        word = new Word(Videos.z83,R.string.z83, R.string.musculo_6, Gifs.z83, R.string.Desc_z83, "Ejer_6_Notas_50", "Ejer_6_Reps_50", "Ejer_6_Series_50", "Ejer_6_Peso_350");
        wordsList.add(word);

        word = new Word(Videos.z92,R.string.z92, R.string.musculo_6, Gifs.z92, R.string.Desc_z92, "Ejer_6_Notas_51", "Ejer_6_Reps_51", "Ejer_6_Series_51", "Ejer_6_Peso_351");
        wordsList.add(word);

        word = new Word(Videos.z93,R.string.z93, R.string.musculo_6, Gifs.z93, R.string.Desc_z93, "Ejer_6_Notas_52", "Ejer_6_Reps_52", "Ejer_6_Series_52", "Ejer_6_Peso_352");
        wordsList.add(word);

        word = new Word(Videos.z94,R.string.z94, R.string.musculo_6, Gifs.z94, R.string.Desc_z94, "Ejer_6_Notas_53", "Ejer_6_Reps_53", "Ejer_6_Series_53", "Ejer_6_Peso_353");
        wordsList.add(word);

        word = new Word(Videos.z95,R.string.z95, R.string.musculo_6, Gifs.z95, R.string.Desc_z95, "Ejer_6_Notas_54", "Ejer_6_Reps_54", "Ejer_6_Series_54", "Ejer_6_Peso_354");
        wordsList.add(word);

        word = new Word(Videos.z96,R.string.z96, R.string.musculo_6, Gifs.z96, R.string.Desc_z96, "Ejer_6_Notas_55", "Ejer_6_Reps_55", "Ejer_6_Series_55", "Ejer_6_Peso_355");
        wordsList.add(word);

        word = new Word(Videos.z97,R.string.z97, R.string.musculo_6, Gifs.z97, R.string.Desc_z97, "Ejer_6_Notas_56", "Ejer_6_Reps_56", "Ejer_6_Series_56", "Ejer_6_Peso_356");
        wordsList.add(word);

        word = new Word(Videos.z98,R.string.z98, R.string.musculo_6, Gifs.z98, R.string.Desc_z98, "Ejer_6_Notas_57", "Ejer_6_Reps_57", "Ejer_6_Series_57", "Ejer_6_Peso_357");
        wordsList.add(word);

        word = new Word(Videos.z99,R.string.z99, R.string.musculo_6, Gifs.z99, R.string.Desc_z99, "Ejer_6_Notas_58", "Ejer_6_Reps_58", "Ejer_6_Series_58", "Ejer_6_Peso_358");
        wordsList.add(word);

        // From this entry on, the z numbers run in a row from 100 to 106.
        word = new Word(Videos.z100,R.string.z100, R.string.musculo_6, Gifs.z100, R.string.Desc_z100, "Ejer_6_Notas_59", "Ejer_6_Reps_59", "Ejer_6_Series_59", "Ejer_6_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.z101,R.string.z101, R.string.musculo_6, Gifs.z101, R.string.Desc_z101, "Ejer_6_Notas_60", "Ejer_6_Reps_60", "Ejer_6_Series_60", "Ejer_6_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.z102,R.string.z102, R.string.musculo_6, Gifs.z102, R.string.Desc_z102, "Ejer_6_Notas_61", "Ejer_6_Reps_61", "Ejer_6_Series_61", "Ejer_6_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.z103,R.string.z103, R.string.musculo_6, Gifs.z103, R.string.Desc_z103, "Ejer_6_Notas_62", "Ejer_6_Reps_62", "Ejer_6_Series_62", "Ejer_6_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.z104,R.string.z104, R.string.musculo_6, Gifs.z104, R.string.Desc_z104, "Ejer_6_Notas_63", "Ejer_6_Reps_63", "Ejer_6_Series_63", "Ejer_6_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.z105,R.string.z105, R.string.musculo_6, Gifs.z105, R.string.Desc_z105, "Ejer_6_Notas_64", "Ejer_6_Reps_64", "Ejer_6_Series_64", "Ejer_6_Peso_64");
        wordsList.add(word);

        // The last entry sits at position 41 with suffix 65, which brings the list to 42 entries.
        word = new Word(Videos.z106,R.string.z106, R.string.musculo_6, Gifs.z106, R.string.Desc_z106, "Ejer_6_Notas_65", "Ejer_6_Reps_65", "Ejer_6_Series_65", "Ejer_6_Peso_65");
        wordsList.add(word);

    }
}
