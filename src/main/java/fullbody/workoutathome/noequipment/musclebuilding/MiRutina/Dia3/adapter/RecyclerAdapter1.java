/*
 * Binds a list of Word items into rows that show two string resources, an animated image loaded
 * with Glide, and a button that adds the item to, or removes it from, a routine stored through
 * DBSQLiteHandler3. Each bind asks the database whether the item is stored and sets the button
 * icon and its "filled"/"empty" tag to match. A button tap reads that tag to choose between
 * addWord and removeWord, then flips the tag. Row taps go to a ClickListener held in a static
 * field, and setFilter swaps the displayed list.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler3;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.ItemsViewHolder> {

    int mPreviousPosition = -1;

    /**
     * The list bound to the rows; holder positions index into it, and setFilter replaces it.
     */
    private List<Word> wordsList;
    public List<Word> favouriteWords = new ArrayList<>();
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    Context mContext;
    DBSQLiteHandler3 dbHandler;

    /**
     * The field is static, so calling setListener on any RecyclerAdapter1 instance replaces the
     * listener for all of them.
     */
    static ClickListener clickListener; // LISTENER FOR TOUCHING ITEMS

    /**
     * The raw cast below requires wordsList to be an ArrayList at run time, or it throws
     * ClassCastException. wordsListDB then shares that same object, so the caller's later changes
     * show through it, while setFilter leaves it unchanged.
     */
    public RecyclerAdapter1(Context context_, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context_;

        // One database handler per adapter, reused by every bind and every button tap.
        dbHandler = new DBSQLiteHandler3(mContext);

        this.wordsListDB = (ArrayList)wordsList;

    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        ItemsViewHolder itemsViewHolder = new ItemsViewHolder(view);
        return itemsViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, final int position) {
        Word word = wordsList.get(position);

        // getWord and getPartOfSpeech are passed to setText(int), so both must be valid string
        // resource ids.
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());

        // The gif value goes to Glide as a string source, so it must be a path or URI that Glide
        // can load.
        String gifPath = wordsList.get(position).getGif();
        // load the GIF into the ImageView
        Glide.with(mContext).load(gifPath)
                .into(holder.gif);

        /////// FAVOURITE ICON

        if (checkFavouriteItem(word)) {
            // Stored item: the delete icon and the tag "filled", so the next button tap removes
            // it. The click handler reads this tag, so every bind must set one.
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            // Not stored: the add icon and the tag "empty", so the next button tap adds it.
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    /**
     * Holds one row's views. Holders are created in onCreateViewHolder and refilled through
     * onBindViewHolder when RecyclerView reuses them.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;

        TextView txtViewWord;
        TextView txtViewIcon;
        TextView txtViewPOS;  // Part Of Speech
        ImageButton imgButtonFavourite;

        com.felipecsl.gifimageview.library.GifImageView gif;

        boolean starred = false;

        public ItemsViewHolder(View itemView) {
            super(itemView);

            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (com.felipecsl.gifimageview.library.GifImageView) itemView.findViewById(R.id.gifImageView);

            // Taps anywhere on the row go to onClick below; the favourite button handles its own
            // taps separately.
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Adding needs only the tag "empty"; any other tag takes the remove branch.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // With getAdapterPosition at -1 during a layout change, the click is
                        // ignored above.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));

                        // Tag and icon switch right after the database call, so the row matches
                        // storage without waiting for a rebind.
                        imgButtonFavourite.setTag("filled");

                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        // Removal passes the Word at the current adapter position; unlike adding,
                        // this branch shows no toast.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");

                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                    }
                    starred = !starred;
                }
            });
        }

        /**
         * Forwards the row's current adapter position as is; during a layout change this can be
         * RecyclerView.NO_POSITION (-1).
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }

    /**
     * Scans the stored words and returns true on the first whose getWord equals this item's; a
     * null list from getWords counts as no match. Matching uses that int alone, so two entries
     * with the same word id count as one item. Example: with stored ids A and B, checking B
     * compares false against A, then true, and stops.
     */
    public boolean checkFavouriteItem(Word checkFavouriteItem) {

        boolean check = false;

        ArrayList<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word ed : words) {
                if (ed.getWord() == checkFavouriteItem.getWord()) {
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
     * Assigns the static field, so the new listener applies to every instance of this adapter.
     */
    public void setListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Replaces the displayed list by reference and rebinds every row through notifyDataSetChanged;
     * wordsListDB keeps the list given to the constructor.
     */
    public void setFilter(List<Word> items){
        wordsList = items;
        notifyDataSetChanged();
    }

}
