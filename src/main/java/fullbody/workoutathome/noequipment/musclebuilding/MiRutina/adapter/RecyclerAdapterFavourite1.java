/*
 * Shows a list of Word items in a RecyclerView and lets each row be added to or removed from the
 * store behind DBSQLiteHandler. Each bind fills the row's texts, reads series and reps values from
 * the "spWords" SharedPreferences file, loads the GIF with Glide, and asks checkFavouriteItem
 * whether the word is stored. That answer sets the button's icon and a "filled"/"empty" tag, and
 * the button's click handler later reads the tag to choose between adding and removing. Taps on
 * the row itself go to a static ClickListener that setListener installs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterFavourite1 extends RecyclerView.Adapter<RecyclerAdapterFavourite1.ItemsViewHolder> {


    /**
     * The caller's list is kept without copying, so when the remove path deletes an entry the
     * caller's list shrinks too, and getItemCount follows it.
     */
    private List<Word> wordsList;
    Context mContext;
    DBSQLiteHandler dbHandler;
    public List<Word> favouriteWords = new ArrayList<>();
    /**
     * Static, so one listener is shared by every instance of this adapter class; the latest
     * setListener call wins for all of them.
     */
    static ClickListener clickListener;

    public RecyclerAdapterFavourite1(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        mContext = context;
        // Each adapter opens its own handler on the given context; the bind-time check and the
        // button handler both go through it.
        dbHandler = new DBSQLiteHandler(mContext);
    }

    @NonNull
    @Override
    public ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina_fav, parent, false);
        return new ItemsViewHolder(view);    }

    @Override
    public void onBindViewHolder(@NonNull ItemsViewHolder holder, int position) {
        final Word word = wordsList.get(position);
        final SharedPreferences settings = mContext.getSharedPreferences("spWords", Context.MODE_PRIVATE);
        String datoSeries = settings.getString(word.getReps(), "Data N/A");
        holder.txtViewWord.setText(word.getWord());
        holder.txtViewPOS.setText(word.getPartOfSpeech());
        // The Word's series and reps values serve as keys into the preferences file rather than
        // being shown directly; a key with no saved entry displays "00".
        holder.txtSeries.setText(settings.getString(word.getSeries(), "00"));
        holder.txtReps.setText(settings.getString(word.getReps(), "00"));
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);
        // Rows are recycled, so both branches must set the tag and the drawable on every bind; the
        // tag written here is what the button click reads to pick add or remove.
        if (checkFavouriteItem(word)) {
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            img.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(img);
            holder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable img = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            img.setBounds(0, 0, 24, 24);
            holder.imgButtonFavourite.setBackground(img);
            holder.imgButtonFavourite.setTag("empty");
        }
    }


    @Override
    public int getItemCount() {
        // Tracks wordsList, which shrinks each time the button removes a row.
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewWord, txtViewPOS,txtSeries,txtReps;
        ImageButton imgButtonFavourite;
        GifImageView gif;
        boolean starred = false;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            txtSeries = itemView.findViewById(R.id.txtSeries);
            txtReps = itemView.findViewById(R.id.txtReps);
            imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
            gif = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);

            // Toggles the item between added to and removed from the routine
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {

                // The item is added only when the tag is "empty". Every other case takes the
                // remove path, which also drops the row from the list.
                @Override
                public void onClick(View view) {
                    // A holder that is detached or awaiting a pending update reports NO_POSITION;
                    // the click then does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {
                        // Adding keeps the row in the list and only flips the tag and icon to the
                        // delete state, then shows the addToRoutine toast.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("filled");
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        img.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(img);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        // The entry is removed from the list before notifyItemRemoved, so the
                        // count RecyclerView reads after the notice already excludes it;
                        // notifyItemRangeChanged then rebinds the rows after it, whose positions
                        // moved down by one.
                        wordsList.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        notifyItemRangeChanged(getAdapterPosition(), wordsList.size());
                        imgButtonFavourite.setTag("empty");
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        img.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(img);
                    }
                    starred = !starred;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Unlike the button handler there is no NO_POSITION check here, so the listener can
            // receive -1 for a row that is being removed.
            if (clickListener != null) clickListener.itemClicked(view, getAdapterPosition());
        }
    }


    /**
     * This reads every stored row on each call, and onBindViewHolder calls it for every row bound.
     * Items match by the name string id. A null result from
     * getWords gives false.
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

    public void setListener(FavouriteListActivity1 favFirstDayActivity) {
        // The parameter type is the activity, assigned to a ClickListener field, so that activity
        // must implement ClickListener; because the field is static this also replaces the
        // listener used by other instances.
        clickListener = favFirstDayActivity;
    }

    public interface ClickListener {
        /**
         * Receives the tapped row view and that row's adapter position.
         */
        void itemClicked(View view, int position);
    }
}
