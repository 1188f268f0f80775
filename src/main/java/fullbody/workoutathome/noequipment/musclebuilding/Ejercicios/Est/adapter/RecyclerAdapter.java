/*
 * Fills a RecyclerView with stretch Words, one row inflated from list_row_est per item, binding
 * the name and muscle texts from resource ids and the gif by address. A row tap is passed to the
 * ClickListener registered through setListener, together with the row's adapter position. The list
 * is held by reference, so its size at each call decides getItemCount.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.List;

/**
 * Adapter for the stretches grid. It binds title, muscle text and gif; the stretches have no
 * favourite star.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemsViewHolder> {

    private List<Word> wordsList;
    Context mContext;
    /**
     * Static, so setListener on any instance replaces the listener for every adapter of this
     * class. Each holder reads the field at click time, so the last one set wins.
     */
    static ClickListener clickListener;

    public RecyclerAdapter(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        this.mContext = context;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_est, parent, false);
        return new ItemsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {

        // getWord and getPartOfSpeech are resource ids, so setText(int) looks the strings up in
        // the current locale.
        Word w = wordsList.get(position);
        holder.txtViewWord.setText(w.getWord());
        holder.txtViewPOS.setText(w.getPartOfSpeech());
        Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);
    }

    @Override
    public int getItemCount() {
        return wordsList.size();
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtViewWord;
        TextView txtViewPOS;
        GifImageView gif;

        public ItemsViewHolder(View itemView) {
            super(itemView);

            txtViewWord = itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = itemView.findViewById(R.id.txtView_PartOfSpeech);
            gif = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)  {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or rebound, and the listener receives that value as given.
                clickListener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    public void setListener(ClickListener clickListener)
    {
        RecyclerAdapter.clickListener = clickListener;

    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }
}
