/*
 * Shows one day of a workout plan as a list of fifteen exercises, opens a detail screen for any
 * exercise that is tapped, and celebrates once every exercise is ticked off. onCreate fills public
 * static fields with the day's labels, the exercise texts from string resources, and Strings taken
 * from Gifs and Videos. It then writes those values into the layout and wires click and check
 * listeners that read the same fields later. The series and pause values depend on level flags in
 * the "Plan1" SharedPreferences, and onBackPressed reads those flags again to pick the plan screen
 * to return to. Every checkbox change calls validar, which builds DialogFinal only when all
 * fifteen boxes are checked. DialogFinal's Do It Again button clears the boxes through doItAgain,
 * and building the dialog fires confetti through rain, which needs the konfettiView and
 * drawableShape fields that DialogFinal sets just before the call.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5;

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
import android.view.WindowManager;
import android.view.animation.Animation;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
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
 * Activity for one plan day. The inner dialog classes are non-static so they can read this
 * activity's fields and call doItAgain and rain. The String fields are static, so every instance
 * of this class shares one copy, and the values written by the latest onCreate are the ones that
 * the listeners, DialogInfo and DialogFinal read.
 */
public class Dia05ActReps extends AppCompatActivity {
    //Variables.
    public static String nDia, timeSerie, timePause, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15 ;
    /**
     * String and drawable resource ids, not text. They are resolved only when passed to setText or
     * setImageResource, so they must hold real ids before either dialog is built.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * One box per exercise slot. They are looked up after the click listeners are set, and validar
     * and doItAgain read them later, so both methods depend on onCreate having run this far.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Holds the "Plan1" preferences. It is read in onCreate to pick the timings and read again in
     * onBackPressed to pick the screen to return to.
     */
    SharedPreferences sp;

    /**
     * Stays null until DialogFinal looks it up in its own layout. rain starts a Party on it, so
     * rain must only run after that assignment.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo shape that is shared by both confetti bursts. DialogFinal sets it before calling rain,
     * which places it in its shape list.
     */
    Shape.DrawableShape drawableShape = null;


