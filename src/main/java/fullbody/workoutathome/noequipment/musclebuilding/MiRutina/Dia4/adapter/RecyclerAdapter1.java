/*
 * Binds a list of Word exercises to list_row_mirutina rows and lets each row be added to or
 * removed from the routine stored through DBSQLiteHandler4. On bind, the button's icon and tag
 * depend on whether the database already holds the row's word id. The button's click handler then
 * reads that tag to choose between adding and removing, and flips the icon and tag itself. Taps
 * elsewhere on the row go to a ClickListener kept in a static field, and setFilter swaps in
 * another list.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler4;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.ItemsViewHolder> {

    /**
     * Static, so calling setListener on any RecyclerAdapter1 replaces the listener for every
     * instance of this class.
     */
    static ClickListener clickListener;
    private List<Word> wordsList;
    DBSQLiteHandler4 dbHandler;
    Context mContext;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    public List<Word> favouriteWords = new ArrayList<>();

    /**
     * selectedWords must be an ArrayList because it is cast for wordsListDB; both fields then
     * refer to the same list.
     */
    public RecyclerAdapter1(Context context, List<Word> selectedWords) {

        this.wordsList = selectedWords;
        this.mContext = context;
        dbHandler = new DBSQLiteHandler4(mContext);
        wordsListDB = (ArrayList<Word>) selectedWords;

    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        ItemsViewHolder itemsViewHolder = new ItemsViewHolder(view);
        return itemsViewHolder;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull final ItemsViewHolder holder, int position) {
        // getWord() and getPartOfSpeech() return ints, so setText takes them as string resource
        // ids.
        Word word = wordsList.get(position);

        holder.txtViewWord.setText(word.getWord());  //setea valores al tv
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);

        // Queries the database on every bind and sets the tag the click handler reads: "filled"
        // with the delete icon when the word is saved, "empty" with the add icon otherwise.
        if (checkFavouriteItem(word)) {
            Drawable myicon = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete,null);
            myicon.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(myicon);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable myicon1 = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add,null);
            myicon1.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(myicon1);
            holder.imgButtonFavourite.setTag("empty");
        }
    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {


        boolean starred = false;
        TextView txtViewWord;
        TextView txtViewPOS;
        ImageButton imgButtonFavourite;
        GifImageView gif;
        CardView cardView;
        TextView txtViewIcon;

        public ItemsViewHolder(@NonNull final View itemView) {
            super(itemView);

            txtViewWord = (TextView)itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView)itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
           gif = (GifImageView ) itemView.findViewById(R.id.gifImageView);

            itemView.setOnClickListener(this);

            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks while the row has no adapter position (-1), so wordsList is
                    // never indexed with it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }


                    // Adding needs only the "empty" tag; any other tag falls through to removal.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        //add item to sqlite
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        // The tag changes here without a rebind, so the next click on this row
                        // takes the other branch.
                        imgButtonFavourite.setTag("filled");
                        Drawable myicon = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete,null);
                        myicon.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(myicon);
                       Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {

                        //remove item from sqlite
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable myicon1 = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add,null);
                        myicon1.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(myicon1);

                    }

                    starred = !starred;

                }
            });

        }
        @Override
        public void onClick(View v) {
            if(clickListener!=null){

                // getAdapterPosition() is passed on unchecked and can be NO_POSITION (-1) while
                // the row is changing.
                clickListener.itemClicked(v,getAdapterPosition());

            }
        }
    }
    /**
     * Matches on getWord() alone with ==, so Words sharing a word id count as the same saved item;
     * a null list from getWords() gives false.
     */
    public  boolean checkFavouriteItem(Word checkFavouriteWord) {
        boolean check = false;
        List<Word> favouriteWords = dbHandler.getWords();

        if (favouriteWords != null) {

            for (Word fav : favouriteWords) {
                if (fav.getWord() == checkFavouriteWord.getWord()) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }
    public interface  ClickListener{
        void itemClicked(View view, int position); //interfaz para crear metodo onclick
    }
    public void setListener(ClickListener clickListener ){
        RecyclerAdapter1.clickListener = clickListener;
    }
    /**
     * Replaces only wordsList; wordsListDB keeps the constructor's list, while bind and clicks
     * after this call use the new one.
     */
    public void setFilter(List<Word> newList){
        wordsList =  newList;
        notifyDataSetChanged();
    }
    }
