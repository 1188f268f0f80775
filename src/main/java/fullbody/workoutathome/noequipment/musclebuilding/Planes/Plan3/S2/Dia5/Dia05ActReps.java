/*
 * Builds the screen for one training day as fifteen exercise rows and tracks when every row has
 * been ticked off. onCreate reads the stored level from the "Plan3" preferences to pick a rep
 * count and a rest value. It then fills the static exercise fields, writes names, animated images
 * and the rep count into fixed view ids, and makes each row open a detail screen. Each of the
 * fifteen round check boxes calls validar, which opens DialogFinal once all are checked; that
 * dialog can clear the boxes through doItAgain and starts the confetti effect of rain. The back
 * action and the close button reopen a plan screen chosen by the same stored level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Keeps the day's labels, timings and exercise data in static fields, which the row listeners and
 * both inner dialog classes read at the moment they run rather than when they are created.
 */
public class Dia05ActReps extends AppCompatActivity
{

    /**
     * One box per exercise row. validar reads all fifteen, so none may be null when a listener
     * fires; this holds because every box is looked up before the first listener is attached.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,
            checkBox09,checkBox10,checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;


    /**
     * Preferences handle for the level flags; onBackPressed assigns it again before reading the
     * flags a second time.
     */
    SharedPreferences sp;

    /**
     * timeSerie is the count shown on every row and timePause the rest value shown only in the
     * info dialog. nDia is plain text, not a resource id. The two timings are written only when
     * one of the level flags is true; otherwise they keep their earlier value, which is null
     * before any assignment.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * Fifteen slots of name, description, animated image and video. The slots repeat a cycle of
     * six exercises, so slot n carries the same data as slot n minus six: slot 7 equals slot 1,
     * and slot 13 equals slots 7 and 1.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,
            ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;

    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Each of these goes to Glide for its row image and is also sent to the detail screen as the
     * "gif" extra.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Not shown on this screen; each one only travels to the detail screen as the "video" extra.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Resource ids rather than text. setText with an int looks up the string, and both dialogs
     * read these ids again when they are built.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * Drawable id for the header image, set once in onCreate.
     */
    public static int imagenFondo;

