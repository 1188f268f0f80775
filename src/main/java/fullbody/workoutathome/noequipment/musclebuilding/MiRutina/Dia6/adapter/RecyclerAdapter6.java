/*
 * Shows a list of Word items as list_row_mirutina rows and lets the user add or remove each one in
 * the DBSQLiteHandler6 store. onBindViewHolder fills the word, its part of speech and a
 * Glide-loaded gif. It then asks checkFavouriteItem whether the word is already stored and sets
 * the button's icon and its "filled"/"empty" tag to match. The button's click handler reads that
 * tag to choose between addWord and removeWord, then flips the tag so the next click does the
 * opposite. Row clicks go to a static ClickListener, and setFilter swaps the list and redraws
 * every row.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler6;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter6 extends RecyclerView.Adapter<RecyclerAdapter6.ItemsViewHolder> {
	/**
	 * Static, so a listener set through any RecyclerAdapter6 instance is seen by every instance
	 * and its holders; while it is null, row clicks do nothing.
	 */
	static ClickListener clickListener;
	Context mContext;
	public List<Word> favouriteWords = new ArrayList<>();
	int mPreviousPosition = -1;
	/**
	 * Positions that RecyclerView reports index into this list; setFilter replaces it.
	 */
	private List<Word> wordsList;
	DBSQLiteHandler6 dbHandler;
	public ArrayList<Word> wordsListDB = new ArrayList<>();
	
	public RecyclerAdapter6(Context mContext,List<Word> wordsList) {
		this.wordsList = wordsList;
		this.mContext = mContext;
		dbHandler = new DBSQLiteHandler6(this.mContext);
		// The wordsList passed in must be an ArrayList at runtime or this cast throws
		// ClassCastException; wordsListDB is then the same list object, not a copy.
		wordsListDB= (ArrayList<Word>)wordsList;
	}

	@Override
	public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
		return new ItemsViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ItemsViewHolder holder, final int position) {
		Word word = wordsList.get(position);
		holder.txtViewWord.setText(word.getWord());
		holder.txtViewPOS.setText(word.getPartOfSpeech());
		Glide.with(mContext)
				.load(wordsList.get(position).getGif())
				.into(holder.gif);

		// Both branches set the tag as well as the icon, so a recycled holder never keeps the
		// previous row's state for the click handler to read.
		if (checkFavouriteItem(word)) {
			Drawable d = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
			d.setBounds(0, 0, 24, 24);
			holder.imgButtonFavourite.setBackground(d);
			holder.imgButtonFavourite.setTag("filled");

		} else {
			Drawable d = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
			d.setBounds(0, 0, 24, 24);

			holder.imgButtonFavourite.setBackground(d);
			holder.imgButtonFavourite.setTag("empty");
		}
	}

	@Override
	public int getItemCount() {
		return wordsList.size();
	}

	public class ItemsViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
		TextView txtViewWord,txtViewPOS,txtViewIcon;
		GifImageView gif;
		ImageButton imgButtonFavourite;
		CardView cardView;
		boolean starred = false;
		public ItemsViewHolder(View itemView) {
			super(itemView);
			txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
			txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
			imgButtonFavourite = itemView.findViewById(R.id.imgButton_Favourite);
			gif = itemView.findViewById(R.id.gifImageView);

			itemView.setOnClickListener(this);
			imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is NO_POSITION (-1) while the holder has no current place in
					// the data, such as after a data-set change; returning here avoids
					// wordsList.get(-1).
					if (getAdapterPosition() == RecyclerView.NO_POSITION) {
						return;
					}

					// This adds only when the tag says "empty"; any other tag removes. starred only
					// flips on every click in either branch.
					if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

						// The word is stored first, then the tag becomes "filled" so the next
						// click takes the remove path; only adding shows a Toast.
						dbHandler.addWord(wordsList.get(getAdapterPosition()));

						imgButtonFavourite.setTag("filled");
						Drawable d = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
						d.setBounds(0, 0, 24, 24);
						imgButtonFavourite.setBackground(d);
						Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
					} else {
						// Removes the same list entry and resets the tag so the next click adds it
						// again.
						dbHandler.removeWord(wordsList.get(getAdapterPosition()));
						imgButtonFavourite.setTag("empty");

						Drawable d = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
						d.setBounds(0, 0, 24, 24);
						imgButtonFavourite.setBackground(d);
					}
					starred = !starred;
				}
			});


		}

		@Override
		public void onClick(View view)
		{
			// Unlike the button handler, this does not check the position, so the listener can
			// receive NO_POSITION (-1).
			if(clickListener != null) clickListener.itemClicked(view, getAdapterPosition() );
		}
	}
	/**
	 * Reads every stored word from the handler and returns true at the first whose getWord()
	 * equals the given one under ==; a null result from getWords() gives false. Because
	 * onBindViewHolder calls this, each bound row reads the whole store.
	 */
	public boolean checkFavouriteItem(Word checkWord) {
		ArrayList<Word> words = dbHandler.getWords();
		if (words != null) {
			for (Word word : words) {
				if (word.getWord() == checkWord.getWord()){
					return true;
				}
			}
		}
		return false;
	}
	public void setListener(ClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	public interface ClickListener
	{
		public void itemClicked(View view, int position);
	}

	public void setFilter(List<Word> wordsList) {
		// Takes the given list without copying it; notifyDataSetChanged rebinds every row, so each
		// visible row checks the store again. wordsListDB still holds the list given to the
		// constructor.
		this.wordsList = wordsList;
		notifyDataSetChanged();
	}

}
