/*
 * Presents Word items as rows with the word text, part of speech and an animated image, and a
 * button that stores the row in, or deletes it from, the routine managed by DBSQLiteHandler2.
 * During binding, checkFavouriteItem looks the word text up among the stored words, and the result
 * sets both the button icon and a "filled" or "empty" tag. On a button tap, the handler reads that
 * tag, calls addWord or removeWord, and then flips the tag and icon itself. Row taps reach a
 * ClickListener kept in a static field. setFilter swaps in a new list and refreshes every row.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter;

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
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler2;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecyclerAdapter5 extends RecyclerView.Adapter<RecyclerAdapter5.ItemsViewHolder> {

    private List<Word> wordsList;
    /**
     * Static, so all RecyclerAdapter5 instances share one listener, and the most recent
     * setListener call replaces it for each of them.
     */
    static RecyclerAdapter5.ClickListener clickListener;
    public List<Word> favouriteWords = new ArrayList<Word>();
    int mPreviousPosition = -1;
    Context mContext;
    DBSQLiteHandler2 dbHandler;

    public ArrayList<Word> wordsListDB = new ArrayList<Word>();

    public RecyclerAdapter5(Context mContext, List<Word> wordsList2) {
        this.wordsList = wordsList2;
        this.mContext = mContext;
        dbHandler = new DBSQLiteHandler2(this.mContext);
        // This throws ClassCastException if the caller passes a List that is not an ArrayList;
        // afterwards both fields point to the same list until setFilter reassigns wordsList.
        wordsListDB = (ArrayList<Word>) wordsList2;
    }

    @Override
    public RecyclerAdapter5.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView adds the row itself; the parent supplies the
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new RecyclerAdapter5.ItemsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter5.ItemsViewHolder myViewHolder, int position) {
        Word words = wordsList.get(position);

        // set text and definition for each row
        myViewHolder.txtViewWord.setText(words.getWord());
        myViewHolder.txtViewPOS.setText(words.getPartOfSpeech());
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(myViewHolder.gif);

        // Every bind reads the stored words from the database, and both branches must set the tag,
        // because the button's click handler reads it.
        if (checkFavouriteItem(words)) {
            Drawable res = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            res.setBounds(0, 0, 24, 24);
            myViewHolder.imgButtonFavourite.setBackground(res);
            myViewHolder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable res = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            res.setBounds(0, 0, 24, 24);
            myViewHolder.imgButtonFavourite.setBackground(res);
            myViewHolder.imgButtonFavourite.setTag("empty");
        }
    }


    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    /**
     * Declared as an inner (non-static) class so the button handler can use the adapter's
     * dbHandler and current wordsList.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord, txtViewPOS, txtViewIcon;
        ImageButton imgButtonFavourite;
        CardView cardView;
        GifImageView gif;
        boolean starred = false;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView) itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {  //favourite button (star) -  Añade el item a lista de Rutina y toast
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Adds only when the tag says "empty"; any other tag goes to the remove branch.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) { //that means it's a empty star
                        // getAdapterPosition can be NO_POSITION (-1) during a layout change; the
                        // click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // Changing the tag right away means the next tap removes the word without
                        // a new database lookup.
                        imgButtonFavourite.setTag("filled");

                        Drawable res = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        res.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(res);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else { //that means it's a favorite word, we have to delete it
                        // The guard above protects this branch as well; the Word comes from the
                        // current wordsList, which setFilter may have replaced.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable res = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        res.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(res);
                    }
                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position is passed without a check, so the listener can get
                // RecyclerView.NO_POSITION (-1) while a layout is pending.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }

    }


    public boolean checkFavouriteItem(Word checkFavouriteItem) {
        boolean check = false;
        ArrayList<Word> favourites = dbHandler.getWords();
        if (favourites != null) {
            for (Word word : favourites) {
                // Only the word text is compared, null-safely: if a stored Word has the text
                // "Squat", a row with the text "Squat" gets the delete icon and the "filled" tag.
                if (Objects.equals(word.getWord(), checkFavouriteItem.getWord())) {
                    check = true;
                    break;
                }
            }
        }
        // Returns false for a null result from getWords, an empty list, or a list with no match.
        return check;
    }

    public interface ClickListener {
        void itemClicked(View v, int position);
    }

    public void setListener(RecyclerAdapter5.ClickListener ClickListener) {
        // Sets the static field, which changes the listener for every instance rather than just
        // this one.
        RecyclerAdapter5.clickListener = ClickListener;
    }

    public void setFilter(List<Word> listitem) {
        // Keeps a reference to the given list rather than a copy; notifyDataSetChanged rebinds all
        // visible rows, which re-reads favourite state from the database.
        wordsList = listitem;
        notifyDataSetChanged();
    }

}
