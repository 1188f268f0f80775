/*
 * Binds Word items into list_row_mirutina rows. Each row has two texts, a GIF loaded with Glide
 * and a button that adds the item to or removes it from a DBSQLiteHandler5 store. When a row is
 * bound, checkFavouriteItem queries the store and sets the button's drawable and its "filled" or
 * "empty" tag. The button's click handler reads that tag, updates the store, and then flips the
 * tag and drawable itself. Row taps go to one static ClickListener shared by every
 * RecyclerAdapter1 instance. setFilter swaps the displayed list and rebinds every row.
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

public class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.ItemsViewHolder> {

    /**
     * The constructor casts the incoming list to ArrayList, so passing any other List type throws
     * ClassCastException. This field stays pointed at the first list even after setFilter replaces
     * wordsList.
     */
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    private List<Word> wordsList;
    Context mContext;
    /**
     * Static, so one listener serves every instance, and the last setListener call wins.
     */
    static ClickListener clickListener;
    DBSQLiteHandler5 dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();
    int mPreviousPosition = -1;


    public RecyclerAdapter1(Context context, List<Word> wordsList){
        this.wordsList = wordsList;
        mContext = context;
        // Each adapter opens its own handler on the given context; every bind and every button tap
        // goes through it.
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
            // The whole row forwards taps to onClick below; the button keeps its own separate
            // listener.
            itemView.setOnClickListener(this);


            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder with no adapter position is ignored, so wordsList.get is never
                    // called with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The tag set in onBindViewHolder alone decides add or remove.
                    if(imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")){

                        //This will make the button 'filled'
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // Setting the tag right after the add makes the next tap on this button
                        // take the remove branch.
                        imgButtonFavourite.setTag("filled");
                        Drawable dr = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        dr.setBounds(0 , 0, 24, 24);
                        imgButtonFavourite.setBackground(dr);
                        // Only adding shows a toast; removing changes the icon silently.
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
            // With no listener registered, row taps do nothing.
            if(clickListener != null)
                clickListener.itemClicked(v, getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new RecyclerAdapter1.ItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsViewHolder holder, int position) {

        // getWord and getPartOfSpeech return ints, so setText treats them as string resource ids.
        Word word = wordsList.get(position);
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);

        // Tag and drawable are reset on every bind because holders are recycled; otherwise a
        // reused row would keep the previous item's state. Each bind reads the full stored list
        // once.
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
        // Counts whichever list is current, so after setFilter it reflects the new list.
        return wordsList.size();
    }

    /**
     * Matches on getWord() alone, compared with ==. For example, a stored word whose getWord()
     * equals 7 marks any list item with getWord() 7 as added, whatever its other fields. A null or
     * empty result from getWords gives false.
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

    public void setListener(ClickListener clickListener) {
        // Writes the static field, replacing any listener set through another instance.
        RecyclerAdapter1.clickListener = clickListener;
    }

    public interface ClickListener
    {
        void itemClicked(View view,int position);
    }

    //Filter
    public void setFilter(List<Word> newList){
        // Only the reference is swapped; notifyDataSetChanged rebinds every row, and each rebind
        // queries the store again.
        wordsList = newList;
        notifyDataSetChanged();
    }


}
