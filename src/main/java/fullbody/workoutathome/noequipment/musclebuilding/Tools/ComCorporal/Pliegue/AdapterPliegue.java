/*
 * Binds a list of Word items to rows inflated from list_item_news. Each row shows the item's name
 * as a string resource and its image loaded with Glide. A tap on a row is passed to the registered
 * ClickListener with the row's adapter position. The adapter keeps the caller's list itself rather
 * than a copy, so it shows whatever that list holds when the RecyclerView binds rows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.ComCorporal.Pliegue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Tips.Word;

import java.util.ArrayList;
import java.util.List;

public class AdapterPliegue extends RecyclerView.Adapter<AdapterPliegue.ItemsViewHolder> {
    private List<Word> wordsList;
    Context mContext;
    public List<Word> favouriteWords = new ArrayList<>();
    /**
     * Static, so every AdapterPliegue instance shares one listener and the last setListener call
     * from any instance replaces it.
     */
    static ClickListener clickListener;
    int mPreviousPosition = -1;
    public ArrayList<Word> wordsListDB = new ArrayList<>();

    /**
     * The passed list must be an ArrayList, or the cast below throws ClassCastException; both
     * wordsList and wordsListDB then refer to that same list object.
     */
    public AdapterPliegue(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        mContext = context;
        wordsListDB = (ArrayList<Word>) wordsList;

    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_news, parent, false);

        return new ItemsViewHolder(itemView);

    }

    /**
     * getName and getImage return resource ids, so setText(int) looks up a string resource and
     * Glide loads the drawable with that id.
     */
    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, int position) {
        final Word word = wordsList.get(position);
        holder.name.setText(wordsList.get(position).getName());

        // Displaying ThumbNail
        Glide.with(holder.itemView.getContext()).load(word.getImage()).into(holder.image);

    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        ImageView image;

        public ItemsViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            image = (ImageView) itemView.findViewById(R.id.b1);


            // The holder itself is the click target, so each row needs no listener of its own.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed or not yet laid out, so listeners that index a list with it may
                // receive -1.
                clickListener.itemClicked(v, getAdapterPosition());
            }

        }
    }

    /**
     * Writes the shared static field, so the listener also applies to adapters created earlier.
     */
    public void setListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