    /**
     * Builds the whole screen in one pass. The order is: day labels, level-based timings, the
     * fifteen exercise slots, the views and their listeners, and finally the checkboxes. Portrait
     * orientation is requested before the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);
        //Variables introducidas.
        nDia ="5";
        // These four ids and the day text are shared with both dialogs through the static fields,
        // so DialogInfo and DialogFinal show the same headings as this screen.
        textDia= R.string.dia5;
        textRutina= R.string.Lower_Body;
        textCoach= R.string.planes_01_coach;
        textDesc= R.string.Desc_efective;
        textPlanes= R.string.planes_01;
        imagenFondo= R.drawable.clases_16;

        // The header image, title, description and day label come straight from the fields that
        // were set just above. The day label gets the String nDia, which is "5" here, and not a
        // resource id.
        ImageView cabecera = findViewById(R.id.image);
        cabecera.setImageResource(imagenFondo);
        TextView tittle = findViewById(R.id.titulo);
        tittle.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView txtDay = findViewById(R.id.textDia);
        txtDay.setText(nDia);

        // Only the three level flags are read. level1 defaults to true and the other two default
        // to false, so a user with no stored values gets the level1 timings.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        // These flags are local copies, so a later change to the preferences does not affect
        // timeSerie or timePause until onCreate runs again.
        boolean level1 = sp.getBoolean("level1", true);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);

        //Segun el nivel aplica las rutinas.
        if (level1){
            // The first true flag wins because of the else-if chain. For example, level1=false and
            // level2=true give "25" and "70", and if level1 is true the result is "20"/"80"
            // whatever the other flags say. If all three flags are false, neither field is
            // written, so both keep the static values from an earlier instance, or null on first
            // use.
            timeSerie = "20";
            timePause = "80";
        }else if (level2){
            timeSerie = "25";
            timePause = "70";
        }else if (level3){
            timeSerie = "30";
            timePause = "60";
        }

        // Each slot from 01 to 15 gets four parallel values: a name and a description from string
        // resources, and a GIF String and a video String from Gifs and Videos. The slot number
        // must match the nameAct, gif, reps, layoutEjer and checkBox views with the same number,
        // or a row would show one exercise and open another.
        ejercicio01 = getResources().getString(R.string.z50);
        desc01 = getResources().getString(R.string.Desc_z50);
        gif01 = Gifs.z50;
        video01 = Videos.z50;

        // Slot 02 follows the same four-value pattern. Its R.string, Desc_ and Gifs/Videos keys
        // must all name the same exercise.
        ejercicio02 = getResources().getString(R.string.z51);
        desc02 = getResources().getString(R.string.Desc_z51);
        gif02 = Gifs.z51;
        video02 = Videos.z51;

        ejercicio03 = getResources().getString(R.string.z53);
        desc03 = getResources().getString(R.string.Desc_z53);
        gif03 = Gifs.z53;
        video03 = Videos.z53;

        ejercicio04 = getResources().getString(R.string.z62);
        desc04 = getResources().getString(R.string.Desc_z62);
        gif04 = Gifs.z62;
        video04 = Videos.z62;

        ejercicio05 = getResources().getString(R.string.z65);
        desc05 = getResources().getString(R.string.Desc_z65);
        gif05 = Gifs.z65;
        video05 = Videos.z65;

        ejercicio06 = getResources().getString(R.string.z66);
        desc06 = getResources().getString(R.string.Desc_z66);
        gif06 = Gifs.z66;
        video06 = Videos.z66;

        ejercicio07 = getResources().getString(R.string.z67);
        desc07 = getResources().getString(R.string.Desc_z67);
        gif07 = Gifs.z67;
        video07 = Videos.z67;

        ejercicio08 = getResources().getString(R.string.z68);
        desc08 = getResources().getString(R.string.Desc_z68);
        gif08 = Gifs.z68;
        video08 = Videos.z68;

        ejercicio09 = getResources().getString(R.string.z69);
        desc09 = getResources().getString(R.string.Desc_z69);
        gif09 = Gifs.z69;
        video09 = Videos.z69;

        // Slots keep their order on screen, but the exercise keys do not run in sequence. Slot 10
        // uses z71 after slot 09 uses z69, so a slot's number is not derived from its key.
        ejercicio10 = getResources().getString(R.string.z71);
        desc10 = getResources().getString(R.string.Desc_z71);
        gif10 = Gifs.z71;
        video10 = Videos.z71;

        ejercicio11 = getResources().getString(R.string.z72);
        desc11 = getResources().getString(R.string.Desc_z72);
        gif11 = Gifs.z72;
        video11 = Videos.z72;

        ejercicio12 = getResources().getString(R.string.z74);
        desc12 = getResources().getString(R.string.Desc_z74);
        gif12 = Gifs.z74;
        video12 = Videos.z74;

        ejercicio13 = getResources().getString(R.string.z76);
        desc13 = getResources().getString(R.string.Desc_z76);
        gif13 = Gifs.z76;
        video13 = Videos.z76;

        ejercicio14 = getResources().getString(R.string.z77);
        desc14 = getResources().getString(R.string.Desc_z77);
        gif14 = Gifs.z77;
        video14 = Videos.z77;

        // Slot 15 is the last one, and it is the fifteenth box that validar checks.
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;


        // Exercise names go into the list rows in slot order. A changed ejercicio value only shows
        // here after onCreate runs again, because setText copies the text at this moment.
        TextView nameAct01 = findViewById(R.id.text01);
        nameAct01.setText(ejercicio01);
        TextView nameAct02 = findViewById(R.id.text02);
        nameAct02.setText(ejercicio02);
        TextView nameAct03 = findViewById(R.id.text03);
        nameAct03.setText(ejercicio03);
        TextView nameAct04 = findViewById(R.id.text04);
        nameAct04.setText(ejercicio04);
        TextView nameAct05 = findViewById(R.id.text05);
        nameAct05.setText(ejercicio05);
        TextView nameAct06 = findViewById(R.id.text06);
        nameAct06.setText(ejercicio06);
        TextView nameAct07 = findViewById(R.id.text07);
        nameAct07.setText(ejercicio07);
        TextView nameAct08 = findViewById(R.id.text08);
        nameAct08.setText(ejercicio08);
        TextView nameAct09 = findViewById(R.id.text09);
        nameAct09.setText(ejercicio09);
        TextView nameAct10 = findViewById(R.id.text10);
        nameAct10.setText(ejercicio10);
        TextView nameAct11 = findViewById(R.id.text11);
        nameAct11.setText(ejercicio11);
        TextView nameAct12 = findViewById(R.id.text12);
        nameAct12.setText(ejercicio12);
        TextView nameAct13 = findViewById(R.id.text13);
        nameAct13.setText(ejercicio13);
        TextView nameAct14 = findViewById(R.id.text14);
        nameAct14.setText(ejercicio14);
        TextView nameAct15 = findViewById(R.id.text15);
        nameAct15.setText(ejercicio15);

        // The local GifImageView named gif01 shadows the static String gif01. The class-qualified
        // name is what reaches the String, and without the prefix Glide.load would receive the
        // view object instead.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Dia05ActReps.gif01).into(gif01);
        // The same shadowing applies to every gif view from 02 to 15. Each load is started
        // asynchronously by Glide and bound to this activity's lifecycle through Glide.with(this).
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia05ActReps.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia05ActReps.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia05ActReps.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia05ActReps.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia05ActReps.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia05ActReps.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia05ActReps.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia05ActReps.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia05ActReps.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia05ActReps.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia05ActReps.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia05ActReps.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia05ActReps.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia05ActReps.gif15).into(gif15);

        //Tiempos de Ejercicios
        TextView reps01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value, so all fifteen exercises share one count set
        // by the level. For example, level3 shows "30" on each row.
        reps01.setText(timeSerie);
        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // Each whole row layout is the tap target for opening the detail screen, separate from the
        // checkbox in that row.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        //Configuracios de cada CARDVIEW de los Ejercicion en rutina.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // The listener reads the static fields when the row is tapped, not when the listener
            // is created, so it sends whatever those fields hold at that moment.
            @Override
            public void onClick(View view) {
                // The detail activity gets its data only through these four extras. The receiving
                // side looks each value up by the exact key string ("titulo", "desc", "gif",
                // "video"), so a renamed key gives a missing value there. Dia05ActReps.gif01 is
                // qualified because the local view gif01 is also in scope inside this anonymous
                // class.
                Intent intent01 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent01.putExtra("titulo", ejercicio01);
                //Enviando descripcion del ejercicio.
                intent01.putExtra("desc", desc01);
                //Enviando GIF
                intent01.putExtra("gif", Dia05ActReps.gif01);
                //Enviando Video
                intent01.putExtra("video", video01);
                //Abre la clase detalle.
                startActivity(intent01);
            }
        });

        // Slot 02 uses the same pattern, and each listener differs only in its slot number.
        // Copying a block without renumbering every field would send another slot's data under
        // this row.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent02 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent02.putExtra("titulo", ejercicio02);
                //Enviando descripcion del ejercicio.
                intent02.putExtra("desc", desc02);
                //Enviando GIF
                intent02.putExtra("gif", Dia05ActReps.gif02);
                //Enviando Video
                intent02.putExtra("video", video02);
                //Abre la clase detalle.
                startActivity(intent02);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent03 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent03.putExtra("titulo", ejercicio03);
                //Enviando descripcion del ejercicio.
                intent03.putExtra("desc", desc03);
                //Enviando GIF
                intent03.putExtra("gif", Dia05ActReps.gif03);
                //Enviando Video
                intent03.putExtra("video", video03);
                //Abre la clase detalle.
                startActivity(intent03);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent04 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent04.putExtra("titulo", ejercicio04);
                //Enviando descripcion del ejercicio.
                intent04.putExtra("desc", desc04);
                //Enviando GIF
                intent04.putExtra("gif", Dia05ActReps.gif04);
                //Enviando Video
                intent04.putExtra("video", video04);
                //Abre la clase detalle.
                startActivity(intent04);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent05 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent05.putExtra("titulo", ejercicio05);
                //Enviando descripcion del ejercicio.
                intent05.putExtra("desc", desc05);
                //Enviando GIF
                intent05.putExtra("gif", Dia05ActReps.gif05);
                //Enviando Video
                intent05.putExtra("video", video05);
                //Abre la clase detalle.
                startActivity(intent05);
            }
        });

        // Slot 06 uses the same pattern. Each listener creates a fresh Intent, so extras from an
        // earlier tap never carry over.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent06 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent06.putExtra("titulo", ejercicio06);
                //Enviando descripcion del ejercicio.
                intent06.putExtra("desc", desc06);
                //Enviando GIF
                intent06.putExtra("gif", Dia05ActReps.gif06);
                //Enviando Video
                intent06.putExtra("video", video06);
                //Abre la clase detalle.
                startActivity(intent06);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent07 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent07.putExtra("titulo", ejercicio07);
                //Enviando descripcion del ejercicio.
                intent07.putExtra("desc", desc07);
                //Enviando GIF
                intent07.putExtra("gif", Dia05ActReps.gif07);
                //Enviando Video
                intent07.putExtra("video", video07);
                //Abre la clase detalle.
                startActivity(intent07);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent08 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent08.putExtra("titulo", ejercicio08);
                //Enviando descripcion del ejercicio.
                intent08.putExtra("desc", desc08);
                //Enviando GIF
                intent08.putExtra("gif", Dia05ActReps.gif08);
                //Enviando Video
                intent08.putExtra("video", video08);
                //Abre la clase detalle.
                startActivity(intent08);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent09 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent09.putExtra("titulo", ejercicio09);
                //Enviando descripcion del ejercicio.
                intent09.putExtra("desc", desc09);
                //Enviando GIF
                intent09.putExtra("gif", Dia05ActReps.gif09);
                //Enviando Video
                intent09.putExtra("video", video09);
                //Abre la clase detalle.
                startActivity(intent09);
            }
        });

        // Slot 10 uses the same pattern. The class-qualified gif10 is again needed to skip the
        // local view with that name.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent10 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent10.putExtra("titulo", ejercicio10);
                //Enviando descripcion del ejercicio.
                intent10.putExtra("desc", desc10);
                //Enviando GIF
                intent10.putExtra("gif", Dia05ActReps.gif10);
                //Enviando Video
                intent10.putExtra("video", video10);
                //Abre la clase detalle.
                startActivity(intent10);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent11 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent11.putExtra("titulo", ejercicio11);
                //Enviando descripcion del ejercicio.
                intent11.putExtra("desc", desc11);
                //Enviando GIF
                intent11.putExtra("gif", Dia05ActReps.gif11);
                //Enviando Video
                intent11.putExtra("video", video11);
                //Abre la clase detalle.
                startActivity(intent11);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent12 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent12.putExtra("titulo", ejercicio12);
                //Enviando descripcion del ejercicio.
                intent12.putExtra("desc", desc12);
                //Enviando GIF
                intent12.putExtra("gif", Dia05ActReps.gif12);
                //Enviando Video
                intent12.putExtra("video", video12);
                //Abre la clase detalle.
                startActivity(intent12);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent13 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent13.putExtra("titulo", ejercicio13);
                //Enviando descripcion del ejercicio.
                intent13.putExtra("desc", desc13);
                //Enviando GIF
                intent13.putExtra("gif", Dia05ActReps.gif13);
                //Enviando Video
                intent13.putExtra("video", video13);
                //Abre la clase detalle.
                startActivity(intent13);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent14 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent14.putExtra("titulo", ejercicio14);
                //Enviando descripcion del ejercicio.
                intent14.putExtra("desc", desc14);
                //Enviando GIF
                intent14.putExtra("gif", Dia05ActReps.gif14);
                //Enviando Video
                intent14.putExtra("video", video14);
                //Abre la clase detalle.
                startActivity(intent14);
            }
        });

        // Slot 15 is the last row listener and follows the same pattern as the others.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent15 = new Intent(Dia05ActReps.this, DetailActCls.class);
                //Enviando tittulo de ejercicio.
                intent15.putExtra("titulo", ejercicio15);
                //Enviando descripcion del ejercicio.
                intent15.putExtra("desc", desc15);
                //Enviando GIF
                intent15.putExtra("gif", Dia05ActReps.gif15);
                //Enviando Video
                intent15.putExtra("video", video15);
                //Abre la clase detalle.
                startActivity(intent15);
            }
        });

        //Cerrar actividad.
        ImageView close = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it takes the same level-based navigation
        // as the system back button.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Open Menu
        ImageView menu = findViewById(R.id.buttonMenu);
        // Only the constructor call matters here, because the reference to the menu object is
        // dropped right away.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu dialogMenu = new DialogMenu(Dia05ActReps.this);
            }
        });

        //Dialog Info
        ImageView ok = findViewById(R.id.buttonInfo);
        // Builds and shows the info sheet for the day. DialogInfo does all of its work in its
        // constructor, so the returned reference is not kept.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInfo dialogInfo = new DialogInfo(Dia05ActReps.this);
            }
        });

        // Passes the launch intent to onNewIntent. This class does not override that method, so
        // the inherited handler receives it.
        onNewIntent(getIntent());

        //CheckBox
        checkBox01 = findViewById(R.id.circle_check_box1);
        // All fifteen boxes must be found before any listener can call validar, which dereferences
        // every one of them.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // The isChecked argument is ignored. validar rechecks all boxes instead, so the result is
        // the same whichever box changed or in which direction it changed.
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

        // Box 10 uses the same listener. Unchecking a box also calls validar, which then finds at
        // least one box unchecked and does nothing.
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

        // Box 15 is the last listener. Once it and the other fourteen are checked, in any order,
        // the final dialog appears.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }



    /**
     * Bottom sheet that summarises the day. It shows the day, plan, routine name, description,
     * series value and pause value, all read from the outer activity's fields when it is built.
     */
    public class DialogInfo{
        DialogInfo(Context context){
            // Each call builds a new Dialog, so tapping the info icon twice stacks two sheets
            // unless the first one was dismissed.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets only the layout's own drawing show around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window size is set after setContentView, so the sheet spans the full width and
            // is only as tall as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The enter and exit animation and the bottom gravity are set on the window before
            // show, so they apply when the sheet first appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtDay = dialog.findViewById(R.id.textDia);
            // nDia is a String, while the next three fields are resource ids. Both kinds go
            // through setText, which accepts either.
            txtDay.setText(nDia);
            TextView txtPlanes = dialog.findViewById(R.id.textPlanes);
            txtPlanes.setText(textPlanes);
            TextView txtTittle = dialog.findViewById(R.id.textRutina);
            txtTittle.setText(textRutina);
            TextView txtDesc = dialog.findViewById(R.id.textDesc);
            txtDesc.setText(textDesc);
            TextView txtTimeExer = dialog.findViewById(R.id.textTimeEx);
            // Shows the same level-based values that the list rows use. With no stored preferences
            // these are "20" and "80".
            txtTimeExer.setText(timeSerie);
            TextView txtTimeRest = dialog.findViewById(R.id.textTimeRest);
            txtTimeRest.setText(timePause);

            // Replaces the layout's default heading for the timing row with the reps hint, and
            // sets the coach image to the reps drawable.
            TextView hintTime = dialog.findViewById(R.id.tittle_time_reps);
            hintTime.setText(R.string.hint_reps);

            ImageView img = dialog.findViewById(R.id.ImgCoach);
            img.setImageResource(R.drawable.ic_coach_reps);

            // The OK button only dismisses the sheet. Because setCancelable(true) is set, the back
            // key also closes it.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Opens the final dialog only when every one of the fifteen boxes is checked. The && chain
     * stops at the first unchecked box, so for example fourteen checked boxes and one unchecked
     * box show nothing. Each call that passes builds a new DialogFinal.
     */
    public void validar(){
        if (    checkBox01.isChecked() &&
                checkBox02.isChecked() &&
                checkBox03.isChecked() &&
                checkBox04.isChecked() &&
                checkBox05.isChecked() &&
                checkBox06.isChecked() &&
                checkBox07.isChecked() &&
                checkBox08.isChecked() &&
                checkBox09.isChecked() &&
                checkBox10.isChecked() &&
                checkBox11.isChecked() &&
                checkBox12.isChecked() &&
                checkBox13.isChecked() &&
                checkBox14.isChecked() &&
                checkBox15.isChecked()

        ){ DialogFinal final01 = new DialogFinal(this);
        }
    }

    /**
     * Clears all fifteen boxes so the day can be repeated. If setChecked triggers the listeners,
     * each call to validar sees an unchecked box, so no new final dialog is built while the boxes
     * are being reset.
     */
    public void doItAgain(){
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);

    }

