/*
 * Binds Word entries to rows that show the word, its part-of-speech label and an animated image
 * loaded with Glide, plus a button that saves or deletes the entry through DBSQLiteHandler4. When
 * a row is bound, the adapter checks the store for that word and sets the button's icon and tag to
 * "filled" or "empty". A click on the button then reads the tag to decide whether to add or
 * remove, and it updates the tag and icon to match. Taps on the whole row are passed to a
 * ClickListener set through setListener, and setFilter installs a new list and redraws.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler4;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecyclerAdapter7 extends RecyclerView.Adapter<RecyclerAdapter7.ItemsViewHolder> {
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    DBSQLiteHandler4 dbHandler;
    private List<Word> wordsList;
    Context mContext;
    public List<Word> favouriteWords = new ArrayList<>();
    int mPreviousPosition = -1;
    static ClickListener clickListener;

    /**
     * wordsList and wordsListDB end up as the same object; the caller must pass an ArrayList or
     * the cast below fails with ClassCastException.
     */
    public RecyclerAdapter7(Context mContext, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = mContext;
        // This single handler serves both the saved-state check at bind time and the add or remove
        // calls from clicks.
        dbHandler = new DBSQLiteHandler4(this.mContext);
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    @NonNull
    @Override
    public RecyclerAdapter7.ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new RecyclerAdapter7.ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter7.ItemsViewHolder holder, int position) {
        // position refers to the list currently installed, which can differ from the constructor's
        // list after setFilter.
        final Word word = wordsList.get(position);

        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());

        Glide
                .with(mContext)
                .load(wordsList.get(position).getGif())
                .into(holder.gif);


        // Asking the store on each bind keeps recycled holders from showing the saved state of an
        // earlier word, and the tag set here is what the button handler reads.
        if (checkFavouriteItem(word)) {
            //Icons Handling
            Drawable item = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            item.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(item);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            //Icons Handling
            Drawable item = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            item.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(item);
            holder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        // Reflects the list most recently passed to setFilter.
        return wordsList.size();
    }

    // To check if one item is selected as favourite
    public boolean checkFavouriteItem(Word checkWord) {
        // Compares only word texts, case-sensitively, through Objects.equals: "Plank" matches a
        // stored "Plank" but not "plank". If getWords returns null the result stays false.
        boolean check = false;
        ArrayList<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word word : words) {
                if (Objects.equals(word.getWord(), checkWord.getWord())) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtViewIcon;
        ImageButton imgButtonFavourite;
        CardView cardView;
        GifImageView gif;
        boolean starred = false;

        public ItemsViewHolder(@NonNull View itemView) {
            super(itemView);

            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);

            // Row taps are routed to onClick further down; the button below has a separate
            // handler.
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position at click time, so the lookup
                    // stays correct even if items shifted after binding.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Adding needs only an "empty" tag; any other tag falls through to removal.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // With a position of -1 during layout changes, the click is ignored above.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable item = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        item.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(item);
                        // A message appears only when a word is added; removing shows none.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable item = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        item.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(item);
                    }

                    starred = !starred;

                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // No NO_POSITION guard is applied here, so the listener may be passed -1.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    public void setListener(RecyclerAdapter7.ClickListener clickListener) {
        // clickListener is static, so this one listener is shared across all RecyclerAdapter7
        // instances and each call overwrites it.
        this.clickListener = clickListener;
    }

    public void setFilter(List<Word> wordsList) {
        // The new list is stored by reference only, and wordsListDB keeps the original;
        // notifyDataSetChanged makes every visible row bind again and re-query the store.
        this.wordsList = wordsList;
        notifyDataSetChanged();
    }
}
