/*
 * Fills a RecyclerView with Word rows, each showing the word, its part of speech and a
 * Glide-loaded GIF, along with a button that adds the word to the DBSQLiteHandler store or removes
 * it. Binding looks the word up in the store and records the result on the button as the ic_delete
 * or ic_add icon and a "filled" or "empty" tag. The button handler picks add or remove from that
 * tag and flips it afterwards, so the tag is the only state the click relies on. Row taps go to a
 * static ClickListener shared by all instances, and setFilter swaps in a new list and rebinds
 * every row.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter6 extends RecyclerView.Adapter<RecyclerAdapter6.ItemsViewHolder> {
    /**
     * All position lookups read this field, so after setFilter they index into the filtered list.
     */
    private List<Word> wordsList;

    Context mContext;

    public List<Word> favouriteWords = new ArrayList<>();
    DBSQLiteHandler dbHandler;
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    int mPreviousPosition = -1;


    public RecyclerAdapter6(Context context,List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        // A handler created per adapter from the given context, used by binding and by the button
        // taps.
        dbHandler = new DBSQLiteHandler(mContext);
        // At runtime the caller's list must be an ArrayList, or this cast throws
        // ClassCastException. Both fields then refer to one list object, and only wordsList is
        // later replaced by setFilter.
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false; RecyclerView adds the inflated row to the parent on its own.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_mirutina,viewGroup, false);
        ItemsViewHolder viewHolder = new ItemsViewHolder(view);
        return viewHolder;



    }



    @Override
    public void onBindViewHolder(@NonNull final ItemsViewHolder viewHolder, int i) {
        final Word word = wordsList.get(i);

        viewHolder.txtViewWord.setText(word.getWord());
        viewHolder.txtViewPOS.setText(word.getPartOfSpeech());
        Glide.with(mContext)
                .load(wordsList.get(i).getGif())
                .into(viewHolder.gif);

        // Both branches set the tag, since the button handler reads it to choose add or remove. A
        // recycled holder would otherwise act on the tag from its previous word.
        if (checkFavouriteItem(word)) {
            Drawable draw = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_delete,null);
            draw.setBounds(0,0,24,24);
            viewHolder.imgButtonFavourite.setBackground(draw);
            viewHolder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable draw = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_add,null);
            draw.setBounds(0,0,24,24);
            viewHolder.imgButtonFavourite.setBackground(draw);
            viewHolder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        // Reflects the list currently installed, including after setFilter.
        return wordsList.size();
    }

    /**
     * Matches on the getWord() text only, so two Word objects with the same text count as the same
     * item, by the name string id. A null list from getWords() gives false.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;

        // Fetches every stored word on each call, and each bound row triggers one call.
        ArrayList<Word> wordsArrayList = dbHandler.getWords();
        if (wordsArrayList != null) {
            for (Word word : wordsArrayList) {
                // Tests the two getWord() values with == and breaks on the first match.
                if (word.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }

        }
        return check;
    }


    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        GifImageView gif;
        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtViewIcon;
        ImageButton imgButtonFavourite;
        boolean starred = false;
        CardView cardView;


        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);


            // Row taps go to onClick below; the favourite button sets its own listener, so its
            // taps go there instead.
            itemView.setOnClickListener(this);


            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Tag "empty" adds the word and shows ic_delete. Tag "filled" removes it.
                    // starred is toggled afterwards in every case.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition() returns -1 while the adapter is updating, and
                        // the click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));

                        imgButtonFavourite.setTag("filled");
                        Drawable draw = ResourcesCompat.getDrawable(v.getResources(),R.drawable.ic_delete,null);
                        draw.setBounds(0,0,24,24);
                        imgButtonFavourite.setBackground(draw);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {
                        // Looks the position up again, matching the add branch, so the word in
                        // this row is the one removed.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));

                        imgButtonFavourite.setTag("empty");
                        Drawable draw = ResourcesCompat.getDrawable(v.getResources(),R.drawable.ic_add,null);
                        draw.setBounds(0,0,24,24);
                        imgButtonFavourite.setBackground(draw);
                    }
                    starred = !starred;
                }
            });

        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // No NO_POSITION check here, unlike the button handler, so the listener may get -1
                // during an update.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    /**
     * Static, so one listener serves every instance of this adapter class. setListener on any
     * instance replaces it for all of them.
     */
    static ClickListener clickListener;

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    public void setListener(ClickListener click) {
        clickListener = click;
    }

    /**
     * wordsListDB is left pointing at the constructor's list. notifyDataSetChanged rebinds all
     * rows, which checks each word against the store again and resets every button tag and icon.
     */
    public void setFilter(List<Word> filteredWords) {
        wordsList = filteredWords;
        notifyDataSetChanged();
    }
}
