/*
 * Binds favourite diet items to the same row layout as the main list, with the same
 * favourite-button icon and tag logic. Here, removing a favourite deletes the item from the
 * database and also from the adapter's list. It then notifies the RecyclerView, so the row
 * disappears at once. Adding happens when the tag is "empty", and it shows a Snackbar whose action
 * deletes the item from the database again. Row taps go to a static ClickListener that setListener
 * fills with a FavouriteDietasFragment, so that fragment must implement this interface for the
 * assignment to compile.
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
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.favouriteList.FavouriteDietasFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.sqlite.DBSQLiteHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter responsible for the recycler view of favourite items
 */

public class RecyclerAdapterFavourite extends RecyclerView.Adapter<RecyclerAdapterFavourite.ItemsViewHolder> {

    /**
     * Static, so every instance shares one listener, and each setListener call replaces it for all
     * of them.
     */
    static ClickListener clickListener;
    public List<Word> favouriteWords = new ArrayList<Word>();
    private List<Word> wordsList;
    Context mContext;
    DBSQLiteHandler dbHandler;
    int mPreviousPosition = -1;

    /**
     * The list is held by reference and shrinks when a favourite is removed, so the caller's list
     * changes too. It must support remove(int), since fixed-size lists throw
     * UnsupportedOperationException.
     */
    public RecyclerAdapterFavourite(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        dbHandler = new DBSQLiteHandler(mContext);
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_dietas, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        // Rows built from the stored favourites normally bind as "filled", so their first tap
        // takes the removal branch.
        Word word = wordsList.get(position);
        holder.calorias.setText(word.getCalorias());
        holder.txtViewWord.setText(word.getTitulo());
        holder.txtViewPOS.setText(word.getTiempo());

        // Integer.valueOf selects Glide's resource-id overload, loading the image from the app's
        // drawables.
        Glide.with(holder.itemView.getContext()).load(Integer.valueOf(word.getImage())).into(holder.image);

        // Binding must set the tag every time, because recycled holders would otherwise keep
        // another row's tag and the click handler would pick the wrong branch.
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

            // Whole-row taps go to onClick below, while the favourite button keeps its own
            // listener.
            itemView.setOnClickListener(this);
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // This is the reverse of the test in RecyclerAdapter. It adds only when the
                    // tag is "empty"; every other tag removes the word.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

                        // Only adds to the database. The row stays in wordsList, so the list and
                        // its positions are unchanged.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable top = ResourcesCompat.getDrawable(v.getResources(), R.drawable.press, null);
                        top.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(top);

                        Snackbar.make(v, "Added to Favorites", Snackbar.LENGTH_LONG)
                                .setAction("Remove", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Looks up the position again when the action is tapped,
                                        // which can differ from the one used to add if rows were
                                        // removed meanwhile. Only the icon is reset here.
                                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                                        Drawable top = ResourcesCompat.getDrawable(v.getResources(), R.drawable.pres, null);
                                        top.setBounds(0, 0, 24, 24);
                                        imgButtonFavourite.setBackground(top);
                                    }
                                }).show();

                    } else {
                        // Read the position before removal; afterwards the holder no longer has one
                        int position = getAdapterPosition();
                        // The database removal must use the Word before wordsList.remove drops it,
                        // otherwise it would remove the next item.
                        dbHandler.removeWord(wordsList.get(position));
                        wordsList.remove(position);
                        // Example: with 5 items and a tap at index 1, this calls
                        // notifyItemRemoved(1) and then notifyItemRangeChanged(1, 4). The rows
                        // that shifted up are rebound with their new positions.
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, wordsList.size());
                        // This holder may be recycled for another item, which is why binding sets
                        // the tag again.
                        imgButtonFavourite.setTag("empty");
                        Drawable top = ResourcesCompat.getDrawable(v.getResources(), R.drawable.pres, null);
                        top.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(top);

                    }

                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Forwards the position unchecked, so the listener may get RecyclerView.NO_POSITION
            // (-1). After a removal, positions shift down by one for later rows.
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }

    /**
     * True when any stored word has the same title, compared with ==. A null or empty result from
     * getWords() gives false.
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

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * Stores the fragment in the static field, replacing any earlier listener for every instance.
     */
    public void setListener(FavouriteDietasFragment favouriteDietasFragment) {
        RecyclerAdapterFavourite.clickListener = favouriteDietasFragment;
    }
}
