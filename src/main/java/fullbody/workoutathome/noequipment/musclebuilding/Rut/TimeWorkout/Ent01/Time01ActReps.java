/*
 * Shows a fixed fifteen-exercise timed workout as a checklist. onCreate picks the work and rest
 * seconds from difficulty flags stored in the "Workout" preferences, fills each numbered row with
 * an exercise name, animated image and that work time, and makes each row open a detail screen.
 * All fifteen round check boxes report to validar, which opens the completion dialog only when
 * every box is ticked; that dialog can reset the boxes through doItAgain, open the cool-down
 * screen, share a text or launch confetti. Titles, descriptions and times live in public static
 * fields written by onCreate and read by both inner dialog classes, and rain must run only after
 * DialogFinal has set konfettiView and drawableShape.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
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
 * Activity for the first timed routine; it keeps no per-exercise state of its own beyond the
 * static strings below and the check boxes, so finishing a workout is judged purely from the
 * boxes' checked flags.
 */
public class Time01ActReps extends AppCompatActivity {

    /**
     * Drawable resource id for the header image, set in onCreate before it is applied to the image
     * view.
     */
    public static int imagenFondo;
    /**
     * String resource id of the routine title; DialogInfo and DialogFinal both pass it to setText,
     * so it must be a valid resource id by the time either dialog opens.
     */
    public static int textTitulo;
    /**
     * String resource id of the routine description, shown in the header and again in both
     * dialogs.
     */
    public static int textDesc;
    /**
     * Slot number 01 to 15 is the row position on screen; for each slot the name and description
     * come from resources, while the gif and video strings come from the Gifs and Videos holders,
     * and all four travel together to the detail screen when the row is tapped.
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
     * Work and rest seconds as text, chosen by difficulty level in onCreate; timeSerie fills all
     * fifteen rows and the info dialog, timePause appears only in the info dialog.
     */
    public static String timeSerie, timePause;
    /**
     * Handle to the private "Workout" preferences file, read once in onCreate for the three level
     * flags.
     */
    SharedPreferences sp;

