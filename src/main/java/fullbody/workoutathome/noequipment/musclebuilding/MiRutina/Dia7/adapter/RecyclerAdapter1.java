/*
 * Binds a list of Word entries to rows that show two string resources, an image loaded with Glide,
 * and a toggle button that adds or removes the entry in a DBSQLiteHandler7 database. On each bind,
 * checkFavouriteItem scans the stored entries to choose the button icon and its "filled" or
 * "empty" tag. The button's click handler then reads that tag to choose addWord or removeWord, and
 * flips both tag and icon. Row taps go to a ClickListener set through setListener, which is stored
 * statically and so is shared by every instance. setFilter swaps in a new list and redraws all
 * rows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler7;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.ItemsViewHolder> {

    Context mContext;
    int mPreviousPosition = -1;
    DBSQLiteHandler7 dbHandler;
    /**
     * Because this is static, setListener on any instance replaces the listener for every instance
     * and every view holder.
     */
    static ClickListener clickListener;
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    public List<Word> favouriteWords = new ArrayList<>();

    /**
     * Rows are read from this list. setFilter replaces it, while wordsListDB keeps the
     * constructor's list.
     */
    private List<Word> wordsList;

    /**
     * wordsList must be an ArrayList or null, because the constructor casts it; any other List
     * type throws ClassCastException.
     */
    public RecyclerAdapter1(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;

        // One handler per adapter is shared by every row's toggle and by each checkFavouriteItem
        // call.
        dbHandler = new DBSQLiteHandler7(mContext);
        wordsListDB = (ArrayList) wordsList;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_mirutina, parent, false);
        ItemsViewHolder viewHolder = new ItemsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, final int position) {
        Word model = wordsList.get(position);
        // getWord and getPartOfSpeech return ints here, so setText(int) looks each one up as a
        // string resource.
        holder.txtViewWord.setText(model.getWord());
        holder.txtViewPOS.setText(model.getPartOfSpeech());

        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);

        // The tag set here is what the toggle handler reads later, so icon and tag are always set
        // together in both branches.
        if (checkFavouriteItem(model)) {
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(drawable);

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

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtViewIcon;
        ImageButton imgButtonFavourite;
        GifImageView gif;

        CardView cardView;

        boolean starred = false;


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
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The exercise is added only if the tag says "empty"; any other tag removes it.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition() can be NO_POSITION (-1) during an update, and
                        // the click is ignored above in that case.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));


                        imgButtonFavourite.setTag("filled");

                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");


                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        drawable.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(drawable);
                    }
                    starred = !starred;
                }
            });
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition() may be NO_POSITION (-1) here. Unlike the toggle, this path
            // passes the position on unchecked.
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }

    /**
     * Matches by the int returned by getWord, not by object identity. It returns false when the
     * database gives null or an empty list. It queries all stored entries on every call, and
     * onBindViewHolder calls it once per bound row.
     */
    public boolean checkFavouriteItem(Word checkWord) {
        boolean check = false;
        List<Word> words = dbHandler.getWords();
        if (words != null) {
            for (Word wordModel : words) {

                if (wordModel.getWord() == (checkWord.getWord())) {
                    check = true;
                    break;
                } else {
                    check = false;
                }
            }
        }
        return check;
    }

    public void setListener(ClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * After this call, positions passed to the ClickListener index listItems rather than the list
     * given to the constructor.
     */
    public void setFilter(List<Word> listItems) {
        wordsList = listItems;
        notifyDataSetChanged();
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