    /**
     * Completion sheet with a routine title, a pulsing trophy, and buttons to exit, stretch,
     * repeat or share. It also sets the shared konfettiView and drawableShape fields and starts
     * the confetti.
     */
    public class DialogFinal{
        DialogFinal(Context context){
            // The context passed in is the activity itself, from validar, so context.startActivity
            // and getResources act on this screen.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtTittle = dialog.findViewById(R.id.tTittle);
            txtTittle.setText(textRutina);
            TextView txtDesc = dialog.findViewById(R.id.tDesc);
            txtDesc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Starts the breath animation on the trophy before the dialog is shown, so the
            // animation is already running when the sheet appears.
            final Animation trophy = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(trophy);

            Button ok = dialog.findViewById(R.id.buttonSalir);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button stretching = dialog.findViewById(R.id.buttonStretching);
            stretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the cool-down screen without dismissing this dialog or finishing the
                    // activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button again = dialog.findViewById(R.id.DoItAgain);
            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets the boxes first and then dismisses, so the list is clear when the
                    // dialog goes away.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton share = dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends only the app link text taken from string resources, as plain text
                    // through a system chooser titled "Share with".
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String urlApp = context.getResources().getString(R.string.url_App);
                    String sAux = urlApp;
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the field rather than a local variable because rain, called below, reads
            // drawableShape to build its own shape list.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Must be assigned before rain runs, because rain starts its Party on this field.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // A 5-second emitter at 50 per second releases about 250 particles.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 aims the burst upward in konfetti's angle scale, and spread 90 fans it 45
            // degrees either side. Particles start along the top edge, from relative x 0 to x 1 at
            // y 0, and live for 2000 ms. The result is kept in a final local variable so the click
            // lambda can capture it.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts this upward burst again. The automatic rain
            // below is separate from it.
            konfettiView.setOnClickListener(v -> {
                konfettiView.start(party);
            });

            // Starts the falling confetti while the dialog is still being built, right after both
            // of the fields that rain needs have been set.
            rain();

            dialog.show();
        }
    }