    /**
     * The fifteen boxes are looked up after the rows are built and all share one listener body
     * that calls validar; doItAgain clears the same fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05;
    CircleCheckBox checkBox06, checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Null until a DialogFinal is built; DialogFinal assigns it from the dialog's layout, and rain
     * starts a burst on it, so rain depends on that assignment having happened first.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape made from the app logo drawable in DialogFinal and reused by rain, so both
     * bursts mix the logo in with the plain shapes.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass: header, level-based times, the fifteen exercise slots,
     * their row texts, images and listeners, the toolbar buttons and finally the check boxes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, so the list layout is only
        // ever drawn in that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These three ids are stored in static fields rather than locals because the dialog
        // classes read them later, after onCreate has returned.
        imagenFondo = R.drawable.workoutstime_01;
        textTitulo = R.string.workoutstime_01;
        textDesc = R.string.Desc_WorkoutsTime1;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Each flag below is read with false as the default, so a device that has never stored a
        // level reports all three as false.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag in the order level1, level2, level3 wins: with level1 and level3
        // both true the times are 25 and 115. With none true, timeSerie and timePause keep
        // whatever they last held, which is null if they were never assigned, and TextView shows a
        // null text as empty.
        if (level1[0]) {
            timeSerie = "25";
            timePause = "115";
        } else if (level2[0]) {
            timeSerie = "30";
            timePause = "100";
        } else if (level3[0]) {
            timeSerie = "40";
            timePause = "80";
        }

        // Fills slot 01; the resource and holder keys for one slot always share the same suffix,
        // so the name, description, gif and video stay about the same exercise.
        ejercicio01 = getResources().getString(R.string.z03);
        desc01 = getResources().getString(R.string.Desc_z03);
        gif01 = Gifs.z03;
        video01 = Videos.z03;

        ejercicio02 = getResources().getString(R.string.z18);
        desc02 = getResources().getString(R.string.Desc_z18);
        gif02 = Gifs.z18;
        video02 = Videos.z18;

        ejercicio03 = getResources().getString(R.string.z37);
        desc03 = getResources().getString(R.string.Desc_z37);
        gif03 = Gifs.z37;
        video03 = Videos.z37;

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z46);
        desc05 = getResources().getString(R.string.Desc_z46);
        gif05 = Gifs.z46;
        video05 = Videos.z46;

        ejercicio06 = getResources().getString(R.string.z47);
        desc06 = getResources().getString(R.string.Desc_z47);
        gif06 = Gifs.z47;
        video06 = Videos.z47;

        ejercicio07 = getResources().getString(R.string.z51);
        desc07 = getResources().getString(R.string.Desc_z51);
        gif07 = Gifs.z51;
        video07 = Videos.z51;

        ejercicio08 = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;

        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09 = Videos.z40;

        ejercicio10 = getResources().getString(R.string.z55);
        desc10 = getResources().getString(R.string.Desc_z55);
        gif10 = Gifs.z55;
        video10 = Videos.z55;

        // Slots are not in suffix order: slot 11 takes the z01 exercise, so moving an exercise
        // means changing all four assignments of its slot together.
        ejercicio11 = getResources().getString(R.string.z01);
        desc11 = getResources().getString(R.string.Desc_z01);
        gif11 = Gifs.z01;
        video11 = Videos.z01;

        ejercicio12 = getResources().getString(R.string.z32);
        desc12 = getResources().getString(R.string.Desc_z32);
        gif12 = Gifs.z32;
        video12 = Videos.z32;

        ejercicio13 = getResources().getString(R.string.z41);
        desc13 = getResources().getString(R.string.Desc_z41);
        gif13 = Gifs.z41;
        video13 = Videos.z41;

        ejercicio14 = getResources().getString(R.string.z42);
        desc14 = getResources().getString(R.string.Desc_z42);
        gif14 = Gifs.z42;
        video14 = Videos.z42;

        ejercicio15 = getResources().getString(R.string.z43);
        desc15 = getResources().getString(R.string.Desc_z43);
        gif15 = Gifs.z43;
        video15 = Videos.z43;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);


        // Glide loads each slot's gif string into the matching image view, tied to this activity's
        // lifecycle through Glide.with(this); the view ids and slot numbers must line up or a row
        // would show another exercise's animation.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);


        // Row containers, one per slot; each is made clickable below to open that exercise's
        // detail screen.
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

        // Opens DetailActCls with slot 01's name, description, gif and video under the keys
        // titulo, desc, gif and video; the receiving screen has to read those same keys to show
        // them.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing Time01ActReps.this rather than the anonymous listener is needed because
                // the Intent constructor takes a Context.
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });

        // Same pattern as slot 01; each listener reads the static fields at click time, so it
        // shows whatever those fields hold when the row is tapped.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last row; this listener and the fourteen before it differ only in the slot number they
        // read.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Time01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through the overridden onBackPressed, so it also finishes
                // this screen and opens MainActivity.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogMenu constructor is handed this activity as its context; the instance
                // itself is not kept.
                new DialogMenu(Time01ActReps.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds and shows the routine's info sheet; the DialogInfo instance is not
                // stored, the dialog lives on through the window it shows.
                new DialogInfo(Time01ActReps.this);
            }
        });

        // Hands the launching intent to onNewIntent, the same method the system calls when the
        // activity receives a new intent.
        onNewIntent(getIntent());


        // Boxes are looked up after the rows so that the listeners below attach to the fifteen
        // views whose state validar inspects.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);


        // Every box, on every change in either direction, asks validar to check the whole list, so
        // the order in which the user ticks them does not matter.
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
     * Opens the completion dialog only when all fifteen boxes are checked. For example, ticking
     * boxes 1 to 14 does nothing, and ticking 15 then shows DialogFinal. Since it runs on every
     * change, any later change that again leaves all fifteen checked opens another dialog.
     */
    public void validar() {
        // The && chain stops at the first unchecked box, so with box 01 unchecked none of the
        // other fourteen are queried.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked()
                && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked()
                && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // The new DialogFinal is not stored; its constructor builds and shows the dialog and
            // sets konfettiView for rain.
            new DialogFinal(this);
        }
    }

    /**
     * Clears all fifteen boxes so the workout can be repeated; called from the completion dialog's
     * DoItAgain button before that dialog is dismissed.
     */
    public void doItAgain() {
        // Once box 01 is cleared the all-checked condition can no longer hold, so if a listener
        // fires during this reset, validar finds the list incomplete and opens nothing.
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
     * Back, and the close button through it, always leads to MainActivity rather than to whatever
     * screen was below this one.
     */
    @Override
    public void onBackPressed() {
        // finish is called before startActivity; it only marks this activity to close, so the
        // following startActivity still runs from it.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Bottom sheet showing the routine title, description, work and rest times; an inner class so
     * it can read the activity's static fields directly.
     */
    public class DialogInfo {
        /**
         * Builds, fills and shows the dialog in one step; the created object holds nothing
         * further.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets back or a tap outside close the sheet in addition to the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape and corners show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width but only as tall as its content, which together with the bottom gravity
            // makes it sit as a sheet along the screen's lower edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Applies the enter and exit animation style; it is set before show so the first
            // appearance uses it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown only after every view is filled and wired, so the user never sees empty
            // fields.
            dialog.show();
        }
    }

    /**
     * Completion dialog opened by validar: shows the routine title and description, animates the
     * trophy, offers exit, cool-down, repeat and share, and starts confetti.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            // Uses the passed context, which validar supplies as this activity, so the confetti
            // view and launched screens belong to it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout must contain the konfettiView id, because the confetti code further down
            // looks it up in this dialog.
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);
            ((ImageView) dialog.findViewById(R.id.trofeo)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exit only closes the dialog; the boxes stay checked, so the list remains in
                    // its finished state.
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the cool-down screen from the dialog's context without dismissing the
                    // dialog, so it is still there on return.
                    Intent intent1 = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent1);
                }
            });

            ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Boxes are cleared before the dialog closes, so the list is already reset
                    // when it becomes visible again.
                    doItAgain();
                    dialog.dismiss();
                }
            });


            ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A plain-text send intent carrying the app link string from resources.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    // Wrapping in a chooser makes the system list the apps that accept text/plain
                    // under the "Share with" title, instead of using a default app.
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });


            // The logo drawable becomes a confetti shape; the true flag passed with it is kept by
            // the shape and applies to both the tap burst and rain.
            Drawable heart = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(heart, true);
            // Must be assigned before rain is called below, because rain starts its burst on this
            // field.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Emits 50 pieces per second for 5 seconds, so one tap sends about 250 pieces.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 aims the pieces upward with a 90 degree spread around it, at speeds from 1
            // to 5, each piece living 2000 milliseconds; the position spans the top edge from
            // relative x 0.0 to 1.0, and the shapes are thin rectangles and the logo.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti area starts the same prepared burst again, so repeated taps
            // stack extra bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Starts the automatic shower right away, before the dialog is shown, using the
            // konfettiView and drawableShape just assigned.
            rain();

            // The dialog appears with the rain already started, so the confetti is running as soon
            // as it is visible.
            dialog.show();
        }
    }

    /**
     * Automatic shower for the completion dialog; reads konfettiView and drawableShape, so it must
     * only be called after DialogFinal has set both.
     */
    public void rain() {
        // 100 pieces per second for 5 seconds, about 500 pieces, twice the rate of the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a 360 degree spread sends pieces in all directions from a line across the
        // top edge between relative x 0.0 and 1.0, mixing squares, circles and the logo in four
        // colours at speeds from 0 to 15.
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
