/*
 * Shows diet items (Word) as rows with calories, title, time, an image and a favourite button, and
 * keeps that button in step with the favourites stored through DBSQLiteHandler. Each bind checks
 * the item's title against dbHandler.getWords() and sets the icon and the tag "filled" or "empty".
 * The button's click handler reads that tag to choose between removeWord and addWord, then flips
 * the icon and tag. Adding also shows a Snackbar whose action removes the item again. Row taps go
 * to one static ClickListener, set through setListener.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the diet list; each item can be marked as favourite
 */

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemsViewHolder> {
    /**
     * Static, so every RecyclerAdapter shares one listener, and each setListener call replaces it
     * for all of them.
     */
    static ClickListener clickListener;
    public List<Word> favouriteWords = new ArrayList<Word>();
    SharedPreference mSharedPreference;
    private List<Word> wordsList;
    Context mContext;
    DBSQLiteHandler dbHandler;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    /**
     * The caller must pass an ArrayList, because the cast to wordsListDB throws ClassCastException
     * for any other List. wordsListDB is then the same list object as wordsList, not a copy.
     */
    public RecyclerAdapter(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        // One handler per adapter, built on the context given here, and used by binding and by
        // both click paths.
        dbHandler = new DBSQLiteHandler(mContext);
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_dietas, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        // Every bind calls checkFavouriteItem, which fetches the whole stored list again and scans
        // it, so the cost grows with the number of favourites.
        Word word = wordsList.get(position);
        holder.calorias.setText(word.getCalorias());
        holder.txtViewWord.setText(word.getTitulo());
        holder.txtViewPOS.setText(word.getTiempo());

        // Boxing to Integer makes Glide pick its load(Integer) overload, which treats the value as
        // a drawable resource id.
        Glide.with(holder.itemView.getContext()).load(Integer.valueOf(word.getImage())).into(holder.image);

        // Binding must set the tag each time, because holders are recycled and the click handler
        // trusts the tag, not the database. Without this, a reused row could keep the previous
        // item's state.
        if (checkFavouriteItem(word)) {
            Drawable top = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.press, null);
            top.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(top);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable top = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.pres, null);
            top.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(top);
            holder.imgButtonFavourite.setTag("empty");
        }
    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView calorias;
        TextView txtViewWord;
        TextView txtViewPOS;
        ImageView image;
        ImageButton imgButtonFavourite;
        boolean starred = false;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            calorias = (TextView) itemView.findViewById(R.id.calorias);
            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            image = (ImageView) itemView.findViewById(R.id.imageView);

            // Row taps go to onClick below. The favourite button has its own listener, so taps on
            // it are handled there instead.
            itemView.setOnClickListener(this);
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The button removes the word when its tag is not "empty", otherwise adds it.
                    if (!imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

                        // getAdapterPosition() returns -1 when the holder is not bound to a
                        // position, and the click is ignored above in that case.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        // Flipping the tag makes the next tap take the add branch. Example: tag
                        // "filled" gives removeWord and the tag becomes "empty"; the next tap
                        // gives addWord and the tag becomes "filled".
                        imgButtonFavourite.setTag("empty");
                        Drawable top = ResourcesCompat.getDrawable(v.getResources(), R.drawable.pres, null);
                        top.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(top);

                    } else {
                        // Writes the Word at the holder's current position, so the list and the
                        // adapter positions must agree when the click happens.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable top = ResourcesCompat.getDrawable(v.getResources(), R.drawable.press, null);
                        top.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(top);

                        // The Snackbar action removes the same word from the database again and
                        // restores the empty icon and tag. It uses the holder's position at the
                        // moment the action is tapped.
                        Snackbar.make(v, R.string.addToFavorites, Snackbar.LENGTH_LONG)
                                .setAction(R.string.eliminar, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                                        imgButtonFavourite.setTag("empty");
                                        Drawable top = ResourcesCompat.getDrawable(v.getResources(), R.drawable.pres, null);
                                        top.setBounds(0, 0, 24, 24);
                                        imgButtonFavourite.setBackground(top);
                                    }
                                }).show();
                    }

                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The position is passed on unchecked, so a listener can receive
            // RecyclerView.NO_POSITION (-1) for a holder that is not bound.
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }

    /**
     * Matches by title only, and returns true on the first stored word with an equal title. Other
     * fields are ignored. A null or empty stored list gives false.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        ArrayList<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word word : words) {
                // Titles are string resource ids, so == compares their values.
                if (word.getTitulo() == checkWord.getTitulo()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Implemented by whoever handles row taps; position is the adapter position of the tapped row.
     */
    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * Assigns the static field, so the listener outlives this adapter instance. Passing null stops
     * row taps from being forwarded.
     */
    public void setListener(ClickListener clickListener) {
        RecyclerAdapter.clickListener = clickListener;
    }
}
