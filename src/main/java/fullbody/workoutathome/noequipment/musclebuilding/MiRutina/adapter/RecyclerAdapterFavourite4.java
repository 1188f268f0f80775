/*
 * Shows a list of Word entries in a RecyclerView, one row per entry, and lets each row be added to
 * or removed from the store kept by DBSQLiteHandler4. When a row is bound, its title and
 * part-of-speech text come from the Word. Its series and reps text are read from the "spWords"
 * preferences, using the Word's own getSeries() and getReps() values as keys. The button's icon
 * and its "filled"/"empty" tag depend on whether the Word is found in the database list. Pressing
 * the button reads that tag to decide between adding and removing, and a tap elsewhere in the row
 * goes to the shared ClickListener with the row position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler4;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterFavourite4 extends RecyclerView.Adapter<RecyclerAdapterFavourite4.ItemsViewHolder> {
    /**
     * Built once from the constructor's context; every bind and every button press reads or writes
     * through it.
     */
    DBSQLiteHandler4 dbHandler;
    Context mContext;
    private List<Word> wordsList;
    public List<Word> favouriteWords = new ArrayList<>();
    /**
     * Static, so every instance of this adapter shares one listener, and the latest setListener
     * call replaces it for all of them.
     */
    static ClickListener clickListener;

    public RecyclerAdapterFavourite4(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        this.dbHandler = new DBSQLiteHandler4(mContext);
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_mirutina_fav, parent, false);

        return new ItemsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        Word word = wordsList.get(position);
        // Series and reps are looked up by key, so a Word whose key has no stored value shows
        // "00". For example, if getSeries() returns a key absent from "spWords", txtSeries reads
        // "00".
        SharedPreferences sHS = mContext.getSharedPreferences("spWords", Context.MODE_PRIVATE);
        String seriesWord = sHS.getString(word.getReps(), "Data N/A");
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        holder.txtSeries.setText(sHS.getString(word.getSeries(), "00"));
        holder.txtReps.setText(sHS.getString(word.getReps(), "00"));
        Glide.with(mContext)
                .load((wordsList.get(position)).getGif())
                .into(holder.gif);

        // The tag set here is what the button handler reads later. A stored Word binds as
        // "filled", so its next press removes it; any other Word binds as "empty", so its next
        // press adds it.
        if (checkFavouriteItem(word)) {
            Drawable myDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            myDrawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(myDrawable);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable myDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            myDrawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(myDrawable);
            holder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }


    /**
     * Fetches the whole stored list on each call, so every bind costs one database read. Returns
     * false when that list is null or empty, and true at the first entry whose getWord() compares
     * == to the checked Word's.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        List<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word wordItem : words) {
                if (wordItem.getWord() == checkWord.getWord()) {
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
        TextView txtSeries, txtReps;
        ImageButton imgButtonFavourite;
        GifImageView gif;
        EditText editText;
        boolean starred = false;


        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            txtSeries = itemView.findViewById(R.id.txtSeries);
            txtReps = itemView.findViewById(R.id.txtReps);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);
            // The row reports its clicks through onClick below, while the button gets its own
            // handler, so pressing the button does not reach the ClickListener.
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed or is not yet laid out reports NO_POSITION (-1),
                    // and wordsList.get(-1) would throw, so the press is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Adds only when the tag is "empty". Every other tag takes the removal path.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        final Drawable myDrawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        myDrawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(myDrawable);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {
                        // The Word is deleted from the database first, while it is still at this
                        // position in wordsList. The list entry and the RecyclerView notifications
                        // follow, so the row disappears and later rows rebind at their new
                        // positions.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        wordsList.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        notifyItemRangeChanged(getAdapterPosition(), wordsList.size());
                        imgButtonFavourite.setTag("empty");
                        final Drawable myDrawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        myDrawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(myDrawable);
                    }

                    starred = !starred;
                }
            });
        }


        @Override
        public void onClick(View v) {
            // Sends the current adapter position, which can be NO_POSITION while the row is being
            // removed; nothing is sent if no listener has been set.
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }


    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * The activity passed in must implement ClickListener, or the cast throws ClassCastException.
     */
    public void setListener(FavouriteListActivity4 listener) {
        this.clickListener = (ClickListener) listener;
    }
}
