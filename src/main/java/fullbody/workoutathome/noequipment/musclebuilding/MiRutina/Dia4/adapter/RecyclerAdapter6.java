/*
 * Shows a list of Word entries as rows, each with the word, its part-of-speech label, an animated
 * image loaded through Glide and a button that adds or removes the entry in the SQLite store
 * behind DBSQLiteHandler4. On each bind the adapter asks the store whether the row's word is
 * saved, then sets the button's icon and its "filled" or "empty" tag to match. The button's click
 * handler reads that tag to choose between adding and removing, so the tag written at bind time
 * drives the next click. Row taps go to a ClickListener registered through setListener, and
 * setFilter swaps the list and redraws every row.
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

public class RecyclerAdapter6 extends RecyclerView.Adapter<RecyclerAdapter6.ItemsViewHolder> {
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    DBSQLiteHandler4 dbHandler;
    private List<Word> wordsList;
    Context mContext;
    public List<Word> favouriteWords = new ArrayList<>();
    int mPreviousPosition = -1;
    static ClickListener clickListener;

    /**
     * The same list object is kept as both wordsList and wordsListDB; the cast below throws
     * ClassCastException unless the caller passes an ArrayList.
     */
    public RecyclerAdapter6(Context mContext, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = mContext;
        // One handler per adapter, shared by every bind check and every button click.
        dbHandler = new DBSQLiteHandler4(this.mContext);
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsViewHolder holder, int position) {
        // The position indexes the current wordsList, which setFilter may have replaced since
        // construction.
        final Word word = wordsList.get(position);

        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());

        Glide
                .with(mContext)
                .load(wordsList.get(position).getGif())
                .into(holder.gif);


        // The store is queried on every bind, so a recycled holder always gets the icon and tag of
        // its new word rather than of the word it showed before.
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
        // The count follows whatever list setFilter last installed.
        return wordsList.size();
    }

    // To check if one item is selected as favourite
    public boolean checkFavouriteItem(Word checkWord) {
        // Matches on the word text only, case-sensitively: a stored "Squat" matches "Squat" but
        // not "squat". Objects.equals lets two null texts match, and a null result from getWords
        // counts as not saved.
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

            // A tap on the row itself goes to onClick below, while the button gets its own
            // handler.
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's live adapter position is used instead of the bind position, so
                    // the click reaches the right list entry after rows move.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Adds only when the tag says "empty"; in every other case the word is
                    // removed, so the tag alone chooses the action.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition returns -1 while the row is being laid out; the click
                        // is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable item = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        item.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(item);
                        // Only adding shows a message; removal changes the icon silently.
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
                // Unlike the button handler, there is no NO_POSITION check here, so the listener
                // can receive -1.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * The field is static, so every RecyclerAdapter6 shares one listener and the last call
     * replaces it.
     */
    public void setListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFilter(List<Word> wordsList) {
        // Only the reference is swapped, so wordsListDB still points at the list given to the
        // constructor; notifyDataSetChanged then rebinds all rows and re-queries the store for
        // each.
        this.wordsList = wordsList;
        notifyDataSetChanged();
    }
}
