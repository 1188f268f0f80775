/*
 * Shows a fixed set of 32 exercise entries in a two-column grid and opens WordActivity for the one
 * the user taps. onCreateView builds the grid, registers this fragment as the adapter's click
 * listener and fills wordsList through prepareWordsList. itemClicked looks up the tapped entry in
 * wordsList by the position the adapter reports, so the list order has to match the displayed
 * order. The tapped entry's fields reach WordActivity only through the private "spWords"
 * preferences file, not through Intent extras, and they are written before the activity starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
 * Acts as its own click target: the adapter calls back into itemClicked with the tapped position.
 */
public class M4SinEquip extends Fragment implements RecyclerAdapter.ClickListener {
    private RecyclerView mRecyclerView;
    RecyclerAdapter mRecyclerAdapter;
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a new editor on every click rather than reused across clicks.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Rebuilt on every onCreateView, and its indexes are the positions that itemClicked receives.
     */
    private List<Word> wordsList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicios, container, false);
        // getContext() is non-null here because onCreateView runs while the fragment is attached;
        // the values written in itemClicked go into this file.
        mSharedPreferences = getContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list is made for each view creation, so recreating the view does not add the 32
        // entries a second time.
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getContext(), wordsList);
        // Tells RecyclerView that changes to its items never change its own size, so it can skip a
        // full re-layout on updates.
        mRecyclerView.setHasFixedSize(true);
        // Without this call, taps would not reach itemClicked.
        mRecyclerAdapter.setListener(this);


        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, so the 32 entries lay out as 16 rows: index 0 is top-left, index 1 is
        // top-right, and index 2 starts the second row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The list is filled during view creation, after the adapter is attached and before the
        // view is returned.
        prepareWordsList();

        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position is used directly as a list index; a value outside 0 to 31 would throw
        // IndexOutOfBoundsException.
        Word word = wordsList.get(position);
        int theWord = word.getWord();
        int wordPos = word.getPartOfSpeech();
        String gif = word.getGif();
        int text = word.getTexto();
        String video = word.getVideo();

        // These four values are the per-entry text keys set in prepareWordsList, such as
        // "Ejer_5_Notas_55", not user data.
        String sf_notas = word.getNotas();
        String sf_reps = word.getReps();
        String sf_series = word.getSeries();
        String sf_peso = word.getPeso();

        // Each tap writes all nine keys again, overwriting whatever the previous tap stored under
        // the same names.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", theWord);
        mEditor.putInt("pos", wordPos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", text);
        mEditor.putString("video", video);
        mEditor.putString("notas", sf_notas);
        mEditor.putString("reps", sf_reps);
        mEditor.putString("series", sf_series);
        mEditor.putString("peso", sf_peso);
        // commit() writes synchronously on the calling thread and its boolean result is ignored;
        // the values are stored before the activity below is started.
        mEditor.commit();
        // The Intent carries no extras, so the started activity has only the preferences written
        // above to tell which entry was chosen.
        startActivity(new Intent(getContext(), WordActivity.class));
    }

    /**
     * Appends entries in grid order, one per exercise suffix, all tagged with R.string.musculo_5.
     * The four text keys of each entry end in a running number from 55 to 86. For example, the
     * third entry (index 2) uses suffix z06 and gets "Ejer_5_Notas_57", "Ejer_5_Reps_57",
     * "Ejer_5_Series_57" and "Ejer_5_Peso_57".
     */
    private void prepareWordsList() {
        // In each entry, the Videos constant, the title string, the Gifs constant and the
        // description string all share one suffix (here z04), followed by the four text keys.
        Word word = new Word(Videos.z04, R.string.z04, R.string.musculo_5, Gifs.z04, R.string.Desc_z04, "Ejer_5_Notas_55","Ejer_5_Reps_55","Ejer_5_Series_55","Ejer_5_Peso_55");
        wordsList.add(word);

        // The same Word variable is reassigned for each entry; each add stores the current object
        // before the variable is reassigned.
        word = new Word(Videos.z05, R.string.z05, R.string.musculo_5, Gifs.z05, R.string.Desc_z05, "Ejer_5_Notas_56","Ejer_5_Reps_56","Ejer_5_Series_56","Ejer_5_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.z06, R.string.z06, R.string.musculo_5, Gifs.z06, R.string.Desc_z06, "Ejer_5_Notas_57","Ejer_5_Reps_57","Ejer_5_Series_57","Ejer_5_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_5, Gifs.z08, R.string.Desc_z08, "Ejer_5_Notas_58","Ejer_5_Reps_58","Ejer_5_Series_58","Ejer_5_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.z09, R.string.z09, R.string.musculo_5, Gifs.z09, R.string.Desc_z09, "Ejer_5_Notas_59","Ejer_5_Reps_59","Ejer_5_Series_59","Ejer_5_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.z10, R.string.z10, R.string.musculo_5, Gifs.z10, R.string.Desc_z10, "Ejer_5_Notas_60","Ejer_5_Reps_60","Ejer_5_Series_60","Ejer_5_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.z12, R.string.z12, R.string.musculo_5, Gifs.z12, R.string.Desc_z12, "Ejer_5_Notas_61","Ejer_5_Reps_61","Ejer_5_Series_61","Ejer_5_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.z13, R.string.z13, R.string.musculo_5, Gifs.z13, R.string.Desc_z13, "Ejer_5_Notas_62","Ejer_5_Reps_62","Ejer_5_Series_62","Ejer_5_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.z14, R.string.z14, R.string.musculo_5, Gifs.z14, R.string.Desc_z14, "Ejer_5_Notas_63","Ejer_5_Reps_63","Ejer_5_Series_63","Ejer_5_Peso_63");
        wordsList.add(word);

        // The suffixes skip some numbers (z15 and z17 to z19 are not used), while the key numbers
        // still rise by one per entry.
        word = new Word(Videos.z16, R.string.z16, R.string.musculo_5, Gifs.z16, R.string.Desc_z16, "Ejer_5_Notas_64","Ejer_5_Reps_64","Ejer_5_Series_64","Ejer_5_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.z20, R.string.z20, R.string.musculo_5, Gifs.z20, R.string.Desc_z20, "Ejer_5_Notas_65","Ejer_5_Reps_65","Ejer_5_Series_65","Ejer_5_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.z24, R.string.z24, R.string.musculo_5, Gifs.z24, R.string.Desc_z24, "Ejer_5_Notas_66","Ejer_5_Reps_66","Ejer_5_Series_66","Ejer_5_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.z25, R.string.z25, R.string.musculo_5, Gifs.z25, R.string.Desc_z25, "Ejer_5_Notas_67","Ejer_5_Reps_67","Ejer_5_Series_67","Ejer_5_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.z26, R.string.z26, R.string.musculo_5, Gifs.z26, R.string.Desc_z26, "Ejer_5_Notas_68","Ejer_5_Reps_68","Ejer_5_Series_68","Ejer_5_Peso_68");
        wordsList.add(word);

        word = new Word(Videos.z27, R.string.z27, R.string.musculo_5, Gifs.z27, R.string.Desc_z27, "Ejer_5_Notas_69","Ejer_5_Reps_69","Ejer_5_Series_69","Ejer_5_Peso_69");
        wordsList.add(word);

        word = new Word(Videos.z29, R.string.z29, R.string.musculo_5, Gifs.z29, R.string.Desc_z29, "Ejer_5_Notas_70","Ejer_5_Reps_70","Ejer_5_Series_70","Ejer_5_Peso_70");
        wordsList.add(word);

        word = new Word(Videos.z30, R.string.z30, R.string.musculo_5, Gifs.z30, R.string.Desc_z30, "Ejer_5_Notas_71","Ejer_5_Reps_71","Ejer_5_Series_71","Ejer_5_Peso_71");
        wordsList.add(word);

        word = new Word(Videos.z31, R.string.z31, R.string.musculo_5, Gifs.z31, R.string.Desc_z31, "Ejer_5_Notas_72","Ejer_5_Reps_72","Ejer_5_Series_72","Ejer_5_Peso_72");
        wordsList.add(word);

        // Index 18: suffix z35 pairs with key number 73, an offset of 55 from the list index that
        // holds for every entry.
        word = new Word(Videos.z35, R.string.z35, R.string.musculo_5, Gifs.z35, R.string.Desc_z35, "Ejer_5_Notas_73","Ejer_5_Reps_73","Ejer_5_Series_73","Ejer_5_Peso_73");
        wordsList.add(word);

        word = new Word(Videos.z36, R.string.z36, R.string.musculo_5, Gifs.z36, R.string.Desc_z36, "Ejer_5_Notas_74","Ejer_5_Reps_74","Ejer_5_Series_74","Ejer_5_Peso_74");
        wordsList.add(word);

        word = new Word(Videos.z39, R.string.z39, R.string.musculo_5, Gifs.z39, R.string.Desc_z39, "Ejer_5_Notas_75","Ejer_5_Reps_75","Ejer_5_Series_75","Ejer_5_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.z45, R.string.z45, R.string.musculo_5, Gifs.z45, R.string.Desc_z45, "Ejer_5_Notas_76","Ejer_5_Reps_76","Ejer_5_Series_76","Ejer_5_Peso_76");
        wordsList.add(word);

        word = new Word(Videos.z46, R.string.z46, R.string.musculo_5, Gifs.z46, R.string.Desc_z46, "Ejer_5_Notas_77","Ejer_5_Reps_77","Ejer_5_Series_77","Ejer_5_Peso_77");
        wordsList.add(word);

        word = new Word(Videos.z47, R.string.z47, R.string.musculo_5, Gifs.z47, R.string.Desc_z47, "Ejer_5_Notas_78","Ejer_5_Reps_78","Ejer_5_Series_78","Ejer_5_Peso_78");
        wordsList.add(word);

        // From this point the suffixes jump further (z58, z66 to z69, z78), but the key numbering
        // stays consecutive.
        word = new Word(Videos.z58, R.string.z58, R.string.musculo_5, Gifs.z58, R.string.Desc_z58, "Ejer_5_Notas_79","Ejer_5_Reps_79","Ejer_5_Series_79","Ejer_5_Peso_79");
        wordsList.add(word);

        word = new Word(Videos.z66, R.string.z66, R.string.musculo_5, Gifs.z66, R.string.Desc_z66, "Ejer_5_Notas_80","Ejer_5_Reps_80","Ejer_5_Series_80","Ejer_5_Peso_80");
        wordsList.add(word);

        word = new Word(Videos.z67, R.string.z67, R.string.musculo_5, Gifs.z67, R.string.Desc_z67, "Ejer_5_Notas_81","Ejer_5_Reps_81","Ejer_5_Series_81","Ejer_5_Peso_81");
        wordsList.add(word);

        word = new Word(Videos.z68, R.string.z68, R.string.musculo_5, Gifs.z68, R.string.Desc_z68, "Ejer_5_Notas_82","Ejer_5_Reps_82","Ejer_5_Series_82","Ejer_5_Peso_82");
        wordsList.add(word);

        word = new Word(Videos.z69, R.string.z69, R.string.musculo_5, Gifs.z69, R.string.Desc_z69, "Ejer_5_Notas_83","Ejer_5_Reps_83","Ejer_5_Series_83","Ejer_5_Peso_83");
        wordsList.add(word);

        word = new Word(Videos.z78, R.string.z78, R.string.musculo_5, Gifs.z78, R.string.Desc_z78, "Ejer_5_Notas_84","Ejer_5_Reps_84","Ejer_5_Series_84","Ejer_5_Peso_84");
        wordsList.add(word);

        word = new Word(Videos.z81, R.string.z81, R.string.musculo_5, Gifs.z81, R.string.Desc_z81, "Ejer_5_Notas_85","Ejer_5_Reps_85","Ejer_5_Series_85","Ejer_5_Peso_85");
        wordsList.add(word);

        // The last entry, at index 31 with key number 86, completes the sixteenth row of the
        // two-column grid.
        word = new Word(Videos.z82, R.string.z82, R.string.musculo_5, Gifs.z82, R.string.Desc_z82, "Ejer_5_Notas_86","Ejer_5_Reps_86","Ejer_5_Series_86","Ejer_5_Peso_86");
        wordsList.add(word);

    }
}
