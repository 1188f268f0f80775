/*
 * Shows a list of Word exercises in a RecyclerView. Each row displays the word text, its
 * part-of-speech text, a GIF loaded through Glide, and a button that adds the item to or removes
 * it from the routine stored by DBSQLiteHandler7. When a row is bound, the adapter asks the
 * database whether its word is already stored and records the answer in the button's tag as
 * "filled" or "empty". The button's click handler reads that tag to choose between addWord and
 * removeWord, then flips the tag and icon itself. Row taps go to one ClickListener held in a
 * static field, and setFilter swaps the displayed list.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler7;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecyclerAdapter6 extends RecyclerView.Adapter<RecyclerAdapter6.ItemsViewHolder> {

    Context mContext;
    int mPreviousPosition = -1;
    public List<Word> favouriteWords = new ArrayList<>();
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    /**
     * Static, so one listener is shared by all RecyclerAdapter6 instances. The most recent
     * setListener call on any of them wins, and it stays null until one is made.
     */
    static ClickListener clickListener = null;
    /**
     * The list currently shown. Bind and click positions index into it, and setFilter replaces it.
     */
    private List<Word> wordsList;
    /**
     * Created once in the constructor, queried on every bind, and written on every button click.
     */
    DBSQLiteHandler7 dbHandler;


    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewIcon;
        CardView cardView;
        TextView txtViewWord;
        TextView txtViewPOS;
        ImageButton imgButtonFavourite;
        GifImageView gif;

        boolean starred = false;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);


            itemView.setOnClickListener(this);

            // Toggles the item between added to and removed from the routine
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is NO_POSITION (-1) while the row is being removed or a
                    // layout update is pending. Without this return, wordsList.get(-1) would
                    // throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }


                    // Adds only when the tag says "empty", otherwise removes; starred only flips.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // onBindViewHolder set "empty" because no stored word had this text. This
                        // inserts it and switches the row to the delete icon; only this branch
                        // shows a toast.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable dr;
                        dr = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        dr.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(dr);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable dr;
                        dr = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        dr.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(dr);
                    }
                    starred = !starred;
                }

            });
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // No NO_POSITION check is made here, so the listener receives whatever
                // getAdapterPosition returns, including -1.
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }

    /**
     * wordsList and wordsListDB start as the same list object. items must be an ArrayList at
     * runtime or the cast throws ClassCastException.
     */
    public RecyclerAdapter6(Context context, List<Word> items) {
        wordsList = items;
        mContext = context;
        dbHandler = new DBSQLiteHandler7(mContext);
        wordsListDB = (ArrayList<Word>) items;
    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_mirutina, viewGroup, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsViewHolder itemsViewHolder, int i) {

        final Word word = wordsList.get(i);
        itemsViewHolder.txtViewWord.setText(word.getWord());
        itemsViewHolder.txtViewPOS.setText(word.getPartOfSpeech());
        // Glide loads into the recycled view, replacing the GIF left there by an earlier binding.
        Glide.with(mContext).load(wordsList.get(i).getGif()).into(itemsViewHolder.gif);
        // Both branches set the tag, so every bound row carries "filled" or "empty" before its
        // button can be clicked. The click handler relies on this.
        if (checkFavouriteItem(word)) {
            Drawable dr;
            dr = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            dr.setBounds(0, 0, 24, 24);
            itemsViewHolder.imgButtonFavourite.setBackground(dr);
            itemsViewHolder.imgButtonFavourite.setTag("filled");

        } else {
            Drawable dr;
            dr = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            dr.setBounds(0, 0, 24, 24);
            itemsViewHolder.imgButtonFavourite.setBackground(dr);
            itemsViewHolder.imgButtonFavourite.setTag("empty");
        }
    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    /**
     * Reads all stored words from the database on each call and matches by word text only, using
     * Objects.equals, so two null texts also match. Example: with stored words "A" and "B",
     * checking a Word whose text is "B" stops on the second entry and returns true. A null result
     * from the database yields false.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        ArrayList<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word word : words) {
                if (Objects.equals(word.getWord(), checkWord.getWord())) {
                    check = true;
                    break;
                }
            }
        } else {
            check = false;
        }
        return check;
    }

    public void setListener(RecyclerAdapter6.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, and later button clicks index into the new list.
     * wordsListDB still refers to the list passed to the constructor.
     */
    public void setFilter(List<Word> filterdNames) {
        this.wordsList = filterdNames;
        notifyDataSetChanged();
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
