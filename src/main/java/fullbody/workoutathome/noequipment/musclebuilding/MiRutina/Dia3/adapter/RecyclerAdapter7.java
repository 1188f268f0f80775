package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler3;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for exercise rows that shows each item's GIF and a button to add it to or remove it from
 * the routine stored in DBSQLiteHandler3.
 */
public class RecyclerAdapter7
        extends RecyclerView.Adapter<RecyclerAdapter7.ItemsViewHolder> {

  public List<Word> favouriteWords = new ArrayList<>(); //lista de palabras
  int mPreviousPosition = -1;
  public ArrayList<Word> wordsListDB = new ArrayList<>();
  Context mContext;
  DBSQLiteHandler3 dbHandler;
  private List<Word> wordsList; //lista de palabras
  /**
   * Static, so one listener is shared by every RecyclerAdapter7 instance; calling setListener on
   * any of them replaces it for all.
   */
  static ClickListener clickListener;


  public RecyclerAdapter7(Context context, List<Word> wordsList) {
    this.wordsList = wordsList;
    mContext = context;
    dbHandler = new DBSQLiteHandler3(mContext);
    // The cast requires the list passed in to be an ArrayList, or construction throws
    // ClassCastException. wordsListDB keeps this original list even after setFilter swaps
    // wordsList.
    wordsListDB = (ArrayList<Word>) wordsList;

  }

  @Override
  public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_row_mirutina, parent, false);

    return new ItemsViewHolder(view);

  }

  @Override
  public void onBindViewHolder(ItemsViewHolder holder, final int position) {

    //getting the word at the specified position
    final Word word = wordsList.get(position);

    //binding the data with the viewholder views
    holder.txtViewWord.setText(word.getWord());
    holder.txtViewPOS.setText(word.getPartOfSpeech());
    // The GIF is looked up again by position; it is the same element as word above.
    Glide.with(mContext).load(wordsList.get(position).getGif()).into(holder.gif);

    // This reads the whole stored list from the database on every bind, so the icon always
    // reflects the current database state, not the holder's starred flag.
    if (checkFavouriteItem(word)) {
      //Compruebo si la palabra que me pasa está guardada en SQLite (checkFavouriteItem)

      Drawable resourceImage = ResourcesCompat
              .getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
      // Bounds are fixed at 24 by 24 here and in every other icon change, so both icons keep the
      // same size.
      resourceImage.setBounds(0, 0, 24, 24);
      holder.imgButtonFavourite.setBackground(resourceImage);
      //Añado Tag a ese elemento
      holder.imgButtonFavourite.setTag("filled");
    } else {

      Drawable resourceImage = ResourcesCompat
              .getDrawable(mContext.getResources(), R.drawable.ic_add, null);
      resourceImage.setBounds(0, 0, 24, 24);
      holder.imgButtonFavourite.setBackground(resourceImage);
      //Añado Tag a ese elemento
      holder.imgButtonFavourite.setTag("empty");

    }

  }

  @Override
  public int getItemCount() {
    return wordsList.size();
  }

  /**
   * Returns true when some stored word matches checkWord's text, and false when the database
   * returns null or no match.
   */
  public boolean checkFavouriteItem(Word checkWord) {

    boolean check = false;
    ArrayList<Word> wordL = dbHandler.getWords();
    if (wordL != null) {
      for (Word word : wordL) {
        if (word.getWord() == checkWord.getWord()) {
          check = true;
          break;
        }
      }
    }
    return check;
  }

  public void setListener(ClickListener clickListener) {
    RecyclerAdapter7.clickListener = clickListener;
  }


  public class ItemsViewHolder
          extends RecyclerView.ViewHolder
          implements View.OnClickListener {

    TextView txtViewWord;
    TextView txtViewPOS;
    ImageButton imgButtonFavourite;
    TextView txtViewIcon;
    GifImageView gif;
    CardView cardView;
    boolean starred = false;

    public ItemsViewHolder(View itemView) {
      super(itemView);
      txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
      txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
      imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
      gif = (GifImageView) itemView.findViewById(R.id.gifImageView);

      itemView.setOnClickListener(this);

      imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
          }


          // Adding needs only the tag "empty"; any other tag takes the removal branch.
          if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {

            //la idea es recuperar la palabra con getAdapterPositio y poder guardarla en la DB
            dbHandler.addWord(wordsList.get(getAdapterPosition()));

            //Cambio el icono.
            //Añado Tag a ese elemento (añadido a favoritos)
            imgButtonFavourite.setTag("filled");
            //coloro el icono del FAV
            Drawable resourceImage = ResourcesCompat
                    .getDrawable(v.getResources(), R.drawable.ic_delete, null);
            resourceImage.setBounds(0, 0, 24, 24);
            imgButtonFavourite.setBackground(resourceImage);
            //mostrar Toast de ejercicio añadido a mi rutina
            Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
          } else {

            //la idea es recuperar la palabra con getAdapterPositio y poder borrarla en la DB
            dbHandler.removeWord(wordsList.get(getAdapterPosition()));

            //Cambio el icono.
            //Añado Tag a ese elemento (borrado de favoritos)
            imgButtonFavourite.setTag("empty");
            //coloro el icono del FAV
            Drawable resourceImage = ResourcesCompat
                    .getDrawable(v.getResources(), R.drawable.ic_add, null);
            resourceImage.setBounds(0, 0, 24, 24);
            imgButtonFavourite.setBackground(resourceImage);
          }

          //cambiar valor booleano
          //para el siguiente sea el contrario tambien
          starred = !starred;
        }


      });

    }

    @Override
    public void onClick(View v) {
      // Clicks are dropped until setListener has been called.
      if (clickListener != null) {
        clickListener.itemClicked(v, getAdapterPosition());
      }
    }

  }

  /**
   * Replaces the shown list with listFilter and redraws every row; the list passed must not be
   * null, since getItemCount reads its size.
   */
  public void setFilter(List<Word> listFilter) {
    wordsList = listFilter;
    notifyDataSetChanged();
  }

  public interface ClickListener {

    void itemClicked(View view, int position);

  }

}
