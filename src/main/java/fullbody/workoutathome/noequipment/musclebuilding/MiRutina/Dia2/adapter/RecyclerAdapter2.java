/*
 * Adapts a list of Word items to rows, each with two texts taken as string resource ids, an
 * animated image loaded through Glide, and an add/remove button. The button's state is kept in its
 * tag. Each bind sets that tag by checking whether any word returned by DBSQLiteHandler2.getWords
 * has the same getWord value. A button tap then adds or removes the row's Word in the database
 * according to the tag, and swaps the tag and icon. A tap on the rest of the row is forwarded with
 * its position to the static ClickListener.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler2;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ItemsViewHolder> {

    public List<Word> favouriteWords = new ArrayList<>();
    private List<Word> wordsList;
    /**
     * Held in a static field, so every RecyclerAdapter2 instance uses the same listener, and each
     * setListener call replaces it for all of them.
     */
    static ClickListener clickListener;
    Context mContext;
    DBSQLiteHandler2 dbHandler;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    //region Constructor
    public RecyclerAdapter2(Context mContext, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = mContext;
        dbHandler = new DBSQLiteHandler2(this.mContext);
        // Requires the caller to pass an ArrayList; any other List type makes this cast throw
        // ClassCastException.
        wordsListDB = (ArrayList<Word>) wordsList;


    }
    //endregion


    @Override
    public RecyclerAdapter2.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {

        Word word = wordsList.get(position);
        // The int values from getWord and getPartOfSpeech go to setText(int) and are resolved as
        // string resources.
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());


        Glide.with(mContext)
                .load(wordsList.get(position).getGif())
                .into(holder.gif);

        // The database is read in full on every bind, so a recycled holder gets its button state
        // from the stored words and not from the row it showed last.
        if (checkFavouriteItem(word)) {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            // The click handler reads this tag. "filled" pairs with the delete icon and means the
            // word is stored; "empty" pairs with the add icon and means it is not.
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    /**
     * Two Words count as equal here when their getWord values match, whatever their other fields
     * hold. A null list from the handler gives false.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        ArrayList<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word word : words) {
                if (word.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    //region ViewHolder Class
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtViewIcon;
        ImageButton imgButtonFavourite;
        boolean starred = false;
        GifImageView gif;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView) itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // starred persists across rebinds of a recycled holder, so it can disagree
                    // with the tag; the tag alone decides.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition may be -1 while layout changes; the click is ignored
                        // above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable drawable = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                        // A toast appears only when adding; the remove branch changes only the tag
                        // and the icon.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable drawable = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                    }
                    starred = !starred;
                }
            });
        }


        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Forwards a body tap only when a listener has been set; with none set, nothing
                // happens.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }
    //endregion

    //region ClickListener interface
    public interface ClickListener {
        void itemClicked(View view, int position);
    }
    //endregion

    //region Click Listener Setter
    public void setListener(ClickListener clickListener) {
        // Writes the static field, so the listener stays set beyond this adapter's life until
        // another call replaces it.
        RecyclerAdapter2.clickListener = clickListener;
    }
    //endregion

    //Replaces the shown list
    public void setFilter(List<Word> newWordsList) {
        // Only wordsList, which binding and clicks read, is swapped; wordsListDB keeps the
        // constructor's list. notifyDataSetChanged rebinds all visible rows, and each rebind
        // rereads the database.
        wordsList = newWordsList;
        notifyDataSetChanged();
    }
}
