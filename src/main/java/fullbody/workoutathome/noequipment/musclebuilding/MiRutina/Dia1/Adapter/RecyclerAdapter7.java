package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists exercises for one routine day and lets each row be added to or removed from the saved
 * routine held by DBSQLiteHandler.
 */
public class RecyclerAdapter7 extends RecyclerView.Adapter<RecyclerAdapter7.ItemsViewHolder> {
    public List<Word> favouriteWords = new ArrayList<>();
    private List<Word> wordsList;
    Context mContext;
    int mPreviousPosition = -1;
    DBSQLiteHandler dbHandler;
    /**
     * Static, so setting a listener on any instance of this adapter replaces the one every
     * instance uses.
     */
    static ClickListener clickListener;
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    public RecyclerAdapter7(Context context, List<Word> wordsList) {

        this.wordsList = wordsList;
        this.mContext = context;
        dbHandler = new DBSQLiteHandler(mContext);
        // This is the same list object as wordsList, not a copy, and the cast fails if the caller
        // passes a List that is not an ArrayList.
        wordsListDB = (ArrayList)wordsList;

    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_mirutina, viewGroup, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder itemsViewHolder, int i) {

        Word word = wordsList.get(i);

        itemsViewHolder.txtViewWord.setText(word.getWord());
        itemsViewHolder.txtViewPOS.setText(word.getPartOfSpeech());


        Glide.with(mContext).load(wordsList.get(i).getGif()).into(itemsViewHolder.gif);


        // The icon and tag are set on every bind because holders are recycled, so a reused row
        // would otherwise keep the previous row's state.
        if (checkFavouriteItem(word)) {

            Drawable img2 = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            // Bounds only affect a drawable drawn through its own bounds; as a background the view
            // stretches it to its size anyway.
            img2.setBounds( 0, 0, 24, 24 );
            itemsViewHolder.imgButtonFavourite.setBackground(img2);
            // The tag string is what the favourite click handler reads, so "filled" and "empty"
            // must match the text checked there.
            itemsViewHolder.imgButtonFavourite.setTag("filled");

        } else {

            Drawable imgaux = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            imgaux.setBounds( 0, 0, 24, 24 );
            itemsViewHolder.imgButtonFavourite.setBackground(imgaux);
            itemsViewHolder.imgButtonFavourite.setTag("empty");

        }

    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    /**
     * Reads every saved word from the database on each call, and this runs once per bound row.
     */
    public boolean checkFavouriteItem(Word checkProduct) {
        ArrayList<Word> allProducts = dbHandler.getWords();
        boolean check = false;
        if (allProducts != null) {
            for (Word product : allProducts) {
                // getWord() returns an int in this code, so == compares values; a match means the
                // same exercise id is already saved.
                if (product.getWord() == checkProduct.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    public void setListener(ClickListener clickListener) {
        RecyclerAdapter7.clickListener = clickListener;
    }


    /**
     * Replaces the list reference only; wordsListDB still points at the list given to the
     * constructor.
     */
    public void setFilter(List<Word> temp) {
        wordsList = temp;
        notifyDataSetChanged();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord, txtViewPOS, txtViewIcon;
        ImageButton imgButtonFavourite;
        /**
         * Per-holder flag that is never reset on bind, so a recycled holder carries over the
         * previous row's value.
         */
        boolean starred = false;
        GifImageView gif;
        CardView cardView;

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
                    // Adds only when the tag says "empty"; any other tag takes the remove branch.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

                        // getAdapterPosition() returns -1 (NO_POSITION) while the layout is
                        // pending, and the click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");

                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        img.setBounds( 0, 0, 24, 24 );
                        imgButtonFavourite.setBackground(img);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {

                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");

                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        img.setBounds( 0, 0, 24, 24 );
                        imgButtonFavourite.setBackground(img);

                    }
                    // Flips on every click in either branch, so it tracks clicks on this holder,
                    // not what is stored for the current row.
                    starred =! starred;
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position may be -1 if the row is being removed or rebound; the listener
                // receives it unchecked.
                clickListener.itemClicked(view, getAdapterPosition());
            }

        }
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
