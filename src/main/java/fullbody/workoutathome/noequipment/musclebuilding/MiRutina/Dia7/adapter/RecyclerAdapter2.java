/*
 * Binds Word entries to rows with two string-resource texts, a Glide-loaded image, and a button
 * that toggles the entry's presence in a DBSQLiteHandler7 database. Each bind asks
 * checkFavouriteItem whether the entry is already stored, then sets the matching icon and a
 * "filled" or "empty" tag. The button's click handler trusts that tag to pick addWord or
 * removeWord, then flips tag and icon. Row taps are forwarded to a static ClickListener shared by
 * all instances, and setFilter replaces the bound list and redraws it.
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

public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ItemsViewHolder> {

    Context mContext;
    int mPreviousPosition = -1;
    DBSQLiteHandler7 dbHandler;
    /**
     * Being static, the last setListener call on any instance decides where taps from every row of
     * every instance go.
     */
    static ClickListener clickListener;
    public ArrayList<Word> wordsListDB = new ArrayList<>();
    public List<Word> favouriteWords = new ArrayList<>();

    /**
     * Rows are read from this list; setFilter swaps it, and wordsListDB keeps the constructor's
     * list.
     */
    private List<Word> wordsList;

    /**
     * The cast below requires wordsList to be an ArrayList or null; another List type throws
     * ClassCastException.
     */
    public RecyclerAdapter2(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;

        // This one handler serves every row's toggle and every checkFavouriteItem call.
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
        // Both getters return ints, so setText(int) resolves them as string resources.
        holder.txtViewWord.setText(model.getWord());
        holder.txtViewPOS.setText(model.getPartOfSpeech());

        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);

        // The tag written here drives the toggle handler's branch, so icon and tag must change
        // together.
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
                    // getAdapterPosition() is NO_POSITION (-1) while the row is being removed or
                    // not yet laid out. Returning here keeps wordsList.get from receiving -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The exercise is added only when the tag is "empty"; otherwise it is removed.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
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
            // The position is forwarded without the NO_POSITION check that the toggle uses.
            if (clickListener != null) {
                clickListener.itemClicked(v, getAdapterPosition());
            }
        }
    }

    /**
     * Compares getWord() ints, so two entries with the same name resource count as the same. It
     * returns false for a null or empty result and reads all stored entries on each call, once per
     * bound row.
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
     * From here on, ClickListener positions refer to listItems, not the constructor's list.
     */
    public void setFilter(List<Word> listItems) {
        wordsList = listItems;
        notifyDataSetChanged();
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