    /**
     * Closes this screen and opens the plan list that matches the stored level. The flags are read
     * again here, so the target follows the current stored values, not the ones read in onCreate.
     */
    @Override
    public void onBackPressed() {
        // finish only marks the activity to close, so the startActivity calls below still run and
        // open the next screen.
        finish();
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean level1 = sp.getBoolean("level1", true);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);

        //Segun el nivel vuelve al plan correspondiente.
        if (level1){

            // The first true flag decides the target, as in onCreate: level1 goes to Plan1Act,
            // level2 to Plan4Act, and level3 to Plan7Act. If all three flags are false, the
            // activity just finishes and no screen is opened.
            startActivity(new Intent(Dia05ActReps.this, Plan1Act.class));
        }else if (level2){
            startActivity(new Intent(Dia05ActReps.this, Plan4Act.class));
        }else if (level3){
            startActivity(new Intent(Dia05ActReps.this, Plan7Act.class));
        }
    }

    /**
     * Drops confetti from the whole top edge. This uses the konfettiView and drawableShape fields,
     * so it may only be called after DialogFinal has assigned both of them.
     */
    public void rain() {
        // Runs for 5 seconds at 100 per second, about 500 particles, which is twice the rate of
        // the tap burst.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Spread 360 sends particles in every direction, so the angle of 90 has little effect. The
        // speed ranges from 0 to 15, and the shapes mix squares, circles and the logo.
        Party party = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Starts the burst on the view stored by DialogFinal.
        this.konfettiView.start(party);
    }
}
