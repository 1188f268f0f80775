/*
 * Lists Word items in a RecyclerView, each row showing the word text, the part-of-speech text and
 * an image loaded by Glide, with a button that adds the row's word to, or removes it from, the
 * store behind DBSQLiteHandler3. Each bind calls checkFavouriteItem to pick the button icon and
 * set its tag to "filled" or "empty". A button click reads that tag to choose add or remove, then
 * flips the tag and icon itself. setFilter swaps the row list and redraws.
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
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler3;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecyclerAdapter3 extends RecyclerView.Adapter<RecyclerAdapter3.ItemsViewHolder>{

    public List<Word> favouriteWords = new ArrayList<>();
    int mPreviousPosition = -1;
    Context mContext;
    DBSQLiteHandler3 dbHandler;
    /**
     * Source for the item count, binding and button clicks; every adapter position indexes into
     * whatever list setFilter last set.
     */
    private List<Word> wordsList;
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    public RecyclerAdapter3( Context mContext, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = mContext;
        this.dbHandler = new DBSQLiteHandler3(this.mContext);
        // Throws ClassCastException unless the list is an ArrayList; after this, both fields name
        // the same list object until setFilter replaces wordsList.
        this.wordsListDB=(ArrayList<Word>) wordsList;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_mirutina, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        final Word word = wordsList.get(position);
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());

        Glide.with(mContext)
                .load(wordsList.get(position)
                        .getGif()).into(holder.gif);
        // Both branches set the icon and the tag because holders are reused, so a recycled row
        // would otherwise keep the previous word's state; the button handler reads this tag.
        if(checkFavouriteItem(word))
        {
            Drawable img = ResourcesCompat.getDrawable( mContext.getResources(),R.drawable.ic_delete, null);
            img.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(img);
            holder.imgButtonFavourite.setTag("filled");
        }else{
            Drawable img1 = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_add, null);
            img1.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(img1);
            holder.imgButtonFavourite.setTag("empty");
        }
    }


    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    //Returns true if the list of favourites contains the word
    public boolean checkFavouriteItem(Word checkWord) {
        // Queries the full stored list on every call, so each bind costs one database read; a null
        // result gives false.
        boolean check = false;
        ArrayList<Word> words = dbHandler.getWords();
        if(words != null) {
            for (Word word : words) {
                // Matches on word text only; Objects.equals treats two null texts as equal, e.g. a
                // stored null and a row null give true.
                if (Objects.equals(word.getWord(), checkWord.getWord())) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtViewWord,txtViewPOS,txtViewIcon;
        ImageButton imgButtonFavourite;
        GifImageView gif;
        CardView cardView;
        /**
         * Flips on every button click whatever the tag says, and is not reset when the holder is
         * rebound.
         */
        boolean starred = false;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            this.txtViewWord = itemView.findViewById(R.id.txtView_Word);
            this.txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            this.imgButtonFavourite=itemView.findViewById(R.id.imgButton_Favourite);
            this.gif = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);


            //When the add/remove button is pressed...
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Adds only when the tag says "empty", otherwise removes; starred only flips.
                    if(imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition() is -1 (NO_POSITION) while the row is being removed
                        // or rebound; the click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // The button updates itself without notifying the adapter; on the next
                        // bind, checkFavouriteItem recomputes the tag and icon from the database.
                        imgButtonFavourite.setTag("filled");
                        Drawable img = ResourcesCompat.getDrawable(v.getResources(),R.drawable.ic_delete, null);
                        img.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(img);
                        // Only adding shows a toast; removal is silent.
                        Toast.makeText(itemView.getContext(),R.string.addToRoutine , Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable img = ResourcesCompat.getDrawable(v.getResources(),R.drawable.ic_add, null);
                        img.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(img);
                    }
                    starred = !starred;

                }
            });
        }
        @Override
        public void onClick(View v) {
            // The position is passed as is, including NO_POSITION (-1) while an update is pending,
            // so listeners must check it before indexing.
            if(clickListener != null){
                clickListener.itemClicked(v, getAdapterPosition());}
        }
    }
    /**
     * Static, so one listener serves every instance of this adapter; the latest setListener call
     * on any instance wins, and null leaves row taps with no effect.
     */
    static ClickListener clickListener;
    public void setListener(ClickListener clickListener){
        this.clickListener = clickListener;}

    public  interface ClickListener{
        void itemClicked(View v, int position);
    }

    public void setFilter(List<Word> words){
        // Replaces the reference, not the contents, so wordsListDB still names the earlier list;
        // notifyDataSetChanged then rebinds all visible rows, and each one reads the database
        // again.
        wordsList = words;
        notifyDataSetChanged();
    }

}
