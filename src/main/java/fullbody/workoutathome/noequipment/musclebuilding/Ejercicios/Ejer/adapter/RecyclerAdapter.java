/*
 * Binds a list of Word items into grid cells showing the title, muscle text and a Glide-loaded
 * gif, plus a favourite button backed by DBSQLiteHandler. On each bind it asks the database
 * whether the item is stored, then sets the button's drawable and its "filled" or "empty" tag. A
 * tap on the button reads that tag to choose between addWord and removeWord. Taps elsewhere on the
 * cell go to the static ClickListener set through setListener, along with the adapter position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.adapter;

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

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemsViewHolder> {

    private List<Word> wordsList;
    Context mContext;
    /**
     * Created once per adapter from the given context; every bind and every favourite tap goes
     * through it.
     */
    DBSQLiteHandler dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();
    /**
     * Static, so it is shared by every RecyclerAdapter instance: whichever adapter last called
     * setListener receives taps from all of them.
     */
    static ClickListener clickListener;
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    public RecyclerAdapter(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        this.dbHandler = new DBSQLiteHandler(mContext);
        // A cast, not a copy: wordsListDB and wordsList are the same object, and passing a List
        // that is not an ArrayList throws ClassCastException here.
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new ItemsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {

        Word w = wordsList.get(position);
        holder.txtViewWord.setText(w.getWord());
        holder.txtViewPOS.setText(w.getPartOfSpeech());
        // Glide loads the gif string into this cell's view and replaces any earlier load when the
        // holder is recycled.
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);


        // Queries the database on every bind, so the star reflects stored state even for a holder
        // recycled from another row.
        if(checkFavouriteItem(w))
        {
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.press, null);
            img.setBounds(0,0,24,24);
            holder.imgButtonFavourite.setBackground(img);
            // The click handler decides by this tag, so it must be set on every bind together with
            // the drawable.
            holder.imgButtonFavourite.setTag("filled");
        }

        else
        {
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.pres, null);
            img.setBounds(0,0,24,24);
            holder.imgButtonFavourite.setBackground(img);
            holder.imgButtonFavourite.setTag("empty");
        }
    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord;
        TextView txtViewIcon;
        TextView txtViewPOS;
        ImageButton imgButtonFavourite;
        CardView cardView;
        /**
         * starred is per holder and only flips on each tap; the click handler decides by the tag
         * alone.
         */
        boolean starred = false;
        GifImageView gif;

        public ItemsViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardViewID);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A holder that has no adapter position ignores the tap instead of indexing
                    // the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    Drawable img;
                    Drawable imge;

                    // An "empty" tag means not stored: add, switch to the filled drawable and show
                    // a toast; any other tag removes with no toast.
                    if(imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty"))
                    {
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        img = ResourcesCompat.getDrawable(v.getResources(), R.drawable.press, null);
                        img.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(img);
                        Toast.makeText(itemView.getContext(), R.string.addToFavorites, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");

                       imge = ResourcesCompat.getDrawable(v.getResources(), R.drawable.pres, null);
                        imge.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(imge);
                    }
                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)  {
                // The listener indexes its own list with this position, so it must hold the same
                // items in the same order as this adapter.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    public boolean checkFavouriteItem(Word checkFavouriteItem) {
        boolean check = false;
        // Reads the whole stored list on each call; a null result counts as not a favourite.
        ArrayList<Word> list = dbHandler.getWords();
        if(list != null) {
            for(Word w : list) {
                // Matches on the getWord() id alone; e.g. a stored Word with z08's title id marks
                // the z08 cell filled, whatever its other fields.
                if(w.getWord() == checkFavouriteItem.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    public void setListener(ClickListener clickListener)
    {
        // Writes the static field, replacing any listener set earlier through any instance.
        RecyclerAdapter.clickListener = clickListener;

    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
