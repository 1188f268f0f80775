/*
 * Lists a fixed set of nineteen exercises in a two-column grid. When one is tapped, it stores the
 * chosen entry's fields in the spWords preferences and opens WordActivity. onCreateView builds an
 * empty wordsList, hands it to a RecyclerAdapter with this fragment as the click listener, and
 * then fills that list through prepareWordsList. itemClicked maps the adapter position back into
 * wordsList, copies every getter result into nine fixed keys and commits them before launching.
 * The activity is started with no extras, so the data travels only through preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M1;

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

public class M1SinEquip extends Fragment implements RecyclerAdapter.ClickListener {

    /**
     * Opened once per view in onCreateView. itemClicked overwrites the same nine keys on every
     * tap, so only the latest selection is kept.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Recreated from mSharedPreferences on each click and holds no state between clicks.
     */
    private SharedPreferences.Editor mEditor;

    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Order matters here, because itemClicked treats the adapter position as an index into this
     * list.
     */
    private List<Word> wordsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicios,container,false);

        mSharedPreferences = getContext().getSharedPreferences("spWords",Context.MODE_PRIVATE);

        wordsList = new ArrayList<Word>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getContext(), wordsList);
        // Declares that the RecyclerView's own size does not change when the adapter content
        // changes, so it does not have to re-measure itself when items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With two columns, the nineteen entries fill ten rows and the last row holds one item.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills the same list object that was passed to the adapter above.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // position is expected in the range 0 to 18; a position outside the size of wordsList
        // throws IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int wordId = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String video = word.getVideo();
        String notas = word.getNotas();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // The partOfSpeech value is stored under the key pos and the id under the key word. A
        // reader must use these exact keys with the matching getInt or getString type.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word",wordId);
        mEditor.putInt("pos",partOfSpeech);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("video",video);
        mEditor.putString("notas",notas);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit writes synchronously and returns only after the values are persisted, so they are
        // in place before startActivity runs. apply would return first and write in the
        // background.
        mEditor.commit();

        Intent intent = new Intent(getContext(),WordActivity.class);
        startActivity(intent);
    }

    /**
     * Every entry follows one pattern. The z number picks the matching Videos, R.string, Gifs and
     * Desc_ members, and the third argument is always R.string.musculo_1. The four string
     * arguments are names prefixed Ejer_1_ with a shared suffix that rises by one per entry, from
     * 39 for z11 to 57 for z105. A new entry takes the next suffix, 58; a duplicate suffix would
     * give two entries the same four strings.
     */
    private void prepareWordsList(){

        Word word = new Word(Videos.z11,R.string.z11,R.string.musculo_1, Gifs.z11, R.string.Desc_z11,
                "Ejer_1_Notas_39","Ejer_1_Reps_39","Ejer_1_Series_39","Ejer_1_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z15,R.string.z15,R.string.musculo_1, Gifs.z15, R.string.Desc_z15,
                "Ejer_1_Notas_40","Ejer_1_Reps_40","Ejer_1_Series_40","Ejer_1_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z17,R.string.z17,R.string.musculo_1, Gifs.z17, R.string.Desc_z17,
                "Ejer_1_Notas_41","Ejer_1_Reps_41","Ejer_1_Series_41","Ejer_1_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z18,R.string.z18,R.string.musculo_1, Gifs.z18, R.string.Desc_z18,
                "Ejer_1_Notas_42","Ejer_1_Reps_42","Ejer_1_Series_42","Ejer_1_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z21,R.string.z21,R.string.musculo_1, Gifs.z21, R.string.Desc_z21,
                "Ejer_1_Notas_43","Ejer_1_Reps_43","Ejer_1_Series_43","Ejer_1_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z23,R.string.z23,R.string.musculo_1, Gifs.z23, R.string.Desc_z23,
                "Ejer_1_Notas_44","Ejer_1_Reps_44","Ejer_1_Series_44","Ejer_1_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z34,R.string.z34,R.string.musculo_1, Gifs.z34, R.string.Desc_z34,
                "Ejer_1_Notas_45","Ejer_1_Reps_45","Ejer_1_Series_45","Ejer_1_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z37,R.string.z37,R.string.musculo_1, Gifs.z37, R.string.Desc_z37,
                "Ejer_1_Notas_46","Ejer_1_Reps_46","Ejer_1_Series_46","Ejer_1_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z40,R.string.z40,R.string.musculo_1, Gifs.z40, R.string.Desc_z40,
                "Ejer_1_Notas_47","Ejer_1_Reps_47","Ejer_1_Series_47","Ejer_1_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z50,R.string.z50,R.string.musculo_1, Gifs.z50, R.string.Desc_z50,
                "Ejer_1_Notas_48","Ejer_1_Reps_48","Ejer_1_Series_48","Ejer_1_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z55,R.string.z55,R.string.musculo_1, Gifs.z55, R.string.Desc_z55,
                "Ejer_1_Notas_49","Ejer_1_Reps_49","Ejer_1_Series_49","Ejer_1_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z56,R.string.z56,R.string.musculo_1, Gifs.z56, R.string.Desc_z56,
                "Ejer_1_Notas_50","Ejer_1_Reps_50","Ejer_1_Series_50","Ejer_1_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z59,R.string.z59,R.string.musculo_1, Gifs.z59, R.string.Desc_z59,
                "Ejer_1_Notas_51","Ejer_1_Reps_51","Ejer_1_Series_51","Ejer_1_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z75,R.string.z75,R.string.musculo_1, Gifs.z75, R.string.Desc_z75,
                "Ejer_1_Notas_52","Ejer_1_Reps_52","Ejer_1_Series_52","Ejer_1_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z80,R.string.z80,R.string.musculo_1, Gifs.z80, R.string.Desc_z80,
                "Ejer_1_Notas_53","Ejer_1_Reps_53","Ejer_1_Series_53","Ejer_1_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z88,R.string.z88,R.string.musculo_1, Gifs.z88, R.string.Desc_z88,
                "Ejer_1_Notas_54","Ejer_1_Reps_54","Ejer_1_Series_54","Ejer_1_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.z89,R.string.z89,R.string.musculo_1, Gifs.z89, R.string.Desc_z89,
                "Ejer_1_Notas_55","Ejer_1_Reps_55","Ejer_1_Series_55","Ejer_1_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.z91,R.string.z91,R.string.musculo_1, Gifs.z91, R.string.Desc_z91,
                "Ejer_1_Notas_56","Ejer_1_Reps_56","Ejer_1_Series_56","Ejer_1_Peso_56");
        wordsList.add(word);

        // Last entry; its suffix 57 is the highest used in this list.
        word = new Word(Videos.z105,R.string.z105,R.string.musculo_1, Gifs.z105, R.string.Desc_z105,
                "Ejer_1_Notas_57","Ejer_1_Reps_57","Ejer_1_Series_57","Ejer_1_Peso_57");
        wordsList.add(word);

    }
}
