/*
 * Shows a list of Word items in a RecyclerView, each row with the word text, the part-of-speech
 * text, a GIF loaded by Glide and a toggle button that saves the item to, or drops it from, the
 * store behind DBSQLiteHandler5. At bind time checkFavouriteItem asks the store whether the item
 * is saved, and the button gets a matching icon plus an "empty" or "filled" tag. The button's
 * click handler reads that tag to choose addWord or removeWord, then flips icon and tag itself.
 * Row clicks go to a ClickListener kept in a static field, and setFilter swaps the list being
 * shown.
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

import androidx.annotation.NonNull;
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

public class RecyclerAdapter3 extends RecyclerView.Adapter<RecyclerAdapter3.ItemsViewHolder> {

    private List<Word> wordsList;
    /**
     * Static, so one listener is shared by every RecyclerAdapter3 instance; the last setListener
     * call replaces it for all of them.
     */
    static ClickListener clickListener;
    public  List<Word> favouriteWords = new ArrayList<>();
    Context mContext;
    DBSQLiteHandler5 dbHandler;
    int mPreviousPosition=-1;

    public ArrayList<Word> wordsListDB = new ArrayList<>();

    /**
     * The list is kept by reference, not copied, so wordsList and wordsListDB start as the same
     * object; the cast throws ClassCastException unless the caller passes an ArrayList.
     */
    public RecyclerAdapter3(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext=context;
        // One handler per adapter, used both for the saved-state lookup during binding and for the
        // add and remove clicks.
        dbHandler=new DBSQLiteHandler5(mContext);
        this.wordsListDB= (ArrayList<Word>) wordsList;

    }

    @Override
    public ItemsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the layout must hold
        // the ids looked up in ItemsViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerAdapter3.ItemsViewHolder holder, int position) {

        Word word = wordsList.get(position);
        holder.txtViewWord.setText(word.getWord());

        holder.txtViewPOS.setText(word.getPartOfSpeech());
        // The GIF is loaded again on each bind because a holder is reused for other positions.
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);

        // Both branches set icon and tag, since a reused holder still carries the previous row's
        // state; this tag is what the button's click handler reads to pick add or remove.
        if(checkFavouriteItem(word))
        {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_delete,null);
            drawable.setBounds(0,0,24,24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("filled");
        }
        else
        {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.ic_add,null);
            drawable.setBounds(0,0,24,24);
            holder.imgButtonFavourite.setBackground(drawable);
            holder.imgButtonFavourite.setTag("empty");
        }


    }

    @Override
    public int getItemCount() {
        // Counts whichever list is current, which after setFilter is the filtered one.
        return wordsList.size();
    }


    /**
     * Not static, so its handlers reach the adapter's wordsList and dbHandler directly.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        TextView txtViewWord, txtViewIcon,txtViewPOS;
        ImageButton imgButtonFavourite;
        boolean starred = false;
        GifImageView gif;

        public ItemsViewHolder(final View itemView) {

            super(itemView);

            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif= (GifImageView) itemView.findViewById(R.id.gifImageView);

            // The whole row reports to onClick below, while the favourite button gets its own
            // listener.
            itemView.setOnClickListener(this);
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }


                    // Adds only when the tag is "empty". Any other tag removes.
                    if(imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty"))
                    {
                        // getAdapterPosition() returns -1 while the row is detached or pending
                        // layout, and the click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // Tag and icon change right after the store call, so the row shows the new
                        // state without a rebind; a later bind recomputes both from the store.
                        imgButtonFavourite.setTag("filled");

                        Drawable drawable = ResourcesCompat.getDrawable(view.getResources(),R.drawable.ic_delete,null);
                        drawable.setBounds(0,0,24,24);
                        imgButtonFavourite.setBackground(drawable);
                        // Only adding shows a Toast; removing is silent.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The position indexes the list currently shown, which after setFilter is
                        // the filtered list.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");

                        Drawable drawable = ResourcesCompat.getDrawable(view.getResources(),R.drawable.ic_add,null);
                        drawable.setBounds(0,0,24,24);
                        imgButtonFavourite.setBackground(drawable);
                    }

                    starred = !starred;
                }
            });
        }

        // Handles the row being clicked
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position is passed as is and can be RecyclerView.NO_POSITION (-1) for a row
                // pending layout, so listeners must accept that value.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    public void setListener(RecyclerAdapter3.ClickListener clickListener) {
        RecyclerAdapter3.clickListener = clickListener;
    }

    // Allows click events to be caught
    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    /**
     * Replaces the reference rather than the contents and then redraws every row; wordsListDB
     * still points at the list given to the constructor.
     */
    public void setFilter(List<Word>  filteredList) {
        wordsList= filteredList;
        notifyDataSetChanged();
    }

    /**
     * Reads the whole stored list on each call, which happens once per bound row, and stops at the
     * first entry whose getWord() passes the == test. A null or empty stored list gives false, so
     * the row shows ic_add with tag "empty".
     */
    public boolean checkFavouriteItem(Word word){
        boolean check = false;
        List<Word> words = dbHandler.getWords();
        if(words!=null){
            for(Word _word : words){
            if(_word.getWord() == word.getWord()) {
                check = true;
                break;
            }

            }
        }
        return check;
    }


}
