/*
 * Binds a list of Word items to rows that show two string-resource texts, an animated image loaded
 * with Glide, and a button. The button adds the exercise to, or removes it from, the store behind
 * DBSQLiteHandler2. On each bind, the adapter decides whether the button starts as add or remove
 * by scanning every stored word for a matching getWord value, and it keeps the result in the
 * button's tag. Tapping the button reads that tag, updates the database and flips both the tag and
 * the icon. A tap elsewhere on the row is passed with its position to the shared static
 * ClickListener.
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

public class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.ItemsViewHolder> {

    public List<Word> favouriteWords = new ArrayList<>();
    private List<Word> wordsList;
    /**
     * Static, so one listener is shared by every RecyclerAdapter1 instance, and the latest
     * setListener call replaces it for all of them.
     */
    static ClickListener clickListener;
    Context mContext;
    DBSQLiteHandler2 dbHandler;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    //region Constructor
    public RecyclerAdapter1(Context mContext, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = mContext;
        dbHandler = new DBSQLiteHandler2(this.mContext);
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here.
        wordsListDB = (ArrayList<Word>) wordsList;


    }
    //endregion


    @Override
    public RecyclerAdapter1.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {

        Word word = wordsList.get(position);
        // getWord and getPartOfSpeech are passed to setText(int), so both are used as string
        // resource ids.
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());


        Glide.with(mContext)
                .load(wordsList.get(position).getGif())
                .into(holder.gif);

        // Each bind reads all stored words from the database, so the button's state follows the
        // database rather than whatever row the holder showed before.
        if (checkFavouriteItem(word)) {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);
            // The tag is the state that the button click reads. "filled" means the word is stored
            // and shows the delete icon; "empty" means it is not stored and shows the add icon.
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
     * Matches on the getWord value alone, so two Words that share that id count as the same stored
     * item. If getWords returns null, the method returns false.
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
                    // starred belongs to the holder and is not reset on bind, so a recycled holder
                    // can carry the value left by an earlier row; only the tag decides.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition can be NO_POSITION (-1) while the layout is changing,
                        // and the click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable drawable = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                        // Only adding shows a toast; removing just swaps the icon back to the add
                        // icon.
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
                // A tap on the row body goes to the shared listener if one has been set. With no
                // listener set, the tap is ignored.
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
        // Assigns the static field, so the listener outlives this adapter and stays until another
        // call replaces it.
        RecyclerAdapter1.clickListener = clickListener;
    }
    //endregion

    //Replaces the shown list
    public void setFilter(List<Word> newWordsList) {
        // wordsListDB still points at the list given to the constructor; only wordsList, which
        // binding and clicks use, is replaced. notifyDataSetChanged rebinds every visible row, and
        // each bind queries the database again.
        wordsList = newWordsList;
        notifyDataSetChanged();
    }
}
