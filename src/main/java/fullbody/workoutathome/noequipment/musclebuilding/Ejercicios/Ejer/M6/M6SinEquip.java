/*
 * Shows a two-column grid of twelve fixed exercise entries. When one is tapped, it saves that
 * entry's fields to the "spWords" preferences and opens WordActivity. onCreateView creates the
 * list, wires the adapter and registers this fragment as the adapter's click listener, then fills
 * the list. itemClicked reads the tapped entry back from that same list by position. The
 * preferences are the only hand-off to the next screen, so they are written before the activity
 * starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M6;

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

public class M6SinEquip extends Fragment implements RecyclerAdapter.ClickListener{

    /**
     * Backing list for the grid, shared by reference with the adapter. It is rebuilt on every
     * onCreateView, so positions always refer to the list made for the current view.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * The public no-argument constructor lets the framework recreate the fragment, for example
     * after a configuration change.
     */
    public M6SinEquip(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicios, container, false);

        // Private mode keeps the file to this app. Any screen opening "spWords" sees the same keys
        // that itemClicked writes.
        mSharedPreferences = getContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView=(RecyclerView)view.findViewById(R.id.recicladort);
        // The adapter receives the list while it is still empty; the entries reach it only by
        // being added to this same list object.
        mRecyclerAdapter = new RecyclerAdapter(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // Without this registration, taps in the grid never reach itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is set and before the view is returned, so the twelve entries are
        // already in the list when the grid first lays out.
        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position indexes straight into wordsList, so anything outside 0..11 throws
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

        // A fresh editor is taken on each tap. Every key is overwritten, so only the most recently
        // tapped entry is kept.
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
        // commit writes synchronously, so all nine values are stored before startActivity runs.
        mEditor.commit();

        // The intent carries no extras; the chosen entry travels only through the preferences
        // written above.
        Intent wordActivityIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordActivityIntent);
    }

    /**
     * Adds the entries in a fixed order, and that order sets their grid positions. Position p gets
     * string arguments with suffix 61+p: z02 is at 0 with suffix 61, and z105 is at 11 with suffix
     * 72. Every entry shares the musculo_7 resource.
     */
    private void prepareWordsList(){

        Word word = new Word(Videos.z02, R.string.z02, R.string.musculo_7, Gifs.z02, R.string.Desc_z02,
                "Ejer_7_Notas_61", "Ejer_7_Reps_61", "Ejer_7_Series_61", "Ejer_7_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.z03, R.string.z03, R.string.musculo_7, Gifs.z03, R.string.Desc_z03,
                "Ejer_7_Notas_62", "Ejer_7_Reps_62", "Ejer_7_Series_62", "Ejer_7_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_7, Gifs.z08, R.string.Desc_z08,
                "Ejer_7_Notas_63", "Ejer_7_Reps_63", "Ejer_7_Series_63", "Ejer_7_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_7, Gifs.z15, R.string.Desc_z15,
                "Ejer_7_Notas_64", "Ejer_7_Reps_64", "Ejer_7_Series_64", "Ejer_7_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22, R.string.musculo_7, Gifs.z22, R.string.Desc_z22,
                "Ejer_7_Notas_65", "Ejer_7_Reps_65", "Ejer_7_Series_65", "Ejer_7_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_7, Gifs.z34, R.string.Desc_z34,
                "Ejer_7_Notas_66", "Ejer_7_Reps_66", "Ejer_7_Series_66", "Ejer_7_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_7, Gifs.z88, R.string.Desc_z88,
                "Ejer_7_Notas_67", "Ejer_7_Reps_67", "Ejer_7_Series_67", "Ejer_7_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_7, Gifs.z89, R.string.Desc_z89,
                "Ejer_7_Notas_68", "Ejer_7_Reps_68", "Ejer_7_Series_68", "Ejer_7_Peso_68");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_7, Gifs.z91, R.string.Desc_z91,
                "Ejer_7_Notas_69", "Ejer_7_Reps_69", "Ejer_7_Series_69", "Ejer_7_Peso_69");
        wordsList.add(word);

        word = new Word(Videos.z93, R.string.z93, R.string.musculo_7, Gifs.z93, R.string.Desc_z93,
                "Ejer_7_Notas_70", "Ejer_7_Reps_70", "Ejer_7_Series_70", "Ejer_7_Peso_70");
        wordsList.add(word);

        // Position 10, suffix 71; only z105 follows it.
        word = new Word(Videos.z101, R.string.z101, R.string.musculo_7, Gifs.z101, R.string.Desc_z101,
                "Ejer_7_Notas_71", "Ejer_7_Reps_71", "Ejer_7_Series_71", "Ejer_7_Peso_71");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_7, Gifs.z105, R.string.Desc_z105,
                "Ejer_7_Notas_72", "Ejer_7_Reps_72", "Ejer_7_Series_72", "Ejer_7_Peso_72");
        wordsList.add(word);
    }
}