    /**
     * Both fields are assigned only inside DialogFinal, and rain reads both. rain may therefore
     * run only after a DialogFinal has set them; DialogFinal itself calls rain after the
     * assignments.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;


    /**
     * Order matters here: the static fields are filled before any view reads them, and the check
     * box listeners are attached last, after every box has been bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // The header values for this day are fixed here; the info and final dialogs show the same
        // ones later.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.workoutstime_06;

        // The layout must define every id used below. findViewById returns null for a missing id,
        // and the call that follows would then throw.
        ImageView img = (ImageView)findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView textMenu = (TextView)findViewById(R.id.titulo);
        textMenu.setText(textRutina);

        TextView textDescipcion = (TextView)findViewById(R.id.desc);
        textDescipcion.setText(textDesc);

        TextView textDiaText = (TextView)findViewById(R.id.textDia);
        textDiaText.setText(nDia);



        //Consultam preferencias de niveles
        //region
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);

        // Each flag sits in a one-element array and only index 0 is read. With nothing stored,
        // level1 reads true and the others false, so a fresh install follows level 1.
        boolean[] level1 = {sp.getBoolean("level1",true)};
        boolean[] level2 = {sp.getBoolean("level2",false)};
        boolean[] level3 = {sp.getBoolean("level3",false)};
        //endregion



        //region Muestra los datos de RESPETICIONES de acuerdo al NIVEL seleccionado

        if(level1[0]){
            // The flags are checked in the order level1, level2, level3, so the first true flag
            // wins. With level1 false and level2 true, the rows show 25 and the info dialog shows
            // 25 and 70. With all three false, neither field is written.
            timeSerie = "20";
            timePause = "80";
        }else
            if(level2[0]){
                timeSerie = "25";
                timePause = "70";
            }else
                if(level3[0]) {
                    timeSerie = "30";
                    timePause = "60";
                }

        //endregion



        //Inicializamos los ejercicios
        //region

        ejercicio01 = getResources().getString(R.string.z15);
        // Each slot takes its name, description, image and video from the same key, so a row
        // always hands four matching values to the detail screen.
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;
        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;
        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;
        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;
        ejercicio05 = getResources().getString(R.string.z49);
        desc05 = getResources().getString(R.string.Desc_z49);
        gif05 = Gifs.z49;
        video05 = Videos.z49;
        ejercicio06 = getResources().getString(R.string.z52);
        desc06 = getResources().getString(R.string.Desc_z52);
        gif06 = Gifs.z52;
        video06 = Videos.z52;
        // From here the first six slots repeat in the same order, so slots 7 to 12 mirror slots 1
        // to 6.
        ejercicio07 = getResources().getString(R.string.z15);
        desc07 = getResources().getString(R.string.Desc_z15);
        gif07 = Gifs.z15;
        video07 = Videos.z15;
        ejercicio08 = getResources().getString(R.string.z33);
        desc08 = getResources().getString(R.string.Desc_z33);
        gif08 = Gifs.z33;
        video08 = Videos.z33;
        ejercicio09 = getResources().getString(R.string.z38);
        desc09 = getResources().getString(R.string.Desc_z38);
        gif09 = Gifs.z38;
        video09 = Videos.z38;
        ejercicio10 = getResources().getString(R.string.z39);
        desc10 = getResources().getString(R.string.Desc_z39);
        gif10 = Gifs.z39;
        video10 = Videos.z39;
        ejercicio11 = getResources().getString(R.string.z49);
        desc11 = getResources().getString(R.string.Desc_z49);
        gif11 = Gifs.z49;
        video11 = Videos.z49;
        ejercicio12 = getResources().getString(R.string.z52);
        desc12 = getResources().getString(R.string.Desc_z52);
        gif12 = Gifs.z52;
        video12 = Videos.z52;
        // The last pass covers only three exercises, because fifteen slots hold two full cycles of
        // six plus three.
        ejercicio13 = getResources().getString(R.string.z15);
        desc13 = getResources().getString(R.string.Desc_z15);
        gif13 = Gifs.z15;
        video13 = Videos.z15;
        ejercicio14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14 = Gifs.z33;
        video14 = Videos.z33;
        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = Gifs.z38;
        video15 = Videos.z38;
        //endregion

        TextView nombre01 = (TextView) findViewById(R.id.text01);
        // Row names are written in slot order into text01 to text15, so slot n always appears in
        // the nth row.
        nombre01.setText(ejercicio01);
        TextView nombre02 = (TextView) findViewById(R.id.text02);
        nombre02.setText(ejercicio02);
        TextView nombre03 = (TextView) findViewById(R.id.text03);
        nombre03.setText(ejercicio03);
        TextView nombre04 = (TextView) findViewById(R.id.text04);
        nombre04.setText(ejercicio04);
        TextView nombre05 = (TextView) findViewById(R.id.text05);
        nombre05.setText(ejercicio05);
        TextView nombre06 = (TextView) findViewById(R.id.text06);
        nombre06.setText(ejercicio06);
        TextView nombre07 = (TextView) findViewById(R.id.text07);
        nombre07.setText(ejercicio07);
        TextView nombre08 = (TextView) findViewById(R.id.text08);
        nombre08.setText(ejercicio08);
        TextView nombre09 = (TextView) findViewById(R.id.text09);
        nombre09.setText(ejercicio09);
        TextView nombre10 = (TextView) findViewById(R.id.text10);
        nombre10.setText(ejercicio10);
        TextView nombre11 = (TextView) findViewById(R.id.text11);
        nombre11.setText(ejercicio11);
        TextView nombr12 = (TextView) findViewById(R.id.text12);
        nombr12.setText(ejercicio12);
        TextView nombre13 = (TextView) findViewById(R.id.text13);
        nombre13.setText(ejercicio13);
        TextView nombre14 = (TextView) findViewById(R.id.text14);
        nombre14.setText(ejercicio14);
        TextView nombre15 = (TextView) findViewById(R.id.text15);
        nombre15.setText(ejercicio15);

        //region Muestra los GifImage de cada ejercicio
        GifImageView gifImageView01 = (GifImageView)findViewById(R.id.gif01);
        // Glide is bound to this activity, so its loads follow the activity's lifecycle. The image
        // source is the string from the slot.
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView)findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = (GifImageView)findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = (GifImageView)findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = (GifImageView)findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = (GifImageView)findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = (GifImageView)findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = (GifImageView)findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = (GifImageView)findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = (GifImageView)findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView)findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView)findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView)findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView)findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView)findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        //endregion

        TextView time01 = (TextView) findViewById(R.id.reps01);
        // Every row shows the same timeSerie value; under level 1 that is 20 on all fifteen rows.
        // The rest value never appears on the rows.
        time01.setText(timeSerie);
        TextView time02 = (TextView) findViewById(R.id.reps02);
        time02.setText(timeSerie);
        TextView time03 = (TextView) findViewById(R.id.reps03);
        time03.setText(timeSerie);
        TextView time04 = (TextView) findViewById(R.id.reps04);
        time04.setText(timeSerie);
        TextView time05 = (TextView) findViewById(R.id.reps05);
        time05.setText(timeSerie);
        TextView time06 = (TextView) findViewById(R.id.reps06);
        time06.setText(timeSerie);
        TextView time07 = (TextView) findViewById(R.id.reps07);
        time07.setText(timeSerie);
        TextView time08 = (TextView) findViewById(R.id.reps08);
        time08.setText(timeSerie);
        TextView time09 = (TextView) findViewById(R.id.reps09);
        time09.setText(timeSerie);
        TextView time10 = (TextView) findViewById(R.id.reps10);
        time10.setText(timeSerie);
        TextView time11 = (TextView) findViewById(R.id.reps11);
        time11.setText(timeSerie);
        TextView time12 = (TextView) findViewById(R.id.reps12);
        time12.setText(timeSerie);
        TextView time13 = (TextView) findViewById(R.id.reps13);
        time13.setText(timeSerie);
        TextView time14 = (TextView) findViewById(R.id.reps14);
        time14.setText(timeSerie);
        TextView time15 = (TextView) findViewById(R.id.reps15);
        time15.setText(timeSerie);


        // Each row container is the tap target for its exercise.
        LinearLayout layout01 =(LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 =(LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 =(LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 =(LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 =(LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 =(LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 =(LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 =(LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 =(LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 =(LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 =(LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 =(LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 =(LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 =(LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 =(LinearLayout) findViewById(R.id.layoutEjer15);


        layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                // The extras are read from the static fields when the row is tapped, not when the
                // listener is made. The detail screen receives whatever those fields hold at that
                // moment, under the keys "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                // Same pattern for each later row: the row number selects the slot whose four
                // fields are sent.
                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent intent = new Intent(Dia05ActReps.this,DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close button goes through onBackPressed, so it also reopens the plan screen for the
        // stored level instead of only closing.
        ImageView salir = (ImageView)findViewById(R.id.buttonClose);
        salir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView)findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Opens the shared menu, with this activity as its context.
                new DialogMenu(Dia05ActReps.this);
            }
        });

        ImageView info = (ImageView)findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // DialogInfo shows itself from its constructor, so creating it is enough and no
                // reference is kept.
                new DialogInfo(Dia05ActReps.this);
            }
        });






        // Passes the launching intent to onNewIntent. This class defines no override of that
        // method, so the inherited handler receives it.
        onNewIntent(getIntent());

        // Boxes are bound only after the rows are filled; the ids run from circle_check_box1 to
        // circle_check_box15 without a leading zero.
        checkBox01 = (CircleCheckBox)findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox)findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox)findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox)findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox)findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox)findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox)findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox)findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox)findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox)findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox)findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox)findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox)findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox)findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox)findViewById(R.id.circle_check_box15);


        // Every listener ignores isChecked and rechecks all fifteen boxes through validar, so
        // checking and unchecking take the same path.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });


    }





    /**
     * Shows DialogFinal only when all fifteen boxes are checked; otherwise it returns without
     * doing anything. A new final dialog opens each time the last open box becomes checked. For
     * example, once all are ticked, unchecking and rechecking box 4 opens it again.
     */
    public void validar(){

        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){

            // The dialog shows itself from its constructor, so the new object is not kept.
            new DialogFinal(Dia05ActReps.this);
        }
    }

    /**
     * Clears all fifteen boxes in order. If setChecked notifies the listeners, every call after
     * the first reaches validar with checkBox01 already cleared, so no final dialog opens during
     * the reset.
     */
    public void doItAgain(){
        checkBox01.setChecked(false); checkBox02.setChecked(false); checkBox03.setChecked(false); checkBox04.setChecked(false);
        checkBox05.setChecked(false);   checkBox06.setChecked(false); checkBox07.setChecked(false); checkBox08.setChecked(false);
        checkBox09.setChecked(false);   checkBox10.setChecked(false); checkBox11.setChecked(false); checkBox12.setChecked(false);
        checkBox13.setChecked(false);   checkBox14.setChecked(false); checkBox15.setChecked(false);
    }



    //Acción del Botón Volver
    @Override
    public void onBackPressed() {

        // finish only marks the activity to close once this method returns, so the startActivity
        // calls below still run from a live context. super.onBackPressed is not called, so this
        // replaces the default back handling.
        finish();

        //Consultamos preferencias de niveles
        //region

        sp = getSharedPreferences("Plan3", MODE_PRIVATE);

        // The flags are read again here, so a level change made after onCreate still decides which
        // screen opens. The defaults match onCreate.
        boolean[] level1 = {sp.getBoolean("level1",true)};
        boolean[] level2 = {sp.getBoolean("level2",false)};
        boolean[] level3 = {sp.getBoolean("level3",false)};

        //endregion

        if(level1[0]){
            // Level 1 goes to Plan3Act, level 2 to Plan6Act and level 3 to Plan9Act, with the same
            // first-true precedence as in onCreate. With all flags false, the activity only closes
            // and no screen opens.
            Intent intent = new Intent(Dia05ActReps.this, Plan3Act.class);
            startActivity(intent);

        }else
            if(level2[0]){
                Intent intent = new Intent(Dia05ActReps.this, Plan6Act.class);
                startActivity(intent);

            }else
                if(level3[0]){
                    Intent intent = new Intent(Dia05ActReps.this, Plan9Act.class);
                    startActivity(intent);

                }
    }

    /**
     * Emits from the whole top edge, from relative x 0.0 to 1.0 at y 0.0, in every direction,
     * since the spread is 360 around angle 90. Speeds range from 0 to 15, and the pieces are
     * squares, circles and the logo shape. It needs konfettiView and drawableShape to have been
     * set by DialogFinal first, because it calls start on the field and puts the shape into its
     * list.
     */
    public void rain() {
        // Five seconds at 100 per second gives about 500 pieces in one call.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }



    /**
     * An inner class, so its constructor can read the activity's fields. Building one configures,
     * fills and shows a dialog anchored to the bottom of the screen, and nothing else uses the
     * instance.
     */
    public class  DialogInfo {

        DialogInfo(Context context) {
            Dialog dialog;
            dialog = new Dialog(context);
            // The title feature must be requested before setContentView adds the content, so this
            // call has to stay ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width and height are set after the content is in place: full screen width, with the
            // height of the content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Uses the shared enter and exit animation style and pins the dialog to the bottom
            // edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);



            // The day number goes in as text; the plan, routine and description values are
            // resource ids that setText resolves.
            TextView dia = (TextView)dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView plan = (TextView)dialog.findViewById(R.id.textPlanes);
            plan.setText(textPlanes);
            TextView textRut = (TextView)dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);
            TextView desc = (TextView)dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);


            // This dialog is the only place the rest value appears; under level 3 it reads 30 and
            // 60.
            TextView textReps = (TextView)dialog.findViewById(R.id.textTimeEx);
            textReps.setText(timeSerie);
            TextView textTimeReps = (TextView)dialog.findViewById(R.id.textTimeRest);
            textTimeReps.setText(timePause);
            TextView tittleReps = (TextView)dialog.findViewById(R.id.tittle_time_reps);
            // The heading switches to the reps hint, so the first value reads as a repetition
            // count rather than a time.
            tittleReps.setText(R.string.hint_reps);


            ImageView img = (ImageView)dialog.findViewById(R.id.ImgCoach);
            // The coach picture is fixed to the reps variant.
            img.setImageResource(R.drawable.ic_coach_reps);


            Button ok = (Button)dialog.findViewById(R.id.buttonOk);
            // OK only closes the dialog. Since setCancelable is true, the back key closes it too.
            ok.setOnClickListener((v)->{

                dialog.dismiss();

            });


            // Shown last, after every view has been filled.
            dialog.show();
        }

    }




    /**
     * Built by validar once every box is checked. It uses the same bottom dialog setup and offers
     * exit, cool-down, repeat and share actions. It also drives two confetti effects: rain starts
     * at once, and the smaller burst starts only on a tap on the confetti view.
     */
    public class DialogFinal{

        DialogFinal(Context context) {
            Dialog dialog;

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The final layout supplies the trophy, the four buttons and the confetti view used
            // below.
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);




            TextView tTittle = (TextView)dialog.findViewById(R.id.tTittle);
            tTittle.setText(textRutina);
            TextView tDesc = (TextView)dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);
            ImageView img = (ImageView)dialog.findViewById(R.id.trofeo);
            // The breath animation plays on the trophy image as soon as the dialog is built.
            img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            Button salir = (Button)dialog.findViewById(R.id.buttonSalir);
            // Closes the dialog only, so all boxes stay checked.
            salir.setOnClickListener((v)->{

                dialog.dismiss();
            });
            Button stretching = (Button)dialog.findViewById(R.id.buttonStretching);
            stretching.setOnClickListener((v)->{
                // Opens the cool-down screen without dismissing this dialog, so the dialog is
                // still there on return.
                Intent intent = new Intent(context, CoolDownAct.class);
                context.startActivity(intent);
            });
            Button again = (Button)dialog.findViewById(R.id.DoItAgain);
            again.setOnClickListener((v)->{

                // The boxes are cleared before the dialog closes, so the day can be ticked off
                // again, and the final dialog returns when all fifteen are checked once more.
                doItAgain();
                dialog.dismiss();

            });
            ImageButton share = (ImageButton)dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the text of the url_App string resource as plain text through the
                    // system chooser titled "Share with".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String json = context.getResources().getString(R.string.url_App);
                    intent.putExtra(Intent.EXTRA_TEXT,json);
                    context.startActivity(Intent.createChooser(intent, "Share with"));

                }
            });

            // The logo is wrapped as a confetti shape and kept in the field, so that both this
            // burst and rain include it.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            // The field is replaced by the view from this dialog's layout, so rain always targets
            // the newest final dialog.
            konfettiView = (KonfettiView)dialog.findViewById(R.id.konfettiView);
            // Five seconds at 50 per second gives about 250 pieces. Each lives 2000 ms, moves at
            // speeds from 1 to 5 in a 90-degree cone around angle 270, and is either a 0.2-ratio
            // rectangle or the logo, spread across the top edge.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts the same party again, so repeated taps add more bursts.
                    konfettiView.start(party);
                }
            });

            // Called only after konfettiView and drawableShape have been assigned above, which
            // rain needs.
            rain();



            // Shown last, after the views, listeners and confetti are set up.
            dialog.show();
        }

    }




}
