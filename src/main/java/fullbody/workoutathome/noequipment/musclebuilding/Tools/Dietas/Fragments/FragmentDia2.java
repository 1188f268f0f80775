package fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.adapter.RecyclerAdapter;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 2 of the diet: the meals of the second day, each of which can be marked as favourite.
 */
public class FragmentDia2 extends Fragment {

    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    RecyclerAdapter mRecyclerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_dietas, container, false);

        // Each time the view is created, it gets a new list. Reusing the old one would show every
        // meal twice once the view is rebuilt, such as on returning from the back stack.
        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter holds this same list, so the meals added by prepareWordsList appear
        // without a new adapter.
        mRecyclerAdapter = new RecyclerAdapter(getContext(), wordsList);
        // Declares that content changes never resize the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single-column list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter; the first layout pass happens later and reads the list then.
        prepareWordsList();

        return view;
    }

    @Override
    public void onResume() {
        // mRecyclerAdapter is set by now, since onCreateView runs before onResume.
        super.onResume();
        // Rebinds the stars, so a meal starred or unstarred on another page shows its stored state.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Order here is display order; the title is also what marks the meal as favourite.
     */
    private void prepareWordsList() {
        // Only the menu and calorie strings belong to day 2. The meal name and picture are shared
        // by all six pages. The picture goes in as the decimal text of its resource id.
        Word word = new Word(R.string.dieta_d2_desayuno, R.string.desayuno, R.string.kcal_d2_desayuno, String.valueOf(R.drawable.desayuno));
        wordsList.add(word);
        word = new Word(R.string.dieta_d2_media_manana, R.string.media_manana, R.string.kcal_d2_media_manana, String.valueOf(R.drawable.media_manana));
        wordsList.add(word);
        word = new Word(R.string.dieta_d2_comida, R.string.comida, R.string.kcal_d2_comida, String.valueOf(R.drawable.comida));
        wordsList.add(word);
        word = new Word(R.string.dieta_d2_merienda, R.string.merienda, R.string.kcal_d2_merienda, String.valueOf(R.drawable.merienda));
        wordsList.add(word);
        word = new Word(R.string.dieta_d2_cena, R.string.cena, R.string.kcal_d2_cena, String.valueOf(R.drawable.cena));
        wordsList.add(word);

    }
}
