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

/**
 * Adapter for the Dia4 routine list. Each row shows a Word's text, its part of speech and a gif,
 * plus a button that adds the word to or removes it from the DBSQLiteHandler4 store.
 */
public class RecyclerAdapter4 extends RecyclerView.Adapter<RecyclerAdapter4.ItemsViewHolder>{

    private List<Word> wordsList;
    Context mContext;
    DBSQLiteHandler4 dbHandler;
    public List<Word> favouriteWords = new ArrayList<>(); //a potential list with favourite words
    static ClickListener clickListener;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<Word>();



    /**
     * The list passed in is used directly, not copied, so later changes the caller makes to it
     * show up here.
     */
    public RecyclerAdapter4(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        this.dbHandler = new DBSQLiteHandler4(mContext);
        // The list must be an ArrayList at runtime, or this cast throws ClassCastException and the
        // adapter is never built.
        this.wordsListDB = (ArrayList<Word>) wordsList;
    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ItemsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemsViewHolder holder, final int position) {

        // Position indexes whatever list is current, which after setFilter is the filtered one.
        final Word currentWord = wordsList.get(position);

        holder.txtViewWord.setText(currentWord.getWord());
        holder.txtViewPOS.setText(currentWord.getPartOfSpeech());

        // Glide takes care of loading and of reusing the view when the row is recycled.
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);

        //make sure the add imgButton matches with what's actually in the favourites database
        if(checkFavouriteItem(currentWord))
        {
            // Rows are recycled, so the icon and the tag must be reset on every bind. The tag is
            // what the button click reads later to decide between add and remove.
            Drawable icon = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            icon.setBounds(0, 0, 24, 24); // left, top, right, bottom
            holder.imgButtonFavourite.setBackground(icon);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable icon = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            icon.setBounds(0, 0, 24, 24); // left, top, right, bottom
            holder.imgButtonFavourite.setBackground(icon);
            holder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    //the ViewHolder class holds the widgets in each row
    // This is a inner class, so it has a reference to any field of the outer class RecyclerAdapter4
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord, txtViewPOS;
        ImageButton imgButtonFavourite;
        CardView cardView;
        TextView txtViewIcon;
        boolean starred = false;
        GifImageView gif;

        public ItemsViewHolder(@NonNull View itemView) {
            super(itemView);

            //this holds references to the widgets
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif =  itemView.findViewById(R.id.gifImageView);

            itemView.setOnClickListener(this); //it is each item in the recycler view that will be clickable

            //the star/imgButtonFavourite is clickable
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    //so when we click and the star is hollow, we add that item to the database
                    //so if it is showing an empty star...
                    String tag = imgButtonFavourite.getTag().toString();
                    // Add runs only when the tag says "empty"; any other tag removes.
                    if(tag.equalsIgnoreCase("empty")) {

                        //if the imgButton is clicked and it has "empty" tag, we should add the word to the 'Favourites'
                        dbHandler.addWord(wordsList.get(getAdapterPosition())); //added to our sqlite
                        imgButtonFavourite.setTag("filled");
                        Drawable icon = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        icon.setBounds(0, 0, 24, 24); // left, top, right, bottom
                        imgButtonFavourite.setBackground(icon);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();


                    } else {

                        //the word isn't in our database anymore
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));

                        //we should make the 'imgButtonFavourite' appear as empty as it is not in our favourites list anymore
                        imgButtonFavourite.setTag("empty");
                        Drawable icon = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        icon.setBounds(0, 0, 24, 24); // left, top, right, bottom
                        imgButtonFavourite.setBackground(icon);
                    }

                    // Flips on every click, whichever branch ran. The flag belongs to the holder,
                    // not the word, so it carries over when the holder is reused for another row.
                    starred = !starred;

                }
            });

        }

        @Override
        public void onClick(View v) {

            // Nothing happens on a row click until setListener has been called.
            if(clickListener != null)
            {
                //this is sending the clicked item as well as the clicked position (from our adapter class)
                //this will be implemented in our interface that acts as a 'bridge' between the classes
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }

    }


    //ClickListener interface
    public interface ClickListener
    {
        void itemClicked(View v, int position);
    }


    public void setListener(ClickListener clickListener)
    {
        // The listener field is static, so setting it on any instance replaces it for every
        // instance of this adapter class.
        this.clickListener = clickListener;
    }

    /**
     * Reads the whole favourites table from the database on each call, and this runs once per
     * bind. A null result is treated as "not a favourite".
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        ArrayList<Word> favourites = dbHandler.getWords();
        if (favourites != null) {
            for (Word word : favourites)
                if (word.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
        }
        return check;
    }


    /**
     * Swaps in the given list for display and redraws every row. wordsListDB still holds the list
     * from the constructor.
     */
    public void setFilter(List<Word> filter){
        wordsList = filter;
        notifyDataSetChanged();
    }

}
