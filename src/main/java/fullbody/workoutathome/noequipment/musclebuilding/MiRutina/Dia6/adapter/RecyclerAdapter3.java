package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler6;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecyclerAdapter3 extends RecyclerView.Adapter<RecyclerAdapter3.ItemsViewHolder> {

    private List <Word> wordsList;
    public List<Word> favouriteWords = new ArrayList<>();

    Context mContext;
    public ArrayList<Word> wordsListDB = new ArrayList<Word>();

    /**
     * This is static, so every instance of this adapter shares one listener, and the last
     * setListener call wins.
     */
    static ClickListener clickListener;


    //CONSTRUCTOR de la lista completa
    public RecyclerAdapter3(Context context, List<Word> wordsList) {
        this.wordsList = wordsList;
        mContext = context;
        dbHandler = new DBSQLiteHandler6(mContext);
        // The caller must pass an ArrayList, or this cast throws ClassCastException; both fields
        // then refer to the same list object.
        this.wordsListDB = (ArrayList<Word>) wordsList;
    }

    int mPreviousPosition = -1;


    public void setListener(ClickListener clickListener) {
        RecyclerAdapter3.clickListener = clickListener;
    }


    //Para poder usar el filtro, que cambia la lista cargada
    public void setFilter(List<Word> contacts){
        wordsList = contacts;
        // A full refresh rebinds every visible row, so each row queries the database again through
        // checkFavouriteItem.
        notifyDataSetChanged();
    }

    //creación del view para el viewholder
    @NonNull
    @Override
    public RecyclerAdapter3.ItemsViewHolder onCreateViewHolder(@NonNull ViewGroup recyclerViewGroup, int i) {
        //usa los parametros de la recyclerView (layouts)
        View customListView = LayoutInflater.from(recyclerViewGroup.getContext())
                .inflate(R.layout.list_row_mirutina, recyclerViewGroup, false);

        ItemsViewHolder listViewHolder = new ItemsViewHolder(customListView);
        return listViewHolder;
    }



    //metodo para ejecutar mientras la lista carga, actions based en positon
    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter3.ItemsViewHolder viewHolder, int position) {

        //caracteras del objeto
        Word word = wordsList.get(position);

        //indexar los caracteres del item en view
        viewHolder.txtViewWord.setText(word.getWord());
        viewHolder.txtViewPOS.setText(word.getPartOfSpeech());

        //cargo gif al gifImageView
        Glide.with(mContext)
                .load(wordsList.get(position).getGif())
                .into(viewHolder.gif);


        // The icon and tag come from the database, not from the holder's starred flag, so a
        // recycled holder shows the state of the row it is bound to.
        if (checkFavouriteItem(word)) {

            Drawable myIcon = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_delete, null);
            myIcon.setBounds(0, 0, 24, 24);
            viewHolder.imgButtonFavourite.setBackground(myIcon);
            // The tag is the state the favourite button's click handler reads: "filled" for saved,
            // "empty" for not saved.
            viewHolder.imgButtonFavourite.setTag("filled");
        } else {
            Drawable myIcon = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_add, null);
            myIcon.setBounds(0, 0, 24, 24);

            viewHolder.imgButtonFavourite.setBackground(myIcon);
            viewHolder.imgButtonFavourite.setTag("empty");
        }


    }


    @Override
    public int getItemCount() {
        //contando los objetos de la lista
        return wordsList.size();
    }



    DBSQLiteHandler6 dbHandler ;
    //comprobando si el item ya esta guardado en la base de datos

    public boolean checkFavouriteItem(Word json) {

        ArrayList <Word> word = dbHandler.getWords();
        if (word != null) {
            for (Word cn : word) {
                // Items match by word text only; Objects.equals also treats two null texts as a
                // match.
                if (Objects.equals(cn.getWord(), json.getWord()))
                    return true;
            }
        }
        return false;
    }


    //inner class con los componentes de la card
    public class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {


        TextView txtViewWord;
        TextView txtViewPOS;
        TextView txtViewIcon;
        ImageButton imgButtonFavourite;
        CardView cardView;
        GifImageView gif;

        //para checar si esta añadido  a favoritos el item
        boolean starred=false; //inicialmente vacio el corazón


        // initView encuentra las views y trae al archivo XML al nivel de Java
        public ItemsViewHolder(View itemView) {
            super(itemView);




            txtViewWord = (TextView) itemView.findViewById(R.id.txtView_Word);
            txtViewPOS = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            imgButtonFavourite = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gif = (GifImageView) itemView.findViewById(R.id.gifImageView);



            itemView.setOnClickListener(this);

            //añade o quita el item de la rutina
            imgButtonFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }


                    // An add happens only when the tag says "empty"; any other tag removes.
                    if (imgButtonFavourite.getTag().toString().equalsIgnoreCase("empty")) {


                        // getAdapterPosition reads from the current wordsList, so after setFilter
                        // it indexes the filtered list.
                        dbHandler.addWord(wordsList.get(getAdapterPosition()));

                        imgButtonFavourite.setTag("filled");
                        Drawable myIcon = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        myIcon.setBounds(0, 0, 24, 24);

                        imgButtonFavourite.setBackground(myIcon);


                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();


                    } else {

                        // Removal passes the Word object; which stored row it matches is decided
                        // by the database handler.
                        dbHandler.removeWord(wordsList.get(getAdapterPosition()));
                        imgButtonFavourite.setTag("empty");
                        Drawable myIcon = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        myIcon.setBounds(0, 0, 24, 24);
                        imgButtonFavourite.setBackground(myIcon);


                    }

                    //alternate status
                    starred = !starred;



                }
            });
        }


        @Override
        public void onClick(View view) {
            //solo si hay un listener asignado
            if(clickListener != null){
                //se pasa el view y position del recycler al listener
                clickListener.itemClicked(view, getAdapterPosition());

            }
        }
    }

    //INTERFACE para implementar el click listener

    public interface ClickListener {

        public void itemClicked(View view, int position);


    }









}
