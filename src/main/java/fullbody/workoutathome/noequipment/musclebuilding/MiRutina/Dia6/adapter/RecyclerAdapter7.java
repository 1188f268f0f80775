/*
 * Works the same way as RecyclerAdapter6 and uses the same DBSQLiteHandler6 store class. It binds
 * Word items into list_row_mirutina rows with text and a Glide gif, and marks each row's button as
 * stored or not through checkFavouriteItem. That mark is kept in the button's tag, and the click
 * handler reads the tag to add or remove the word. Its static ClickListener is separate from
 * RecyclerAdapter6's, and setFilter swaps the shown list.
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

public class RecyclerAdapter7 extends RecyclerView.Adapter<RecyclerAdapter7.ItemsViewHolder> {
	/**
	 * Class-wide rather than per instance: setListener on any RecyclerAdapter7 replaces it for
	 * every instance; a null value makes row clicks a no-op.
	 */
	static ClickListener clickListener;
	Context mContext;
	public List<Word> favouriteWords = new ArrayList<>();
	int mPreviousPosition = -1;
	/**
	 * Source for binding and for the button handler's lookups; setFilter reassigns it.
	 */
	private List<Word> wordsList;
	DBSQLiteHandler6 dbHandler;
	public ArrayList<Word> wordsListDB = new ArrayList<>();

	public RecyclerAdapter7(Context mContext, List<Word> wordsList) {
		this.wordsList = wordsList;
		this.mContext = mContext;
		dbHandler = new DBSQLiteHandler6(this.mContext);
		// A List that is not an ArrayList at runtime makes this cast throw ClassCastException;
		// when it succeeds, both fields point at one list.
		wordsListDB = (ArrayList<Word>) wordsList;
	}

	@Override
	public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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

		// Sets the icon and the tag in both branches, so recycling a holder for another word
		// cannot leave it with the old "filled" or "empty" value.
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

	public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView txtViewWord, txtViewPOS, txtViewIcon;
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
					// Skips clicks while the holder has no adapter position, which would otherwise
					// be -1 in the wordsList.get calls below.
					if (getAdapterPosition() == RecyclerView.NO_POSITION) {
						return;
					}

					// Adding requires only the "empty" tag; any other tag takes the remove path.
					// starred is only flipped after either branch.
					if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

						// After this insert the tag switches to "filled", so a second click on
						// this row takes the remove branch.
						dbHandler.addWord(wordsList.get(getAdapterPosition()));

						imgButtonFavourite.setTag("filled");
						Drawable d = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
						d.setBounds(0, 0, 24, 24);
						imgButtonFavourite.setBackground(d);
						Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
					} else {
						// Deletes the word and sets the tag back to "empty"; no Toast is shown on
						// removal.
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
		public void onClick(View view) {
			// Passes the clicked row view and its position straight through, without the
			// NO_POSITION check the button uses.
			if (clickListener != null) clickListener.itemClicked(view, getAdapterPosition());
		}
	}

	/**
	 * Loads all stored words and scans them, matching getWord() values with ==; a null list or no
	 * match returns false.
	 */
	public boolean checkFavouriteItem(Word checkWord) {
		ArrayList<Word> words = dbHandler.getWords();
		if (words != null) {
			for (Word word : words) {
				if (word.getWord() == checkWord.getWord()) {
					return true;
				}
			}
		}
		return false;
	}

	public void setListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface ClickListener {
		public void itemClicked(View view, int position);
	}

	public void setFilter(List<Word> wordsList) {
		// Rebinding after this re-runs checkFavouriteItem for each visible row against the new
		// list; the new list is not copied.
		this.wordsList = wordsList;
		notifyDataSetChanged();
	}

}
