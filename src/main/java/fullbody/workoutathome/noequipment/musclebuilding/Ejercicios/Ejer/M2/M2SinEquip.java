/*
 * Builds a two-column grid of seven exercise entries. When one is tapped, it stores that entry's
 * values in the private "spWords" preferences and opens WordActivity. onCreateView sets up the
 * RecyclerView and adapter, then calls prepareWordsList to fill wordsList. itemClicked, reached
 * through the adapter's listener, looks up the tapped position in that list. The preferences file
 * is the shared state: each tap overwrites the same nine keys, so only the latest selection is
 * kept.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M2;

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

public class M2SinEquip extends Fragment implements  RecyclerAdapter.ClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Filled only by prepareWordsList, and its order is the order of the positions passed to
     * itemClicked.
     */
    private List<Word> wordsList;
    RecyclerAdapter mRecyclerAdapter;

    /**
     * Replaced with a fresh editor on every tap rather than kept across taps.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicios, container, false);

        // itemClicked calls edit on this field, so it must be set before any tap can arrive.
        mSharedPreferences = getContext().getSharedPreferences("spWords",Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.recicladort);
        // The adapter is built before wordsList holds any entries; prepareWordsList fills the list
        // later in this same method, before the view is returned.
        mRecyclerAdapter = new RecyclerAdapter(getContext(),wordsList);
        mRecyclerView.setHasFixedSize(true);

        // Registering this fragment routes taps back to itemClicked.
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With two columns, the seven entries fill three full rows and leave one item in a fourth
        // row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();

        return view;
    }


    @Override
    public void itemClicked(View view, int position) {
        // position must be in 0..6, or get throws IndexOutOfBoundsException; for example, position
        // 2 selects the Videos.z56 entry whose four strings end in _32.
        Word word = wordsList.get(position);

        int wordId 				= word.getWord();
        int partOfSpeech        = word.getPartOfSpeech();
        String gif		    	= word.getGif();
        int texto 				= word.getTexto();
        String video 			= word.getVideo();
        String notas 			= word.getNotas();
        String reps 			= word.getReps();
        String series 			= word.getSeries();
        String peso 			= word.getPeso();


        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("video", video);

        mEditor.putString("notas", notas);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously and returns only after the values are stored, so they are in
        // place before the activity below starts; apply would write in the background instead.
        mEditor.commit();


        startActivity(new Intent(getContext(), WordActivity.class));
    }

    private void prepareWordsList()
    {
        // Each entry's four trailing strings share one suffix that runs from 30 to 36 in list
        // order, and every entry passes R.string.musculo_2 as its third argument.
        Word word = new Word(Videos.z18, R.string.z18, R.string.musculo_2,Gifs.z18, R.string.Desc_z18, "Ejer_2_Notas_30", "Ejer_2_Reps_30","Ejer_2_Series_30","Ejer_2_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34, R.string.musculo_2,Gifs.z34, R.string.Desc_z34, "Ejer_2_Notas_31", "Ejer_2_Reps_31","Ejer_2_Series_31","Ejer_2_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.z56, R.string.z56, R.string.musculo_2,Gifs.z56, R.string.Desc_z56, "Ejer_2_Notas_32", "Ejer_2_Reps_32","Ejer_2_Series_32","Ejer_2_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_2,Gifs.z59, R.string.Desc_z59, "Ejer_2_Notas_33", "Ejer_2_Reps_33","Ejer_2_Series_33","Ejer_2_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z86, R.string.z86, R.string.musculo_2,Gifs.z86, R.string.Desc_z86, "Ejer_2_Notas_34", "Ejer_2_Reps_34","Ejer_2_Series_34","Ejer_2_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z100, R.string.z100, R.string.musculo_2,Gifs.z100, R.string.Desc_z100, "Ejer_2_Notas_35", "Ejer_2_Reps_35","Ejer_2_Series_35","Ejer_2_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_2,Gifs.z101, R.string.Desc_z101, "Ejer_2_Notas_36", "Ejer_2_Reps_36","Ejer_2_Series_36","Ejer_2_Peso_36");
        wordsList.add(word);

    }
}
