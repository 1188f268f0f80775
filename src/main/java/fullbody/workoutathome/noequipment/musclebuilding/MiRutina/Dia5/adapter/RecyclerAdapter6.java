/*
 * Shows a list of Word items as rows of list_row_mirutina, each with the word text, its part of
 * speech, an animated image loaded through Glide and a toggle button. On every bind the adapter
 * asks DBSQLiteHandler5 for its stored words and gives the button either the delete icon with tag
 * "filled" or the add icon with tag "empty". A button tap reads that tag to choose addWord or
 * removeWord on the handler, then flips the tag and icon so the next tap takes the other branch.
 * Row taps go to a ClickListener kept in a static field, and setFilter swaps the backing list and
 * redraws every row.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler5;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter6 extends RecyclerView.Adapter<RecyclerAdapter6.ItemsViewHolder> {
    Context mContext;
    int mPreviousPosition = -1;

    private List<Word> wordsList;
    /**
     * Because this field is static, calling setListener on any instance replaces the listener for
     * every RecyclerAdapter6 at once.
     */
    static ClickListener clickListener;
    DBSQLiteHandler5 dbHandler;
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    public List<Word> favouriteWords = new ArrayList<>();


    /**
     * The one handler created here serves every bind and every button tap; the list must be an
     * ArrayList or the cast below throws ClassCastException.
     */
    public RecyclerAdapter6(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        dbHandler = new DBSQLiteHandler5(mContext);
        this.wordsListDB = (ArrayList<Word>) wordsList;

    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        ItemsViewHolder itemsViewHolder = new ItemsViewHolder(view);

        return itemsViewHolder;
    }
    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, final int position) {

        // position indexes the current wordsList, which is whatever list setFilter last installed.
        final Word word = wordsList.get(position);

        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());

        Glide.with(mContext)
                .load(wordsList.get(position).getGif())
                .into(holder.gif);

        // Every bind reads the handler's full word list, so the cost of showing a row grows with
        // the number of stored words.
        boolean isFavourite = checkFavouriteItem(word);
        if (isFavourite){
            Drawable imgDelete = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_delete, null);
            imgDelete.setBounds( 0, 0, 24, 24 );
            holder.imgButtonFavourite.setBackground(imgDelete);
            // The tag is the only state the button tap reads, so it is set on every bind;
            // otherwise a recycled holder would keep the tag of the row it showed before.
            holder.imgButtonFavourite.setTag("filled");
        }
        else{
            Drawable imgAdd = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_add, null);
            imgAdd.setBounds( 0, 0, 24, 24 );
            holder.imgButtonFavourite.setBackground(imgAdd);
            holder.imgButtonFavourite.setTag("empty");
        }
    }
    @Override
    public int getItemCount() {
        // Counts the current list, filtered or not, so it stays in step with setFilter.
        return wordsList.size();
    }
    /**
     * Walks the handler's words and stops at the first match; an empty or null result from the
     * handler gives false.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        List<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word wrd : words) {
                if (wrd.getWord() == checkWord.getWord())
                 {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }
    /**
     * Looks up its child views once per inflated row, and RecyclerView then reuses it for many
     * positions.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtViewIcon;
        ImageButton imgButtonFavourite;
        GifImageView gif;
        CardView cardView;
        boolean starred = false;



        public ItemsViewHolder(final View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);

            gif = itemView.findViewById(R.id.gifImageView);

            // The whole row and the button get separate listeners, so a tap on the button does not
            // reach the ClickListener.
            itemView.setOnClickListener(this);


            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Adds only when the tag reads "empty"; any other tag takes the remove branch.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

                        // getAdapterPosition() returns NO_POSITION (-1) if the row is being
                        // removed, and the click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // Setting "filled" right after addWord makes the next tap on this row take
                        // the remove branch without querying the handler again.
                        imgButtonFavourite.setTag("filled");


                        Drawable imgDelete = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        imgDelete.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(imgDelete);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {

                        // The remove branch shows no Toast, unlike the add branch.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable imgAdd = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);

                        imgAdd.setBounds(0, 0, 24, 24);

                        imgButtonFavourite.setBackground(imgAdd);
                    }
                    starred = !starred;

                }
            });
        }
        @Override
        public void onClick(View v) {
            // Until setListener is called, row taps do nothing; the position is passed as is and
            // can be NO_POSITION (-1) while the row is being removed.
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }
    public interface ClickListener {
        void itemClicked(View view, int position);
    }
    public void setListener(ClickListener clicklistener) {
        // The write goes to the static field, so the listener outlives this adapter instance.
        this.clickListener = clicklistener;
    }

    /**
     * Only the reference is replaced, not copied; wordsListDB still points at the constructor's
     * list, and notifyDataSetChanged rebinds every visible row with no item animations.
     */
    public void setFilter(List<Word> list) {
        wordsList = list;
        notifyDataSetChanged();
    }
}
