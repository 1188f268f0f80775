package fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.favouriteList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.adapter.RecyclerAdapterFavourite;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.sqlite.DBSQLiteHandler;

import java.util.List;

/**
 * Lists the meals saved as favourite in DBSQLiteHandler; un-starring a row removes it from the
 * list and the database.
 */
public class FavouriteDietasFragment extends Fragment implements RecyclerAdapterFavourite.ClickListener {

    RecyclerView mRecyclerView;
    RecyclerAdapterFavourite mRecyclerAdapter;
    /**
     * Public and shared with the adapter; replacing the reference breaks the link onResume depends
     * on.
     */
    public List<Word> wordsListFavourite;
    DBSQLiteHandler dbHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dietas, container, false);

        // Each view opens its own helper; onResume reuses it, so onCreateView must run first.
        dbHandler = new DBSQLiteHandler(getContext());
        // getWords returns a new list on every call, empty rather than null when nothing is saved.
        wordsListFavourite = dbHandler.getWords();

        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter gets wordsListFavourite itself, so a row it removes is gone from this list
        // as well.
        mRecyclerAdapter = new RecyclerAdapterFavourite(getContext(), wordsListFavourite);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read each time the page is shown, so meals starred on the day pages are listed.
        wordsListFavourite.clear();
        wordsListFavourite.addAll(dbHandler.getWords());
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void itemClicked(View view, int position) {
        // A meal has no screen of its own; the row only carries the favourite button.
    }
}
