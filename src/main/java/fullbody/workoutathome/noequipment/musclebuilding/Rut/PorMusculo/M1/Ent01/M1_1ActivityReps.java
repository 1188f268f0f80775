/*
 * Shows a fifteen-exercise checklist screen: each row has a title, an animated image and one
 * number taken from a saved level, and tapping a row opens DetailActCls for that exercise.
 * onCreate fills the static exercise fields from string resources and from the Gifs and Videos
 * classes, then puts them into the rows and into the tap listeners as intent extras. Every
 * checkbox change calls validar, which opens DialogFinal only when all fifteen boxes are ticked;
 * that dialog's restart button calls doItAgain to clear them. DialogFinal assigns konfettiView and
 * drawableShape before it calls rain, which uses both. Back and close both lead to M1HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01;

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
import android.view.ViewGroup;
import android.view.Window;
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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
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
 * Screen for one routine with fixed content; the routine's data lives in static fields, so every
 * instance shares it and each onCreate overwrites it.
 */
public class M1_1ActivityReps extends AppCompatActivity {
    /**
     * Title, description, image source and video source for each of the fifteen slots; onCreate
     * sets them and the row tap listeners read them later, so slot n always pairs with row n in
     * the layout.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;
    /**
     * Resource IDs, not text: a drawable for the header image and two string resources for the
     * routine title and description; DialogFinal and DialogInfo read the two string IDs.
     */
    public static int imagenFondo, textTitulo, textDesc;

    /**
     * Set from the saved level in onCreate; timeSerie is shown in every row and in DialogInfo, and
     * timePause only in DialogInfo.
     */
    public static String timePause;
    public static String timeSerie;

