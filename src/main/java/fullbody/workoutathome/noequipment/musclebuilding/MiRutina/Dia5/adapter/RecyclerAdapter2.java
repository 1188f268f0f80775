/*
 * Turns Word items into list_row_mirutina rows with two texts, a GIF loaded through Glide and a
 * toggle button backed by a DBSQLiteHandler5 store. The bind step asks the store whether the
 * item's getWord() is already saved, and sets the button's icon and a "filled" or "empty" tag from
 * the answer. A button tap uses that tag to add or remove the item, then flips tag and icon
 * without querying the store again. Row taps reach one static ClickListener that every
 * RecyclerAdapter2 instance shares. setFilter replaces the list and redraws all rows.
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

public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ItemsViewHolder> {

    public ArrayList<Word> wordsListDB = new ArrayList<>();
    private List<Word> wordsList;
    Context mContext;
    /**
     * Static, so the listener is shared by all instances of this class, and each setListener call
     * overwrites it.
     */
    static RecyclerAdapter2.ClickListener clickListener;
    DBSQLiteHandler5 dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();
    int mPreviousPosition = -1;


    /**
     * The list must be an ArrayList at runtime, because of the cast into wordsListDB; both fields
     * then refer to the same object until setFilter.
     */
    public RecyclerAdapter2(Context context, List<Word> wordsList){
        this.wordsList = wordsList;
        mContext = context;
        // The handler is created once per adapter and is used by both checkFavouriteItem and the
        // button handler.
        dbHandler = new DBSQLiteHandler5(mContext);
        wordsListDB = (ArrayList<Word>) wordsList;
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CardView cardView;
        TextView txtViewWord;
        TextView txtViewIcon;
        TextView txtViewPOS;
        GifImageView gif;
        boolean starred = false;

        ImageButton imgButtonFavourite;


        public ItemsViewHolder(@NonNull View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);
            // Taps anywhere on the row go to onClick below; taps on the button are handled by its
            // own listener.
            itemView.setOnClickListener(this);


            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks that arrive while the holder has no position, for example during a
                    // data change, are dropped so wordsList.get never sees -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Adds only when the tag is "empty"; any other tag removes.
                    if(imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")){

                        //This will make the button 'filled'
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // The new tag is what sends the next tap on this button to the remove
                        // branch.
                        imgButtonFavourite.setTag("filled");
                        Drawable dr = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        dr.setBounds(0 , 0, 24, 24);
                        imgButtonFavourite.setBackground(dr);
                        // The toast appears only after an add, not after a remove.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    }else{

                        //This will make the button 'empty'
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable dr = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        dr.setBounds(0 , 0, 24, 24);
                        imgButtonFavourite.setBackground(dr);
                    }
                    starred = !starred;
                }
            });

        }
        @Override
        public void onClick(View v) {
            // When setListener was never called, row taps are ignored.
            if(clickListener != null)
                clickListener.itemClicked(v, getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public RecyclerAdapter2.ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new RecyclerAdapter2.ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter2.ItemsViewHolder holder, int position) {

        // Both text values are int resource ids from Word, so setText(int) looks up the string
        // resource.
        Word word = wordsList.get(position);
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);

        // The tag and icon are written on every bind because recycled holders would otherwise show
        // the state of the item they held before. Each call reads all stored words from the
        // database.
        if (checkFavouriteItem(word)) {
            Drawable dr = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            dr.setBounds(0 , 0, 24, 24);
            holder.imgButtonFavourite.setBackground(dr);
            holder.imgButtonFavourite.setTag("filled");
        }else{
            Drawable dr = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            dr.setBounds(0 , 0, 24, 24);
            holder.imgButtonFavourite.setBackground(dr);
            holder.imgButtonFavourite.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        // Reads the current wordsList, so the count follows setFilter.
        return wordsList.size();
    }

    /**
     * Only getWord() is compared, with ==. For example, if the store holds a word whose getWord()
     * is 12, every list item with getWord() 12 is reported as present. A null or empty result
     * gives false.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        ArrayList<Word> wordList = dbHandler.getWords();
        if (wordList != null) {
            for (Word word : wordList) {
                if (word.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }
        } else {
            check = false;
        }
        return check;
    }

    public void setListener(RecyclerAdapter2.ClickListener clickListener) {
        // Assigns the static field, so the most recent call from any instance decides who receives
        // row taps.
        RecyclerAdapter2.clickListener = clickListener;
    }

    public interface ClickListener
    {
        void itemClicked(View view,int position);
    }

    //Filter
    public void setFilter(List<Word> newList){
        // wordsListDB keeps the old reference; notifyDataSetChanged makes every visible row bind
        // again, each with its own database check.
        wordsList = newList;
        notifyDataSetChanged();
    }


}
