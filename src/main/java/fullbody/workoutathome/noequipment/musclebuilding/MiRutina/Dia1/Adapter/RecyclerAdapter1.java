/*
 * Shows a list of Word items as cards, each with its word, its part of speech, an animated image
 * loaded by Glide and a button that adds the word to or removes it from the store behind
 * DBSQLiteHandler. On every bind the adapter asks the database whether the word's text is stored,
 * then sets the button's icon and its tag to "filled" or "empty". The button's click handler later
 * reads that tag to choose between add and remove, then flips the tag and icon itself. Row taps go
 * to one static ClickListener, and setFilter swaps the shown list and redraws.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter;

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
import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.ItemsViewHolder> {

    private List<Word> wordsList;
    Context mContext;
    int mPreviousPosition = -1;
    DBSQLiteHandler dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    public RecyclerAdapter1(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        dbHandler = new DBSQLiteHandler(mContext);
        // The cast requires the caller to pass an ArrayList, otherwise it throws
        // ClassCastException; wordsListDB then refers to the same list object and keeps it after
        // setFilter swaps wordsList.
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself; every row uses
     * the same layout whatever viewType is.
     */
    @NonNull
    @Override



    // INFLATING LAYOUT
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        ItemsViewHolder itemsViewHolder = new ItemsViewHolder(view);
        return itemsViewHolder;
    }

    // BINDING VIEW HOLDER WITH ADAPTER AKA VIEWS<-DATA
    public void onBindViewHolder(@NonNull ItemsViewHolder holder, final int position) {
        final Word currentWord = wordsList.get(position);
        // Filling the card view
        holder.txtViewWord.setText(currentWord.getWord());
        holder.txtViewPOS.setText(currentWord.getPartOfSpeech());
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);



        // The tag set here is what the button handler reads later, so a recycled row takes on the
        // right add/remove action for its new word; this runs one database query per bind.
        if(checkFavouriteItem(currentWord))
        {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("filled");
        }
        else {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("empty");
        }

    }

    public int getItemCount() {
        return wordsList.size();
    }

    // ViewHolder Implementation
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord, txtViewPOS;
        ImageButton imgButtonFavourite;
        TextView txtViewIcon;
        CardView cardView;
        GifImageView gif;
        boolean starred = false;

        public ItemsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView) itemView.findViewById(R.id.gifImageView);

            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The toggle trusts the tag rather than a new database lookup; it was set in
                    // onBindViewHolder or by this button's previous click.
                    String check = imgButtonFavourite.getTag().toString();
                    int position = getAdapterPosition();
                    // NO_POSITION (-1) means the holder is not tied to an item right now, for
                    // example while it is being removed, so the tap is ignored instead of calling
                    // get(-1).
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Adding needs only the tag "empty". In every other case, including tag
                    // "filled", the word is removed.
                    if(check.equalsIgnoreCase("empty"))
                    {
                        // Example: a row bound with tag "empty" stores its word and switches to
                        // the delete icon and tag "filled", so the next tap on the same row
                        // removes it.
                        dbHandler.addWord(wordsList.get(position));
                        imgButtonFavourite.setTag("filled");
                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        dbHandler.removeWord(wordsList.get(position));
                        imgButtonFavourite.setTag("empty");
                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                    }
                    starred = !starred;
                }
            });
        }


        public void onClick(View view) {
            if(clickListener!=null){
                // The position is passed without a NO_POSITION check, so the listener may receive
                // -1.
                clickListener.itemClicked(view,getAdapterPosition());
            }
        }
    }

    // Method to check database for favouriteness of the word

    public boolean checkFavouriteItem(Word checkFavouriteWord) {

        // Every stored word is loaded and compared by word text only; ObjectsCompat.equals treats
        // two null texts as equal, and a null list from the handler gives false.
        ArrayList<Word> FavouriteWords = dbHandler.getWords();
        if(FavouriteWords != null) {
            for (Word cn : FavouriteWords) {
                if (ObjectsCompat.equals(cn.getWord(), checkFavouriteWord.getWord())) {
                    return true;
                }
            }
        }
        return false;
    }


    // Setting up click listener for entire layout
    static ClickListener clickListener;
    public interface ClickListener{
        void itemClicked(View view, int position);
    }
    /**
     * clickListener is static, so calling this on any instance replaces the listener for every
     * RecyclerAdapter1.
     */
    public void setListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * The given list is used directly, not copied, and every row is rebound.
     */
    public void setFilter(List<Word> wordFilterList){
        wordsList = wordFilterList;
        notifyDataSetChanged();
    }
}
