/*
 * Shows a list of Word entries as rows and lets the user add each one to, or remove it from, a
 * routine stored through DBSQLiteHandler7. On each bind, the adapter fills in the row's name,
 * part-of-speech text and GIF. It then asks the database whether a Word with the same name is
 * already saved, and picks the delete or add icon with a matching "filled" or "empty" tag. Each
 * holder's favourite button reads that tag to choose between adding and removing, then updates the
 * icon and tag itself. Row taps go to one static ClickListener shared by every instance of the
 * adapter.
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

public class RecyclerAdapter3 extends RecyclerView.Adapter<RecyclerAdapter3.ItemsViewHolder> {

    /**
     * Points at the same list object passed to the constructor; setFilter later replaces wordsList
     * but leaves this field on the original list.
     */
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    public List<Word> favouriteWords = new ArrayList<>();

    int mPreviousPosition = -1;
    private List<Word> wordsList;
    Context mContext;

    /**
     * Static, so calling setListener on any instance replaces the listener for all
     * RecyclerAdapter3 instances and their holders.
     */
    static ClickListener clickListener;
    DBSQLiteHandler7 dbHandler;

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * The list must be an ArrayList at runtime because it is cast for wordsListDB; any other List
     * type throws ClassCastException here. One DBSQLiteHandler7 is created per adapter and is used
     * by all its holders.
     */
    public RecyclerAdapter3(Context aContext, List<Word> wordsList) {
        this.wordsList = wordsList;
        mContext = aContext;
        dbHandler = new DBSQLiteHandler7(mContext);
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    @Override
    public RecyclerAdapter3.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter3.ItemsViewHolder holder, int position) {

        Word word = wordsList.get(position);
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        // Glide loads this Word's GIF source into the row, replacing whatever an earlier bind of
        // this recycled holder showed.
        Glide.with(mContext)
                .load(wordsList.get(position).getGif())
                .into(holder.gif);


        // Recycled holders keep their last tag and icon, so both are reset from the database on
        // every bind; the favourite button's click handler depends on this tag being set.
        if (checkFavouriteItem(word)) {
            //set delete icon
            Drawable db = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_delete,null);
            db.setBounds(0,0,24,24);
            holder.imgButtonFavourite.setBackground(db);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            //set add icon
            Drawable db = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_add,null);
            db.setBounds(0,0,24,24);
            holder.imgButtonFavourite.setBackground(db);
            holder.imgButtonFavourite.setTag("empty");
        }
    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    /**
     * Reads all saved Words from the database on each call, so each bind costs one query plus a
     * linear scan. Matching uses only the getWord() text, null-safe through Objects.equals, and a
     * null result counts as not saved. Example: with saved names Squat and Plank, a checkWord
     * named Plank returns true on the second item.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        ArrayList<Word> words = dbHandler.getWords();

        if (words == null) {
            check = false;
        } else {
            for (Word word : words) {
                if (Objects.equals(word.getWord(), checkWord.getWord())) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    public void setListener(RecyclerAdapter3.ClickListener clickListener) {
        RecyclerAdapter3.clickListener = clickListener;
    }

    /**
     * Swaps the list used for binding, counting and button clicks, then redraws every row; from
     * then on, positions index into the new list.
     */
    public void setFilter(List<Word> words) {
        wordsList = words;
        notifyDataSetChanged();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtViewIcon;
        CardView cardView;

        ImageButton imgButtonFavourite;
        GifImageView gif;

        boolean starred = false;



        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView) itemView.findViewById(R.id.gifImageView);



            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Adds only when the tag reads empty, otherwise removes; starred only flips.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition() returns -1 (NO_POSITION) while the layout is
                        // pending, and the click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));

                        // Only this row's tag and icon change and the adapter is not notified, so
                        // other rows showing the same Word name keep their old state until they
                        // are rebound.
                        imgButtonFavourite.setTag("filled");
                        //set delete icon
                        Drawable db = ResourcesCompat.getDrawable(v.getResources(),R.drawable.ic_delete,null);
                        db.setBounds(0,0,24,24);
                        imgButtonFavourite.setBackground(db);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        // The tag decides removal, not a new database check, so this relies on the
                        // tag set in onBindViewHolder or by the last click.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));

                        imgButtonFavourite.setTag("empty");
                        //set add icon
                        Drawable db = ResourcesCompat.getDrawable(v.getResources(),R.drawable.ic_add,null);
                        db.setBounds(0,0,24,24);
                        imgButtonFavourite.setBackground(db);
                    }
                    starred = !starred;
                }
            });
        }



        @Override
        public void onClick(View v) {
            // The position is passed unchecked, so unlike the favourite button, the listener can
            // receive NO_POSITION (-1) while a layout is pending.
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }

        }



    }
}
