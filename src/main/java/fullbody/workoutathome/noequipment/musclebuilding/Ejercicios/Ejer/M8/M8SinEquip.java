/*
 * Shows a fixed catalog of 25 exercises in a two-column grid. When one is tapped, it copies that
 * exercise's fields into the "spWords" SharedPreferences and opens WordActivity. onCreateView
 * builds the list, adapter and RecyclerView, and the adapter keeps the same wordsList object, so
 * prepareWordsList fills the grid just by adding to it. The fragment registers itself as the
 * adapter's ClickListener, so taps come back to itemClicked as list positions that index that
 * shared list. The chosen exercise is handed on only through the preferences file; the Intent
 * carries no extras.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M8;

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

public class M8SinEquip extends Fragment implements RecyclerAdapter.ClickListener {

    /**
     * Created in onCreateView over wordsList; the adapter stores this same list reference rather
     * than building its own.
     */
    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Holds the exercises in display order; positions reported by the adapter index into it, so
     * its order decides which exercise a tapped cell opens.
     */
    private List<Word> wordsList;

    private SharedPreferences mSharedPreferences;
    /**
     * Obtained fresh from mSharedPreferences on every click in itemClicked.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_ejercicios, container, false);

        // Opened before the list is built; itemClicked writes the chosen exercise into this same
        // "spWords" file.
        mSharedPreferences = this.getContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView =  v.findViewById(R.id.recicladort);
        // The empty list is handed over now and filled later by prepareWordsList; both hold the
        // same object, so nothing needs to be passed again.
        mRecyclerAdapter = new RecyclerAdapter(getContext(), wordsList);

        // Two cells per row, filled left to right, so entries 0 and 1 share the first row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        // RecyclerAdapter keeps the listener in a static field, so whichever adapter instance last
        // called setListener decides who receives every tap.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter but before the first layout pass, so the 25 entries appear without
        // any notify call; adding items after the first layout would need one.
        prepareWordsList();

        return v;
    }

    @Override
    public void itemClicked(View view, int position) {
        // position comes from getAdapterPosition in the view holder; e.g. tapping the third cell
        // gives 2, the z08 entry.
        Word word = wordsList.get(position);
        int id = word.getWord();
        int iconId = word.getPartOfSpeech();
        String gif = word.getGif();
        int desc = word.getTexto();
        String video  = word.getVideo();
        String notas = word.getNotas();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();


        // Each tap starts a fresh editor and writes all nine keys, so the file describes the last
        // tapped exercise.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", id);
        // Key "pos" receives getPartOfSpeech(), not the clicked position.
        mEditor.putInt("pos", iconId);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", desc);
        mEditor.putString("video", video);
        mEditor.putString("notas", notas);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit() writes synchronously and returns only after the values are stored, so they are
        // in place before startActivity below runs.
        mEditor.commit();
        startActivity(new Intent(getContext(), WordActivity.class));
    }


    /**
     * Appends 25 entries, all using muscle string musculo_13; the four trailing strings carry
     * suffixes 26 to 50 in list order, one per entry.
     */
    private void prepareWordsList() {
        //AÑADIR LOS EJERCICIOS: video, titulo, musculo, gif, desc, notas, reps, series, peso.

        Word word = new Word(Videos.z02, R.string.z02, R.string.musculo_13, Gifs.z02, R.string.Desc_z02 , "Ejer_9_Notas_26","Ejer_9_Reps_26","Ejer_9_Series_26","Ejer_9_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z03, R.string.z03, R.string.musculo_13, Gifs.z03, R.string.Desc_z03 , "Ejer_9_Notas_27","Ejer_9_Reps_27","Ejer_9_Series_27","Ejer_9_Peso_27");
        wordsList.add(word);



        // The z-numbers are not consecutive; the grid shows exactly the entries added here, in
        // this order.
        word = new Word(Videos.z08, R.string.z08, R.string.musculo_13, Gifs.z08, R.string.Desc_z08 , "Ejer_9_Notas_28","Ejer_9_Reps_28","Ejer_9_Series_28","Ejer_9_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z11, R.string.z11, R.string.musculo_13, Gifs.z11, R.string.Desc_z11 , "Ejer_9_Notas_29","Ejer_9_Reps_29","Ejer_9_Series_29","Ejer_9_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_13, Gifs.z15, R.string.Desc_z15 , "Ejer_9_Notas_30","Ejer_9_Reps_30","Ejer_9_Series_30","Ejer_9_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_13, Gifs.z18, R.string.Desc_z18 , "Ejer_9_Notas_31","Ejer_9_Reps_31","Ejer_9_Series_31","Ejer_9_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22, R.string.musculo_13, Gifs.z22, R.string.Desc_z22 , "Ejer_9_Notas_32","Ejer_9_Reps_32","Ejer_9_Series_32","Ejer_9_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_13, Gifs.z23, R.string.Desc_z23 , "Ejer_9_Notas_33","Ejer_9_Reps_33","Ejer_9_Series_33","Ejer_9_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z28, R.string.z28, R.string.musculo_13, Gifs.z28, R.string.Desc_z28 , "Ejer_9_Notas_34","Ejer_9_Reps_34","Ejer_9_Series_34","Ejer_9_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_13, Gifs.z34, R.string.Desc_z34 , "Ejer_9_Notas_35","Ejer_9_Reps_35","Ejer_9_Series_35","Ejer_9_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_13, Gifs.z37, R.string.Desc_z37 , "Ejer_9_Notas_36","Ejer_9_Reps_36","Ejer_9_Series_36","Ejer_9_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_13, Gifs.z40, R.string.Desc_z40 , "Ejer_9_Notas_37","Ejer_9_Reps_37","Ejer_9_Series_37","Ejer_9_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z49, R.string.z49, R.string.musculo_13, Gifs.z49, R.string.Desc_z49 , "Ejer_9_Notas_38","Ejer_9_Reps_38","Ejer_9_Series_38","Ejer_9_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_13, Gifs.z50, R.string.Desc_z50 , "Ejer_9_Notas_39","Ejer_9_Reps_39","Ejer_9_Series_39","Ejer_9_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z54, R.string.z54, R.string.musculo_13, Gifs.z54, R.string.Desc_z54 , "Ejer_9_Notas_40","Ejer_9_Reps_40","Ejer_9_Series_40","Ejer_9_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_13, Gifs.z55, R.string.Desc_z55 , "Ejer_9_Notas_41","Ejer_9_Reps_41","Ejer_9_Series_41","Ejer_9_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_13, Gifs.z56, R.string.Desc_z56 , "Ejer_9_Notas_42","Ejer_9_Reps_42","Ejer_9_Series_42","Ejer_9_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_13, Gifs.z59, R.string.Desc_z59 , "Ejer_9_Notas_43","Ejer_9_Reps_43","Ejer_9_Series_43","Ejer_9_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_13, Gifs.z75, R.string.Desc_z75 , "Ejer_9_Notas_44","Ejer_9_Reps_44","Ejer_9_Series_44","Ejer_9_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_13, Gifs.z80, R.string.Desc_z80 , "Ejer_9_Notas_45","Ejer_9_Reps_45","Ejer_9_Series_45","Ejer_9_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_13, Gifs.z88, R.string.Desc_z88 , "Ejer_9_Notas_46","Ejer_9_Reps_46","Ejer_9_Series_46","Ejer_9_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_13, Gifs.z89, R.string.Desc_z89 , "Ejer_9_Notas_47","Ejer_9_Reps_47","Ejer_9_Series_47","Ejer_9_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_13, Gifs.z91, R.string.Desc_z91 , "Ejer_9_Notas_48","Ejer_9_Reps_48","Ejer_9_Series_48","Ejer_9_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_13, Gifs.z101, R.string.Desc_z101 , "Ejer_9_Notas_49","Ejer_9_Reps_49","Ejer_9_Series_49","Ejer_9_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_13, Gifs.z105, R.string.Desc_z105 , "Ejer_9_Notas_50","Ejer_9_Reps_50","Ejer_9_Series_50","Ejer_9_Peso_50");
        // The list ends here with 25 entries, which is the count getItemCount reports to the grid.
        wordsList.add(word);

    }
}
