/*
 * Lists forty-one exercise entries in a two-column grid and, on a tap, saves the chosen entry's
 * values to the private "spWords" preferences before starting WordActivity. The flow matches
 * M2SinEquip: onCreateView builds the RecyclerView, attaches this fragment as the adapter's click
 * listener and then fills wordsList through prepareWordsList. itemClicked later maps the tapped
 * position back into that list. Only the entries differ, so a tap here and a tap in M2SinEquip
 * write the same nine keys, and the later tap wins.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M3;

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

public class M3SinEquip extends Fragment implements RecyclerAdapter.ClickListener{

        private RecyclerView mRecyclerView;
        /**
         * Positions 0 to 40 map onto entries in the order prepareWordsList adds them; no other
         * code here adds to or removes from this list.
         */
        private List<Word> wordsList;
        RecyclerAdapter mRecyclerAdapter;

    /**
     * Reassigned on each tap, so no edit is held open between clicks.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_ejercicios, container, false);

            // MODE_PRIVATE keeps the file to this app, and "spWords" is the file every tap writes
            // into.
            mSharedPreferences = getContext().getSharedPreferences("spWords",Context.MODE_PRIVATE);

            // A new list is made on each onCreateView, so recreating the view rebuilds the
            // forty-one entries instead of appending a second copy to an old list.
            wordsList = new ArrayList<>();

            mRecyclerView = view.findViewById(R.id.recicladort);
            mRecyclerAdapter = new RecyclerAdapter(getContext(),wordsList);
            // Declares that the RecyclerView's own size does not depend on its adapter contents,
            // so item changes need not relayout the view itself.
            mRecyclerView.setHasFixedSize(true);

            // Without this call, taps would not reach itemClicked.
            mRecyclerAdapter.setListener(this);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Forty-one items in two columns give twenty rows of two and a last row holding only
            // the z90 entry.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mRecyclerView.setAdapter(mRecyclerAdapter);

            // Runs after setAdapter but before the view is returned, so the list is full by the
            // time the grid is first laid out.
            prepareWordsList();

            return view;
        }

    @Override
    public void itemClicked(View view, int position) {
        // Valid positions are 0 to 40, and anything outside throws IndexOutOfBoundsException; for
        // example, position 0 reads the Videos.z04 entry with suffix 55, and position 40 reads the
        // Videos.z90 entry with suffix 95.
        Word word = wordsList.get(position);

        // Three of the values are ints and six are Strings, matching the putInt and putString
        // calls below one for one.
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

        // The keys are fixed, so the stored values describe only the most recent tap from either
        // fragment.
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("video", video);

        mEditor.putString("notas", notas);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit blocks until the write is done, so the values are stored before startActivity
        // runs.
        mEditor.commit();


        // Nothing is put into the Intent; the selection travels only through the preferences
        // written above.
        startActivity(new Intent(getContext(), WordActivity.class));
    }

    private void prepareWordsList()
    {
        // Every entry passes R.string.musculo_12 as its third argument, and its four strings share
        // a suffix that rises by one per entry from 55 to 95. The Videos, Gifs and R.string names
        // skip some numbers; for example, z06 is followed by z08.
        Word word = new Word(Videos.z04, R.string.z04, R.string.musculo_12,Gifs.z04, R.string.Desc_z04, "Ejer_3_Notas_55", "Ejer_3_Reps_55","Ejer_3_Series_55","Ejer_3_Peso_55");
        wordsList.add(word);
        word = new Word(Videos.z05, R.string.z05, R.string.musculo_12,Gifs.z05, R.string.Desc_z05, "Ejer_3_Notas_56", "Ejer_3_Reps_56","Ejer_3_Series_56","Ejer_3_Peso_56");
        wordsList.add(word);
        word = new Word(Videos.z06, R.string.z06, R.string.musculo_12,Gifs.z06, R.string.Desc_z06, "Ejer_3_Notas_57", "Ejer_3_Reps_57","Ejer_3_Series_57","Ejer_3_Peso_57");
        wordsList.add(word);
        word = new Word(Videos.z08, R.string.z08, R.string.musculo_12,Gifs.z08, R.string.Desc_z08, "Ejer_3_Notas_58", "Ejer_3_Reps_58","Ejer_3_Series_58","Ejer_3_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.z09, R.string.z09, R.string.musculo_12,Gifs.z09, R.string.Desc_z09, "Ejer_3_Notas_59", "Ejer_3_Reps_59","Ejer_3_Series_59","Ejer_3_Peso_59");
        wordsList.add(word);
        word = new Word(Videos.z10, R.string.z10, R.string.musculo_12,Gifs.z10, R.string.Desc_z10, "Ejer_3_Notas_60", "Ejer_3_Reps_60","Ejer_3_Series_60","Ejer_3_Peso_60");
        wordsList.add(word);
        word = new Word(Videos.z12, R.string.z12, R.string.musculo_12,Gifs.z12, R.string.Desc_z12, "Ejer_3_Notas_61", "Ejer_3_Reps_61","Ejer_3_Series_61","Ejer_3_Peso_61");
        wordsList.add(word);
        word = new Word(Videos.z13, R.string.z13, R.string.musculo_12,Gifs.z13, R.string.Desc_z13, "Ejer_3_Notas_62", "Ejer_3_Reps_62","Ejer_3_Series_62","Ejer_3_Peso_62");
        wordsList.add(word);
        word = new Word(Videos.z14, R.string.z14, R.string.musculo_12,Gifs.z14, R.string.Desc_z14, "Ejer_3_Notas_63", "Ejer_3_Reps_63","Ejer_3_Series_63","Ejer_3_Peso_63");
        wordsList.add(word);

        // Any position can be found from its suffix, since position equals suffix minus 55; the
        // z15 entry here, suffix 64, is position 9.
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_12,Gifs.z15, R.string.Desc_z15, "Ejer_3_Notas_64", "Ejer_3_Reps_64","Ejer_3_Series_64","Ejer_3_Peso_64");
        wordsList.add(word);
        word = new Word(Videos.z16, R.string.z16, R.string.musculo_12,Gifs.z16, R.string.Desc_z16, "Ejer_3_Notas_65", "Ejer_3_Reps_65","Ejer_3_Series_65","Ejer_3_Peso_65");
        wordsList.add(word);
        word = new Word(Videos.z20, R.string.z20, R.string.musculo_12,Gifs.z20, R.string.Desc_z20, "Ejer_3_Notas_66", "Ejer_3_Reps_66","Ejer_3_Series_66","Ejer_3_Peso_66");
        wordsList.add(word);
        word = new Word(Videos.z33, R.string.z33, R.string.musculo_12,Gifs.z33, R.string.Desc_z33, "Ejer_3_Notas_67", "Ejer_3_Reps_67","Ejer_3_Series_67","Ejer_3_Peso_67");
        wordsList.add(word);

        // The z39 entry, suffix 68, is position 13, in the second column of the seventh row.
        word = new Word(Videos.z39, R.string.z39, R.string.musculo_12,Gifs.z39, R.string.Desc_z39, "Ejer_3_Notas_68", "Ejer_3_Reps_68","Ejer_3_Series_68","Ejer_3_Peso_68");
        wordsList.add(word);
        word = new Word(Videos.z45, R.string.z45, R.string.musculo_12,Gifs.z45, R.string.Desc_z45, "Ejer_3_Notas_69", "Ejer_3_Reps_69","Ejer_3_Series_69","Ejer_3_Peso_69");
        wordsList.add(word);
        word = new Word(Videos.z46, R.string.z46, R.string.musculo_12,Gifs.z46, R.string.Desc_z46, "Ejer_3_Notas_70", "Ejer_3_Reps_70","Ejer_3_Series_70","Ejer_3_Peso_70");
        wordsList.add(word);
        word = new Word(Videos.z47, R.string.z47, R.string.musculo_12,Gifs.z47, R.string.Desc_z47, "Ejer_3_Notas_71", "Ejer_3_Reps_71","Ejer_3_Series_71","Ejer_3_Peso_71");
        wordsList.add(word);

        // Inserting an entry anywhere above shifts every later position by one, while the suffixes
        // written in each call stay as they are.
        word = new Word(Videos.z48, R.string.z48, R.string.musculo_12,Gifs.z48, R.string.Desc_z48, "Ejer_3_Notas_72", "Ejer_3_Reps_72","Ejer_3_Series_72","Ejer_3_Peso_72");
        wordsList.add(word);
        word = new Word(Videos.z49, R.string.z49, R.string.musculo_12,Gifs.z49, R.string.Desc_z49, "Ejer_3_Notas_73", "Ejer_3_Reps_73","Ejer_3_Series_73","Ejer_3_Peso_73");
        wordsList.add(word);
        word = new Word(Videos.z50, R.string.z50, R.string.musculo_12,Gifs.z50, R.string.Desc_z50, "Ejer_3_Notas_74", "Ejer_3_Reps_74","Ejer_3_Series_74","Ejer_3_Peso_74");
        wordsList.add(word);
        word = new Word(Videos.z51, R.string.z51, R.string.musculo_12,Gifs.z51, R.string.Desc_z51, "Ejer_3_Notas_75", "Ejer_3_Reps_75","Ejer_3_Series_75","Ejer_3_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.z53, R.string.z53, R.string.musculo_12,Gifs.z53, R.string.Desc_z53, "Ejer_3_Notas_76", "Ejer_3_Reps_76","Ejer_3_Series_76","Ejer_3_Peso_76");
        wordsList.add(word);
        word = new Word(Videos.z62, R.string.z62, R.string.musculo_12,Gifs.z62, R.string.Desc_z62, "Ejer_3_Notas_77", "Ejer_3_Reps_77","Ejer_3_Series_77","Ejer_3_Peso_77");
        wordsList.add(word);

        // The z65 entry, suffix 78, is position 23, in the second column of the twelfth row.
        word = new Word(Videos.z65, R.string.z65, R.string.musculo_12,Gifs.z65, R.string.Desc_z65, "Ejer_3_Notas_78", "Ejer_3_Reps_78","Ejer_3_Series_78","Ejer_3_Peso_78");
        wordsList.add(word);
        word = new Word(Videos.z66, R.string.z66, R.string.musculo_12,Gifs.z66, R.string.Desc_z66, "Ejer_3_Notas_79", "Ejer_3_Reps_79","Ejer_3_Series_79","Ejer_3_Peso_79");
        wordsList.add(word);

        word = new Word(Videos.z67, R.string.z67, R.string.musculo_12,Gifs.z67, R.string.Desc_z67, "Ejer_3_Notas_80", "Ejer_3_Reps_80","Ejer_3_Series_80","Ejer_3_Peso_80");
        wordsList.add(word);
        word = new Word(Videos.z68, R.string.z68, R.string.musculo_12,Gifs.z68, R.string.Desc_z68, "Ejer_3_Notas_81", "Ejer_3_Reps_81","Ejer_3_Series_81","Ejer_3_Peso_81");
        wordsList.add(word);
        word = new Word(Videos.z69, R.string.z69, R.string.musculo_12,Gifs.z69, R.string.Desc_z69, "Ejer_3_Notas_82", "Ejer_3_Reps_82","Ejer_3_Series_82","Ejer_3_Peso_82");
        wordsList.add(word);
        word = new Word(Videos.z70, R.string.z70, R.string.musculo_12,Gifs.z70, R.string.Desc_z70, "Ejer_3_Notas_83", "Ejer_3_Reps_83","Ejer_3_Series_83","Ejer_3_Peso_83");
        wordsList.add(word);

        word = new Word(Videos.z71, R.string.z71, R.string.musculo_12,Gifs.z71, R.string.Desc_z71, "Ejer_3_Notas_84", "Ejer_3_Reps_84","Ejer_3_Series_84","Ejer_3_Peso_84");
        wordsList.add(word);

        word = new Word(Videos.z72, R.string.z72, R.string.musculo_12,Gifs.z72, R.string.Desc_z72, "Ejer_3_Notas_85", "Ejer_3_Reps_85","Ejer_3_Series_85","Ejer_3_Peso_85");
        wordsList.add(word);
        word = new Word(Videos.z74, R.string.z74, R.string.musculo_12,Gifs.z74, R.string.Desc_z74, "Ejer_3_Notas_86", "Ejer_3_Reps_86","Ejer_3_Series_86","Ejer_3_Peso_86");
        wordsList.add(word);

        // Positions keep counting here: the z76 entry with suffix 87 is position 32 and opens the
        // seventeenth row.
        word = new Word(Videos.z76, R.string.z76, R.string.musculo_12,Gifs.z76, R.string.Desc_z76, "Ejer_3_Notas_87", "Ejer_3_Reps_87","Ejer_3_Series_87","Ejer_3_Peso_87");
        wordsList.add(word);
        word = new Word(Videos.z77, R.string.z77, R.string.musculo_12,Gifs.z77, R.string.Desc_z77, "Ejer_3_Notas_88", "Ejer_3_Reps_88","Ejer_3_Series_88","Ejer_3_Peso_88");
        wordsList.add(word);
        word = new Word(Videos.z78, R.string.z78, R.string.musculo_12,Gifs.z78, R.string.Desc_z78, "Ejer_3_Notas_89", "Ejer_3_Reps_89","Ejer_3_Series_89","Ejer_3_Peso_89");
        wordsList.add(word);
        word = new Word(Videos.z79, R.string.z79, R.string.musculo_12,Gifs.z79, R.string.Desc_z79, "Ejer_3_Notas_90", "Ejer_3_Reps_90","Ejer_3_Series_90","Ejer_3_Peso_90");
        wordsList.add(word);

        word = new Word(Videos.z82, R.string.z82, R.string.musculo_12,Gifs.z82, R.string.Desc_z82, "Ejer_3_Notas_91", "Ejer_3_Reps_91","Ejer_3_Series_91","Ejer_3_Peso_91");
        wordsList.add(word);

        // The z84, z85 and z87 entries take positions 37, 38 and 39.
        word = new Word(Videos.z84, R.string.z84, R.string.musculo_12,Gifs.z84, R.string.Desc_z84, "Ejer_3_Notas_92", "Ejer_3_Reps_92","Ejer_3_Series_92","Ejer_3_Peso_92");
        wordsList.add(word);
        word = new Word(Videos.z85, R.string.z85, R.string.musculo_12,Gifs.z85, R.string.Desc_z85, "Ejer_3_Notas_93", "Ejer_3_Reps_93","Ejer_3_Series_93","Ejer_3_Peso_93");
        wordsList.add(word);
        word = new Word(Videos.z87, R.string.z87, R.string.musculo_12,Gifs.z87, R.string.Desc_z87, "Ejer_3_Notas_94", "Ejer_3_Reps_94","Ejer_3_Series_94","Ejer_3_Peso_94");
        wordsList.add(word);

        // The last entry, suffix 95 at position 40, sits alone in the grid's final row.
        word = new Word(Videos.z90, R.string.z90, R.string.musculo_12,Gifs.z90, R.string.Desc_z90, "Ejer_3_Notas_95", "Ejer_3_Reps_95","Ejer_3_Series_95","Ejer_3_Peso_95");
        wordsList.add(word);
    }
}
