/*
 * Lists exercise entries in a RecyclerView and lets each row add itself to, or remove itself from,
 * the table behind DBSQLiteHandler7. Binding reads the series and reps text from the "spWords"
 * preferences, loads the gif with Glide and asks the database whether the entry is stored. The
 * answer sets both the button icon and the button tag, and the button's click handler later reads
 * that tag to choose between adding and removing. Taps on the row itself go to a static listener
 * set through setListener.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity7;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler7;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecyclerAdapterFavourite7 extends RecyclerView.Adapter<RecyclerAdapterFavourite7.ItemsViewHolder> {
    /**
     * The constructor keeps this reference as given, so when a row is removed the caller's list
     * loses the entry too.
     */
    private List<Word> wordsList;
    public List<Word> favouriteWords = new ArrayList<>();
    DBSQLiteHandler7 dbHandler;
    Context mContext;

    public RecyclerAdapterFavourite7(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
        // One handler per adapter, queried again on every bind through checkFavouriteItem.
        dbHandler = new DBSQLiteHandler7(mContext);
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_mirutina_fav, parent, false);

        return new ItemsViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder( ItemsViewHolder holder, int position) {

        Word word = wordsList.get(position);

        SharedPreferences mSharedPreferences;
        mSharedPreferences = mContext.getSharedPreferences("spWords", Context.MODE_PRIVATE);

        String dato = mSharedPreferences.getString(word.getReps(), "Data N/A");


        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        // The entry's series and reps strings are used as preference keys, not shown as text; a
        // key with no stored value shows "00".
        holder.txtSeries.setText(mSharedPreferences.getString(word.getSeries(), "00"));
        holder.txtReps.setText(mSharedPreferences.getString(word.getReps(), "00"));

        // Glide loads whatever getGif returns into the row's gif view, so a recycled row gets its
        // image replaced rather than kept.
        Glide
                .with(mContext)
                .load(wordsList.get(position).getGif())
                .into(holder.gif);

        // A stored entry gets the delete icon and tag "filled", any other the add icon and tag
        // "empty"; the click handler relies on this tag, so icon and next action stay in step
        // after every rebind.
        if(checkFavouriteItem(word)){
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            img.setBounds( 0, 0, 24, 24 );
            holder.imgButtonFavourite.setBackground(img);
            holder.imgButtonFavourite.setTag("filled");
        }
        else{
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            img.setBounds( 0, 0, 24, 24 );
            holder.imgButtonFavourite.setBackground(img);
            holder.imgButtonFavourite.setTag("empty");
        }
    }



    @Override
    public int getItemCount() {
        return wordsList.size();
    }


    /**
     * Loads the full stored list and scans it for an entry with the same getWord value, so each
     * bind costs one query plus a linear scan; a null list from getWords counts as not stored.
     */
    public boolean checkFavouriteItem(Word checkWord){
        boolean check = false;
        ArrayList<Word> favourite = dbHandler.getWords();
        if(favourite != null) {
            for (Word word: favourite) {
                if (word.getWord() == checkWord.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Holds one row's views; the whole row forwards taps to the static listener, while the button
     * toggles storage of the entry.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        GifImageView gif;
        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtSeries, txtReps;
        ImageButton imgButtonFavourite;
        boolean starred = false;
        EditText editText;


        public ItemsViewHolder(View itemView) {
            super(itemView);


            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            txtSeries =itemView.findViewById(R.id.txtSeries);
            txtReps = itemView.findViewById(R.id.txtReps);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView) itemView.findViewById(R.id.gifImageView);


            itemView.setOnClickListener(this);
            imgButtonFavourite.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // A press that arrives while the row is being removed or rebound has no valid
                    // position and is ignored, which keeps the list lookups below in range.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The add branch is taken only while the tag is "empty"; any other tag falls
                    // through to the remove branch.
                    if(imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable img = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        img.setBounds( 0, 0, 24, 24 );
                        imgButtonFavourite.setBackground(img);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    }
                    else{
                        // Removal deletes the entry from the database, drops it from the list,
                        // then notifies RecyclerView so the following rows shift up and rebind
                        // with their new positions.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        wordsList.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        notifyItemRangeChanged(getAdapterPosition(),wordsList.size());
                        imgButtonFavourite.setTag("empty");
                        Drawable img = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        img.setBounds( 0, 0, 24, 24 );
                        imgButtonFavourite.setBackground(img);
                    }
                    starred =  !starred;
                }
            });

        }

        @Override
        public void onClick(View v) {
         // Row taps do nothing until setListener has been called.
         if(clickListener!=null){
            clickListener.itemClicked(v,getAdapterPosition());
         }
        }
    }


    /**
     * Being static, this listener is shared by every instance of the adapter, and the latest
     * setListener call wins for all of them.
     */
    static ClickListener clickListener;

    public void setListener(FavouriteListActivity7 favouriteListActivity){
        clickListener = favouriteListActivity;
    }

    public interface ClickListener{
        void itemClicked(View v, int position);
    }

}
