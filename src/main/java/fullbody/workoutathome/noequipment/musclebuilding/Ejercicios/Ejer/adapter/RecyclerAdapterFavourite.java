/*
 * Adapter for the favourites screen, using list_row_fav. It binds cells and the database-backed
 * star the same way as RecyclerAdapter. Un-starring here also removes the Word from the in-memory
 * list and notifies the RecyclerView, so the cell disappears at once. Starring a cell whose tag is
 * "empty" adds it back to the database. Cell taps go to the static ClickListener, which
 * setListener accepts only as a FavouriteListActivity.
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

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.favouriteList.FavouriteListActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterFavourite extends RecyclerView.Adapter<RecyclerAdapterFavourite.ItemsViewHolder> {

    /**
     * Shrunk by the remove path of the star button; the caller passed this same object, so
     * removals show up in the caller's list too.
     */
    private List<Word> wordsList;
    Context mContext;
    DBSQLiteHandler dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();
    /**
     * Static and separate from RecyclerAdapter's field, shared by all instances of this class.
     */
    static ClickListener clickListener;

    public RecyclerAdapterFavourite(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        this.dbHandler = new DBSQLiteHandler(mContext);
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_fav, parent, false);
        return new ItemsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {

        Word w = wordsList.get(position);
        holder.txtViewWord.setText(w.getWord());
        holder.txtViewPOS.setText(w.getPartOfSpeech());
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);


        // A listed item that is no longer stored in the database shows an empty star and can be
        // added back by tapping it.
        if(checkFavouriteItem(w))
        {
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.press, null);
            img.setBounds(0,0,24,24);
            holder.imgButtonFavourite.setBackground(img);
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
        TextView txtViewPOS;
        ImageButton imgButtonFavourite;
        boolean starred = false;
        GifImageView gif;

        public ItemsViewHolder(View itemView) {
            super(itemView);

            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Drawable img;
                    Drawable imge;
                    // Read once before the list changes, so the database removal and the list
                    // removal below use the same index.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Same add rule as RecyclerAdapter: the tag alone decides, "empty" adds.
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
                        // Database first, then the list, both by the same index; e.g. un-starring
                        // position 1 of 3 deletes that Word and leaves 2 items, with the old index
                        // 2 moving to 1.
                        dbHandler.removeWord(wordsList.get(position));
                        wordsList.remove(position);
                        notifyItemRemoved(getAdapterPosition());
                        // Rebinds from the removed index onward so the shifted cells get fresh
                        // positions and star state.
                        notifyItemRangeChanged(getAdapterPosition(), wordsList.size());

                        // The tag and drawable are still updated on this holder; its next bind
                        // resets both from the database.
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
                // The position indexes the listener's own list, which must match this adapter's
                // list after any removals.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    public boolean checkFavouriteItem(Word checkFavouriteItem) {
        boolean check = false;
        // Reads every stored Word on each bind; a null list counts as not a favourite, and
        // matching is by getWord() id only.
        ArrayList<Word> list = dbHandler.getWords();
        if(list != null) {
            for(Word w : list) {
                if(w.getWord() == checkFavouriteItem.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Takes a FavouriteListActivity, which must implement this class's ClickListener for the
     * assignment to the static field to compile.
     */
    public void setListener(FavouriteListActivity clickListener)
    {
        RecyclerAdapterFavourite.clickListener = clickListener;

    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