    /**
     * Stays null until a DialogFinal is built; rain dereferences it, so rain only works after
     * DialogFinal has assigned it.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo shape shared by the two confetti bursts; DialogFinal creates it before the first burst
     * uses it.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * One checkbox per exercise row; validar needs all fifteen ticked before the finish dialog
     * appears.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03,
                   checkBox04, checkBox05, checkBox06,
                   checkBox07, checkBox08, checkBox09,
                   checkBox10, checkBox11, checkBox12,
                   checkBox13, checkBox14, checkBox15;

    // Sharepreferences
    SharedPreferences sp;

    /**
     * Builds the whole screen in one pass: header, level-based numbers, exercise data, rows, tap
     * listeners, header buttons, and then the checkbox listeners that drive completion.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so the activity is not rebuilt on rotation, which would
        // also reset the checkboxes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout has to be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_clase_reps);

        //variables para layout portrait
        imagenFondo = R.drawable.hiit_06;
        // Saving the IDs in static fields lets the inner dialog classes show the same title and
        // description as this header.
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_20;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView tTittle = findViewById(R.id.titulo);
        tTittle.setText(textTitulo);
        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        //Tiempo de ejercicio y descanso
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Single-element arrays holding the three saved level flags; only index 0 is ever read,
        // and each key defaults to false when it is absent.
        final boolean[] nivel1 = {sp.getBoolean("level1", false)};
        final boolean[] nivel2 = {sp.getBoolean("level2", false)};
        final boolean[] nivel3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, so level1 beats level2 and level3 if more than one is saved.
        // For example, level2 alone gives timeSerie "20" and timePause "50". If no flag is true,
        // neither field is assigned here and both keep their earlier static values, which are null
        // on the first launch.
        if (nivel1[0]) {
            timeSerie = "15";
            timePause = "60";
        } else if (nivel2[0]){
            timeSerie = "20";
            timePause = "50";
        } else if (nivel3[0]){
            timeSerie = "25";
            timePause = "40";
        }

        //llamado a los recursos String con informacion
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = Gifs.z17;
        video03 = Videos.z17;

        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;

        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = Gifs.z21;
        video05 = Videos.z21;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06 = Videos.z23;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08 = Videos.z37;

        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09 = Videos.z40;

        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = Gifs.z50;
        video10 = Videos.z50;

        ejercicio11 = getResources().getString(R.string.z80);
        desc11 = getResources().getString(R.string.Desc_z80);
        gif11 = Gifs.z80;
        video11 = Videos.z80;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z56);
        desc13 = getResources().getString(R.string.Desc_z56);
        gif13 = Gifs.z56;
        video13 = Videos.z56;

        ejercicio14 = getResources().getString(R.string.z59);
        desc14 = getResources().getString(R.string.Desc_z59);
        gif14 = Gifs.z59;
        video14 = Videos.z59;

        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 = Gifs.z75;
        video15 = Videos.z75;

        //llenado de textos
        TextView titlEjer01 = findViewById(R.id.text01);
        // Row titles come from the static fields set just above, so a slot's text here always
        // matches the extras its tap listener sends.
        titlEjer01.setText(ejercicio01);
        TextView titlEjer02 = findViewById(R.id.text02);
        titlEjer02.setText(ejercicio02);
        TextView titlEjer03 = findViewById(R.id.text03);
        titlEjer03.setText(ejercicio03);
        TextView titlEjer04 = findViewById(R.id.text04);
        titlEjer04.setText(ejercicio04);
        TextView titlEjer05 = findViewById(R.id.text05);
        titlEjer05.setText(ejercicio05);
        TextView titlEjer06 = findViewById(R.id.text06);
        titlEjer06.setText(ejercicio06);
        TextView titlEjer07 = findViewById(R.id.text07);
        titlEjer07.setText(ejercicio07);
        TextView titlEjer08 = findViewById(R.id.text08);
        titlEjer08.setText(ejercicio08);
        TextView titlEjer09 = findViewById(R.id.text09);
        titlEjer09.setText(ejercicio09);
        TextView titlEjer10 = findViewById(R.id.text10);
        titlEjer10.setText(ejercicio10);
        TextView titlEjer11 = findViewById(R.id.text11);
        titlEjer11.setText(ejercicio11);
        TextView titlEjer12 = findViewById(R.id.text12);
        titlEjer12.setText(ejercicio12);
        TextView titlEjer13 = findViewById(R.id.text13);
        titlEjer13.setText(ejercicio13);
        TextView titlEjer14 = findViewById(R.id.text14);
        titlEjer14.setText(ejercicio14);
        TextView titlEjer15 = findViewById(R.id.text15);
        titlEjer15.setText(ejercicio15);

        //llamado a los GIFs
        GifImageView ejgif01 = findViewById(R.id.gif01);
        // Glide loads each image source into its row view; Glide.with(this) ties the request to
        // this activity's lifecycle, so loading stops when the activity is destroyed.
        Glide.with(this).load(gif01).into(ejgif01);

        GifImageView ejgif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(ejgif02);

        GifImageView ejgif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(ejgif03);

        GifImageView ejgif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(ejgif04);

        GifImageView ejgif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(ejgif05);

        GifImageView ejgif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(ejgif06);

        GifImageView ejgif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(ejgif07);

        GifImageView ejgif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(ejgif08);

        GifImageView ejgif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(ejgif09);

        GifImageView ejgif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(ejgif10);

        GifImageView ejgif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(ejgif11);

        GifImageView ejgif12  = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(ejgif12);

        GifImageView ejgif13  = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(ejgif13);

        GifImageView ejgif14  = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(ejgif14);

        GifImageView ejgif15  = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(ejgif15);

        //rellenar tiempo
        TextView reps1 = findViewById(R.id.reps01);
        // Every row gets the same timeSerie value. At level3, for example, all fifteen rows read
        // "25".
        reps1.setText(timeSerie);

        TextView reps2 = findViewById(R.id.reps02);
        reps2.setText(timeSerie);

        TextView reps3 = findViewById(R.id.reps03);
        reps3.setText(timeSerie);

        TextView reps4 = findViewById(R.id.reps04);
        reps4.setText(timeSerie);

        TextView reps5 = findViewById(R.id.reps05);
        reps5.setText(timeSerie);

        TextView reps6 = findViewById(R.id.reps06);
        reps6.setText(timeSerie);

        TextView reps7 = findViewById(R.id.reps07);
        reps7.setText(timeSerie);

        TextView reps8 = findViewById(R.id.reps08);
        reps8.setText(timeSerie);

        TextView reps9 = findViewById(R.id.reps09);
        reps9.setText(timeSerie);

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

        //relleno desc ejercicio
        LinearLayout ly01 = findViewById(R.id.layoutEjer01);
        LinearLayout ly02 = findViewById(R.id.layoutEjer02);
        LinearLayout ly03 = findViewById(R.id.layoutEjer03);
        LinearLayout ly04 = findViewById(R.id.layoutEjer04);
        LinearLayout ly05 = findViewById(R.id.layoutEjer05);
        LinearLayout ly06 = findViewById(R.id.layoutEjer06);
        LinearLayout ly07 = findViewById(R.id.layoutEjer07);
        LinearLayout ly08 = findViewById(R.id.layoutEjer08);
        LinearLayout ly09 = findViewById(R.id.layoutEjer09);
        LinearLayout ly10 = findViewById(R.id.layoutEjer10);
        LinearLayout ly11 = findViewById(R.id.layoutEjer11);
        LinearLayout ly12 = findViewById(R.id.layoutEjer12);
        LinearLayout ly13 = findViewById(R.id.layoutEjer13);
        LinearLayout ly14 = findViewById(R.id.layoutEjer14);
        LinearLayout ly15 = findViewById(R.id.layoutEjer15);

        ly01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the slot's four values under the keys "titulo", "desc", "gif" and "video";
                // DetailActCls has to read these exact keys.
                Intent intent01 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                startActivity(intent01);
            }
        });

        ly02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as row 01, with slot 02's values.
                Intent intent02 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent02.putExtra("titulo", ejercicio02);
                intent02.putExtra("desc", desc02);
                intent02.putExtra("gif", gif02);
                intent02.putExtra("video", video02);
                startActivity(intent02);
            }
        });

        ly03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 03's values.
                Intent intent03 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent03.putExtra("titulo", ejercicio03);
                intent03.putExtra("desc", desc03);
                intent03.putExtra("gif", gif03);
                intent03.putExtra("video", video03);
                startActivity(intent03);
            }
        });

        ly04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 04's values.
                Intent intent04 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent04.putExtra("titulo", ejercicio04);
                intent04.putExtra("desc", desc04);
                intent04.putExtra("gif", gif04);
                intent04.putExtra("video", video04);
                startActivity(intent04);
            }
        });

        ly05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 05's values.
                Intent intent05 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent05.putExtra("titulo", ejercicio05);
                intent05.putExtra("desc", desc05);
                intent05.putExtra("gif", gif05);
                intent05.putExtra("video", video05);
                startActivity(intent05);
            }
        });

        ly06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 06's values.
                Intent intent06 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent06.putExtra("titulo", ejercicio06);
                intent06.putExtra("desc", desc06);
                intent06.putExtra("gif", gif06);
                intent06.putExtra("video", video06);
                startActivity(intent06);
            }
        });

        ly07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 07's values.
                Intent intent07 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent07.putExtra("titulo", ejercicio07);
                intent07.putExtra("desc", desc07);
                intent07.putExtra("gif", gif07);
                intent07.putExtra("video", video07);
                startActivity(intent07);
            }
        });

        ly08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 08's values.
                Intent intent08 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent08.putExtra("titulo", ejercicio08);
                intent08.putExtra("desc", desc08);
                intent08.putExtra("gif", gif08);
                intent08.putExtra("video", video08);
                startActivity(intent08);
            }
        });

        ly09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 09's values.
                Intent intent09 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent09.putExtra("titulo", ejercicio09);
                intent09.putExtra("desc", desc09);
                intent09.putExtra("gif", gif09);
                intent09.putExtra("video", video09);
                startActivity(intent09);
            }
        });

        ly10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 10's values.
                Intent intent10 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent10.putExtra("titulo", ejercicio10);
                intent10.putExtra("desc", desc10);
                intent10.putExtra("gif", gif10);
                intent10.putExtra("video", video10);
                startActivity(intent10);
            }
        });

        ly11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 11's values.
                Intent intent11 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent11.putExtra("titulo", ejercicio11);
                intent11.putExtra("desc", desc11);
                intent11.putExtra("gif", gif11);
                intent11.putExtra("video", video11);
                startActivity(intent11);
            }
        });

        ly12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 12's values.
                Intent intent12 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent12.putExtra("titulo", ejercicio12);
                intent12.putExtra("desc", desc12);
                intent12.putExtra("gif", gif12);
                intent12.putExtra("video", video12);
                startActivity(intent12);
            }
        });

        ly13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 13's values.
                Intent intent13 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent13.putExtra("titulo", ejercicio13);
                intent13.putExtra("desc", desc13);
                intent13.putExtra("gif", gif13);
                intent13.putExtra("video", video13);
                startActivity(intent13);
            }
        });

        ly14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 14's values.
                Intent intent14 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent14.putExtra("titulo", ejercicio14);
                intent14.putExtra("desc", desc14);
                intent14.putExtra("gif", gif14);
                intent14.putExtra("video", video14);
                startActivity(intent14);
            }
        });

        ly15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with slot 15's values; the listener reads the static fields when
                // tapped, not when registered, so a later onCreate's values would be sent.
                Intent intent15 = new Intent(M1_1ActivityReps.this, DetailActCls.class);
                intent15.putExtra("titulo", ejercicio15);
                intent15.putExtra("desc", desc15);
                intent15.putExtra("gif", gif15);
                intent15.putExtra("video", video15);
                startActivity(intent15);
            }
        });

        //Boton cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the close button and the system
                // back action both lead to M1HomeActivity.
                onBackPressed();
            }
        });

        //boton Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed in as the context; building the object is all the button
                // does here.
                new DialogMenu(M1_1ActivityReps.this);
            }
        });

        //boton Info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor shows the dialog itself, so no reference is kept.
                new DialogInfo(M1_1ActivityReps.this);
            }
        });

        //paso de variables con intent
        Intent intent = getIntent();
        // Passes the launch intent into this activity's onNewIntent handler.
        onNewIntent(intent);

        //Datos del Checkbox
        checkBox01 = findViewById(R.id.circle_check_box1);
        // Checkbox lookups come after the static data and views are set up; validar reads these
        // fields, so they have to be assigned before any listener can fire.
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

        // Each box gets the same listener, which ignores isChecked and re-checks all fifteen boxes
        // through validar.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01, completing the set of fifteen.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    //Dialog Final
    public class DialogFinal {
        /**
         * Builds and shows the bottom-sheet finish dialog with title, animated trophy, exit,
         * cool-down, restart and share buttons plus confetti. As a non-static inner class it
         * writes the outer konfettiView and drawableShape and calls the outer doItAgain and rain.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView, because Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show, not the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Full width and content height, set after setContentView so the layout's size does
            // not replace it.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //effect in
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Informacion para el usuario
            TextView textTittle = dialog.findViewById(R.id.tTittle);
            // Uses the outer static resource IDs, so the dialog shows the same routine title and
            // description as the screen header.
            textTittle.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.tDesc);
            // Qualified with the outer class name because the local TextView just declared has the
            // same name as the static field.
            textDesc.setText(M1_1ActivityReps.textDesc);

            //Animacion del Imageview
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Starts the breath animation resource on the trophy image as soon as the dialog is
            // built.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            //Cerrar el dialog
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //Ir a actividad Stretching
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the cool-down screen from the dialog's context; the dialog itself is
                    // not dismissed here.
                    Intent intent04 = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent04);
                }
            });

            //volver a empezar la actividad
            Button doItAgain = dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears all fifteen checkboxes before closing the dialog, so the routine can
                    // be ticked through again and reach this dialog once more.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            //boton compartir
            ImageButton share = dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text share of the url_App string through the system chooser titled
                    // "Share with".
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
            });

            // Integrando Confetti
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigns the outer shared logo shape; rain, called below, also uses it.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Also assigns the outer field, so rain can start its burst in this dialog's view.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 pieces per second, about 250 pieces per burst, each living
            // 2000 ms at speeds between 1 and 5.
            final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

            // Position (0.0, 0.0, 1.0, 0.0) spreads the start points across the full width along
            // the top edge of the view, and the shapes mix thin rectangles with the logo.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts another burst of this party, so repeated taps
            // stack bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain has to run after konfettiView and drawableShape are assigned above; calling it
            // earlier would dereference a null view.
            rain();
            dialog.show();
        }
    }

    //Dialog Info
    public class DialogInfo {
        /**
         * Builds and shows the routine information sheet: title, description, exercise and rest
         * values for the saved level, and rep-specific labels and a coach image placed over the
         * dialog_info layout.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Same window setup as the finish dialog, with the feature request made before the
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //effect in
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Informacion para el usuario
            TextView textTittle = dialog.findViewById(R.id.textRutina);
            textTittle.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(M1_1ActivityReps.textDesc);
            TextView textTim = dialog.findViewById(R.id.textTimeEx);
            // Shows the level-based strings set in onCreate. At level1, for example, these read
            // "15" and "60".
            textTim.setText(timeSerie);
            TextView textExp = dialog.findViewById(R.id.textTimeRest);
            textExp.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            // Overwrites the layout's coach text, section title and coach image with rep-specific
            // resources.
            coach.setText(R.string.espacio);
            TextView reps = dialog.findViewById(R.id.tittle_time_reps);
            reps.setText(R.string.hint_reps);
            ImageView imaCoach = dialog.findViewById(R.id.ImgCoach);
            imaCoach.setImageResource(R.drawable.ic_coach_reps);


            //boton de cerrar el dialog
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // The OK button only dismisses the dialog; tapping outside also closes it because it
            // is cancelable.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    //Muestra el dialog final cuando todos los ejercicios estan marcados
    public void validar() {
        // Short-circuit check that stops at the first unticked box; only when all fifteen are
        // ticked does it build a new DialogFinal. Unticking and reticking any box while the rest
        // stay ticked opens another one.
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                  && checkBox04.isChecked() && checkBox05.isChecked()
                  && checkBox06.isChecked() && checkBox07.isChecked()
                  && checkBox08.isChecked() && checkBox09.isChecked()
                  && checkBox10.isChecked() && checkBox11.isChecked()
                  && checkBox12.isChecked() && checkBox13.isChecked()
                  && checkBox14.isChecked() && checkBox15.isChecked()){

            new DialogFinal(M1_1ActivityReps.this);
        }
    }

    //desmarcar todos los ejercicios
    public void doItAgain() {
        // Unticks every box in row order; after this validar cannot pass until all fifteen are
        // ticked again.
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
     * Closes this screen and then explicitly starts M1HomeActivity, so back always lands on that
     * screen rather than on whatever came before.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent volver = new Intent(this, M1HomeActivity.class);
        startActivity(volver);
    }

    /**
     * Second, larger burst: 5 seconds at 100 per second, about 500 pieces, from the whole top
     * edge. A 360-degree spread covers every direction, so the 90-degree angle only sets the
     * center. It needs konfettiView and drawableShape from DialogFinal, which calls it only after
     * setting both.
     */
    public void rain(){
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }
}
