/*
 * Shows a two-column grid of twenty-five fixed exercise entries. When one is tapped, it stores
 * that entry's fields in the "spWords" preferences and opens WordActivity. onCreateView creates
 * the list, hands it to a new adapter, registers this fragment as the click listener and then
 * fills the list. itemClicked looks up the tapped entry in that same list by position and writes
 * its fields under the same nine keys any other user of "spWords" reads. Because those preferences
 * are the only channel to the next screen, the write completes before the activity is started.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M7;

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

public class M7SinEquip extends Fragment implements RecyclerAdapter.ClickListener{

    /**
     * Shared by reference with the adapter and recreated in every onCreateView. Its index order is
     * the order itemClicked relies on.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Package-private, unlike the other fields; the adapter is replaced each time the view is
     * created.
     */
    RecyclerAdapter mRecyclerAdapter;

    private SharedPreferences mSharedPreferences;
    /**
     * Reassigned on each tap rather than kept from an earlier one.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Public and empty so the framework can reinstantiate the fragment when it rebuilds it.
     */
    public M7SinEquip(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicios, container, false);

        // Reopened on each view creation. The name "spWords" is shared with any other fragment
        // using it, so taps anywhere overwrite the same stored selection.
        mSharedPreferences = getContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView=(RecyclerView)view.findViewById(R.id.recicladort);
        // Built over the still-empty list; later additions reach the adapter only through this
        // same object.
        mRecyclerAdapter = new RecyclerAdapter(getContext(), wordsList);
        // Declares that adapter content changes do not change the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, so the 25 entries fill twelve full rows and one row with a single item.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Filling happens after setAdapter but before the view is returned, so the first layout
        // already sees all entries.
        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The adapter position maps directly to the list index; a value outside 0..24 throws
        // IndexOutOfBoundsException.
        Word word = wordsList.get(position);
        int textid = word.getWord();
        int pos = word.getPartOfSpeech();
        String wordgif = word.getGif();
        int textovoc = word.getTexto();
        String notas = word.getNotas();
        String reps = word.getReps();
        String series = word.getSeries();
        String videovoc = word.getVideo();
        String peso = word.getPeso();

        // Every key is overwritten on each tap, so the stored data always describes the last entry
        // tapped.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", textid);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", wordgif);
        mEditor.putInt("texto", textovoc);
        mEditor.putString("video", videovoc);
        mEditor.putString("notas", notas);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit is synchronous, so the write finishes before the activity below is launched.
        mEditor.commit();

        // No extras are attached; the chosen entry is passed only through the preferences just
        // committed.
        Intent wordActivityIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordActivityIntent);
    }

    /**
     * Adds the entries in a fixed order that becomes their grid order. The four string arguments
     * carry suffix 37+p for position p: z02 sits at 0 with suffix 37, z11 at 3 with suffix 40, and
     * z105 at 24 with suffix 61. Each entry shares the musculo_13 resource.
     */
    private void prepareWordsList(){

        Word word = new Word(Videos.z02, R.string.z02, R.string.musculo_13, Gifs.z02, R.string.Desc_z02,
                "Ejer_8_Notas_37", "Ejer_8_Reps_37", "Ejer_8_Series_37", "Ejer_8_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z03, R.string.z03, R.string.musculo_13, Gifs.z03, R.string.Desc_z03,
                "Ejer_8_Notas_38", "Ejer_8_Reps_38", "Ejer_8_Series_38", "Ejer_8_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_13, Gifs.z08, R.string.Desc_z08,
                "Ejer_8_Notas_39", "Ejer_8_Reps_39", "Ejer_8_Series_39", "Ejer_8_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z11, R.string.z11, R.string.musculo_13, Gifs.z11, R.string.Desc_z11,
                "Ejer_8_Notas_40", "Ejer_8_Reps_40", "Ejer_8_Series_40", "Ejer_8_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_13, Gifs.z15, R.string.Desc_z15,
                "Ejer_8_Notas_41", "Ejer_8_Reps_41", "Ejer_8_Series_41", "Ejer_8_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_13, Gifs.z18, R.string.Desc_z18,
                "Ejer_8_Notas_42", "Ejer_8_Reps_42", "Ejer_8_Series_42", "Ejer_8_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22, R.string.musculo_13, Gifs.z22, R.string.Desc_z22,
                "Ejer_8_Notas_43", "Ejer_8_Reps_43", "Ejer_8_Series_43", "Ejer_8_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_13, Gifs.z23, R.string.Desc_z23,
                "Ejer_8_Notas_44", "Ejer_8_Reps_44", "Ejer_8_Series_44", "Ejer_8_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z28, R.string.z28, R.string.musculo_13, Gifs.z28, R.string.Desc_z28,
                "Ejer_8_Notas_45", "Ejer_8_Reps_45", "Ejer_8_Series_45", "Ejer_8_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_13, Gifs.z34, R.string.Desc_z34,
                "Ejer_8_Notas_46", "Ejer_8_Reps_46", "Ejer_8_Series_46", "Ejer_8_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_13, Gifs.z37, R.string.Desc_z37,
                "Ejer_8_Notas_47", "Ejer_8_Reps_47", "Ejer_8_Series_47", "Ejer_8_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_13, Gifs.z40, R.string.Desc_z40,
                "Ejer_8_Notas_48", "Ejer_8_Reps_48", "Ejer_8_Series_48", "Ejer_8_Peso_48");
        wordsList.add(word);

        // Position 12, suffix 49, the middle entry of the 25.
        word = new Word(Videos.z49, R.string.z49, R.string.musculo_13, Gifs.z49, R.string.Desc_z49,
                "Ejer_8_Notas_49", "Ejer_8_Reps_49", "Ejer_8_Series_49", "Ejer_8_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_13, Gifs.z50, R.string.Desc_z50,
                "Ejer_8_Notas_50", "Ejer_8_Reps_50", "Ejer_8_Series_50", "Ejer_8_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z54, R.string.z54, R.string.musculo_13, Gifs.z54, R.string.Desc_z54,
                "Ejer_8_Notas_51", "Ejer_8_Reps_51", "Ejer_8_Series_51", "Ejer_8_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_13, Gifs.z55, R.string.Desc_z55,
                "Ejer_8_Notas_52", "Ejer_8_Reps_52", "Ejer_8_Series_52", "Ejer_8_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_13, Gifs.z56, R.string.Desc_z56,
                "Ejer_8_Notas_53", "Ejer_8_Reps_53", "Ejer_8_Series_53", "Ejer_8_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_13, Gifs.z59, R.string.Desc_z59,
                "Ejer_8_Notas_54", "Ejer_8_Reps_54", "Ejer_8_Series_54", "Ejer_8_Peso_54");
        wordsList.add(word);

        // Position 18, suffix 55; it begins the last seven entries.
        word = new Word(Videos.z75, R.string.z75, R.string.musculo_13, Gifs.z75, R.string.Desc_z75,
                "Ejer_8_Notas_55", "Ejer_8_Reps_55", "Ejer_8_Series_55", "Ejer_8_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_13, Gifs.z80, R.string.Desc_z80,
                "Ejer_8_Notas_56", "Ejer_8_Reps_56", "Ejer_8_Series_56", "Ejer_8_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_13, Gifs.z88, R.string.Desc_z88,
                "Ejer_8_Notas_57", "Ejer_8_Reps_57", "Ejer_8_Series_57", "Ejer_8_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_13, Gifs.z89, R.string.Desc_z89,
                "Ejer_8_Notas_58", "Ejer_8_Reps_58", "Ejer_8_Series_58", "Ejer_8_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_13, Gifs.z91, R.string.Desc_z91,
                "Ejer_8_Notas_59", "Ejer_8_Reps_59", "Ejer_8_Series_59", "Ejer_8_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_13, Gifs.z101, R.string.Desc_z101,
                "Ejer_8_Notas_60", "Ejer_8_Reps_60", "Ejer_8_Series_60", "Ejer_8_Peso_60");
        wordsList.add(word);

        // Last entry, position 24, suffix 61. Any entry added after it continues at position 25.
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_13, Gifs.z105, R.string.Desc_z105,
                "Ejer_8_Notas_61", "Ejer_8_Reps_61", "Ejer_8_Series_61", "Ejer_8_Peso_61");
        wordsList.add(word);
    }
}
