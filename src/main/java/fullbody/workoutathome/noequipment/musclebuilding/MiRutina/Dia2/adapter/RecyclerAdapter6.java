/*
 * Shows Word items as rows with a title, a part of speech, an animated image and a toggle button
 * that adds or removes the item in the DBSQLiteHandler2 store. onBindViewHolder asks the store
 * whether the row's item is saved and records the answer in the button's tag as "filled" or
 * "empty". The button's click handler reads that tag to choose between addWord and removeWord,
 * then flips the tag and icon itself without rebinding. Row clicks go to a ClickListener kept in a
 * static field, and setFilter swaps the shown list and rebinds every row.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler2;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter6 extends RecyclerView.Adapter<RecyclerAdapter6.ItemsViewHolder> {
    private List<Word> wordsList;
    Context mContext;
    /**
     * Static, so one listener is shared by every RecyclerAdapter6 instance; the latest setListener
     * call on any instance replaces it for all of them.
     */
    static ClickListener clickListener;
    DBSQLiteHandler2 dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();
    int mPreviousPosition = -1;
    /**
     * Keeps pointing at the constructor's list; setFilter replaces wordsList but leaves this field
     * on the original.
     */
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    public RecyclerAdapter6 (Context mContext, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = mContext;
        this.dbHandler = new DBSQLiteHandler2(this.mContext);
        // The caller must pass an ArrayList, or this cast throws ClassCastException; the cast does
        // not copy, so both fields share one list object.
        this.wordsListDB=(ArrayList<Word>) wordsList;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_mirutina, parent, false);

        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        Word word = wordsList.get(position);
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());

         // Glide binds the request to the view, so a recycled row's earlier load is replaced
         // rather than showing the previous image.
         Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);


        // Every bind queries the store, so a rebind resets the button to the saved state; the tag
        // written here decides what the next button click does.
        if (checkFavouriteItem(word) == true) {
           Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            img.setBounds( 0, 0, 24, 24 );
            holder.imgButtonFavourite.setBackground(img);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            img.setBounds( 0, 0, 24, 24 );
            holder.imgButtonFavourite.setBackground(img);

            holder.imgButtonFavourite.setTag("empty");
        }
    }



    @Override
    public int getItemCount() {
        // After setFilter this counts the filtered list, not wordsListDB.
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtViewWord;
        TextView txtViewPOS;
        boolean starred = false;
        ImageButton imgButtonFavourite;
        TextView txtViewIcon;
        CardView cardView;
        GifImageView gif;

        public ItemsViewHolder(View itemView) {
            super(itemView);

            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView ) itemView.findViewById(R.id.gifImageView);


            itemView.setOnClickListener(this);
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // During a removal or data change the position is NO_POSITION (-1), and
                    // wordsList.get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Adds only when the tag says "empty"; any other tag removes. starred only
                    // flips on every click, even for a different row after recycling.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

                        // Uses the current adapter position, so the item written is the one at
                        // that index now, even if the list changed since the row was bound.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        img.setBounds( 0, 0, 24, 24 );
                        imgButtonFavourite.setBackground(img);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        img.setBounds( 0, 0, 24, 24 );
                        imgButtonFavourite.setBackground(img);
                    }

                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View v) {

            // Without a listener, row clicks do nothing; the position is passed as is and can be
            // NO_POSITION (-1) during a data change.
            if (clickListener != null) {

                clickListener.itemClicked(v, getAdapterPosition());
            }
        }

    }

    /**
     * Matches by word text only (the name string id); returns false
     * when the database gives null or an empty list.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;

        // Called once per bound row, so binding 10 rows makes 10 calls to getWords.
        List<Word> wordsLists = dbHandler.getWords();
        if (wordsLists != null)
        {
            for(Word word : wordsLists)
            {
                if(word.getWord() == checkWord.getWord())
                {
                    check = true;
                    // Stops at the first match, so duplicates in the store give the same result as
                    // one entry.
                    break;
                }
            }
        }

        return check;
    }


    public void setListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void itemClicked(View v, int position);
    }

    public void setFilter(List<Word> wordsList) {
        // Stores the given list by reference; notifyDataSetChanged rebinds every visible row, and
        // each one re-reads its saved state from the store.
        this.wordsList = wordsList;
        notifyDataSetChanged();
    }
}
