/*
 * Binds a list of Word exercises into list_row_mirutina rows with a title, a subtitle and a gif
 * loaded by Glide. Each row's add/remove button is kept in step with the favourites stored through
 * DBSQLiteHandler6. On bind, checkFavouriteItem queries the database and sets the button's icon
 * and its "empty" or "filled" tag. A button tap reads that tag to decide whether to add or remove
 * the Word, then flips icon and tag. Taps elsewhere on a row go to the ClickListener held in a
 * static field, and setFilter swaps the displayed list.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler6;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ItemsViewHolder> {
    /**
     * The list rows are drawn from; setFilter replaces it.
     */
    private List<Word> wordsList;
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    Context mContext;
    int mPreviousPosition = -1;
    DBSQLiteHandler6 dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();

    public RecyclerAdapter2(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        mContext = context;
        dbHandler = new DBSQLiteHandler6(mContext);
        // Refers to the same list object as wordsList, so the caller must pass an ArrayList or
        // this cast throws ClassCastException.
        this.wordsListDB = (ArrayList<Word>) wordsList;
    }

    //INTERFACE FOR TRANSFER TO LIST_ROW_ITEMS CONTENT
    static ClickListener clickListener;

    //CONSTRUCT A HOLDER THAT CONTAINS MY ‘PROPERTY LIST’ (ROW.ITEM.LIST) XML FILE (LINEAR LAYOUT)
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //reference to my xml
        TextView txtViewWord, txtViewPOS, txtViewIcon;
        CardView cardView;
        /**
         * Its tag, "empty" or "filled", records whether the bound Word is in the database;
         * onBindViewHolder sets it and the click handler reads it.
         */
        ImageButton imgButtonFavourite;
        boolean starred = false;
        GifImageView gif;
        public ItemsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView) itemView.findViewById(R.id.gifImageView);

            //add event to linear layout row_mirutina
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the holder is no longer tied to an item, for example after
                    // removal before the next layout, so there is no Word to add or remove.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    //case for adding to favourites
                    if(imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        //add to database
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        //change imgButton from empty to filled
                        imgButtonFavourite.setTag("filled");
                        Drawable d = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null); // for vector drawable
                        d.setBounds(0, 0, 24, 24); // must set bounds!
                        imgButtonFavourite.setBackground(d);
                        // Only an add shows a toast; a removal just swaps the icon.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();


                    } else {
                        //remove from database
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        //change imgButton from filled to empty
                        imgButtonFavourite.setTag("empty");
                        Drawable d = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null); // for vector drawable
                        d.setBounds(0, 0, 24, 24); // must set bounds!
                        imgButtonFavourite.setBackground(d);

                    }
                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position is forwarded without a NO_POSITION check, so a listener can receive
                // -1.
                clickListener.itemClicked(view, getAdapterPosition());

            }

        }

    }

    /*********** Inflate the row layout into a ViewHolder ***********/
    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_mirutina, viewGroup, false);
        return new ItemsViewHolder(view);
    }

    /*********** Set Data to the row views ***********/
    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
        Word word = wordsList.get(position);
        // getWord and getPartOfSpeech return ints, so setText(int) resolves them as string
        // resources.
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        Glide.with(mContext)
                .load(wordsList.get(position).getGif())
                .into(holder.gif);

        // Holders are recycled, so both branches set icon and tag; setting only one would leave
        // the previous row's state on the button.
        if (checkFavouriteItem(word)) {
            Drawable d = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null); // for vector drawable
            d.setBounds(0, 0, 24, 24); // must set bounds!
            holder.imgButtonFavourite.setBackground(d);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable s = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            s.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(s);
            holder.imgButtonFavourite.setTag("empty");
        }
    }


    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    // check if the item is in favorites
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        // Reads every stored favourite on each bind; a null result counts as not favourite.
        List<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word wo : words) {
                // Words match by their getWord id only, so two Words with the same title resource
                // count as the same favourite.
                if (wo.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }


    /********** Register the listener for item clicks ***********/
    public void setListener(ClickListener listener) {
        // clickListener is static, so this registration is shared by every RecyclerAdapter2
        // instance and the last call wins.
        this.clickListener = listener;
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    // replace the list with the filtered one and refresh the Recyclerview
    public void setFilter(List<Word>wordsList){
        // Only wordsList changes; wordsListDB still refers to the list given to the constructor.
        this.wordsList = wordsList; //set variable with new wordsList (the new filtered list)
        notifyDataSetChanged(); //update adapter with the new value
    }
}
